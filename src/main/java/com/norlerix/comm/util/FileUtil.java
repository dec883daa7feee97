/*
 * Small helpers for files on external storage. Most of them take a path relative to SDPATH and
 * build the File by appending it as text. openFile instead takes an absolute path and builds an
 * ACTION_VIEW intent, with the MIME type chosen by ToolMime.
 */
package com.norlerix.comm.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.norlerix.comm.jsinterface.utils.ToolMime;

import java.io.File;
import java.io.IOException;

/**
 * SD卡文件操作，路径参数都是相对SDPATH的路径（openFile除外）
 */
public class FileUtil {
	/** 外部存储根目录，以"/"结尾 */
	public static String SDPATH = Environment.getExternalStorageDirectory().getPath() + "/";

	/**
	 * 在SD卡上创建目录（含上级目录）
	 */
	public static File creatSDDir(String dirName) {
		// The relative name is appended as text, so "js/file" becomes SDPATH followed by js/file.
		File dir = new File(SDPATH + dirName);
		if (!dir.exists()) {
			// The mkdirs result is ignored, so the returned directory may not exist if creation
			// failed.
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * 在SD卡上创建文件（上级目录不存在时一并创建）
	 */
	public static File creatSDFile(String fileName) throws IOException {
		File file = new File(SDPATH + fileName);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		// An existing file is returned as it is. IOException is thrown only when a new file could
		// not be created.
		if (!file.exists() && !file.createNewFile()) {
			throw new IOException("文件创建失败:" + file.getPath());
		}
		return file;
	}

	/**
	 * 判断SD卡上的文件是否存在
	 */
	public static boolean isFileExist(String fileName) {
		return new File(SDPATH + fileName).exists();
	}

	/**
	 * 取得SD卡上已有的文件
	 */
	public static File existFile(String fileName) {
		// No existence check is made here; isFileExist does that.
		return new File(SDPATH + fileName);
	}

	/**
	 * 删除SD卡上的文件
	 */
	public static boolean DeleteFileName(String fileName) {
		File file = new File(SDPATH + fileName);
		// Returns false both when the file is missing and when deletion fails.
		return file.exists() && file.delete();
	}

	/**
	 * 按文件类型生成打开文件的Intent，文件不存在时返回null
	 * 
	 * @param filePath
	 *            文件的绝对路径
	 */
	public static Intent openFile(String filePath) {
		File file = new File(filePath);
		if (!file.exists() || file.isDirectory()) {
			return null;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The new-task flag lets the intent be started from a non-Activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), ToolMime.getMIMEType(filePath));
		return intent;
	}
}
