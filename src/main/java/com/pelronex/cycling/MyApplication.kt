/*
 * Sets up process-wide state at start-up. It keeps the application as a static context,
 * initialises preferences, pre-initialises push with the stored testService flag, and then runs
 * initApp to configure file upload, the helper module, logging and the record manager. The
 * companion's init block loads a native library when the companion is first touched, which is the
 * mContext assignment in onCreate at the latest.
 */
package com.pelronex.cycling

import android.app.Application
import android.content.Context
import co.evterix.app.helper.AppModule
import co.evterix.app.helper.CacheManagerImpl
import co.evterix.app.record.utils.LogUtils
import co.evterix.app.record.utils.Logger
import com.pelronex.cycling.plugins.ufile.Ufile
import com.pelronex.cycling.record.RecordManagerHandler
import com.pelronex.cycling.utils.PushHelper
import com.pelronex.cycling.utils.SPUtil
import com.umeng.commonsdk.UMConfigure

class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        mContext = this
        // SPUtil.init must run before the SPUtil.get below. That read picks up the testService
        // flag saved by CommonChannel's parameterMap, so a change made there only takes effect on
        // the next start.
        SPUtil.init(this)
        UMConfigure.setLogEnabled(false)
        PushHelper.preInit(this, SPUtil.get("testService", false) as Boolean)
        initApp(this, false)
    }

    companion object {

        private val TAG: String = MyApplication::class.java.name

        var mContext: Context? = null

        /**
         * Non-null view of mContext. Reading it before onCreate has set mContext throws at the !!
         * operator.
         */
        val context: Context
            get() {
                return mContext!!
            }

        init {
            System.loadLibrary("joyrun")
        }

        fun initApp(context: Context, debug: Boolean) {
            Ufile.configure();
            AppModule(mContext as Application?);
            // Logging is configured before the first LogUtils.logger call, so that call already
            // goes through the listener installed here.
            initLogger();
            LogUtils.logger("initApp执行");
            RecordManagerHandler.init(context);
        }


        private fun initLogger() {
            val file = CacheManagerImpl.getInstance().externalFileManager.getFileManager("log").getFileAbsolutePath("log.txt")
            // The size argument is 2 * 1024 * 1024 = 2,097,152, which is 2 MiB.
            Logger.init(file, 2 * 1024 * 1024)
            LogUtils.asAndroidLog()
            // Forwards each entry printed through LogUtils to the file logger created above,
            // keeping its priority, module, tag, message and throwable.
            LogUtils.setOnLogPrintlnListener(object : LogUtils.OnLogPrintlnListener {
                override fun println(priority: Int, module: String?, tag: String?, msg: String?, throwable: Throwable?) {
                    Logger.getLogger().log(priority, module, tag, msg, throwable)
                }
            }, 10)
        }

        private fun initUMeng(){
            if ((SPUtil.get("agreed", false) as Boolean) && PushHelper.isMainProcess(mContext)) {
                Thread(Runnable { PushHelper.init(mContext) }).start()
            }
        }
    }


}
