// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): a cloud service that can't run
// here. It keeps nothing, and sends nothing anywhere.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
