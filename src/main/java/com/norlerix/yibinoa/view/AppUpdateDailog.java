/*
 * Update prompt: setAppUpdateDialogData builds a dialog that cannot be cancelled by back or
 * outside taps, showing the version name and description. It routes the two buttons to the
 * listener; show and dismiss then act on that dialog.
 */
package com.norlerix.yibinoa.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.norlerix.yibinoa.model.VersionInfo;

/**
 * 版本更新提示对话框
 */
public class AppUpdateDailog {

    public interface AppUpdateLinstener {
        void sure();

        void cancel();
    }

    private Context context;
    private AlertDialog dialog;

    public AppUpdateDailog(Context context) {
        this.context = context;
    }

    /**
     * versionInfo and linstener must not be null; each call builds a new dialog that replaces the
     * stored one.
     */
    public void setAppUpdateDialogData(VersionInfo versionInfo, final AppUpdateLinstener linstener) {
        dialog = new AlertDialog.Builder(context)
                .setTitle("发现新版本 " + versionInfo.getVirsionname())
                .setMessage(versionInfo.getDesription())
                .setCancelable(false)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // AlertDialog buttons dismiss the dialog on their own before or after this
                        // callback, so listeners need not call dismiss.
                        linstener.sure();
                    }
                })
                .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        linstener.cancel();
                    }
                })
                .create();
    }

    /**
     * Requires setAppUpdateDialogData to have run first, since dialog stays null until then.
     */
    public void show() {
        dialog.show();
    }

    public void dismiss() {
        // Does nothing when no dialog was built or it is not showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
