/*
 * Builds a 15-character substitute device number from Build fields, so the same device always
 * yields the same value.
 */
package com.norlerix.yibinoa.utils;

import android.os.Build;

/**
 * 无法读取IMEI时，由设备信息模拟一个15位的固定串号
 */
public class IMEISimulationUtils {

    public static String GetSimulationIMEI() {
        String info = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER
                + Build.MODEL + Build.PRODUCT + Build.SERIAL;
        long h = info.hashCode() & 0xffffffffL;
        // h is at most 4294967295, so h * 1000 stays under 10^13 and is padded to 13 digits, with
        // the last three always 000; for example, h 123 gives 350000000123000.
        return "35" + String.format("%013d", h * 1000L % 10000000000000L);
    }
}
