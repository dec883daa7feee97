/*
 * Vibrates once for the given milliseconds; devices without a vibrator or the service are skipped
 * silently.
 */
package im.norlerix.com.imlib.utils;

import android.content.Context;
import android.os.Vibrator;

/**
 * 震动
 */
public class VibrationUtils {

    public static void vibrate(Context context, int milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(milliseconds);
        }
    }
}
