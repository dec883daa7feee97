/*
 * Saves and loads one Java-serialized object per key as a private file in the app's files
 * directory, using the key directly as the file name. Failures are printed and turned into false
 * or null rather than thrown.
 */
package com.norlerix.comm.util;

import android.content.Context;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 对象序列化：以key为文件名，保存在应用私有的files目录中
 */
public class ObjectSerializeHelper {

	/**
	 * 保存对象，成功返回true
	 */
	public static boolean saveObject(Context context, Serializable object, String key) {
		ObjectOutputStream out = null;
		try {
			// MODE_PRIVATE replaces any earlier content stored under the key.
			out = new ObjectOutputStream(context.openFileOutput(key, Context.MODE_PRIVATE));
			out.writeObject(object);
			out.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 读取对象，没有保存过或读取失败时返回null
	 */
	public static Object readObject(Context context, String key) {
		// Checked first so that a key that was never saved returns null without printing an
		// exception trace.
		File file = context.getFileStreamPath(key);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(context.openFileInput(key));
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
