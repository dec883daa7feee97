/*
 * Receives a download's progress fraction, the finished File, or an error text.
 */
package im.norlerix.com.imlib.inteface;

import java.io.File;

/**
 * The type parameter T is not used by any of the three callbacks.
 */
public interface DownloadlListener<T> {
    void onSuccess(File t);

    void onFail(String errorMsg);

    void onLoad(float prop, boolean isLast);
}
