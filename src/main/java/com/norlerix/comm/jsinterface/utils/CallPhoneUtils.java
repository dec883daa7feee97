/*
 * Forwards the page's number and activity to CallUtil.CallOut, with the arguments swapped.
 */
package com.norlerix.comm.jsinterface.utils;

import android.app.Activity;

import com.norlerix.comm.util.CallUtil;

/**
 * JS调用拨打电话
 */
public class CallPhoneUtils {
    public static void callPhone(String number, Activity activity) {
        CallUtil.CallOut(activity, number);
    }
}
