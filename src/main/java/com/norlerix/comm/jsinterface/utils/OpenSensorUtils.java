package com.norlerix.comm.jsinterface.utils;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class OpenSensorUtils {
    public static void openOrientationSensorForJs(Activity activity, final OnSensorChange onSensorChange) {
        SensorManager mSensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        mSensorManager.registerListener(new SensorEventListener() {

            @Override
            public void onSensorChanged(SensorEvent event) {
                float x = event.values[SensorManager.DATA_X];
                onSensorChange.OnSensorChangeValue(x);
                return;
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        }, mSensor,
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    public static SensorManager openOrientationSensor(Activity activity) {

        SensorManager mSensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        return mSensorManager;
    }

    public static void openLightSensorForJs(Activity activity, final OnLightSensor onLightSensor) {
        SensorManager mSensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        mSensorManager.registerListener(new SensorEventListener() {

            @Override
            public void onSensorChanged(SensorEvent event) {
                float x = event.values[0];
                onLightSensor.onLightSensor(x);
                return;
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        }, mSensor,
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    public interface OnSensorChange {
        void OnSensorChangeValue(float num);
    }

    public interface OnLightSensor {
        void onLightSensor(float lux);
    }

}
