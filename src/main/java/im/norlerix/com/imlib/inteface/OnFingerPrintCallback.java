/*
 * Receives a start message, a success message, and failure messages that come with a count.
 */
package im.norlerix.com.imlib.inteface;

public interface OnFingerPrintCallback {
    void onStart(String msg);

    void onSuccess(String msg);

    void onFaild(String msg, int count);
}
