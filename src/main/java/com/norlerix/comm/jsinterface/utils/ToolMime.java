package com.norlerix.comm.jsinterface.utils;

import android.webkit.MimeTypeMap;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 按文件扩展名取MIME类型，未知类型返回通配类型（星号/星号）
 */
public class ToolMime {
    /**
     * Entries here take precedence over MimeTypeMap for the same extension.
     */
    private static final Map<String, String> MIME_MAP = new HashMap<String, String>();

    static {
        MIME_MAP.put("doc", "application/msword");
        MIME_MAP.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        MIME_MAP.put("xls", "application/vnd.ms-excel");
        MIME_MAP.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        MIME_MAP.put("ppt", "application/vnd.ms-powerpoint");
        MIME_MAP.put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        MIME_MAP.put("wps", "application/vnd.ms-works");
        MIME_MAP.put("pdf", "application/pdf");
        MIME_MAP.put("txt", "text/plain");
        MIME_MAP.put("htm", "text/html");
        MIME_MAP.put("html", "text/html");
        MIME_MAP.put("xml", "text/xml");
        MIME_MAP.put("jpg", "image/jpeg");
        MIME_MAP.put("jpeg", "image/jpeg");
        MIME_MAP.put("png", "image/png");
        MIME_MAP.put("gif", "image/gif");
        MIME_MAP.put("bmp", "image/bmp");
        MIME_MAP.put("mp3", "audio/mpeg");
        MIME_MAP.put("wav", "audio/x-wav");
        MIME_MAP.put("amr", "audio/amr");
        MIME_MAP.put("mp4", "video/mp4");
        MIME_MAP.put("3gp", "video/3gpp");
        MIME_MAP.put("avi", "video/x-msvideo");
        MIME_MAP.put("apk", "application/vnd.android.package-archive");
        MIME_MAP.put("zip", "application/zip");
        MIME_MAP.put("rar", "application/x-rar-compressed");
    }

    public static String getMIMEType(String path) {
        if (path == null) {
            return "*/*";
        }
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot < path.lastIndexOf('/') || dot == path.length() - 1) {
            return "*/*";
        }
        // Lowercasing with Locale.ROOT makes "PHOTO.JPG" map to "jpg" and then "image/jpeg"
        // whatever the device locale's case rules.
        String end = path.substring(dot + 1).toLowerCase(Locale.ROOT);
        String type = MIME_MAP.get(end);
        if (type == null) {
            // Only extensions missing from the table fall through to the platform lookup.
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(end);
        }
        return type == null ? "*/*" : type;
    }
}
