/*
 * Builds the popup once, in init, from layout_system_dialog, with a title naming the phone's brand
 * and Android version as SystemUtils reports them. showPopupWindow only displays that same window,
 * so it can be shown again after a dismiss.
 */
package com.pelronex.cycling.view

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.pelronex.cycling.R
import com.pelronex.cycling.permission.PermissionActivity
import com.pelronex.cycling.utils.SystemUtils
import io.flutter.plugin.common.MethodChannel

/**
 * Asks for the settings that keep a ride recording on this phone. "Set" opens PermissionActivity;
 * "tutorial" closes the popup and tells Dart through openSetTutorial on the given channel.
 */
class SystemDialog(private val activity: Activity, private val methodChannel: MethodChannel) {

    private val popupWindow: PopupWindow

    init {
        val view = LayoutInflater.from(activity).inflate(R.layout.layout_system_dialog, null)
        // Full width, content height, and focusable, so it takes input ahead of the activity while
        // shown.
        popupWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        view.findViewById<TextView>(R.id.tvTitle).text =
            "检测到您的手机为${SystemUtils.getPhoneBrand()}，系统版本Android ${SystemUtils.getSystemVersion()}，" +
                    "为保证骑行正常记录，请开启以下设置"
        view.findViewById<TextView>(R.id.tvCancel).setOnClickListener { popupWindow.dismiss() }
        // The popup stays open here, unlike with the other two buttons.
        view.findViewById<TextView>(R.id.tvSet).setOnClickListener { PermissionActivity.launch(activity) }
        view.findViewById<TextView>(R.id.tvSetTutorial).setOnClickListener {
            popupWindow.dismiss()
            // Dismissed first, then Dart is told, with no arguments.
            methodChannel.invokeMethod("openSetTutorial", null)
        }
    }

    fun showPopupWindow() {
        // Centered in the activity's window with no offset.
        popupWindow.showAtLocation(activity.window.decorView, Gravity.CENTER, 0, 0)
    }
}
