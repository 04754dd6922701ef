/*
 * Singleton accelerometer listener. start registers it once, each reading above the threshold
 * counts as a shake, and the listener hears the current run length at most once every NOTIFY_GAP.
 * started guards against double registration and double unregistering.
 */
package cn.zenrevik.mod.playcontrol;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

import cn.zenrevik.kwmusiccar.App;

/**
 * 摇一摇换歌：加速度超过阈值算一次摇动，间隔不到 SHAKE_GAP 的摇动累计次数
 */
public final class ShakeShuffleSensor implements SensorEventListener {

    public interface OnShakeListener {
        void onShake(int count);
    }

    /** 去掉重力后的加速度阈值 (m/s²) **/
    private static final float SHAKE_THRESHOLD = 12f;
    /**
     * Milliseconds; a shake within this time of the previous one extends the count.
     */
    private static final long SHAKE_GAP = 500;
    /** 两次通知至少相隔 **/
    private static final long NOTIFY_GAP = 2000;

    private static final ShakeShuffleSensor instance = new ShakeShuffleSensor();

    private OnShakeListener listener;
    private boolean started;
    private long lastShake;
    private long lastNotify;
    private int count;

    private ShakeShuffleSensor() {
    }

    public static ShakeShuffleSensor getInstance() {
        return instance;
    }

    public void setOnShakeListener(OnShakeListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (started) {
            return;
        }
        SensorManager sm = (SensorManager) App.getInstance().getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sm == null ? null : sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            // started stays false if there is no accelerometer or registration fails, so start can
            // be retried.
            started = sm.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stop() {
        if (!started) {
            return;
        }
        SensorManager sm = (SensorManager) App.getInstance().getSystemService(Context.SENSOR_SERVICE);
        if (sm != null) {
            sm.unregisterListener(this);
        }
        started = false;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // Example: a reading with magnitude 22 gives 22 - 9.81 = 12.19, at or above the threshold,
        // so it counts.
        double a = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
        if (a < SHAKE_THRESHOLD) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        // Shakes at 50,000, 50,300 and 50,700 ms give counts 1, 2 and 3, but only the one at
        // 50,000 notifies; a shake at 52,100 resets the count to 1 and notifies, since 2,100 ms
        // have passed.
        count = now - lastShake < SHAKE_GAP ? count + 1 : 1;
        lastShake = now;
        if (listener != null && now - lastNotify >= NOTIFY_GAP) {
            lastNotify = now;
            listener.onShake(count);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
