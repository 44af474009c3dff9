/*
 * Detects a shake from accelerometer events. The page registers and unregisters it. Samples are
 * thinned to one per 70 ms, and each sample is compared with the previous kept one. onShake fires
 * whenever the scaled change reaches 3000, so a long shake can fire many times.
 */
package com.bratatia.mzyx.listener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇：加速度计两次采样间的速度超过阈值时回调 OnShakeListener
 */
public class ShakeListener implements SensorEventListener {
    // 速度阈值
    private static final int SPEED_SHRESHOLD = 3000;
    // 两次检测的时间间隔（毫秒）
    private static final int UPTATE_INTERVAL_TIME = 70;

    private SensorManager sensorManager;
    private Sensor sensor;
    private OnShakeListener onShakeListener;
    private float lastX;
    private float lastY;
    private float lastZ;
    /**
     * Starts at 0, so the first event's interval is huge and its speed close to 0, which seeds
     * lastX/Y/Z without firing.
     */
    private long lastUpdateTime;

    public interface OnShakeListener {
        void onShake();
    }

    public ShakeListener(Context context) {
        // 由页面在 onResume 中 registerSensor、onPause 中 unregisterSensor
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void registerSensor() {
        if (sensorManager != null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                // SENSOR_DELAY_GAME delivers events often enough for the 70 ms thinning to matter.
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
            }
        }
    }

    public void unregisterSensor() {
        if (sensorManager != null) {
            // Removes this listener from every sensor it was registered on.
            sensorManager.unregisterListener(this);
        }
    }

    public void setOnShakeListener(OnShakeListener listener) {
        onShakeListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentUpdateTime = System.currentTimeMillis();
        long timeInterval = currentUpdateTime - lastUpdateTime;
        // Events closer than 70 ms to the last kept one are dropped without updating the stored
        // values.
        if (timeInterval < UPTATE_INTERVAL_TIME) {
            return;
        }
        lastUpdateTime = currentUpdateTime;

        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;
        lastX = x;
        lastY = y;
        lastZ = z;

        // Example: deltas (3, 4, 0) have magnitude 5, and over 100 ms that is 5/100*10000 = 500,
        // below 3000; at the 70 ms minimum the magnitude must reach 21 to fire.
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;
        if (speed >= SPEED_SHRESHOLD && onShakeListener != null) {
            onShakeListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
