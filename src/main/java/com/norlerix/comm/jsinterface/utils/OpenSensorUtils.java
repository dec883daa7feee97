/*
 * Registers orientation and light sensor listeners whose readings are passed to callbacks. A
 * static map keeps at most one listener per sensor type, so opening a sensor again unregisters the
 * previous listener. releaseOnDestroy, also used by OpenGpsUtils, attaches a one-time cleanup to a
 * specific activity's destruction. Each sensor listener uses it to unregister itself when its
 * activity ends.
 */
package com.norlerix.comm.jsinterface.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.HashMap;
import java.util.Map;

public class OpenSensorUtils {
    /**
     * Keyed by Sensor.TYPE_* constants. Access is synchronized because WebView bridge calls and
     * main-thread destroy callbacks can both touch it.
     */
    private static final Map<Integer, SensorEventListener> sListeners = new HashMap<>();

    private static void trackListener(final Activity activity, final SensorManager sensorManager, final int type, final SensorEventListener listener) {
        synchronized (sListeners) {
            // put returns the listener it displaced, which is unregistered so only the newest one
            // delivers values.
            SensorEventListener previous = sListeners.put(type, listener);
            if (previous != null) sensorManager.unregisterListener(previous);
        }
        // Every registration gets its own destroy hook. The hook for a replaced listener removes
        // the map entry only if that entry is still its own listener.
        releaseOnDestroy(activity, new Runnable() {
            @Override
            public void run() {
                sensorManager.unregisterListener(listener);
                synchronized (sListeners) {
                    if (sListeners.get(type) == listener) sListeners.remove(type);
                }
            }
        });
    }

    /** Runs release once, when activity is destroyed. */
    static void releaseOnDestroy(final Activity activity, final Runnable release) {
        // Application callbacks see every activity, so the hook filters by identity and
        // unregisters itself after running, which makes it fire exactly once.
        final Application app = activity.getApplication();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) { }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) {
                if (a != activity) return;
                release.run();
                app.unregisterActivityLifecycleCallbacks(this);
            }
        });
    }
    public static void openOrientationSensorForJs(Activity activity, final OnSensorChange onSensorChange) {
        SensorManager mSensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        SensorEventListener listener = new SensorEventListener() {

            @Override
            public void onSensorChanged(SensorEvent event) {
                // DATA_X is index 0, which for the orientation sensor is the azimuth in degrees.
                // Pitch and roll are not passed on.
                float x = event.values[SensorManager.DATA_X];
                onSensorChange.OnSensorChangeValue(x);
                return;
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        };
        // SENSOR_DELAY_NORMAL sets a low event rate, suited to UI updates.
        mSensorManager.registerListener(listener, mSensor,
                SensorManager.SENSOR_DELAY_NORMAL);
        trackListener(activity, mSensorManager, Sensor.TYPE_ORIENTATION, listener);
    }

    /**
     * Only returns the SensorManager; no sensor or listener is registered here.
     */
    public static SensorManager openOrientationSensor(Activity activity) {

        SensorManager mSensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        return mSensorManager;
    }

    public static void openLightSensorForJs(Activity activity, final OnLightSensor onLightSensor) {
        SensorManager mSensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        SensorEventListener listener = new SensorEventListener() {

            @Override
            public void onSensorChanged(SensorEvent event) {
                // For the light sensor, values[0] is the ambient light level in lux.
                float x = event.values[0];
                onLightSensor.onLightSensor(x);
                return;
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        };
        mSensorManager.registerListener(listener, mSensor,
                SensorManager.SENSOR_DELAY_NORMAL);
        trackListener(activity, mSensorManager, Sensor.TYPE_LIGHT, listener);
    }

    public interface OnSensorChange {
        void OnSensorChangeValue(float num);
    }

    public interface OnLightSensor {
        void onLightSensor(float lux);
    }

}
