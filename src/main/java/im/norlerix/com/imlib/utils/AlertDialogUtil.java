/*
 * Builds and shows a warning-style SweetAlertDialog with the given texts, returns it, and routes
 * the confirm button to an optional callback.
 */
package im.norlerix.com.imlib.utils;

import android.content.Context;

import com.cazaea.sweetalert.SweetAlertDialog;

/**
 * 提示对话框
 */
public class AlertDialogUtil {

    /**
     * 确认按钮的点击回调
     */
    public interface OnSweetDialogConfirmClick {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    /**
     * 警告对话框：标题、内容、确认按钮文字，showCancel 为 true 时显示“取消”按钮（点击关闭对话框）
     */
    public static SweetAlertDialog alertWarnDialog(Context context, String title, String content, String confirmText,
                                                   boolean showCancel, final OnSweetDialogConfirmClick confirmClick) {
        SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(title)
                .setContentText(content)
                .setConfirmText(confirmText)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // With a callback, closing the dialog is left to that callback; without
                        // one, confirm simply dismisses.
                        if (confirmClick != null) {
                            confirmClick.onClick(sweetAlertDialog);
                        } else {
                            sweetAlertDialog.dismiss();
                        }
                    }
                });
        // The label is set only when the button is shown, but the visibility call below runs
        // either way and hides the button when showCancel is false.
        if (showCancel) {
            dialog.setCancelText("取消");
        }
        dialog.showCancelButton(showCancel);
        // Shown before returning, so the caller receives a visible dialog it can update or
        // dismiss.
        dialog.show();
        return dialog;
    }
}
