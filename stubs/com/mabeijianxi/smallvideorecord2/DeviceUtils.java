// Stand-in for small-video-record2 (com.mabeijianxi.smallvideorecord2.DeviceUtils): device checks.
package com.mabeijianxi.smallvideorecord2;

import android.os.Build;

public class DeviceUtils {

    public static boolean isZte() {
        return contains(Build.MANUFACTURER, "zte") || contains(Build.BRAND, "zte") || contains(Build.MODEL, "zte");
    }

    private static boolean contains(String value, String part) {
        return value != null && value.toLowerCase().contains(part);
    }
}
