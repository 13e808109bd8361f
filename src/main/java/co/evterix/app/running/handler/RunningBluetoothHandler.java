/*
 * Manages an optional Bluetooth LE heart-rate link for a running session. The device address comes
 * from the RecordManager's Info. checkHeartRate runs once from the constructor: it creates a
 * BluetoothLeManager and connects when an address is set, and tears the manager down when none is.
 * check takes a counter and, for one value in six, asks the manager whether it must reconnect.
 */
package co.evterix.app.running.handler;

import android.content.Context;

import co.evterix.app.jni.RecordManager;
import co.evterix.app.running.component.BluetoothLeManager;

public class RunningBluetoothHandler extends RunningBaseHandler {
    private BluetoothLeManager mBluetoothLeManager;


    public RunningBluetoothHandler(Context context, RecordManager recordManager) {
        super(context, recordManager);
        checkHeartRate();
    }

    @Override
    public void onDestroy() {
        closeHeartRate();
    }

    /**
     * 当前心跳
     */
    public int getCurrentHeartRate() {
        // Returns 0 while no manager exists, which is before an address has been set or after
        // closeHeartRate.
        if (mBluetoothLeManager != null) {
            return mBluetoothLeManager.getHeartRate();
        }
        return 0;
    }


    public void checkHeartRate() {
        String bluetoothAddress = getInfo().getHeartRateDeviceAddress();
        if (bluetoothAddress != null) { //开启了
            // An existing manager is reused, so calling checkHeartRate again only reconnects it
            // with the current address.
            if (mBluetoothLeManager == null) {
                mBluetoothLeManager = new BluetoothLeManager(getContext());
            }
            mBluetoothLeManager.connect(bluetoothAddress, true);
        } else {//关闭了
            closeHeartRate();
        }

    }

    public void closeHeartRate() {
        if (mBluetoothLeManager != null) {
            mBluetoothLeManager.disconnect();
            mBluetoothLeManager.close();
            // Nulling the field makes check and getCurrentHeartRate no-ops until checkHeartRate
            // creates a new manager.
            mBluetoothLeManager = null;
        }
    }

    public void check(long interTimer) {
        if (mBluetoothLeManager != null) {
            // This is true for interTimer 1, 7, 13 and so on. Negative values never match, because
            // Java's % keeps the dividend's sign (-5 % 6 is -5).
            if (interTimer % 6 == 1) { //每6次检查一次是否需要重连
                mBluetoothLeManager.checkToReconnect();
            }
        }
    }
}
