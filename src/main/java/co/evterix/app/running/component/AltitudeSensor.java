package co.evterix.app.running.component;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Barometric altitude from the pressure sensor. Nothing calibrates it yet, so the offset is 0 and
 * both values handed to the listener are the altitude over the standard atmosphere.
 */
public class AltitudeSensor implements SensorEventListener {
    private SensorManager mSensorManager;
    private AltitudeSensorListener mAltitudeSensorListener;

    public AltitudeSensor(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setAltitudeSensorListener(AltitudeSensorListener listener) {
        mAltitudeSensorListener = listener;
    }

    /**
     * A device without a barometer reports nothing, and the altitude stays 0.
     */
    public void start() {
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
        if (sensor != null) {
            mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void stop() {
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float altitude = SensorManager.getAltitude(SensorManager.PRESSURE_STANDARD_ATMOSPHERE, event.values[0]);
        if (mAltitudeSensorListener != null) {
            mAltitudeSensorListener.onAltitudeChanged(altitude, altitude);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface AltitudeSensorListener {
        void onAltitudeChanged(float altitude, float altitudeWithoutOffset);
    }
}
