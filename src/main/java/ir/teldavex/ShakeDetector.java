package ir.teldavex;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Counts shakes of the phone from accelerometer events, with the values that
 * ActivityDaySettingShake saves in G: a shake is an acceleration above valShakeThreshold tenths of
 * g; times are in hundreds of ms. A shake within valShakeSlopTime of the last one is ignored, the
 * count starts again after valShakeCountResetTime without a shake, and after reaching
 * valShakeCount nothing is counted for valShakeWait.
 */
public class ShakeDetector implements SensorEventListener {

    public interface OnShakeListener {
        void onShake(int count);
    }

    private OnShakeListener mListener;
    private long mShakeTimestamp;
    private long mWaitUntil;
    private int mShakeCount;

    public void setOnShakeListener(OnShakeListener listener) {
        mListener = listener;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // the accuracy does not change what counts as a shake
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
        float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
        float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
        // 1 while the phone lies still
        double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);
        if (gForce * 10 <= G.valShakeThreshold)
            return;

        long now = event.timestamp / 1000000;
        if (now < mWaitUntil || now - mShakeTimestamp < G.valShakeSlopTime * 100L)
            return;
        if (now - mShakeTimestamp > G.valShakeCountResetTime * 100L)
            mShakeCount = 0;
        mShakeTimestamp = now;
        mShakeCount++;
        int count = mShakeCount;
        if (count >= G.valShakeCount) {
            mShakeCount = 0;
            mWaitUntil = now + G.valShakeWait * 100L;
        }
        mListener.onShake(count);
    }
}
