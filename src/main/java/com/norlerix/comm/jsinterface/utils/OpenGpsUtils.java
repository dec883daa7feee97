/*
 * Instance-based location helper that shows positions as toasts and can forward them to a WebView.
 * openGps checks GPS the same way GPSUtils does. getLocation registers one static listener,
 * replacing any earlier one from any instance, and ties its removal to the activity's destruction.
 * It also toasts the last known position. Each later update is toasted and, when a WebView was
 * given, sent to the page's getLocationInfo function.
 */
package com.norlerix.comm.jsinterface.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.Toast;

import com.norlerix.comm.util.UIHelper;

public class OpenGpsUtils {
	/**
	 * Static, so the Context constructor overwrites it for every instance.
	 */
	static Context context;
	private Activity activity;
	private WebView webView ;

	/**
	 * These three statics are shared across instances. getProvider depends on locationManager
	 * being assigned by getLocation first.
	 */
	private static LocationManager locationManager;
	private static String provider;
	private static MyLocationListener locationListener;

	/**
	 * activity stays null when the context is not an Activity. Only the two-argument constructor
	 * sets webView.
	 */
	public OpenGpsUtils(Context context) {
		OpenGpsUtils.context = context;
		if (context instanceof Activity) this.activity = (Activity) context;

	}

	public OpenGpsUtils(Activity activity, WebView webView) {
		this.activity = activity;
		this.webView = webView;

	}

	public void openGps(int requestCode) {

		// This local shadows the static locationManager, which stays untouched by openGps.
		LocationManager locationManager = (LocationManager) activity
				.getSystemService(Context.LOCATION_SERVICE);
		// 判断GPS是否正常启动
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

			Toast.makeText(activity, "GPS模块正常", Toast.LENGTH_SHORT).show();
			return;
		} else {
			Toast.makeText(activity, "请开启GPS！", Toast.LENGTH_SHORT).show();

		}
		// Reached only when GPS is off, since the enabled branch returns.
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);

		// 返回开启GPS导航设置界面
		activity.startActivityForResult(intent, requestCode);

	}

	public void getLocation() {

		locationManager = (LocationManager) activity
				.getSystemService(Context.LOCATION_SERVICE);
		// Cancels the previous registration, even one made by another instance, because the field
		// is static.
		if (locationListener != null) {
			locationManager.removeUpdates(locationListener);
			locationListener = null;
		}
		provider = getProvider();
		// No enabled provider fits the criteria, so only a toast is shown and nothing is
		// registered.
		if (provider == null) {
			UIHelper.ToastMessage(activity, "未获取到位置信息。");
			return;
		}
		locationListener = new MyLocationListener();
		locationManager.requestLocationUpdates(provider, 2000, 10,
				locationListener);
		// Final copies pin this exact registration for the destroy hook. The identity check then
		// avoids clearing a listener from a later call.
		final LocationManager manager = locationManager;
		final MyLocationListener listener = locationListener;
		OpenSensorUtils.releaseOnDestroy(activity, new Runnable() {
			@Override
			public void run() {
				manager.removeUpdates(listener);
				if (locationListener == listener) locationListener = null;
			}
		});
		Location lastLocation = locationManager
				.getLastKnownLocation(provider);
		// With no last known position nothing is shown now, and only later updates produce output.
		if (lastLocation != null) {
			String location = "当前经度：" + lastLocation.getLongitude()+ "-纬度：" +lastLocation.getLatitude();
			UIHelper.ToastMessage(activity, location);

		}

	}

	/**
	 * Inner class, so it reads the activity and webView of the instance that created it.
	 */
	class MyLocationListener implements LocationListener {

		@Override
		public void onLocationChanged(Location location) {
			if (location != null) {
                double altitude = location.getAltitude();
				// Unlike GPSUtils, this listener stays registered and keeps firing every 2 s or 10
				// m until the activity is destroyed or getLocation runs again.
				final String address = "当前经度：" + location.getLongitude()+ "-纬度：" +location.getLatitude();
                UIHelper.ToastMessage(activity, address);
				// The text is wrapped in single quotes inside a javascript: URL. It is built only
				// from numbers and fixed text, so it contains no quote.
				if (webView != null) webView.loadUrl("javascript:getLocationInfo('"+address+"')");
			} else {
				UIHelper.ToastMessage(activity, "未获取到位置信息。");
			}
		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}
	}

	/**
	 * Same criteria as GPSUtils, but reads the static locationManager, so it must run after
	 * getLocation assigns it.
	 */
	private static String getProvider() {
		// 构建位置查询条件
		Criteria criteria = new Criteria();
		// 查询精度：高
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		// 是否查询速度：否
		criteria.setSpeedRequired(false);
		// 是否允许付费：否
		criteria.setCostAllowed(false);
		// 是否查询方位角 : 否
		criteria.setBearingRequired(false);
		// 是否查询海拔：否
		criteria.setAltitudeRequired(false);
		// 电量要求：低
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		// 返回最合适的符合条件的provider，第2个参数为true说明 , 如果只有一个provider是有效的,则返回当前provider
		return locationManager.getBestProvider(criteria, true);
	}

}
