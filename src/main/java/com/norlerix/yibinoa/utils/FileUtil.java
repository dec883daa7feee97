/*
 * Builds a view Intent for a local file, with its MIME type looked up by ToolMime from the path.
 */
package com.norlerix.yibinoa.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.norlerix.comm.jsinterface.utils.ToolMime;
import com.norlerix.yibinoa.MyApplication;

import java.io.File;

/**
 * 文件工具：按文件类型生成打开文件的Intent
 */
public class FileUtil {

    /**
     * 返回用系统应用查看该文件的Intent，文件不存在时返回null
     */
    public static Intent openFile(String filePath) {
        File file = new File(filePath);
        // A missing file or a directory gives null, so callers must check before startActivity.
        if (!file.exists() || file.isDirectory()) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(MyApplication.getInstance(), "com.norlerix.yibinoa.activity.provider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, ToolMime.getMIMEType(filePath));
        return intent;
    }
}
