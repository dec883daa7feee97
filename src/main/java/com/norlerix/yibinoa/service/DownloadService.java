/*
 * Downloads an update package in the background and reports on it through a single notification.
 * downNewFile puts the url, version code and app name into an Intent and starts the service.
 * onStartCommand copies them off the Intent and runs download on a new thread, which streams the
 * response into a file while updating the notification. On success the notification becomes a
 * tap-to-install entry and the installer opens at once; on any exception it shows a failure text
 * instead.
 */
package com.norlerix.yibinoa.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;

import com.norlerix.comm.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 新版本下载服务：在通知栏显示下载进度，下载完成后提示安装
 */
public class DownloadService extends Service {
    /**
     * Used both to create the channel and to build the notification; on API 26 and later a
     * notification posted to a channel that was never created is not shown.
     */
    private static final String CHANNEL_ID = "download";
    /**
     * Every progress, success and failure update reuses this id, so each one replaces the previous
     * notification instead of adding another.
     */
    private static final int NOTIFY_ID = 1001;

    /**
     * 下载新版本安装包
     */
    public static void downNewFile(Context context, String url, int versionCode, String appName) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("url", url);
        intent.putExtra("versionCode", versionCode);
        intent.putExtra("appName", appName);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start without a url is ignored; each valid start runs its own download thread.
        if (intent != null && intent.getStringExtra("url") != null) {
            final String url = intent.getStringExtra("url");
            final String appName = intent.getStringExtra("appName");
            final int versionCode = intent.getIntExtra("versionCode", 0);
            // The download runs off the main thread because Android rejects network I/O on it.
            new Thread() {
                @Override
                public void run() {
                    download(url, appName, versionCode);
                }
            }.start();
        }
        return START_NOT_STICKY;
    }

    private void download(String url, String appName, int versionCode) {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "版本更新", NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(appName)
                .setContentText("正在下载新版本...")
                .setProgress(100, 0, false);
        nm.notify(NOTIFY_ID, builder.build());
        File dir = new File(FileUtil.SDPATH + "YBdownload");
        dir.mkdirs();
        File apk = new File(dir, appName + "_" + versionCode + ".apk");
        try {
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "http://" + url;
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            // getContentLength gives -1 when the server sends no length; in that case percent
            // stays 0 and the bar never moves.
            long total = conn.getContentLength();
            InputStream is = conn.getInputStream();
            FileOutputStream fos = new FileOutputStream(apk);
            byte[] buf = new byte[8192];
            long done = 0;
            int len, last = 0;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                done += len;
                // done is a long, so done * 100 cannot overflow on large files; for example, total
                // 1,000,000 and done 52,000 give 5.
                int percent = total > 0 ? (int) (done * 100 / total) : 0;
                // A post happens only on 5-point steps: with last at 0, reaching 5 posts and sets
                // last to 5, so the next post waits for 10, which keeps the count to about twenty.
                if (percent >= last + 5) {
                    last = percent;
                    nm.notify(NOTIFY_ID, builder.setProgress(100, percent, false).build());
                }
            }
            fos.close();
            is.close();
            conn.disconnect();
            // The same Intent is used for the notification tap and for the immediate launch below.
            Intent install = installIntent(apk);
            builder.setContentText("下载完成，点击安装").setProgress(0, 0, false)
                    .setSmallIcon(android.R.drawable.stat_sys_download_done).setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(this, 0, install,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            nm.notify(NOTIFY_ID, builder.build());
            startActivity(install);
        } catch (Exception e) {
            e.printStackTrace();
            // setProgress(0, 0, false) removes the bar, and auto-cancel lets a tap dismiss the
            // failure notice.
            builder.setContentText("下载失败").setProgress(0, 0, false).setAutoCancel(true);
            nm.notify(NOTIFY_ID, builder.build());
        }
    }

    private Intent installIntent(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // This flag is needed because the activity is started from a Service context, which has no
        // task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(this, "com.norlerix.yibinoa.activity.provider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        return intent;
    }
}
