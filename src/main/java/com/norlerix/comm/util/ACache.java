/*
 * Keeps a small key-value cache on disk, one file per key, in an ACache folder under the app's
 * cache directory. get hands out one shared instance per absolute folder path. The two put
 * overloads each write a whole file, either UTF-8 text or a Java-serialized object, and
 * getAsString or getAsObject read it back. Those readers return null when the file is missing or
 * reading fails. Errors are printed, not thrown.
 */
package com.norlerix.comm.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 本地缓存：每个key一个文件，保存在应用缓存目录的ACache文件夹中。 字符串按UTF-8保存，其他对象按Java序列化保存
 */
public class ACache {
	/**
	 * Keyed by the folder's absolute path and only touched inside the synchronized get, so each
	 * folder gets exactly one instance.
	 */
	private static Map<String, ACache> instanceMap = new HashMap<String, ACache>();
	private File cacheDir;

	public static synchronized ACache get(Context ctx) {
		File dir = new File(ctx.getCacheDir(), "ACache");
		ACache cache = instanceMap.get(dir.getAbsolutePath());
		if (cache == null) {
			cache = new ACache(dir);
			instanceMap.put(dir.getAbsolutePath(), cache);
		}
		return cache;
	}

	private ACache(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	/**
	 * Creates the folder lazily on every call, so a cleared cache directory is recreated. The file
	 * name is the decimal hashCode of the key, e.g. the key "a" maps to a file named 97.
	 */
	private File newFile(String key) {
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		return new File(cacheDir, String.valueOf(key.hashCode()));
	}

	/**
	 * 保存String数据
	 */
	public void put(String key, String value) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(newFile(key));
			out.write(value.getBytes("UTF-8"));
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	/**
	 * 读取String数据，没有时返回null
	 */
	public String getAsString(String key) {
		File file = newFile(key);
		if (!file.exists()) {
			return null;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			// Sized from the file length. The loop keeps reading because one read may return fewer
			// bytes, stops early at end of stream, and only the bytes actually read are decoded.
			byte[] data = new byte[(int) file.length()];
			int total = 0;
			while (total < data.length) {
				int read = in.read(data, total, data.length - total);
				if (read == -1)
					break;
				total += read;
			}
			return new String(data, 0, total, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	/**
	 * 保存Serializable数据
	 */
	public void put(String key, Serializable value) {
		ObjectOutputStream out = null;
		try {
			// Writes to the same file as the String overload, so it replaces whatever was stored
			// for the key before.
			out = new ObjectOutputStream(new FileOutputStream(newFile(key)));
			out.writeObject(value);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	/**
	 * 读取Serializable数据，没有或读取失败时返回null
	 */
	public Object getAsObject(String key) {
		File file = newFile(key);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	/**
	 * 移除某个key的数据
	 */
	public boolean remove(String key) {
		// False when no file exists for the key.
		return newFile(key).delete();
	}

	/**
	 * Accepts null so finally blocks can call it when opening the stream failed.
	 */
	private static void close(java.io.Closeable c) {
		try {
			if (c != null)
				c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
