/*
 * Runs a fingerprint check through FingerprintManagerCompat and reports each outcome to an
 * OnCallBackListenr. callFingerPrint checks hardware, a secure lock screen and enrolled
 * fingerprints in that order, stopping at the first failure with its own callback; otherwise it
 * starts authentication and forwards each system callback unchanged. The static signal it stores
 * is what cancel() uses to stop the running scan.
 */
package im.norlerix.com.imlib.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;

/**
 * 指纹识别
 */
public class FingerprintUtil {

    /**
     * Signal of the most recently started authentication; null before any start or after cancel().
     */
    private static CancellationSignal sCancellationSignal;

    /**
     * 取消指纹识别
     */
    public static void cancel() {
        if (sCancellationSignal != null) {
            sCancellationSignal.cancel();
            // Cleared so a second cancel() does nothing.
            sCancellationSignal = null;
        }
    }

    /**
     * At most one of the first three callbacks ends a call early; otherwise onAuthenticationStart
     * comes before the rest.
     */
    public interface OnCallBackListenr {
        void onSupportFailed();

        void onInsecurity();

        void onEnrollFailed();

        void onAuthenticationStart();

        void onAuthenticationError(int errMsgId, CharSequence errString);

        void onAuthenticationFailed();

        void onAuthenticationHelp(int helpMsgId, CharSequence helpString);

        void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result);
    }

    /**
     * 检查设备是否支持、是否设置锁屏、是否录入指纹，然后开始识别
     */
    public static void callFingerPrint(Context context, final OnCallBackListenr listener) {
        FingerprintManagerCompat manager = FingerprintManagerCompat.from(context);
        if (!manager.isHardwareDetected()) {
            listener.onSupportFailed();
            return;
        }
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager == null || !keyguardManager.isKeyguardSecure()) {
            listener.onInsecurity();
            return;
        }
        if (!manager.hasEnrolledFingerprints()) {
            listener.onEnrollFailed();
            return;
        }
        listener.onAuthenticationStart();
        // Stored before authenticate so cancel() can stop this scan.
        sCancellationSignal = new CancellationSignal();
        manager.authenticate(null, 0, sCancellationSignal, new FingerprintManagerCompat.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                listener.onAuthenticationError(errMsgId, errString);
            }

            @Override
            public void onAuthenticationFailed() {
                listener.onAuthenticationFailed();
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                listener.onAuthenticationHelp(helpMsgId, helpString);
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                listener.onAuthenticationSucceeded(result);
            }
        }, null);
    }
}
