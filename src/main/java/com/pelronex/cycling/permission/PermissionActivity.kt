/*
 * Shows one screen of buttons that send the user to system or device-maker settings pages where
 * the app can be allowed to run in the background, draw overlays, skip battery optimization and
 * keep location access. Each handler builds an Intent, either for an explicit component or from a
 * package's launch intent, and shows a toast when the target cannot be started. The overlay and
 * battery requests are started for a result, and onActivityResult chains them: returning from the
 * overlay page opens the battery request, and returning from that opens the background step.
 */
package com.pelronex.cycling.permission

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.pelronex.cycling.R
import com.pelronex.cycling.utils.PermissionsUtils
import com.pelronex.cycling.utils.SystemUtils
import com.pelronex.cycling.view.MyMaterialDialog
import com.jaeger.library.StatusBarUtil

class PermissionActivity : AppCompatActivity() {

    companion object {
        /**
         * These request codes pick the follow-up step in onActivityResult; REQUEST_BACKGROUND is
         * used by goDefaultSetting but has no branch there.
         */
        private const val REQUEST_FLOATING_WINDOW = 1001

        private const val REQUEST_BATTERY = 1002

        private const val REQUEST_BACKGROUND = 1003

        /**
         * The intent sets no flags, so the context passed should be one that can start an activity
         * without FLAG_ACTIVITY_NEW_TASK, such as an Activity.
         */
        fun launch(context: Context) {
            context.startActivity(Intent(context, PermissionActivity::class.java))
        }

        /**
         * Toast text shown whenever a settings target cannot be opened; cancel labels every
         * dialog's negative button.
         */
        val your_phone_is_not_supported = "暂不支持您的手机快速跳转"

        val cancel = "取消"

    }

