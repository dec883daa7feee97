/*
 * Shows toast messages through one shared Toast. Later calls replace the text and duration of that
 * toast instead of queuing new ones. The class can't be instantiated.
 */
package com.norlerix.comm.util;

import android.content.Context;
import android.widget.Toast;

public class T {
	/**
	 * These are this class's own codes. Toast.LENGTH_SHORT is 0, so passing it here selects the
	 * long case.
	 */
	public static final int longTime = 0;
	public static final int shortTime = 1;

	private static Toast toast;

	private T() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	public static void ShowToast(Context context, String msg, int duration) {
		// Using the application context stops the static toast from keeping an Activity alive.
		context = context.getApplicationContext();
		switch (duration) {
			case longTime:  
				if (toast == null) {
					toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
				} else {
					toast.setText(msg);
					toast.setDuration(Toast.LENGTH_LONG);
				}
				break;  
			case shortTime:  
				if (toast == null) {
					toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
				} else {
					toast.setText(msg);
					toast.setDuration(Toast.LENGTH_SHORT);
				}
				break;
			// Any other value is passed straight to Toast as the duration.
			default:
				if (toast == null) {
					toast = Toast.makeText(context, msg, duration);
				} else {
					toast.setText(msg);
					toast.setDuration(duration);
				}
				break;
		}

		toast.show();
	}
}
