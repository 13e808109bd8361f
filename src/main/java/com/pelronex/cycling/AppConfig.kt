/*
 * Holds compile-time key and secret constants read by the analytics and vendor push setup.
 */
package com.pelronex.cycling

class AppConfig {
    companion object {
        const val UMENG_KEY_TEST = "YOUR_UMENG_APP_KEY"
        const val UMENG_SECRET_TEST = "YOUR_UMENG_APP_SECRET"

        /**
         * The active pair is an alias of the test pair, and MainActivity passes UMENG_KEY to
         * UMConfigure.preInit, so changing these two aliases switches which keys the app uses.
         */
        const val UMENG_KEY = UMENG_KEY_TEST
        const val UMENG_SECRET = UMENG_SECRET_TEST

        //Oppo推送的appKey
        const val OPPO_KEY = "YOUR_OPPO_APP_KEY"
        //Oppo推送的appSecret
        const val OPPO_SECRET = "YOUR_OPPO_APP_SECRET"

        //XiaoMi_Push appId
        const val XIAOMI_ID = "YOUR_XIAOMI_APP_ID"
        //XiaoMi_Push appKey
        const val XIAOMI_KEY = "YOUR_XIAOMI_APP_KEY"

        //meizu_Push appId
        const val MEIZU_ID = ""
        //meizu_Push appKey
        const val MEIZU_KEY = "";
    }
}
