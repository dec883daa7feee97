/*
 * Installs a process-wide handler for uncaught exceptions that, on a crash, shows a toast from a
 * helper thread, gathers the package version and every readable Build field into a shared map, and
 * writes them with the stack trace to a timestamped text file on external storage, then finishes
 * activities and kills the process. init must run once with a context before any crash, because
 * the handler reads mContext. The previous default handler is kept but only receives exceptions
 * that handleException declines, which happens only for a null throwable.
 */
package com.norlerix.yibinoa.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.norlerix.comm.app.AppManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 捕获程序崩溃日志信息，程序崩溃后先写入日志，然后进程退出
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    /**
     * Created eagerly, so getInstance always returns this same object and no locking is needed.
     */
    private static CrashHandler Instance = new CrashHandler();
    // 系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    // 用来存储设备信息
    private Map<String, String> infos = new HashMap<String, String>();
    // 用于程序崩溃时格式化时间
    private static DateFormat formatter = new SimpleDateFormat(
            "yyyy-MM-dd-HH-mm-ss");
    /**
     * Set by init and used both for the toast and for the package lookup, so it must be set before
     * a crash is handled.
     */
    private Context mContext;

    public static CrashHandler getInstance() {
        return Instance;
    }

    /**
     * 初始化
     *
     * @param context
     */
    public void init(Context context) {
        mContext = context;
        // Saved before being replaced so that declined exceptions can still be passed on to it.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // When handleException returns false and no previous handler was saved, control also
        // reaches the else branch and the process is killed.
        if (!handleException(ex) && mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                // The pause gives the toast thread about three seconds to display before the
                // process ends.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                Log.e(TAG, "error : ", e);
            }
            AppManager.getAppManager().finishAllActivity();
            // The process is killed only after all activities are finished; System.exit follows as
            // a second way to end the process.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    /**
     * 自定义错误处理
     *
     * @param ex
     * @return 是否已处理
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        // 提示
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A new thread has no Looper and Toast needs one, so prepare creates it and loop
                // keeps this thread alive to show the message.
                Looper.prepare();
                Toast.makeText(mContext, "很抱歉,程序出现异常,即将退出.",
                        Toast.LENGTH_LONG).show();
                Looper.loop();
            }
        }).start();
        // 收集数据
        collectDeviceInfo(mContext);
        // 保存日志文件
        saveCrashInfo2File(ex);
        return true;
    }

    /**
     * 收集设备参数信息
     */
    public void collectDeviceInfo(Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // When versionName is null, the map holds null and the saved text shows
                // "versionName=null".
                String versionName = pi.versionName == null ? null
                        : pi.versionName;
                String versionCode = pi.versionCode + "";
                infos.put("versionName", versionName);
                infos.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Every declared static field of Build is read by reflection and stored as name and
        // toString. A field whose value is null or unreadable throws; the exception is logged and
        // that field is skipped.
        Field[] fields = Build.class.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            field.setAccessible(true);
            try {
                infos.put(field.getName(), field.get(null).toString());
                Log.d(TAG, field.getName() + ":" + field.get(null));
            } catch (Exception e) {
                Log.e(TAG, "an error occured when collect crash info", e);
            }
        }
    }

    /**
     * 保存错误信息到文件中
     *
     * @return 返回文件名称
     */

    public String saveCrashInfo2File(Throwable ex) {
        StringBuffer sb = new StringBuffer();
        // Each entry becomes a "key=value" line. HashMap order is unspecified, so the line order
        // can differ between runs.
        for (Entry<String, String> entry : infos.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key + "=" + value + "\n");
        }

        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        // Renders the full trace, including any "Caused by" sections, into an in-memory string
        // that is also logged.
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        if (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        Log.e(TAG, result);
        sb.append(result);
        try {
            long timestamp = System.currentTimeMillis();
            String time = formatter.format(new Date());
            // The name combines the formatted local time and the epoch milliseconds. The returned
            // name lacks the ".txt" that is added when the file is created.
            String fileName = "crash-" + time + "-" + timestamp + "log";
            // The log is written only when external storage is mounted; otherwise nothing is saved
            // and null is returned.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                String path = Environment.getExternalStorageDirectory()
                        + "/YBdownload/Logs/";
                File dir = new File(path);
                if (!dir.exists()) {
                    // If creating the directory fails, the FileOutputStream constructor throws,
                    // the catch below logs it, and null is returned.
                    dir.mkdirs();
                }
                FileOutputStream fos = new FileOutputStream(path + fileName
                        + ".txt");
                try {
                    // getBytes encodes with the platform default charset.
                    fos.write(sb.toString().getBytes());
                } finally {
                    // The finally block closes the stream even when the write throws.
                    fos.close();
                }
                return fileName;
            }
        } catch (Exception e) {
            Log.e(TAG, "an error occured while writing file...", e);
        }
        return null;
    }
}
