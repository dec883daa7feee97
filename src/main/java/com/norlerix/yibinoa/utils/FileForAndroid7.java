/*
 * Wraps FileProvider to turn a File into a content URI under a fixed authority. It grants this
 * app's own package write access to that URI and returns it either as a Uri or as its string form.
 */
package com.norlerix.yibinoa.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public class FileForAndroid7 {

        public static String getPermission(Context context, File file) {
            Uri uri = FileProvider.getUriForFile(context, getFileProvider(context), file);
            context.grantUriPermission(context.getPackageName(), uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            return uri.toString();
        }

    public static Uri getUriForFile(Context context, File file) {
        Uri uri = FileProvider.getUriForFile(context, getFileProvider(context), file);
        context.grantUriPermission(context.getPackageName(), uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return uri;
    }

        /**
         * This authority must match a provider declared in the manifest; otherwise getUriForFile
         * throws IllegalArgumentException.
         */
        private static String getFileProvider(Context context) {
            return "com.norlerix.yibinoa.activity.provider";
        }

}
