/*
 * Static file helpers: reading a file fully as bytes or UTF-8 text, Base64 conversion both ways,
 * building ACTION_VIEW intents with a MIME type taken from the extension, cutting a file name out
 * of a URL, and collecting document files from a folder tree as FileBean entries. readBytes backs
 * both the Base64 encoder and the text reader, and getExtension serves both the MIME lookup and
 * the document filter.
 */
package im.norlerix.com.imlib.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import im.norlerix.com.imlib.bean.FileBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

/**
 * 文件读写、Base64 编解码、打开文件、查找文档
 */
public class FileUtil {

    /**
     * 可在文件选择中列出的文档类型
     */
    private static final String[] DOC_TYPES = {"doc", "docx", "xls", "xlsx", "ppt", "pdf", "txt", "log"};

    /**
     * 文件编码为 Base64 字符串
     */
    public static String encodeBase64File(String path) throws Exception {
        // NO_WRAP gives one line with no line breaks; the whole file is held in memory.
        return Base64.encodeToString(readBytes(new File(path)), Base64.NO_WRAP);
    }

    /**
     * Base64 字符串解码后写入文件
     */
    public static void decoderBase64File(String base64Code, String savePath) throws Exception {
        byte[] buffer = Base64.decode(base64Code, Base64.DEFAULT);
        File file = new File(savePath);
        // Missing parent folders are created; an existing file is overwritten.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(buffer);
        } finally {
            out.close();
        }
    }

    /**
     * 读取文件内容（UTF-8）
     */
    public static String readFileSdcardFile(String fileName) throws IOException {
        return new String(readBytes(new File(fileName)), "UTF-8");
    }

    /**
     * Copies in 8 KB chunks until read returns -1; the stream is closed even when reading fails.
     */
    private static byte[] readBytes(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * 打开文件的 Intent（file:// 地址），文件不存在时返回 null
     */
    public static Intent openFile(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the intent be started from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), getMimeType(filePath));
        return intent;
    }

    /**
     * 打开文件的 Intent，Android 7.0 起使用 FileProvider 地址，文件不存在时返回 null
     */
    public static Intent openFile(Context context, String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }
        if (Build.VERSION.SDK_INT < 24) {
            return openFile(filePath);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Lets the app handling the intent read the URI it is given.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(FileForAndroid7.getUriForFile(context, file), getMimeType(filePath));
        return intent;
    }

    private static String getMimeType(String filePath) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension(filePath));
        return type == null ? "*/*" : type;
    }

    private static String getExtension(String filePath) {
        String name = new File(filePath).getName();
        int dot = name.lastIndexOf('.');
        // Only the part after the last dot, lower-cased: "Report.PDF" gives "pdf", "a.tar.gz"
        // gives "gz", no dot gives "".
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /**
     * 取地址中的文件名，如 http://host/a/b.pdf?x=1 得 b.pdf
     */
    public static String filterFilePath(String url) {
        if (url == null) {
            return "";
        }
        String path = url;
        // The query is cut first so a "/" inside it does not affect the name.
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        // With no "/" lastIndexOf gives -1, so the whole string is returned.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * 递归查找目录下的文档（doc、docx、xls、xlsx、ppt、pdf、txt、log），加入 list 并返回
     */
    public static List<FileBean> getAllFile(File dir, List<FileBean> list) {
        // A null folder or one that cannot be listed returns the list unchanged.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return list;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Folders whose names start with "." are not searched.
                if (!file.getName().startsWith(".")) {
                    getAllFile(file, list);
                }
            } else {
                String type = getExtension(file.getName());
                for (String docType : DOC_TYPES) {
                    if (docType.equals(type)) {
                        FileBean bean = new FileBean();
                        bean.setFileName(file.getName());
                        bean.setPath(file.getAbsolutePath());
                        bean.setType(type);
                        bean.setSize(file.length());
                        // Entries go into the caller's list, so one list gathers results through
                        // the whole recursion.
                        list.add(bean);
                        break;
                    }
                }
            }
        }
        return list;
    }
}
