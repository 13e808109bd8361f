// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): a cloud service that can't run
// here. It keeps the page that is in the foreground, and sends nothing anywhere.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    private static String resumedPage;

    public static void onResume(Context context) {
        resumedPage = context.getClass().getName();
    }

    public static void onPause(Context context) {
        resumedPage = null;
    }

    // Host part: the class name of the resumed page, or null while none is.
    public static String getResumedPage() {
        return resumedPage;
    }
}
