/*
 * Computes MD5 digests of a string's UTF-8 bytes or of a file, rendered as 32 lowercase hex
 * characters; getFileMD5 guards and catches, getFileMD5String throws.
 */
package im.norlerix.com.imlib.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5（小写十六进制）
 */
public class MD5 {

    public static String getMD5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Any failure, including a null string, logs and returns "".
            return toHex(md.digest(str.getBytes("UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Streams the file in 8 KB chunks so it is never fully in memory; open and read errors
     * propagate.
     */
    public static String getFileMD5String(File file) throws NoSuchAlgorithmException, IOException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        return toHex(md.digest());
    }

    /**
     * 文件的MD5，读取失败时返回 null
     */
    public static String getFileMD5(File file) {
        // Null, missing or directory paths return null without reading.
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            return getFileMD5String(file);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking gives the unsigned value, so byte -1 becomes "ff" and 10 becomes "0a".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
