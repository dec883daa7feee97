package im.norlerix.com.imlib.inteface;

/**
 * Delivers a typed result, an error text, or a no-argument onBackLogin signal.
 */
public interface ModelListener<T> {
    void onSuccess(T result);

    void onFail(String errorMsg);

    void onBackLogin();
}
