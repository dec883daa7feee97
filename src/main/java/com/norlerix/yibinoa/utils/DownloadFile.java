/*
 * Downloads a URL to a local path built from a save directory and a file name, showing a progress
 * dialog, and opens the local file when it already exists or after an event-triggered download.
 * Each startDownFile overload checks a URL and sets mode flags (isEvent, isDownUpdate), then
 * either opens the existing file or calls startDownload. startDownload builds the dialog and
 * launches AsyncDownFile, which streams bytes into filePath on a background thread and reports
 * percentage progress to the SeekBar. On completion the task dismisses the dialog and, depending
 * on the flags, opens the file or calls the registered success callback. The cancel button and the
 * copy loop share isAllowDown. openTheFile chooses an intent by file extension.
 */
package com.norlerix.yibinoa.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import com.norlerix.comm.R;
import com.norlerix.comm.jsinterface.utils.ToolMime;
import com.norlerix.comm.util.ACache;
import com.norlerix.comm.util.StringUtil;
import com.norlerix.comm.util.T;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DownloadFile {
    private Context context;
    private String url;
    /**
     * Expected as "yyyy-MM-dd HH:mm:ss". When it is non-empty, startDownload stores its epoch
     * milliseconds through SharedPrefUtilis.
     */
    private String nowTime;
    //默认是真
    private boolean isTrue = true;
    private String filePath;
    private Dialog downDialog;
    /**
     * Running count of bytes written by the background task. It is a float, so the percentage
     * division keeps its fraction.
     */
    private float downProgress;
    /**
     * Static, so it is shared by all instances; getInputStream sets it from Content-Length just
     * before the task reads it.
     */
    private static float fileSize;
    /**
     * Cleared by the cancel button on the UI thread, then checked after each written chunk and
     * again in onPostExecute.
     */
    private boolean isAllowDown = true;
    private String saveName;
    /**
     * When true, a successful download calls the registered success callback.
     */
    private boolean isDownUpdate;
    //记录是否当前为事件调用下载，根据此值决定是否进行下载后打开
    private boolean isEvent;

    public DownloadFile(Context context, String url, String saveName, String savePathTitle, String nowTime) {
        this.context = context;
        this.url = url;
        this.nowTime = nowTime;
        if (StringUtil.isNullOrEmpty(saveName)) {
            // Without a save name, the text after the last slash is used; for example
            // ".../docs/b.pdf" gives "b.pdf". A URL with no slash is used whole, because
            // lastIndexOf returns -1.
            this.saveName = url.substring(url.lastIndexOf('/') + 1);
        } else {
            this.saveName = saveName;
        }
        filePath = savePathTitle + "/" + this.saveName;
        // Each new instance overwrites this cached key, so it holds the path of the most recently
        // constructed download.
        ACache.get(context).put("filePath", filePath);//最后载入的文件路径
    }

    /**
     * 下载文件
     */
    public void startDownFile(boolean isEdit) {
        if (StringUtil.isNullOrEmpty(url)) {
            T.ShowToast(context, "下载地址为空!", Toast.LENGTH_SHORT);
            return;
        }
        SharedPrefUtilis.getDownLoadTime();
        SharedPrefUtilis.getLastUpdateTime();
        // An existing file is opened as it is, without any freshness check or download.
        if (com.norlerix.comm.util.FileUtil.isFileExist(filePath)) {//文件已经存在则打开
            openTheFile(filePath, isEdit);
        } else {
            startDownload();//下载
        }

    }

    /**
     * 事件调用下载
     */
    public void startDownFile(String url) {
        if (StringUtil.isNullOrEmpty(url)) {
            T.ShowToast(context, "下载地址为空!", Toast.LENGTH_SHORT);
            return;
        }
        // Marks that onPostExecute should open the file after a successful download; it is reset
        // there once the file is opened.
        isEvent = true;
        startDownload();//下载
    }
    /**
     * 下载文件
     */
    public void startDownFile() {
        if (StringUtil.isNullOrEmpty(url)) {
            T.ShowToast(context, "下载地址为空!", Toast.LENGTH_SHORT);
            return;
        }
        startDownload();//下载
    }


    public void startDownFile(String url, boolean isDownUpdate) {
        if (StringUtil.isNullOrEmpty(url)) {
            T.ShowToast(context, "下载地址为空!", Toast.LENGTH_SHORT);
            return;
        }
        this.isDownUpdate = isDownUpdate;
        startDownload();//下载
    }

    /**
     * 下载文件
     */
    public void startDownFile(boolean isEdit, long lastModifiedTime) {
        if (StringUtil.isNullOrEmpty(url)) {
            T.ShowToast(context, "下载地址为空!", Toast.LENGTH_LONG);
            return;
        }
        if (com.norlerix.comm.util.FileUtil.isFileExist(filePath)) {//文件已经存在
            /**
             * 比较本地文件的lastModifiedTime
             */
            File file = com.norlerix.comm.util.FileUtil.existFile(filePath);
            try {
                // Only a strictly older local file is downloaded again. For example, local 1000 ms
                // against 2000 ms re-downloads, while equal times open the local copy.
                if (file.lastModified() < lastModifiedTime) {
                    startDownload();//下载
                } else {
                    openTheFile(filePath, isEdit);//打开
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            startDownload();//下载
        }
    }

    /**
     * 显示下载进度对话框并联网下载文件
     */
    protected void startDownload() {
        // A nowTime that does not parse is only printed, and the download still goes ahead.
        SimpleDateFormat sdFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            if (!StringUtil.isNullOrEmpty(nowTime)) {
                Date date = sdFormatter.parse(nowTime);
                SharedPrefUtilis.saveDownLoadTime(date.getTime());
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //构造下载进度对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("文件下载中");

        //制定下载对话框布局
        LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.downdialog, null);
        // The inflated layout must contain a SeekBar with this id; it is handed to the task for
        // progress updates.
        final SeekBar bar = (SeekBar) view.findViewById(R.id.downdialog_progress);
        builder.setView(view);

        builder.setNegativeButton("取消下载", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The copy loop stops after its current chunk, and onPostExecute then reports the
                // download as stopped.
                isAllowDown = false;
                com.norlerix.comm.util.FileUtil.DeleteFileName(filePath);//删除文件
            }
        });

        builder.setPositiveButton("后台下载", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismissing only hides the dialog; the task keeps downloading and still handles
                // the result.
                dialog.dismiss();
            }
        });
        downDialog = builder.create();
        //显示下载进度对话框
        downDialog.show();
        //下载文件
        this.downloadFileNet(bar);
    }

    private void downloadFileNet(final SeekBar bar) {
        //开启线程下载文件
        new AsyncDownFile(bar, url).execute(0);
    }

    private class AsyncDownFile extends AsyncTask<Integer, Integer, Integer> {
        private SeekBar bar;
        private String url;

        public AsyncDownFile(SeekBar bar, String url) {
            super();
            this.url = url;
            this.bar = bar;
        }

        @Override
        protected Integer doInBackground(Integer... arg0) {
            FileOutputStream fileStream = null;
            // The shared counter is reset at the start of each run, so progress starts from zero.
            downProgress = 0;
            InputStream inStream = null;
            File file = null;
            try {
                //通过路径获取URL流
                inStream = getInputStream(url);
                // Copies the size that getInputStream has just set, so the loop divides by this
                // download's length.
                float size = fileSize;
                try {
                    //创建文件SD卡中
                    file = com.norlerix.comm.util.FileUtil.creatSDFile(filePath);
                    fileStream = new FileOutputStream(file);
                    byte[] buffer = new byte[1024 * 4];
                    int byteread = 0;
                    //读取文件进行下载
                    while ((byteread = inStream.read(buffer)) != -1) {
                        fileStream.write(buffer, 0, byteread);

                        downProgress = downProgress + byteread;
                        //更新进度
                        publishProgress((int) ((downProgress / size) * 100));

                        // The flag is checked after the write, so the chunk in progress when
                        // cancel is pressed is still written.
                        if (!isAllowDown) {
                            break;
                        }
                    }
                    //写入刷新
                    fileStream.flush();

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any error while writing deletes the partial file, and the null file makes
                    // the task return -1.
                    file = null;
                    com.norlerix.comm.util.FileUtil.DeleteFileName(filePath);//删除文件
                } finally {
                    try {
                        fileStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (inStream != null) {
                            inStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (FileNotFoundException e) {
                // HttpURLConnection throws FileNotFoundException for a 404 or 410 response; -2
                // makes onPostExecute show the not-found toast.
                return -2;
            } catch (IOException e) {
                e.printStackTrace();
                // Other I/O failures, including an unknown content length, return -1, and
                // onPostExecute shows no message for it.
                return -1;
            }
            //下载成功
            if (null != file) {
                return 0;
            } else {
                return -1;
            }
        }

        //更新下载进度
        @Override
        protected void onProgressUpdate(Integer... progress) {
            bar.setProgress(progress[0]);
            super.onProgressUpdate(progress);
        }

        //下载是否成功
        @Override
        protected void onPostExecute(Integer result) {
            downDialog.dismiss();

            // Result codes: 0 success, -1 failure, -2 not found. A cancel is reported as stopped
            // whatever the code.
            if (result == 0 && isAllowDown) {
                T.ShowToast(context, "下载完成!", Toast.LENGTH_SHORT);
                if (isEvent) {
                    openTheFile(filePath, false);
                    isEvent = false;
                }
                if (isDownUpdate){
                    // Requires a callback registered through setOnDownloadSuccessCallBack before a
                    // download started with isDownUpdate true.
                    onDownloadSuccessCallBack.onDownloadSuccess();
                }
            } else if (!isAllowDown) {
                T.ShowToast(context, "下载已停止!", Toast.LENGTH_SHORT);
            } else if (result == -2) {
                T.ShowToast(context, "文件未找到", Toast.LENGTH_SHORT);
            }
        }

    }

    OnDownloadSuccessCallBack onDownloadSuccessCallBack;

    public void setOnDownloadSuccessCallBack(OnDownloadSuccessCallBack onDownloadSuccessCallBack) {
        this.onDownloadSuccessCallBack = onDownloadSuccessCallBack;
    }

    public interface OnDownloadSuccessCallBack {
        void onDownloadSuccess();
    }

    /**
     * 根据文件类型打开文件，isEdit为真时以只读方式打开office文件
     */
    public void openTheFile(String filePath, boolean isEdit) {
        // Takes the text after the last dot. The match is case-sensitive, so the list holds lower-
        // and upper-case forms; a mixed case such as "Pdf" falls through to the generic opener.
        String suffixName = filePath.substring(filePath.lastIndexOf(".") + 1);
        Intent intent_doc;
        // FileUtil.SDPATH is prefixed here, so filePath is treated as relative to that root.
        File file = new File(com.norlerix.comm.util.FileUtil.SDPATH + filePath);//根据文件路径创建file对象
        List<String> listFile = new ArrayList<>();
        listFile.add("doc");
        listFile.add("docx");
        listFile.add("xls");
        listFile.add("pdf");
        listFile.add("xlsx");
        listFile.add("wps");
        listFile.add("DOC");
        listFile.add("DOCX");
        listFile.add("XLS");
        listFile.add("PDF");
        listFile.add("XLSX");
        listFile.add("WPS");
        if (StringUtil.equals(suffixName, "apk")) {//安装apk文件
            intent_doc = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= 24) {
                Uri data = FileProvider.getUriForFile(context, "com.norlerix.yibinoa.activity.provider", file);
                context.grantUriPermission(  "com.norlerix.yibinoa.activity", data,
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent_doc.setDataAndType(data, "application/vnd.android.package-archive");
                intent_doc.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                intent_doc.setDataAndType(Uri.fromFile(new File(com.norlerix.comm.util.FileUtil.SDPATH + filePath)), "application/vnd" +
                        ".android.package-archive");
            }
            context.startActivity(intent_doc);
        } else if (listFile.contains(suffixName)) {//office格式
            intent_doc = new Intent();
            Bundle bundle = new Bundle();
            String Mime = ToolMime.getMIMEType(com.norlerix.comm.util.FileUtil.SDPATH + filePath);

            if (Build.VERSION.SDK_INT >= 24) {
                Uri uriFile = FileProvider.getUriForFile(context, "com.norlerix.yibinoa.activity.provider", file);
                context.grantUriPermission(  "com.norlerix.yibinoa.activity", uriFile,
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent_doc.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent_doc.setDataAndType(uriFile, Mime);
            } else {
                Uri file_path = Uri.parse("file://" + com.norlerix.comm.util.FileUtil.SDPATH + filePath);
                intent_doc.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent_doc.setDataAndType(file_path, Mime);
            }

            intent_doc.setAction("android.intent.action.VIEW");
            /* 设置第三方包名以及类名 */
            intent_doc.setClassName("cn.wps.moffice_eng", "cn.wps.moffice.documentmanager.PreStartActivity2");
            /* 关闭时发送广播给第三方应用 */
            bundle.putBoolean("SendCloseBroad", true);
            bundle.putBoolean("ClearFile", true);
            /* 点击窗体上保存时，发送广播给第三方应用 */
            bundle.putBoolean("SendSaveBroad", true);
            /* 清除操作痕迹*/
            bundle.putBoolean("ClearTrace", true);
            /* 清除缓存*/
            bundle.putBoolean("ClearBuffer", true);
            /* 清除缓存文件*/
            bundle.putBoolean("CacheFileInvisible", true);
            /* 只读模式或修订模式打开文件 */
            if (isEdit) {
                bundle.putString("OpenMode", "ReadOnly");
            } else {
                bundle.putBoolean("EnterReviseMode", true);
            }
            intent_doc.putExtras(bundle);

            if (!Mime.equals("*/*")) {
                if (isWpsInstall(context, "cn.wps.moffice_eng")) {
                    context.startActivity(intent_doc);
                } else {
                    T.ShowToast(context, "很抱歉，您手机未安装wps应用，请安装后尝试打开文件!", Toast.LENGTH_SHORT);
                }

            } else {
                T.ShowToast(context, "没有找到文件", Toast.LENGTH_SHORT);
            }
        } else {
            // This FileUtil is the one in this package, not the com.norlerix.comm.util class. A
            // null intent means nothing is launched.
            intent_doc = FileUtil.openFile(file.getAbsolutePath());//打开其他格式的文件
            if (intent_doc != null) {
                context.startActivity(intent_doc);
            }
        }

    }

    // 判断是否安装了指定包名的应用
    public boolean isWpsInstall(Context context, String name) {
        PackageManager pm = context.getPackageManager();
        // Matches the exact package name against every package that getInstalledPackages returns.
        List<PackageInfo> listPkg = pm.getInstalledPackages(0);
        List<String> listpacknames = new ArrayList<String>();
        if (listPkg != null) {
            for (int i = 0; i < listPkg.size(); i++) {
                listpacknames.add(listPkg.get(i).packageName);
            }
        }
        if (listpacknames.contains(name)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 通过网络URL 获取URL流
     */
    public static InputStream getInputStream(String urlStr) throws IOException {
        InputStream inStream = null;
        URL url;

        try {
            if (!urlStr.startsWith("http://") && !urlStr.startsWith("https://")) {
                url = new URL("http://" + urlStr);
            } else {
                url = new URL(urlStr);
            }

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            //防止解压
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.connect();
            inStream = conn.getInputStream();
            fileSize = conn.getContentLength();
            // getContentLength returns -1 when the length is unknown. The stream is then closed
            // and an IOException ends the download, so only responses with a positive length
            // proceed.
            if (fileSize <= 0) {
                inStream.close();
                throw new IOException("无法获知文件大小 ");
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
            throw e;
        }

        return inStream;
    }

    /**
     * 不可重复下载 不可编辑
     */
    public void startDownFileNoRepeatNoEdit(String url, boolean isDownUpdate) {
        if (StringUtil.isNullOrEmpty(url)) {
            T.ShowToast(context, "下载地址为空!", Toast.LENGTH_SHORT);
            return;
        }
        this.isDownUpdate = isDownUpdate;
        // An existing file is opened read-only with no new download.
        if (com.norlerix.comm.util.FileUtil.isFileExist(filePath)){
            openTheFile(filePath,true);
        }else{
            startDownload();//下载
        }
    }
}
