/*
 * Static helpers that check whether GPS is enabled and fetch a one-time position as text. openGPS
 * shows a toast and, when GPS is off, launches the location settings screen for result. getGPSInfo
 * needs GPS on, then picks the best enabled provider and keeps a single static listener, replacing
 * any earlier one. It reports the last known location immediately and later the first fix, after
 * which the listener removes itself. updataGPSInfo turns a Location into a success string, or a
 * null into a failure message.
 */
package com.norlerix.comm.jsinterface.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

/**
 * @ClassName: GPSUtils
 * @Description: gps
 */
public class GPSUtils
{
    private static String tag = "GPSUtils";

    /**
     * Holds the one outstanding listener across calls, so a new request can cancel the previous
     * one.
     */
    private static LocationListener sListener;

    /**
     * 将一个模块声明为不可实例化的 如果一个模块中包含了只有静态变量和静态方法，就不需要对其进行实例化。 所以声明一个模块为不可实例化的，可以强化不需实例化的语义。
     */
    private GPSUtils()
    {
        // Throwing also blocks instantiation through reflection, not only through normal calls.
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 判断GPS是否开启
     *
     * @param activity     调用的能上下文
     * @param requestCode  响应码
     */
    public static void openGPS(Activity activity, int requestCode) {
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // The request code is used only on the disabled path, when the settings screen is started
        // for result.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Toast.makeText(activity, "GPS模块正常", Toast.LENGTH_SHORT).show();
            return;
        } else {
            Toast.makeText(activity, "请开启GPS！", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 获取GPS位置信息，GPS未开启时跳转到设置界面
     *
     * @param activity
     * @param mResult
     * @param code
     */
    @SuppressWarnings("deprecation")
    public static void getGPSInfo(final Activity activity, final IResult mResult, int code)
    {
        // 判断GPS是否打开
        final LocationManager locationManager = (LocationManager) activity
                .getSystemService(Context.LOCATION_SERVICE);
        // Checks the GPS provider only, and when it is off mResult is never called.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
        {

            openGPS(activity, code);

            return;
        }
        // getBestProvider with enabledOnly true may pick a provider other than GPS, for example
        // network, if it fits the criteria better.
        String strLocationProvider = getProvider(locationManager);
        // Removing the old listener first keeps at most one pending request, even when JavaScript
        // calls this repeatedly.
        if (sListener != null) {
            locationManager.removeUpdates(sListener);
        }
        sListener = new LocationListener() {

                    public void onLocationChanged(Location location) {
                        // One-shot: stops updates after the first fix. sListener is cleared only
                        // if it still points here, so a newer listener from a later call is not
                        // lost.
                        locationManager.removeUpdates(this);
                        if (sListener == this) {
                            sListener = null;
                        }
                        updataGPSInfo(location, mResult);

                    }

                    // A null location routes to onFailure. The listener stays registered, so a
                    // later fix can still report success.
                    public void onProviderDisabled(String provider) {
                        // 当GPS LocationProvider不可用时，更新当前经纬度信息为NULL
                        updataGPSInfo(null, mResult);
                    }

                    // The last known location may be null here, which also reports a failure.
                    public void onProviderEnabled(String provider) {
                        Location l = locationManager
                                .getLastKnownLocation(provider);
                        // 当GPS Location Provider可用时，更新位置
                        updataGPSInfo(l, mResult);
                    }

                    // Status changes are only logged and never reach mResult.
                    public void onStatusChanged(String provider, int status,
                                                Bundle extras) {
                        switch (status) {
                            case LocationProvider.OUT_OF_SERVICE:
                                Log.d(tag, "当前GPS状态为服务区外状态");
                                break;
                            case LocationProvider.TEMPORARILY_UNAVAILABLE:
                                Log.d(tag, "当前GPS状态为暂停服务状态");
                                break;
                            case LocationProvider.AVAILABLE:
                                Log.d(tag, "当前GPS状态为可见状态");
                                break;
                        }
                    }
                };
        // Updates are requested at 2000 ms and 10 m minimums. The immediate last-known read means
        // mResult may fire twice: now, with success or failure if null, and again on the first
        // fix.
        locationManager.requestLocationUpdates(strLocationProvider, 2000, 10, sListener);
        Location l = locationManager.getLastKnownLocation(strLocationProvider);
        updataGPSInfo(l, mResult);

    }

    /**
     * 更新GPS信息
     */
    protected static void updataGPSInfo(Location location,
                                        IResult mResult)
    {
        // Example: longitude 116.4 and latitude 39.9 give "当前经度：116.4-纬度：39.9". Altitude and
        // accuracy are not included.
        if (location != null)
        {
            // 当前的经纬度
            String str = "当前经度：" + String.valueOf(location.getLongitude())+"-纬度："
                    + String.valueOf(location.getLatitude());
            mResult.onSuccess(str);
        }
        else
        {
            mResult.onFailure("未获取到GPS信息");
        }
    }

    /**
     * Criteria ask for fine accuracy at low power, with no cost and no speed, bearing or altitude.
     * Only enabled providers are considered.
     */
    private static String getProvider(LocationManager locationManager)
    {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setSpeedRequired(false);
        criteria.setCostAllowed(false);
        criteria.setBearingRequired(false);
        criteria.setAltitudeRequired(false);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        return locationManager.getBestProvider(criteria, true);
    }

    public interface IResult
    {
        public abstract void onFailure(String msg);

        public abstract void onSuccess(String obj);
    }
}
