/*
 * Connects to one BLE device by address and keeps its latest heart rate. connect opens a GATT
 * client, and the callback then discovers services once connected. It turns on notifications for
 * the measurement characteristic by enabling them locally and writing the client configuration
 * descriptor, then parses each notification into mHeartRate. mConnected and mHeartRate are written
 * in the callbacks and read by callers, and checkToReconnect uses the remembered address to reopen
 * a dropped link.
 */
package co.evterix.app.running.component;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import co.evterix.app.record.utils.LogUtils;

import java.util.UUID;

/**
 * A BLE heart-rate strap: subscribes to the Heart Rate Measurement notifications of the standard
 * Heart Rate service and keeps the last reading in beats per minute.
 */
public class BluetoothLeManager {
    private static final String TAG = "BluetoothLeManager";
    /**
     * These are 16-bit Bluetooth assigned numbers placed on the Bluetooth base UUID.
     */
    private static final UUID HEART_RATE_SERVICE = UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb");
    private static final UUID HEART_RATE_MEASUREMENT = UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb");
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private Context mContext;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothGatt mBluetoothGatt;
    private String mAddress;
    private volatile boolean mConnected;
    private volatile int mHeartRate;

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                mConnected = true;
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // A stale reading is not carried into the ride.
                mConnected = false;
                mHeartRate = 0;
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattService service = gatt.getService(HEART_RATE_SERVICE);
            // A failed discovery or a device without the service leaves notifications off, so no
            // readings arrive and the heart rate is not updated.
            if (status != BluetoothGatt.GATT_SUCCESS || service == null) {
                LogUtils.e(TAG, "no heart rate service, status " + status);
                return;
            }
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(HEART_RATE_MEASUREMENT);
            // Enabling locally only routes notifications to this callback; the device sends none
            // until the descriptor write below switches them on.
            gatt.setCharacteristicNotification(characteristic, true);
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            if (HEART_RATE_MEASUREMENT.equals(characteristic.getUuid())) {
                // Flags bit 0 tells an 8-bit value from a 16-bit one.
                int flags = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
                int format = (flags & 0x01) != 0 ? BluetoothGattCharacteristic.FORMAT_UINT16 : BluetoothGattCharacteristic.FORMAT_UINT8;
                // The value follows the flags byte at offset 1 and is little-endian when 16-bit:
                // bytes 00 48 give 72 bpm, and bytes 01 48 00 also give 72.
                mHeartRate = characteristic.getIntValue(format, 1);
            }
        }
    };

    public BluetoothLeManager(Context context) {
        mContext = context.getApplicationContext();
        BluetoothManager manager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        // A device without Bluetooth leaves the adapter null, which makes connect do nothing.
        mBluetoothAdapter = manager == null ? null : manager.getAdapter();
    }

    /**
     * The same address reuses the open connection; another one replaces it. Without Bluetooth or
     * its permission nothing connects and the heart rate stays 0.
     */
    public void connect(String address, boolean autoConnect) {
        if (mBluetoothAdapter == null) {
            return;
        }
        try {
            // Only a matching address with an existing client reuses that client. close() clears
            // the client but keeps mAddress, so a later call with the same address opens a new
            // client.
            if (mBluetoothGatt != null && address.equals(mAddress)) {
                mBluetoothGatt.connect();
                return;
            }
            // Releases the previous device's client before the field is overwritten.
            close();
            mAddress = address;
            mBluetoothGatt = mBluetoothAdapter.getRemoteDevice(address).connectGatt(mContext, autoConnect, mGattCallback);
        } catch (SecurityException e) {
            LogUtils.e(TAG, "no bluetooth permission: " + e.getMessage());
        }
    }

    public int getHeartRate() {
        return mHeartRate;
    }

    /**
     * Called periodically during a ride: brings a dropped connection back.
     */
    public void checkToReconnect() {
        // After disconnect(), mConnected turns false only once the disconnect callback arrives,
        // and from then on this call reconnects. A manager that never connected has no address and
        // does nothing here.
        if (mAddress != null && !mConnected) {
            connect(mAddress, true);
        }
    }

    public void disconnect() {
        if (mBluetoothGatt != null) {
            // Keeps the client, so connect() or checkToReconnect can reuse it.
            mBluetoothGatt.disconnect();
        }
    }

    public void close() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
        // Cleared directly, without waiting for a connection-state callback.
        mConnected = false;
    }
}
