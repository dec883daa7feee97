/*
 * Starts the system image picker over external images, and the choice comes back through
 * onActivityResult with requestCode.
 */
package com.norlerix.comm.jsinterface.utils;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * 打开相册选择图片，结果回到 activity.onActivityResult(requestCode)
 */
public class OpenPhotoUtils {
    public static void OpenPhoto(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, requestCode);
    }
}
