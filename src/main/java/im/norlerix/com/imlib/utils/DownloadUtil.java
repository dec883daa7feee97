/*
 * Uses DownloadManager to fetch one file into a public external directory and report where it was
 * saved. A constructor builds the request, the setters can adjust it, and start enqueues it. The
 * nested receiver must be registered for the completion broadcast before it can pass the local
 * path to the listener. The manager, the enqueued id and the listener are static and shared by all
 * instances, so a later start or listener call replaces the earlier one, and only the latest
 * download is handled.
 */
package im.norlerix.com.imlib.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.io.File;

public class DownloadUtil {

    private Context mContext;
    /**
     * Static so that the receiver, which has no DownloadUtil instance, can query downloads.
     */
    private static DownloadManager downloadManager;
    /**
     * Holds the id returned by the last enqueue; it stays 0 until start runs.
     */
    private static long myReference;
    private DownloadManager.Request downloadRequest;
    /**
     * Shared by every instance; the most recent setter call wins.
     */
    private static OnDownLoadFinishLinstener mSetDownLoadFinishLinstener;

    public void setDownLoadFinishLinstener(OnDownLoadFinishLinstener setDownLoadFinishLinstener) {
        mSetDownLoadFinishLinstener = setDownLoadFinishLinstener;
    }

    public DownloadUtil(Context context, String uri, String fileName) {
        mContext = context;
        initDownload(uri, fileName, null);
    }

    public DownloadUtil(Context context, String uri, String fileName, String
            dirPath) {
        mContext = context;
        initDownload(uri, fileName, dirPath);
    }

    /**
     * When dirPath is empty, the file goes to the directory named by IMTools.getPublicTxtPath. The
     * MIME type is always set to the Android package type, whatever is downloaded. Title and
     * description stay empty until the setters change them.
     */
    private void initDownload(String url, String fileName, String
            dirPath) {
        downloadManager = (DownloadManager) mContext.getSystemService(Context
                .DOWNLOAD_SERVICE);

        // 创建下载请求
        Uri uri = Uri.parse(url);
        downloadRequest = new DownloadManager.Request(uri);
        // 设置下载路径和文件名
        if (StringUtils.isEmpty(dirPath)) {
            downloadRequest.setDestinationInExternalPublicDir
                    (IMTools.getPublicTxtPath(), fileName);
        } else {
            downloadRequest.setDestinationInExternalPublicDir
                    (dirPath, fileName);
        }
        // 允许媒体扫描
        downloadRequest.allowScanningByMediaScanner();
        // 在系统下载界面中显示
        downloadRequest.setVisibleInDownloadsUi(true);
        // 设置使用网络类型
        downloadRequest.setAllowedNetworkTypes(DownloadManager.Request
                .NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        downloadRequest.setMimeType("application/vnd.android.package-archive");
        downloadRequest.setNotificationVisibility(DownloadManager.Request
                .VISIBILITY_VISIBLE);
        downloadRequest.setTitle("");
        downloadRequest.setDescription("");

    }

    /**
     * Changes made to the request after this call do not affect the download that was enqueued.
     */
    public void start() {
        myReference = downloadManager.enqueue(downloadRequest);
    }

    /**
     * Replaces the destination with the fixed /IMLIB/file/ directory, whichever constructor was
     * used.
     */
    public void setDownloadFileName(String fileName) {
        downloadRequest.setDestinationInExternalPublicDir("/IMLIB/file/",
                fileName);
    }

    public void setNotificationTitle(CharSequence title) {
        downloadRequest.setTitle(title);
    }

    /**
     * Opens the file with ACTION_VIEW as a package archive. Below API 24 a file URI is used. From
     * API 24 a file URI passed to another app throws, so FileForAndroid7 supplies a content URI
     * and read access is granted. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it.
     */
    public static void instanll(File targetFile, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//设置标记
        intent.setAction(Intent.ACTION_VIEW);//动作，查看
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            intent.setDataAndType(Uri.fromFile(targetFile), "application/vnd.android.package-archive");
        } else {
            Uri uri2 = FileForAndroid7.getUriForFile(context, targetFile);
            intent.setDataAndType(uri2, "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        context.startActivity(intent);
    }

    public void setNotificationDescription(CharSequence description) {
        downloadRequest.setDescription(description);
    }

    public void setNotificationVisibility(int visibility) {
        downloadRequest.setNotificationVisibility(visibility);
    }

    public DownloadManager.Request getDownloadRequest() {
        return this.downloadRequest;
    }

    /**
     * Handles notification clicks and download-complete broadcasts; a completion is processed only
     * when its id equals myReference.
     */
    public static class DownloadManagerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //判断是否是通知栏点击事件
            if (intent.getAction().equals(DownloadManager
                    .ACTION_NOTIFICATION_CLICKED)) {
                long[] ids = intent.getLongArrayExtra(DownloadManager
                        .EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
                for (long id : ids) {
                    if (id == myReference) {
                    }
                }
            }

            if (intent.getAction().equals(DownloadManager
                    .ACTION_DOWNLOAD_COMPLETE)) {
                // -1 is used when the extra is missing, and it cannot match an id returned by
                // enqueue.
                long ID = intent.getLongExtra(DownloadManager
                                .EXTRA_DOWNLOAD_ID,
                        -1);
                if (ID == myReference) {
                    // 对下载的文件做相应的处理
                    DownloadManager.Query query = new DownloadManager.Query
                            ().setFilterById(ID);
                    Cursor c = downloadManager.query(query);
                    String fileUri = null;
                    // COLUMN_LOCAL_URI is null for a failed download, and an empty cursor skips
                    // the read; either way fileUri stays null and the failure toast is shown.
                    if (c != null && c.moveToFirst()) {
                        fileUri = c.getString(c.getColumnIndex(
                                DownloadManager
                                        .COLUMN_LOCAL_URI));
                    }
                    if (c != null) {
                        c.close();
                    }
                    if (fileUri != null) {
                        ToastUtils.showShort("加载完成");
                        if (mSetDownLoadFinishLinstener != null) {
                            // 去掉 "file://" 前缀
                            mSetDownLoadFinishLinstener.onFinish(Uri.parse(fileUri.trim())
                                    .getPath());
                        }
                    } else {
                        ToastUtils.showLong("网络不给力");
                    }
                }
            } else if (!intent.getAction().equals(DownloadManager
                    .ACTION_NOTIFICATION_CLICKED)) {
                ToastUtils.showLong("下载失败，网络不给力");
            }
        }
    }

    /**
     * Receives the local file path of the finished download rather than a URI string.
     */
    public interface OnDownLoadFinishLinstener {

        void onFinish(String downloadUri);
    }
}
