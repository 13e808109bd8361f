/*
 * Robolectric tests for the permission screen, opened as Dart opens it, by the openPermisson call
 * on the common channel. Some entries launch a system settings page for a result: the overlay
 * result starts the battery step, and the battery result starts the background step. Other entries
 * first show a dialog. Brand and system-specific entries try the pages of the current brand in
 * turn, and show the NOT_SUPPORTED toast when none can be opened.
 */
package com.pelronex.cycling.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.PowerManager;

import androidx.core.content.ContextCompat;

import com.pelronex.cycling.MainActivity;
import com.pelronex.cycling.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {
    /**
     * The toast text shown whenever no settings page can be opened.
     */
    private static final String NOT_SUPPORTED = "暂不支持您的手机快速跳转";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** Opens the screen the way Dart does, through the common channel. */
    private PermissionActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // openPermisson answers an empty string and starts the permission screen; that same intent
        // then builds the activity under test.
        assertEquals("", main.getFlutterEngine().getDartExecutor()
                .call("com.pelronex.cycling/common", "openPermisson", null).getResult());
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
    }

    /** Installs a package with a launcher activity, so that getLaunchIntentForPackage finds it. */
    private void installLauncher(String packageName) throws Exception {
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        // addActivityIfNotPresent only makes the component known; the MAIN and LAUNCHER filter is
        // what lets the launch-intent lookup resolve to it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /** Clicks a button of the latest dialog; the dialog handles it on the main looper. */
    private static void clickDialog(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        // Idling the main looper runs the button's queued handler before the caller checks its
        // effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void overlayReturnChainsToBatteryAndBackground() {
        // The brand is set before the screen opens.
        ShadowBuild.setBrand("nokia");
        PermissionActivity activity = open();
        // The screen colours the status bar with the backgroundColor resource.
        assertEquals(ContextCompat.getColor(activity, R.color.backgroundColor), activity.getWindow().getStatusBarColor());

        activity.findViewById(R.id.tv_permission_floating_window).performClick();
        ShadowActivity.IntentForResult overlay = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", overlay.intent.getAction());
        assertEquals("package:com.pelronex.cycling", overlay.intent.getDataString());
        // The overlay step opens the overlay settings page for this app's package with request
        // code 1001.
        assertEquals(1001, overlay.requestCode);

        // An OK overlay result leads straight on to the battery optimisation request, with request
        // code 1002.
        shadowOf(activity).receiveResult(overlay.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult battery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", battery.intent.getAction());
        assertEquals(1002, battery.requestCode);
        // The background step follows the battery result; this brand has no page, so a toast.
        assertNull(ShadowToast.getLatestToast());
        shadowOf(activity).receiveResult(battery.intent, Activity.RESULT_OK, null);
        assertEquals(NOT_SUPPORTED, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void batteryStepIsSkippedOnTheWhitelist() {
        PermissionActivity activity = open();
        PowerManager powerManager = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        shadowOf(powerManager).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        activity.findViewById(R.id.tv_permission_battery).performClick();
        // When the package already ignores battery optimisations, the battery entry starts nothing
        // and shows no toast.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void locationDialogOpensTheAppDetails() {
        PermissionActivity activity = open();
        activity.findViewById(R.id.tv_permission_location).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("始终允许获取后台定位权限", shadowOf(dialog).getTitle().toString());
        // The negative button closes the dialog and opens nothing.
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.tv_permission_location).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult details = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", details.intent.getAction());
        assertEquals("package:com.pelronex.cycling", details.intent.getDataString());
        // The positive button opens the app details page for this package with request code 1003.
        assertEquals(1003, details.requestCode);
    }

    @Test
    public void backgroundFallsBackToTheNextPageOfTheBrand() throws Exception {
        // With checkActivities on, starting an activity that nothing resolves throws, which is
        // what makes missing brand pages fail and fall through.
        shadowOf(app).checkActivities(true);
        ShadowBuild.setBrand("HONOR");
        PermissionActivity activity = open();
        ComponentName bootStart = new ComponentName("com.huawei.systemmanager",
                "com.huawei.systemmanager.optimize.bootstart.BootStartActivity");
        // Only the boot-start page is registered, so the background step must get past the brand's
        // earlier pages to reach it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(bootStart);
        activity.findViewById(R.id.tv_permission_background).performClick();
        // The background entry first shows a warning dialog, and the page is opened only after the
        // positive button.
        assertEquals("非常重要！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(bootStart, shadowOf(activity).getNextStartedActivity().getComponent());

        ShadowBuild.setBrand("OPPO");
        // Without any of the four pages the last one's failure reaches the entry's toast.
        activity.findViewById(R.id.tv_permission_background).performClick();
        assertEquals(NOT_SUPPORTED, ShadowToast.getTextOfLatestToast());
        // Once the package has a launcher activity, the background entry opens it through its
        // launch intent.
        installLauncher("com.coloros.oppoguardelf");
        activity.findViewById(R.id.tv_permission_background).performClick();
        assertEquals("com.coloros.oppoguardelf", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void miuiAndVivoEntriesOpenTheirPagesOnlyOnTheirSystems() throws Exception {
        shadowOf(app).checkActivities(true);
        ShadowBuild.setBrand("vivo");
        PermissionActivity activity = open();
        activity.findViewById(R.id.tv_permission_miui).performClick();
        // The MIUI entry does nothing at all without the MIUI version property: no page and no
        // toast.
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.findViewById(R.id.tv_permission_vivo).performClick();
        // The vivo entry is not limited the same way, so it falls to the toast until the package
        // has a launcher.
        assertEquals(NOT_SUPPORTED, ShadowToast.getTextOfLatestToast());
        installLauncher("com.iqoo.secure");
        activity.findViewById(R.id.tv_permission_vivo).performClick();
        assertEquals("com.iqoo.secure", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

        // Setting the MIUI version property is enough for the MIUI entry to act.
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V125");
        ComponentName hiddenApps = new ComponentName("com.miui.powerkeeper", "com.miui.powerkeeper.ui.HiddenAppsConfigActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(hiddenApps);
        activity.findViewById(R.id.tv_permission_miui).performClick();
        Intent miui = shadowOf(activity).getNextStartedActivity();
        assertEquals(hiddenApps, miui.getComponent());
        // The hidden-apps page is opened with a package_name extra of "co.evterix.app", not the
        // package seen in the settings URIs above.
        assertEquals("co.evterix.app", miui.getStringExtra("package_name"));
    }
}
