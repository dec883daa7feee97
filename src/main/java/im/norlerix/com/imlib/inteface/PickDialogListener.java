/*
 * Receives a picked list entry's position, text and sid, with or without extra data, or a cancel.
 */
package im.norlerix.com.imlib.inteface;

public interface PickDialogListener {
    void onListItemClick(int position, String text, String sid, Object data);

    void onListItemClick(int position, String text, String sid);

    void onCancel();
}
