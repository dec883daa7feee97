package app.net;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;

public final class UrlUtils {

    /**
     * Trims the URL and gives it "http://" when it names no scheme.
     */
    public static String normalizeUrl(String url) {
        if (url == null) {
            return null;
        }
        url = url.trim();
        if (!url.contains("://")) {
            url = "http://" + url;
        }
        return url;
    }

    /**
     * The host of a URL, or "" when it cannot be parsed.
     */
    public static String getHost(String url) {
        try {
            return new URL(normalizeUrl(url)).getHost();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getStackTrace(Throwable t) {
        StringWriter writer = new StringWriter();
        t.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
