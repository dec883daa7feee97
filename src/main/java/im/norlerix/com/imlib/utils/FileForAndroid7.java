/*
 * Turns a file into a content URI through the FileProvider authority from CommonUtils and grants
 * the app's own package write permission on it. One method returns the URI as text, the other as a
 * Uri.
 */
package im.norlerix.com.imlib.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public class FileForAndroid7 {


    public static String getPermission(Context context, File f){
        Uri photoURI = FileProvider.getUriForFile(context, CommonUtils.getFileProvider(context), f);
        context.grantUriPermission(context.getPackageName(), photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return photoURI.toString();
    }

    public static Uri getUriForFile(Context context, File f){
        Uri photoURI = FileProvider.getUriForFile(context, CommonUtils.getFileProvider(context), f);
        context.grantUriPermission(context.getPackageName(), photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return photoURI;
    }

}
