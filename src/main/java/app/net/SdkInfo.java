package app.net;

/**
 * Version of this network code, and the app id that turns on per-attempt reports.
 */
public final class SdkInfo {
    public static final String VERSION = "1.0.0";
    /** empty: no reports */
    public static String appId = "";

    public static String getVersion() {
        return VERSION;
    }

    public static String getAppId() {
        return appId;
    }
}
