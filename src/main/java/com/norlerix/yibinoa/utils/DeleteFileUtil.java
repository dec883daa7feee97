/*
 * Recursively deletes a directory tree: files are removed directly, subdirectories through a
 * recursive call, and the directory itself last, once it is empty.
 */
package com.norlerix.yibinoa.utils;

import java.io.File;

/**
 * 删除文件/目录
 */
public class DeleteFileUtil {

    /**
     * 删除目录及其下所有文件
     */
    public static boolean deleteDirectory(String dir) {
        // dir must not be null.
        if (!dir.endsWith(File.separator)) {
            dir = dir + File.separator;
        }
        File dirFile = new File(dir);
        // A missing path, or one that names a plain file, returns false without deleting anything.
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        boolean flag = true;
        File[] files = dirFile.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    // delete() is written before && flag so that it still runs after an earlier
                    // failure; with the operands swapped, the short-circuit would skip every later
                    // delete.
                    flag = file.delete() && flag;
                } else {
                    flag = deleteDirectory(file.getAbsolutePath()) && flag;
                }
            }
        }
        // Returns true only if every entry and the directory itself were removed.
        return dirFile.delete() && flag;
    }
}
