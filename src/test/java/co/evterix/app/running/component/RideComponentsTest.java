/*
 * Robolectric tests of the ride's input parts against shadowed platform services: a GPS fix
 * through LocationManager into RecordManagerHandler and the raw track log, the mock path used when
 * debug auto ride is on, pressure events into barometric altitude, a heart-rate strap over
 * Bluetooth GATT, and the one-second timer. setUp grants location and Bluetooth connect permission
 * and clears the shared recorder, the service instance, the statistics buffer and the stored raw
 * track, so each test starts empty. The sensor, strap and timer tests also check that each lets go
 * when destroyed or disconnected.
 */
package co.evterix.app.running.component;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import co.evterix.app.jni.RecordManager;
import co.evterix.app.record.RecordBackupManager;
import co.evterix.app.record.RecordManagerImpl;
import co.evterix.app.record.RunningService;
import co.evterix.app.record.RunningStatisticsHelper;
import co.evterix.app.running.handler.RunningSensorHandler;
import co.evterix.app.running.handler.RunningTimerHandler;

import com.pelronex.cycling.record.RecordManagerHandler;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class RideComponentsTest {
    private static final String STRAP = "00:11:22:33:AA:BB";
    private Application app;
    private RecordManager manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT);
        manager = RecordManagerImpl.getManager(app);
        manager.resetRecord();
        manager.getInfo().setDebugAutoRun(false);
        manager.getInfo().setHeartRateDeviceAddress(null);
        RunningService.sInstance = null;
        RunningStatisticsHelper.flush();
        RecordBackupManager.deleteRawLatLngStrings();
    }

    @Test
    public void gpsFixReachesRideAndTrackLog() {
        RecordManagerHandler handler = RecordManagerHandler.getInstance();
        handler.getService();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304567);
        fix.setLongitude(121.4737012);
        fix.setAccuracy(6f);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Runs what the simulated fix posted on the main looper before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(31.2304567, handler.getLastLocation().getLatitude(), 1e-9);
        assertEquals(2, handler.isGPSStabilize());
        RunningStatisticsHelper.flush();
        // Degrees become integer micro-degrees by truncation: 31.2304567 gives 31230456 and
        // 121.4737012 gives 121473701; 6 is the fix accuracy.
        assertTrue(RecordBackupManager.getRawLatLngStrings().endsWith(",31230456,121473701,0,6,0,1]]"));
    }

    @Test
    public void autoRideFollowsMockPath() {
        // With debug auto ride on, the last location comes from the mock path instead of a fix.
        manager.getInfo().setDebugAutoRun(true);
        Location location = RecordManagerHandler.getInstance().getLastLocation();
        assertEquals(31.2196, location.getLatitude(), 1e-5);
        assertEquals(121.5595, location.getLongitude(), 1e-4);
    }

    @Test
    public void pressureGivesBarometricAltitude() {
        SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor pressure = ShadowSensor.newInstance(Sensor.TYPE_PRESSURE);
        shadowOf(sensorManager).addSensor(pressure);
        RunningSensorHandler handler = new RunningSensorHandler(app, manager, null);

        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(pressure).setValues(new float[] {900f}).build());
        // 988.5 m is what the standard atmosphere formula, as in SensorManager.getAltitude, gives
        // for 900 hPa against 1013.25 hPa at sea level.
        assertEquals(988.5f, handler.getCurrentAltitude(), 1f);

        handler.onDestroy();
        assertTrue(shadowOf(sensorManager).getListeners().isEmpty());
    }

    @Test
    public void heartRateStrapNotificationsGiveBpm() {
        RecordManagerHandler handler = RecordManagerHandler.getInstance();
        // Setting an address makes the handler open a GATT connection to it, which the shadow
        // device then records.
        handler.setHeartRateDevice("strap", STRAP);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(STRAP);
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);

        // 0x180D, 0x2A37 and 0x2902 are the standard Heart Rate service, Heart Rate Measurement
        // characteristic and Client Characteristic Configuration descriptor.
        BluetoothGattService service = new BluetoothGattService(uuid(0x180D), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic measurement = new BluetoothGattCharacteristic(uuid(0x2A37),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        measurement.addDescriptor(new BluetoothGattDescriptor(uuid(0x2902), BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(measurement);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(measurement);
        // On connect the handler discovers services and enables notifications by writing to the
        // 0x2902 descriptor, as the next line checks.
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, shadowOf(gatt).getLatestWrittenBytes());

        // Flag bit 0 clear: the rate is the one byte that follows, 72.
        notify(gatt, measurement, new byte[] {0x00, 72});
        assertEquals(72, handler.getCurrentHeartRate());
        // Flag bit 0 set: the rate is 16 bits little-endian, 0x012C = 300.
        notify(gatt, measurement, new byte[] {0x01, 0x2C, 0x01});
        assertEquals(300, handler.getCurrentHeartRate());

        // A dropped strap reads 0 until it is back.
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        assertEquals(0, handler.getCurrentHeartRate());
        handler.setHeartRateDevice("strap", null);
        // Clearing the address closes the connection.
        assertTrue(shadowOf(gatt).isClosed());
    }

    @Test
    public void timerTicksEverySecondUntilDestroyed() {
        List<Long> ticks = new ArrayList<>();
        RunningTimerHandler timer = new RunningTimerHandler(app, manager, ticks::add);
        // Ticks arrive at 1, 2 and 3 s, none at 0, so 3.5 s gives three.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(List.of(1L, 2L, 3L), ticks);

        timer.onDestroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(3, ticks.size());
    }

    private static void notify(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
        characteristic.setValue(value);
        // Sets the value first, then calls the callback the handler gave the GATT, as the stack
        // would on a notification.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic, value);
    }

    private static UUID uuid(int shortId) {
        // Expands a 16-bit Bluetooth id with the Bluetooth base UUID, so 0x180D gives
        // 0000180d-0000-1000-8000-00805f9b34fb.
        return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", shortId));
    }
}
