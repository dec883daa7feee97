/*
 * Forwards debug, error and info messages to android.util.Log under the fixed TAG, putting the
 * caller's tag in front of the message.
 */
package com.norlerix.yibinoa.utils;

import android.text.TextUtils;
import android.util.Log;

public class LogUtils {
	// #################调试相关#################
	public static final String TAG = "Tourguide";

	private LogUtils() {
		/* Protect from instantiations */
	}

	public static void d(String tag, String msg) {
		Log.d(TAG, combineMessage(tag, msg));
	}

	public static void e(String tag, String msg) {
		Log.e(TAG, combineMessage(tag, msg));
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(TAG, combineMessage(tag, msg), tr);
	}

	public static void i(String tag, String msg) {
		Log.i(TAG, combineMessage(tag, msg));
	}

	/**
	 * For example, tag "Net" and msg "ok" give "Net : ok"; a null or empty tag leaves msg
	 * unchanged.
	 */
	private static String combineMessage(String tag, String msg) {
		return TextUtils.isEmpty(tag) ? msg : tag + " : " + msg;
	}
}
