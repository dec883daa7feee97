package app.net;

/**
 * A URL that cannot be parsed.
 */
public class UrlException extends Exception {
    public UrlException(String message) {
        super(message);
    }
}
