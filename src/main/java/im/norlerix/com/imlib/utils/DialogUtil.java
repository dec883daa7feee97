/*
 * Shows a confirm dialog with two buttons, where only the positive button can run caller code. The
 * shorter overloads use default button labels, and the first one passes no callback.
 */
package im.norlerix.com.imlib.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class DialogUtil {



    public static void alertInfoDialog(Context context, String title, String message) {

        alertInfoDialog(context, title, message, "确定", "取消", null);
    }

    public static void alertInfoDialog(Context context, String title, String message, OnConfirmClick onConfirmClick) {

        alertInfoDialog(context, title, message, "确定", "取消", onConfirmClick);
    }

    /**
     * The positive button runs onConfirmClick, if one is given, and then dismisses the dialog; the
     * negative button only dismisses. The dialog is shown at once, so context must be a live
     * Activity.
     */
    public static void alertInfoDialog(Context context, String title, String message, String positiveText, String negativeText, final OnConfirmClick onConfirmClick) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onConfirmClick != null) {
                            onConfirmClick.onClick();
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }



    /**
     * Called with no arguments when the positive button is pressed.
     */
    public interface OnConfirmClick {

        void onClick();
    }

}
