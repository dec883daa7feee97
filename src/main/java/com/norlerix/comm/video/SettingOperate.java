/*
 * Lets the user choose between recording a new video and picking one already on the device. It
 * then hands the matching intent and request code to the caller instead of starting the intent
 * itself, so the caller's activity receives the result. Pressing cancel, or having a null
 * callback, starts nothing.
 */
package com.norlerix.comm.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

import com.norlerix.comm.constant.JSConstant;

/**
 * 选择视频：录像或本地视频。选定后把要启动的Intent和请求码交给调用者
 * （录像 JSConstant.RecordVideo，本地视频 JSConstant.LocalVideo）
 */
public class SettingOperate {
    private Activity activity;

    public SettingOperate(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns at once. The choice is reported later on the UI thread through callBack.
     */
    public void selectVedio(final IntentCallBack callBack, final String title) {
        // JS接口的方法不在UI线程中执行，对话框要在UI线程中显示
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setTitle(title)
                        .setItems(new String[]{"录像", "本地视频"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The dialog is still dismissed when there is no callback.
                                if (callBack == null) {
                                    return;
                                }
                                if (which == 0) {
                                    Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                                    // A quality value of 1 asks the camera app for high quality.
                                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                                    callBack.startIntent(intent, JSConstant.RecordVideo);
                                } else {
                                    Intent intent = new Intent(Intent.ACTION_PICK);
                                    // Limits the picker to video items in external media storage.
                                    intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
                                    callBack.startIntent(intent, JSConstant.LocalVideo);
                                }
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }
        });
    }

    public interface IntentCallBack {
        void startIntent(Intent intent, int code);
    }
}
