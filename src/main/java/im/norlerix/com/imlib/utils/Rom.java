/*
 * Detects MIUI and vivo systems by manufacturer name or by a vendor system property.
 */
package im.norlerix.com.imlib.utils;

import android.os.Build;
import android.text.TextUtils;

/**
 * 手机厂商判断
 */
public class Rom {

    public static boolean isMiui() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER) || !TextUtils.isEmpty(getProp("ro.miui.ui.version.name"));
    }

    public static boolean isVivo() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER) || !TextUtils.isEmpty(getProp("ro.vivo.os.version"));
    }

    private static String getProp(String name) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            // Reads a system property by reflection; any failure yields null, which isEmpty treats
            // as absent.
            return (String) c.getMethod("get", String.class).invoke(null, name);
        } catch (Throwable e) {
            return null;
        }
    }
}
