/*
 * Answers device questions for the app: the Android release string, brand checks against
 * Build.BRAND, and two checks that read system build properties through BuildProperties. Brand
 * checks lower-case the brand and return false when it is null; some require an exact match and
 * some only a substring. Property checks open a BuildProperties per call and close it in finally,
 * treating any exception as false. getPhoneBrand runs the brand checks in a fixed order and
 * returns a display label for the first match.
 */
package co.evterix.app.record.utils;

import android.os.Build;

public class SystemUtils {
    private static final String TAG = "SystemUtils";

    public static String getSystemVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * System property keys passed to BuildProperties.getProperty.
     */
    public static final String RO_BUILD_VERSION_OPPOROM = "ro.build.version.opporom";

    public static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    public static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    public static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";

    private static String screen_bright_wake_lock;

    /**
     * True when the version-name property exists at all, whatever its value; a missing property or
     * any exception gives false.
     */
    public static boolean isMIUI() {
        BuildProperties buildProperties = null;
        try {
            buildProperties = BuildProperties.newInstance();
            String res = buildProperties.getProperty(KEY_MIUI_VERSION_NAME, null);
            return res != null;
        } catch (Exception e) {
            LogUtils.e(e);
            return false;
        } finally {
            if (buildProperties != null) {
                buildProperties.closeBP();
            }
        }
    }

    /**
     * True only when the property equals exactly "V3.0"; null or any other value gives false.
     */
    public static boolean isColorV3() {
        BuildProperties buildProperties = null;
        try {
            buildProperties = BuildProperties.newInstance();
            String build_version = buildProperties.getProperty(RO_BUILD_VERSION_OPPOROM, null);
            return build_version != null && build_version.equals("V3.0");
        } catch (Exception exception) {
            LogUtils.e(exception);
            return false;
        } finally {
            if (buildProperties != null) {
                buildProperties.closeBP();
            }
        }
    }

    public static boolean isOPPO() {
        // Build.BRAND is read on each call; the null guard keeps toLowerCase from throwing.
        if (Build.BRAND == null) {
            return false;
        }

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

        // Substring match, unlike the exact checks above, so any brand text containing this word
        // counts.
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

    public static boolean isHuawei() {
        if (Build.BRAND == null) {
            return false;
        }

        // Either of two brand values counts as this maker.
        return Build.BRAND.toLowerCase().equals("huawei") || Build.BRAND.toLowerCase().equals("honor");
    }

    public static boolean isDoov() {
        if (Build.BRAND == null) {
            return false;
        }

        return Build.BRAND.toLowerCase().equals("doov");
    }

    /**
     * Requires the brand check to pass and API level 26 (Build.VERSION_CODES.O) or higher.
     */
    public static boolean isHuaweiAndroidOreo() {
        if (!isHuawei()) {
            return false;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * The order decides the label when more than one check could match; a brand matching none gets
     * the fallback label.
     */
    public static String getPhoneBrand() {
        String phoneBrand;
        if (isXiaomi()) {
            phoneBrand = "小米";
        } else if (isHuawei()) {
            phoneBrand = "华为";
        } else if (isOPPO()) {
            phoneBrand = "OPPO";
        } else if (isVIVO()) {
            phoneBrand = "vivo";
        } else if (isSamsung()) {
            phoneBrand = "三星";
        } else if (isMeizu()) {
            phoneBrand = "魅族";
        } else if (isSony()) {
            phoneBrand = "索尼";
        } else if (isHtc()) {
            phoneBrand = "HTC";
        } else {
            phoneBrand = "其他品牌";
        }
        return phoneBrand;
    }


}
