/*
 * Starts a phone call for a number. With the CALL_PHONE permission it calls directly through
 * ACTION_CALL; otherwise it opens the dialer with the number filled in through ACTION_DIAL. A null
 * or empty number only shows a toast.
 */
package com.norlerix.comm.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * 拨打电话：有拨号权限时直接呼出，否则打开拨号盘并填好号码
 */
public class CallUtil {

	public static void CallOut(Context context, String number) {
		if (StringUtil.isNullOrEmpty(number)) {
			UIHelper.ToastMessage(context, "电话号码为空");
			return;
		}
		boolean canCall = context.checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE)
				== PackageManager.PERMISSION_GRANTED;
		Intent intent = new Intent(canCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL,
				Uri.parse("tel:" + number.trim()));
		// Starting an activity from a non-Activity context needs a new task.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
