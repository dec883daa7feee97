package app.net;

import android.util.Log;

/**
 * Reports request attempts (to the log, tagged with the app id).
 */
public final class Reporter {
    private static final Reporter INSTANCE = new Reporter();

    private Reporter() {
    }

    public static Reporter getInstance() {
        return INSTANCE;
    }

    public void report(ReportItem item) {
        Log.i("HttpReport", SdkInfo.getAppId() + " " + item.content);
    }
}