    /**
     * Called when the activity is first created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_run_permission)
        initTitleView()
        initView()
    }

    /**
     * 设置状态栏等
     */
    private fun initTitleView() {
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.backgroundColor), 0)
    }

    /**
     * The layout set in onCreate must contain all six ids, since each lookup is dereferenced
     * directly to attach its click handler.
     */
    private fun initView() {
        findViewById<View>(R.id.tv_permission_floating_window).setOnClickListener { onFloatingWindowClick() }
        findViewById<View>(R.id.tv_permission_battery).setOnClickListener { onBatteryClick() }
        findViewById<View>(R.id.tv_permission_background).setOnClickListener { onBackgroundClick() }
        findViewById<View>(R.id.tv_permission_location).setOnClickListener { onLocationClick() }
        findViewById<View>(R.id.tv_permission_miui).setOnClickListener { onMiuiClick() }
        findViewById<View>(R.id.tv_permission_vivo).setOnClickListener { onVivoClick() }
        checkFloatingWindowPermission()
        checkBatteryPermission()
        checkMiuiPermission()
        checkVivoPermission()
    }

    /**
     * 跳转到指定Activity
     * @param packageName 包名
     * @param activityDir 类名，必须是完整目录
     */
    private fun goActivity(packageName: String, activityDir: String) {
        // An exact component is targeted, so if that package or class is absent startActivity
        // throws, which callers catch to try a fallback; NEW_TASK opens the other app's screen in
        // its own task.
        val intent = Intent()
        intent.component = ComponentName(packageName, activityDir)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }


    /**
     * 定位权限
     */
    fun onLocationClick() {
        // The positive button opens the app-details page through goDefaultSetting; a failure there
        // is swallowed with no toast.
        MyMaterialDialog.Builder(this)
            .title("始终允许获取后台定位权限")
            .content("「IMIN由我」-「权限管理」-「定位」-「始终允许」")
            .onPositive { dialog, which ->
                try {
                    goDefaultSetting()
                } catch (e: Exception) {
                }
            }.positiveText("去设置").negativeText(cancel).show()
    }


    /**
     * 后台活动页面
     */
    fun onBackgroundClick() {
        // The checks run in this fixed order and the first match wins; two branches use the
        // generic app-details page. Any exception thrown by a target, including one from a branch
        // with no fallback of its own, ends in the toast below.
        try {
            if (SystemUtils.isHuawei()) {
                goHuaweiSetting()
            } else if (SystemUtils.isXiaomi()) {
                goXiaomiSetting()
            } else if (SystemUtils.isOPPO()) {
                goOPPOSetting()
            } else if (SystemUtils.isVIVO()) {
                goVIVOSetting()
            } else if (SystemUtils.isMeizu()) {
                goMeizuSetting()
            } else if (SystemUtils.isOnePlus()) {
                goDefaultSetting()
            } else if (SystemUtils.isSamsung()) {
                goSamsungSetting()
            } else if (SystemUtils.isLeTV()) {
                goLetvSetting()
            } else if (SystemUtils.isGoogle()) {
                goDefaultSetting()
            } else if (SystemUtils.isSmartisan()) {
                goSmartisanSetting()
            } else {
                Toast.makeText(
                    this,
                    your_phone_is_not_supported,
                    Toast.LENGTH_SHORT
                ).show()
            }
        } catch (e: Exception) {
            Toast.makeText(
                this,
                your_phone_is_not_supported,
                Toast.LENGTH_SHORT
            ).show()
            e.printStackTrace()
        }
    }

    /**
     * vivo跳后台，只对vivo机型有效
     */
    fun onVivoClick() {
        // Does nothing on other devices; the power manager component is tried first, then that
        // package's launch intent, and only if both throw is the toast shown.
        if (SystemUtils.isVIVO()) {
            try {
                goActivity(
                    "com.vivo.abe",
                    "com.vivo.applicationbehaviorengine.ui.ExcessivePowerManagerActivity"
                )
            } catch (e: Exception) {
                try {
                    startActivity(packageManager.getLaunchIntentForPackage("com.iqoo.secure"))
                } catch (e: Exception) {
                    Toast.makeText(
                        this,
                        your_phone_is_not_supported,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

        }
    }

    /**
     * miui跳后台
     */
    fun onMiuiClick() {
        // Does nothing on other devices; the extras pass a package name and label to the target
        // page along with the explicit component.
        if (SystemUtils.isMIUI()) {
            try {
                val intent = Intent()
                intent.component = ComponentName(
                    "com.miui.powerkeeper",
                    "com.miui.powerkeeper.ui.HiddenAppsConfigActivity"
                )
                intent.putExtra("package_name", "co.evterix.app")
                intent.putExtra("package_label", "IMIN由我")
                startActivity(intent)
            } catch (e: Exception) {
                Toast.makeText(
                    this,
                    your_phone_is_not_supported,
                    Toast.LENGTH_SHORT
                ).show()
                e.printStackTrace()
            }

        }
    }


    /**
     * 悬浮窗权限
     */
    fun onFloatingWindowClick() {
        // The overlay page is opened for this package under REQUEST_FLOATING_WINDOW so that its
        // return moves on to the battery step; if it cannot start, the chain stops at the toast.
        try {
            val intent =
                Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION")
            intent.data = Uri.parse("package:" + packageName)
            startActivityForResult(
                intent, REQUEST_FLOATING_WINDOW
            )
        } catch (e: Exception) {
            Toast.makeText(this, your_phone_is_not_supported, Toast.LENGTH_SHORT).show()
            e.printStackTrace()
        }
    }


    private fun checkFloatingWindowPermission() {

    }


    private fun checkVivoPermission() {


    }

    private fun checkMiuiPermission() {


    }


    private fun goHuaweiSetting() {
        // Two component names are tried in turn: the return after a successful first goActivity
        // skips the second, and if both throw nothing is shown.
        MyMaterialDialog.Builder(this).title("非常重要！")
            .content("请关闭自动管理，必须改成「手动管理」，允许自启动和后台活动，否则无法正常记录！")
            .onPositive { dialog, which ->
                try {
                    goActivity(
                        "com.huawei.systemmanager",
                        "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"
                    )
                    return@onPositive
                } catch (e: Exception) {
                }

                try {
                    goActivity(
                        "com.huawei.systemmanager",
                        "com.huawei.systemmanager.optimize.bootstart.BootStartActivity"
                    )
                } catch (e: Exception) {
                }
            }.positiveText("去设置").negativeText(cancel).show()

    }

    private fun goXiaomiSetting() {
        // The positive button leads to the generic app-details page, with failures swallowed
        // silently.
        MyMaterialDialog.Builder(this).title("非常重要！").content("请「勾选IMIN由我」，允许IMIN由我自启动，否则无法正常记录！")
            .onPositive { dialog, which ->
                try {
                    goDefaultSetting()
                } catch (e: Exception) {
                }
            }.positiveText("去设置").negativeText(cancel).show()

    }

    private fun goOPPOSetting() {
        // Four launch intents are tried, each only after the previous start threw; the last has no
        // catch, so its failure propagates to the catch in onBackgroundClick and shows the toast.
        try {
            startActivity(packageManager.getLaunchIntentForPackage("com.coloros.phonemanager"))
        } catch (e: Exception) {
            try {
                startActivity(packageManager.getLaunchIntentForPackage("com.oppo.safe"))
            } catch (e: Exception) {
                try {
                    startActivity(packageManager.getLaunchIntentForPackage("com.coloros.oppoguardelf"))
                } catch (e: Exception) {
                    startActivity(packageManager.getLaunchIntentForPackage("com.coloros.safecenter"))
                }
            }
        }

    }

    private fun goVIVOSetting() {
        // There is no fallback here; any exception from the start reaches the catch in
        // onBackgroundClick.
        startActivity(packageManager.getLaunchIntentForPackage("com.iqoo.secure"))
    }

    private fun goMeizuSetting() {
        startActivity(packageManager.getLaunchIntentForPackage("com.meizu.safe"))
    }

    private fun goSamsungSetting() {
        // The second package is tried only if starting the first throws; a failure of both
        // propagates to onBackgroundClick.
        try {
            startActivity(packageManager.getLaunchIntentForPackage("com.samsung.android.sm_cn"))
        } catch (e: Exception) {
            startActivity(packageManager.getLaunchIntentForPackage("com.samsung.android.sm"))
        }
    }

    private fun goLetvSetting() {
        // A missing component throws from goActivity and is caught in onBackgroundClick.
        goActivity(
            "com.letv.android.letvsafe",
            "com.letv.android.letvsafe.AutobootManageActivity"
        );
    }

    private fun goSmartisanSetting() {
        startActivity(packageManager.getLaunchIntentForPackage("com.smartisanos.security"))
    }

    /**
     * 默认跳转到系统设置页面
     */
    private fun goDefaultSetting() {
        // Opens the system app-details page for this package under REQUEST_BACKGROUND, which
        // onActivityResult does not handle, so nothing follows when the user returns.
        val localIntent = Intent()
        localIntent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        localIntent.data = Uri.fromParts("package", packageName, null)
        startActivityForResult(localIntent, REQUEST_BACKGROUND)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Each returning request starts the next step regardless of resultCode, so the user moves
        // on whether they granted the permission or backed out.
        if (requestCode == REQUEST_FLOATING_WINDOW) {
            checkFloatingWindowPermission()
            onBatteryClick()
        }

        if (requestCode == REQUEST_BATTERY) {
            checkBatteryPermission()
            onBackgroundClick()
        }
    }


    /**
     * 忽略电池优化权限
     */
    fun onBatteryClick() {
        // When the app is already on the battery whitelist nothing happens, so a chain coming from
        // the overlay step ends here without reaching the background step.
        if (!PermissionsUtils.hasSettingsBatteryWhiteList(this)) {
            try {
                val intent =
                    Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS")
                intent.data = Uri.parse("package:" + packageName)
                startActivityForResult(
                    intent, REQUEST_BATTERY
                )
            } catch (e: Exception) {
                Toast.makeText(this, your_phone_is_not_supported, Toast.LENGTH_SHORT).show()
                e.printStackTrace()
                // The background step follows the battery request's result, or its failure here.
                onBackgroundClick()
            }
        }

    }


    private fun checkBatteryPermission() {

    }
}
