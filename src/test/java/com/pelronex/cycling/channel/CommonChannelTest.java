/*
 * Robolectric tests for the common method channel, called the way Dart calls it on a freshly
 * started main activity. They cover the build channel and debug mode read from manifest meta-data,
 * and the version map. They also cover location permission and the last GPS fix, the Wi-Fi name,
 * map navigation and shopping-app links, and the window flags. The last test checks the
 * system-info popup, whose buttons open the permission screen or call back into Dart.
 */
package com.pelronex.cycling.channel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelronex.cycling.MainActivity;
import com.pelronex.cycling.R;
import com.pelronex.cycling.permission.PermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.engine.dart.DartExecutor;

@RunWith(RobolectricTestRunner.class)
public class CommonChannelTest {
    private Application app;
    private MainActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Each test starts from an activity with an empty intent; tests that need other
        // permissions or extras start their own activity with start().
        activity = start(new Intent());
    }

    private MainActivity start(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * The static form lets a test talk to a second activity started inside the same test, while
     * the instance form targets the default one.
     */
    private static DartExecutor.Reply call(MainActivity activity, String method, Object args) {
        return activity.getFlutterEngine().getDartExecutor().call("com.pelronex.cycling/common", method, args);
    }

    private DartExecutor.Reply call(String method, Object args) {
        return call(activity, method, args);
    }

    @Test
    public void channelModeAndVersionComeFromTheManifest() {
        // No Walle channel in the installed package: the CHANNEL_VALUE meta-data answers.
        assertEquals("joyrun_inner", call("getChannel", null).getResult());
        // The manifest channel gives mode 1.
        assertEquals(1, call("debugMode", null).getResult());
        MainActivity release = start(new Intent().putExtra("alpha_mode", false));
        // An alpha_mode extra of false gives mode 2 whatever the channel, so the intent extra wins
        // over the meta-data.
        assertEquals(2, call(release, "debugMode", null).getResult());

        Map<String, Object> version = new HashMap<>();
        version.put("gitCodeVersion", 80);
        version.put("gitCodeBranch", "release");
        version.put("flutterVersionCode", 80);
        version.put("flutterVersionName", "1.3.11");
        assertEquals(version, call("getVersionInfo", null).getResult());
        // This package has no chat app keys: only "Enable".
        assertEquals(Map.of("Enable", true), call("setupWeChatPlatform", null).getResult());
    }

    @Test
    public void debugModeMapsTheOtherChannels() throws Exception {
        String[] channels = {"debug", "alpha", "release"};
        Object[] modes = new Object[3];
        for (int i = 0; i < channels.length; i++) {
            // The meta-data is changed after the activity has started, and each call still sees
            // the new value, so debugMode reads the channel on every call rather than caching it
            // at launch.
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                    .applicationInfo.metaData.putString("CHANNEL_VALUE", channels[i]);
            modes[i] = call("debugMode", null).getResult();
        }
        // The three channels map in order to 0, 1 and 2.
        assertArrayEquals(new Object[]{0, 1, 2}, modes);
    }

    @Test
    public void locationNeedsPermissionAndAFix() {
        assertEquals(false, call("isGPSPermission", null).getResult());
        // Without the permission, checkGPSPermissions still answers true and asks for both fine
        // and coarse location.
        assertEquals(true, call("checkGPSPermissions", null).getResult());
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .containsAll(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)));
        // With no permission or no fix, startLocation answers an empty string rather than failing.
        assertEquals("", call("startLocation", null).getResult());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity granted = start(new Intent());
        assertEquals(true, call(granted, "isGPSPermission", null).getResult());
        call(granted, "checkGPSPermissions", null);
        // Once both permissions are granted, checkGPSPermissions asks for nothing.
        assertNull(shadowOf(granted).getLastRequestedPermission());
        assertEquals("", call(granted, "startLocation", null).getResult());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(113.3);
        fix.setLatitude(23.1);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // The result is "longitude,latitude": a fix at latitude 23.1, longitude 113.3 gives
        // "113.3,23.1".
        assertEquals("113.3,23.1", call(granted, "startLocation", null).getResult());
    }

    @Test
    public void wifiNameIsTheActiveNetworksExtraInfo() {
        ConnectivityManager connectivityManager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(wifi).setExtraInfo("\"ride-ap\"");
        shadowOf(connectivityManager).setActiveNetworkInfo(wifi);
        // The extra info is returned as is, surrounding quotes included.
        assertEquals("\"ride-ap\"", call("getWiFiName", null).getResult());

        // Without an active network the !! fails the call.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
        assertEquals("error", call("getWiFiName", null).getErrorCode());
    }

    @Test
    public void mapAppsNavigationAndTaobao() {
        // The map list comes in this fixed order.
        assertEquals(Arrays.asList("gaode", "baidu"), call("getMapApps", null).getResult());
        Map<String, Object> destination = new HashMap<>();
        destination.put("lat", 23.1);
        destination.put("lng", 113.3);
        destination.put("name", "塔");
        destination.put("map", "gaode");
        // navigationMap answers true and starts a view intent whose URI is built from lat, lng and
        // name, with the name percent-encoded as UTF-8.
        assertEquals(true, call("navigationMap", destination).getResult());
        String gaode = shadowOf(activity).getNextStartedActivity().getDataString();
        assertTrue(gaode, gaode.startsWith("amapuri://route/plan/?"));
        // For the first map the destination goes into dlat, dlon and dname, followed by dev=0 and
        // t=3.
        assertTrue(gaode, gaode.contains("&dlat=23.1&dlon=113.3&dname=%E5%A1%94&dev=0&t=3"));
        destination.put("map", "baidu");
        call("navigationMap", destination);
        String baidu = shadowOf(activity).getNextStartedActivity().getDataString();
        assertTrue(baidu, baidu.startsWith("baidumap://map/direction?destination=name:%E5%A1%94|latlng:23.1,113.3&"));
        // For the second map the destination is written as name then latlng, and the URI also
        // carries coord_type=gcj02 and mode=riding.
        assertTrue(baidu, baidu.contains("&coord_type=gcj02&mode=riding"));

        assertEquals(false, call("isInstallTaobao", null).getResult());
        PackageInfo taobao = new PackageInfo();
        taobao.packageName = "com.taobao.taobao";
        shadowOf(app.getPackageManager()).installPackage(taobao);
        // isInstallTaobao only checks whether the com.taobao.taobao package is installed.
        assertEquals(true, call("isInstallTaobao", null).getResult());

        Map<String, Object> link = new HashMap<>();
        link.put("url", "https://item.taobao.com/item.htm?id=7");
        assertEquals(true, call("openTaobao", link).getResult());
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("taobao://item.taobao.com/item.htm?id=7", opened.getDataString());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        link.put("url", "//item.taobao.com/item.htm?id=8");
        // A scheme-relative URL starting with // gets the app scheme in front, giving the same
        // form as the https case.
        assertEquals(true, call("openTaobao", link).getResult());
        assertEquals("taobao://item.taobao.com/item.htm?id=8", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void windowCallsChangeTheWindowAndCloseFinishes() {
        View decorView = activity.getWindow().getDecorView();
        assertEquals(true, call("hideNavigation", null).getResult());
        // hideNavigation sets hide-navigation, fullscreen and immersive-sticky together.
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY,
                decorView.getSystemUiVisibility());
        call("showNavigation", null);
        // showNavigation clears every system UI flag at once, not only the ones hideNavigation
        // set.
        assertEquals(View.SYSTEM_UI_FLAG_VISIBLE, decorView.getSystemUiVisibility());
        call("hideStatusBar", null);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        call("showStatusBar", null);
        // The status bar calls toggle only the window's FLAG_FULLSCREEN, which is separate from
        // the decor view's flags checked above.
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // closeApp answers true and finishes the activity; finishActivity, tried on a second
        // activity, answers an empty string and also finishes it.
        assertEquals(true, call("closeApp", null).getResult());
        assertTrue(activity.isFinishing());
        MainActivity other = start(new Intent());
        assertEquals("", call(other, "finishActivity", null).getResult());
        assertTrue(other.isFinishing());
    }

    @Test
    public void systemInfoShowsTheDialogAndItsButtonsWork() {
        ShadowBuild.setBrand("Xiaomi");
        DartExecutor.Reply reply = call("getSystemInfo", null);
        // getSystemInfo answers an empty string at once; its visible effect is the popup, not the
        // reply.
        assertEquals("", reply.getResult());
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View view = popup.getContentView();
        String title = ((TextView) view.findViewById(R.id.tvTitle)).getText().toString();
        // With the brand set, the popup title holds a localised brand name and the Android release
        // version.
        assertTrue(title, title.contains("小米") && title.contains(Build.VERSION.RELEASE));

        // The tvSet button opens the permission screen.
        view.findViewById(R.id.tvSet).performClick();
        assertEquals(PermissionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        view.findViewById(R.id.tvSetTutorial).performClick();
        assertFalse(popup.isShowing());
        // The tvSetTutorial button closes the popup and calls openSetTutorial back on the common
        // channel; it is the only call made to Dart.
        assertEquals(Arrays.asList("com.pelronex.cycling/common/openSetTutorial"),
                activity.getFlutterEngine().getDartExecutor().getInvokedMethods());

        call("getSystemInfo", null);
        PopupWindow second = shadowOf(app).getLatestPopupWindow();
        // Each getSystemInfo call shows a new popup, and the tvCancel button only dismisses it.
        second.getContentView().findViewById(R.id.tvCancel).performClick();
        assertFalse(second.isShowing());
    }
}
