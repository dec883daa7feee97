/*
 * Reports an operation's outcome as a success flag and a message.
 */
package im.norlerix.com.imlib.inteface;

public interface IMLibCallback {
    void onResult(boolean success, String retMsg);
}
