/*
 * Starts the system camera with an output file at SDPATH/dirName/fileName, created through
 * FileUtil.creatSDDir. The result returns through the activity's onActivityResult with
 * requestCode, and the photo is written to that file rather than returned.
 */
package com.norlerix.comm.jsinterface.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.norlerix.comm.util.FileUtil;

import java.io.File;

/**
 * 打开系统相机拍照，照片写入 SDPATH/dirName/fileName，结果回到 activity.onActivityResult(requestCode)
 */
public class OpenCameraUtils {
    public static void OpenCamera(Activity activity, String dirName, String fileName, int requestCode) {
        File dir = FileUtil.creatSDDir(dirName);
        File file = new File(dir, fileName);
        Uri uri;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= 24) {
            // 7.0起不能把file://交给其他应用，经应用的FileProvider（<包名>.provider）转换
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
            // Grants the camera app read and write access to the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, requestCode);
    }
}
