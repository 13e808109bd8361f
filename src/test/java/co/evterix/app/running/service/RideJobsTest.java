/*
 * Robolectric tests of the ride service, NewRunningService, driven the way the Flutter side drives
 * it: through method calls on the com.pelronex.cycling/sport_record channel. Each test opens the
 * service from Dart, builds the service Android was asked to start, and feeds one GPS fix a second
 * straight to the recorder's own location listener while the main looper moves a second per fix.
 * They cover start, pause, resume, stop and the data read back, auto ride and auto pause, the
 * foreground notification, the keep-alive job, alarm and music, restoring from the backup file,
 * and heart rates from a strap. setUp clears the shared recorder and any running service.
 */
package co.evterix.app.running.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Parcel;
import android.widget.RemoteViews;
import android.widget.TextView;

import co.evterix.app.jni.RecordManager;
import co.evterix.app.record.R;
import co.evterix.app.record.RecordManagerImpl;
import co.evterix.app.record.RunningService;
import co.evterix.app.running.component.JLocationManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.pelronex.cycling.MainActivity;
import com.pelronex.cycling.record.RecordManagerHandler;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import io.flutter.embedding.engine.dart.DartExecutor;

@RunWith(RobolectricTestRunner.class)
public class RideJobsTest {
    private Application app;
    private DartExecutor dart;
    private ServiceController<NewRunningService> controller;
    private RecordManager manager;
    /**
     * Latitude of the next fix, moved north by ride.
     */
    private double lat = 31.2304;
    /**
     * Counts fixes; its parity flips the longitude jitter in fix.
     */
    private int step;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT);
        // Any media source reports 1000 ms length and no prepare delay, so the keep-alive player
        // can start under the shadow.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        manager = RecordManagerHandler.getInstance().getRecordManager();
        manager.resetRecord();
        manager.getInfo().setHeartRateDeviceAddress(null);
        // A service left by an earlier test is destroyed before the static instance is cleared.
        if (RunningService.sInstance != null) RunningService.sInstance.onDestroy();
        RunningService.sInstance = null;
        // The activity builds the Flutter engine whose Dart executor call uses for channel calls.
        dart = Robolectric.buildActivity(MainActivity.class).setup().get().getFlutterEngine().getDartExecutor();
    }

    @After
    public void tearDown() {
        manager.resetRecord();
        manager.getInfo().setAutoPause(false);
        // Skips the destroy when the service is no longer registered on EventBus, as after a test
        // that destroyed it.
        if (EventBus.getDefault().isRegistered(controller.get())) controller.destroy();
    }

    @Test
    public void serviceRidePauseResumeStopAndData() {
        NewRunningService service = startRide();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        ride(5, 5);
        Map<?, ?> sample = (Map<?, ?>) call("getSampleData", null);
        // 5 m/s shows as 18 km/h in currentSpeed.
        assertEquals(Arrays.asList(5, 1, 18f, 2), Arrays.asList(sample.get("second"), sample.get("status"),
                sample.get("currentSpeed"), sample.get("gpsAccuracy")));
        int meter = (Integer) sample.get("meter");
        // Five seconds at 5 m/s is about 25 m; the longitude jitter of each fix adds a little, so
        // a range is checked.
        assertTrue(meter > 20 && meter < 30);
        call("closeService", null); // not while riding
        assertNotNull(RunningService.sInstance);

        call("pause", null);
        assertEquals(2, call("getStatus", null));
        // Fixes during the pause add no seconds.
        ride(3, 5);
        call("resume", null);
        assertEquals(1, call("getStatus", null));
        ride(2, 5);
        call("stop", null);
        assertEquals(0, call("getStatus", null));
        Map<?, ?> data = (Map<?, ?>) call("getData", null);
        // 5 seconds before the pause and 2 after it.
        assertEquals(7, data.get("second"));
        assertEquals(manager.getMeter(), data.get("meter"));
        assertEquals(32, ((String) data.get("rideId")).length());
        // The recorder's start time is in seconds and getData gives milliseconds.
        assertEquals(manager.getRealStartTime() * 1000L, data.get("startTime"));
        assertEquals(18f, data.get("maxSpeed"));
        // The start point plus 5 and 2 fixes.
        assertEquals(8, JSON.parseArray((String) data.get("content")).size());
        assertEquals(1, JSON.parseArray((String) data.get("pauseTime")).size());

        call("reset", null);
        assertEquals(0, ((Map<?, ?>) call("getSampleData", null)).get("meter"));
        call("closeService", null);
        // With the ride stopped and reset, closeService now stops the service, unlike the call
        // made while riding.
        assertNull(RunningService.sInstance);
        assertEquals(NewRunningService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        controller.destroy();
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void autoRideFollowsTheMockPathNotGps() throws Exception {
        openService();
        fix(0);
        double gpsLat = lat;
        assertEquals(true, call("setAutoRide", Map.of("autoRide", true)));
        call("start", null);
        // 50 m/s GPS fixes keep arriving, but the track follows the mock path.
        ride(5, 50);
        call("stop", null);
        JSONArray path = JSON.parseArray(new String(app.getAssets().open("mock_path.json").readAllBytes()));
        JSONArray track = JSON.parseArray((String) ((Map<?, ?>) call("getData", null)).get("content"));
        JSONArray point = path.getJSONArray(4); // where the path is at second 4, taken at tick 5
        // Mock path values are degrees; the track keeps them as integer micro-degrees, truncated
        // here by the int cast.
        assertEquals(Arrays.asList((int) (point.getFloatValue(0) * 1E6), (int) (point.getFloatValue(1) * 1E6)),
                track.getJSONArray(5).subList(0, 2));
        call("setAutoRide", Map.of("autoRide", false));
        // Fixes that came in during auto ride did not replace the last real location: it is still
        // the one from before the ride, not the moved lat.
        assertEquals(gpsLat, RecordManagerHandler.getInstance().getLastLocation().getLatitude(), 1e-9);
    }

    @Test
    public void autoPauseFollowsMovement() {
        startRide();
        assertEquals(true, call("setAutoPause", Map.of("autoPause", true)));
        ride(3, 5);
        assertEquals(1, call("getStatus", null));
        // Speed 0 keeps lat fixed, leaving only the tiny longitude jitter, and two such seconds
        // turn on auto pause, status 3.
        ride(2, 0);
        assertEquals(3, call("getStatus", null));
        ride(2, 5);
        // Moving again lifts an auto pause.
        assertEquals(1, call("getStatus", null));
        call("pause", null); // by hand: moving does not resume it
        ride(2, 5);
        assertEquals(2, call("getStatus", null));
    }

    @Test
    public void notificationShowsTheRideAndOpensTheApp() throws Exception {
        NewRunningService service = startRide();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        ride(11, 5); // the 11th tick asks for a refresh, on a background thread
        // Waits up to 250 × 20 ms = 5 s for the background refresh to reach the views.
        for (int i = 0; i < 250 && !text(notification, R.id.textView1).equals("00:00:11"); i++) Thread.sleep(20);
        // 11 s at 5 m/s is 55 m, shown in km with two decimals; 5 m/s is 18 km/h.
        assertEquals(Arrays.asList("00:00:11", "0.05", "18.00"), Arrays.asList(text(notification, R.id.textView1),
                text(notification, R.id.textView2), text(notification, R.id.textView3)));
        // Each refresh gives the views afresh: they don't grow over a long ride.
        int size = size(notification.contentView);
        ride(10, 5);
        for (int i = 0; i < 250 && !text(notification, R.id.textView1).equals("00:00:21"); i++) Thread.sleep(20);
        assertEquals(size, size(notification.contentView));

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // targetActivity is set for an activity alias, so the tap intent names an alias whose
        // target is MainActivity.
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(tap, 0).activityInfo.targetActivity);
        notification.contentIntent.send();
        assertEquals(tap.getComponent(), shadowOf(app).getNextStartedActivity().getComponent());

        // The plain notification goes foreground on a channel that exists.
        new RunningNotification(service).notify2(service, 0, 5);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(notifications.getNotificationChannel(shadowOf(service).getLastForegroundNotification().getChannelId()));
    }

    @Test
    public void rideSurvivesKillsAndARestartedRecorderRestoresIt() throws Exception {
        // Starting the ride starts a keep-alive music player and schedules job 100 for
        // RunningDaemonJobSchedulerService.
        assertEquals(State.STARTED, keepAlive(startRide()).getState());
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(RunningDaemonJobSchedulerService.class.getName(), jobs.getPendingJob(100).getService().getClassName());
        ride(3, 5);

        controller.destroy();
        // Destroying the service makes it ask for its own restart right away.
        Intent restart = nextRideServiceStart();
        Thread.sleep(2500);
        nextRideServiceStart(); // tried again 2 s later
        // Rebuilt from the restart intent that the destroyed service asked for.
        controller = Robolectric.buildService(NewRunningService.class, restart).create().startCommand(0, 1);
        // The daemon job, run with no parameters, starts the ride service again.
        Robolectric.buildService(RunningDaemonJobSchedulerService.class).create().get().onStartJob(null);
        nextRideServiceStart();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The alarm's receiver starts the ride service once the main looper runs.
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm()); // to the manifest's receiver
        shadowOf(Looper.getMainLooper()).idle();
        nextRideServiceStart();

        // A new process: the recorder starts empty and restores the ride from its backup.
        String runid = manager.getRunid();
        int meter = manager.getMeter();
        // The static backup folder is read by reflection to find the file the recorder writes.
        Path backup = Path.of((String) field(RecordManagerImpl.class, "RUNNING_BACKUP_DIR1"), "record.bak");
        byte[] saved = Files.readAllBytes(backup);
        // resetRecord stands for the memory a new process loses; the file is then put back as it
        // was.
        manager.resetRecord();
        Files.write(backup, saved);
        // updateDir rebuilds the ride from the restored file.
        RecordManagerImpl.getManager(app).updateDir();
        assertEquals(Arrays.asList(runid, 1, 3, meter),
                Arrays.asList(manager.getRunid(), manager.getStatus(), manager.getSecond(), manager.getMeter()));
        ride(2, 5);
        // Seconds go on from the restored 3.
        assertEquals(5, manager.getSecond());

        call("stop", null);
        ShadowMediaPlayer music = keepAlive(controller.get());
        controller.destroy();
        // Destroying after stop ends the keep-alive music and cancels job 100.
        assertEquals(State.END, music.getState());
        assertNull(jobs.getPendingJob(100));
    }

    @Test
    public void heartRateStrapFeedsTheRide() {
        startRide();
        RecordManagerHandler.getInstance().setHeartRateDevice("strap", "00:11:22:33:AA:BB");
        BluetoothDevice strap = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:AA:BB");
        BluetoothGatt gatt = shadowOf(strap).getBluetoothGatts().get(0);
        shadowOf(strap).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        BluetoothGattCharacteristic measurement = new BluetoothGattCharacteristic(
                UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        for (int bpm : new int[] {72, 150}) {
            measurement.setValue(new byte[] {0, (byte) bpm});
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, measurement, measurement.getValue());
            ride(2, 5);
        }
        int[] rates = manager.getHeartRates();
        // Index 0 is the start point, taken before the strap reported; each 2-second ride then
        // keeps the latest rate for both of its seconds.
        assertArrayEquals(new int[] {72, 72, 150, 150}, Arrays.copyOfRange(rates, 1, rates.length));
    }

    /** openService from Dart, then Android creates the service it started. */
    private NewRunningService openService() {
        assertEquals(true, call("openService", Map.of("autoRide", false, "autoPause", false)));
        // Robolectric only records startService, so the service is built here from that intent.
        controller = Robolectric.buildService(NewRunningService.class, nextRideServiceStart()).create().startCommand(0, 1);
        return controller.get();
    }

    private NewRunningService startRide() {
        NewRunningService service = openService();
        fix(0);
        assertEquals(true, call("start", null));
        return service;
    }

    private Object call(String method, Object args) {
        DartExecutor.Reply reply = dart.call("com.pelronex.cycling/sport_record", method, args);
        // Runs what the call posted to the main looper, so the reply holds a result.
        shadowOf(Looper.getMainLooper()).idle();
        return reply.getResult();
    }

    /** A GPS fix to the recorder's own listener (the location SDK's, on its threads, would race it). */
    private void fix(double speed) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        // Alternates 0 and 1e-6 degrees of longitude, about 0.1 m at this latitude, so a still
        // rider still sends fixes that differ.
        location.setLongitude(121.4737 + (++step % 2) * 1e-6); // a still receiver jitters
        location.setAccuracy(6f);
        location.setSpeed((float) speed);
        for (LocationListener listener : shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .getLocationUpdateListeners(LocationManager.GPS_PROVIDER)) {
            if (listener.getClass().getEnclosingClass() == JLocationManager.class) listener.onLocationChanged(location);
        }
    }

    /** A fix a second, going north at speed m/s. */
    private void ride(int seconds, double speed) {
        for (int i = 0; i < seconds; i++) {
            // 111195 m is one degree of latitude on a 6371 km sphere, so lat moves speed metres
            // north each second.
            lat += speed / 111195.0;
            fix(speed);
            // One second of looper time per fix, so the ride timer ticks once per fix.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    private Intent nextRideServiceStart() { // the location SDK starts a service of its own too
        // Drains started-service intents in order and returns the first for NewRunningService,
        // skipping any others.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (started.getComponent().getClassName().equals(NewRunningService.class.getName())) return started;
        }
        throw new AssertionError("NewRunningService not started");
    }

    private static int size(RemoteViews views) {
        // The parcel size of the views measures what they hold without reading their internals.
        Parcel parcel = Parcel.obtain();
        views.writeToParcel(parcel, 0);
        int size = parcel.dataSize();
        parcel.recycle();
        return size;
    }

    private String text(Notification notification, int id) {
        // Inflates the notification's views to read the text they show.
        return ((TextView) notification.contentView.apply(app, null).findViewById(id)).getText().toString();
    }

    private static Object field(Object owner, String name) throws Exception {
        // A Class owner means a static field, for which get ignores the object passed; any other
        // owner reads an instance field of its own class.
        Field field = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static ShadowMediaPlayer keepAlive(NewRunningService service) throws Exception {
        return shadowOf((MediaPlayer) field(field(service, "mRunningDaemonMusicControl"), "mMediaPlayer"));
    }
}
