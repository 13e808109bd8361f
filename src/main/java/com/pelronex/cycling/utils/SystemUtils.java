/*
 * Static device checks based on Build. Each brand test lower-cases Build.BRAND and compares it
 * exactly or by substring, returning false when BRAND is null. MIUI is detected from a system
 * property read by reflection. getPhoneBrand maps the first matching brand test to a display name.
 */
package com.pelronex.cycling.utils;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 获取手机信息
 */
public class SystemUtils {

    private static final String TAG = "SystemUtils";

    public static final String RO_BUILD_VERSION_OPPOROM = "ro.build.version.opporom";

    private static String screen_bright_wake_lock;


    public static String getSystemVersion(){

            return Build.VERSION.RELEASE;
    }

    public static boolean isOPPO() {
        if (Build.BRAND == null) {
            return false;
        }
        // Lower-casing first makes "OPPO" and "Oppo" both match.
        return Build.BRAND.toLowerCase().equals("oppo");
    }

    public static boolean isSamsung() {
        if (Build.BRAND == null) {
            return false;
        }
        return Build.BRAND.toLowerCase().equals("samsung");
    }
    public static boolean isMoto() {
        if (Build.BRAND == null) {
            return false;
        }
        // Moto, HTC and Sony use contains, so a brand such as "motorola" matches; the other brand
        // tests need an exact string.
        return Build.BRAND.toLowerCase().contains("moto");
    }
    public static boolean isHtc() {
        if (Build.BRAND == null) {
            return false;
        }
        return Build.BRAND.toLowerCase().contains("htc");
    }
    public static boolean isSony() {
        if (Build.BRAND == null) {
            return false;
        }
        return Build.BRAND.toLowerCase().contains("sony");
    }

    public static boolean isVIVO() {
        if (Build.BRAND == null) {
            return false;
        }
        return Build.BRAND.toLowerCase().equals("vivo");
    }

    public static boolean isXiaomi() {
        if (Build.BRAND == null) {
            return false;
        }
        return Build.BRAND.toLowerCase().equals("xiaomi");
    }

    public static boolean isMeizu() {
        if (Build.BRAND == null) {
            return false;
        }
        return Build.BRAND.toLowerCase().equals("meizu");
    }

    public static boolean isOnePlus() {
        if (Build.BRAND == null) {
            return false;
        }
        return Build.BRAND.toLowerCase().equals("oneplus");
    }

    public static boolean isLeTV() {
        if (Build.BRAND == null) {
            return false;
        }
        return Build.BRAND.toLowerCase().equals("letv");
    }

    public static boolean isGoogle() {
        if (Build.BRAND == null) {
            return false;
        }
        return Build.BRAND.toLowerCase().equals("google");
    }

    public static boolean isSmartisan() {
        if (Build.BRAND == null) {
            return false;
        }
        return Build.BRAND.toLowerCase().equals("smartisan");
    }

    // 根据 MIUI 版本名属性判断是否为 MIUI 系统
    public static boolean isMIUI() {
        // MIUI is assumed only when the version-name property is non-empty; both the "" default
        // and a failed lookup give false.
        return !TextUtils.isEmpty(getSystemProperty(KEY_MIUI_VERSION_NAME, ""));
    }

    /**
     * android.os.SystemProperties.get is reached by reflection and invoked as a static method, so
     * the class object passed as receiver is ignored.
     */
    public static String getSystemProperty(String propName, String defaultValue){
        try {
            Class spClz = Class.forName("android.os.SystemProperties");
            Method method = spClz.getMethod("get", new Class[]{String.class, String.class});
            return (String) method.invoke(spClz, propName, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any reflection failure returns "" rather than the given defaultValue.
        return "";
    }

    public static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    public static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    public static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";

    public static boolean isHuawei() {
        if (Build.BRAND == null) {
            return false;
        }
        // Brands "huawei" and "honor" both count as Huawei.
        return Build.BRAND.toLowerCase().equals("huawei") || Build.BRAND.toLowerCase().equals("honor");
    }

    public static boolean isDoov(){
        if (Build.BRAND == null){
            return false;
        }
        return  Build.BRAND.toLowerCase().equals("doov");
    }
    public static boolean isHuaweiAndroidOreo(){
        if (!isHuawei()){
            return false;
        }
        // Build.VERSION_CODES.O is API level 26, so this is true for Huawei or Honor devices on
        // Android 8.0 or later.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static String getPhoneBrand() {
        // Tests run in this order and the first match wins. OnePlus, Google and other brands with
        // their own tests but no branch here fall through to the last branch.
        if (isXiaomi()) {
            return "小米";
        } else if (isHuawei()) {
            return "华为";
        } else if (isOPPO()) {
            return "OPPO";
        } else if (isVIVO()) {
            return "vivo";
        } else if (isSamsung()) {
            return "三星";
        } else if (isMeizu()) {
            return "魅族";
        } else if (isSony()) {
            return "索尼";
        } else if (isHtc()) {
            return "HTC";
        }else{
            return "其他品牌";
        }
    }

}
