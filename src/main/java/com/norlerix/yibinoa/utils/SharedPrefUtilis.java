/*
 * Reads and writes app settings in the application's default SharedPreferences, and copies an
 * object's public fields to and from a named preferences file by reflection. Writes go through one
 * static editor made when the class loads, and each commits at once, while reads fetch the
 * preferences again on every call. The file path, download time and last update time keys begin
 * with the saved ContentFileID, so saveContentFileID must run first for those values to belong to
 * the right file.
 */
package com.norlerix.yibinoa.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.norlerix.yibinoa.MyApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SharedPrefUtilis {

	private static final String UID = "_uid";
	private static final String NAME = "_name";
	private static final String APPID = "_appid";
	private static final String CHANNELID = "channelid";
	/**
	 * Set when the class is first used, so MyApplication.getInstance() must already return the
	 * application by then.
	 */
	private static SharedPreferences share = getPreferences();
	/**
	 * One editor is shared by every save method; commit writes synchronously before it returns.
	 */
	private static SharedPreferences.Editor edit = share.edit();

	public static SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance());
	}

	/**
	 *  保存用户token
	 */
	public static void saveToken(String token) {
		edit.putString("Token", token);
		edit.commit();
	}
	public static String getToken() {
		return getPreferences().getString("Token", "");
	}
	/**
	 *  保存用户名
	 */
	public static void saveUsername(String username) {
		edit.putString("Username", username);
		edit.commit();
	}
	public static String getUsername() {
		return getPreferences().getString("Username", "");
	}
	/**
	 *  保存用户密码
	 */
	public static void savePassword(String password) {
		edit.putString("Password", password);
		edit.commit();
	}
	public static String getPassword() {
		return getPreferences().getString("Password", "");
	}

	/**
	 *  保存用户信息
	 */
	public static void saveDataList(String str) {
		edit.putString("DataList", str);
		edit.commit();
	}
	public static String getDataList() {
		return getPreferences().getString("DataList", "");
	}
	/**
	 *  保存文件路径
	 */
	public static void saveContentFilePath(String path) {
		// For example, with ContentFileID "42" the key is "42ContentFilePath".
		edit.putString(getContentFileID() + "ContentFilePath", path);
		edit.commit();
	}

	public static String getContentFilePath() {
		return getPreferences()
				.getString(getContentFileID() + "ContentFilePath", "");
	}

	/**
	 *  保存 wps 文件的MD5值
	 */
	public static void saveMD5Path(String path) {
		edit.putString("MD5Path", path);
		edit.commit();
	}
	public static String getMD5Path() {
		return getPreferences()
				.getString("MD5Path", "");
	}

	/* 保存/获取WP打开后的新文件的路径 */
	public static  String getWpsSavePath() {
		return getPreferences().getString("WpsSavePath", "");
	}
	public static void saveWpsSavePath(
			String path) {
		edit.putString("WpsSavePath", path);
		edit.commit();
	}
	/**
	 *  保存文件ID
	 */
	public static void saveContentFileID(String ContentFileID) {
		edit.putString("ContentFileID", ContentFileID);
		edit.commit();
	}

	public static String getContentFileID() {
		return getPreferences().getString("ContentFileID", "");
	}

	/**
	 *  保存标识值
	 */
	public static void saveTrue(Boolean istrue) {
		edit.putBoolean("istrue", istrue);
		edit.commit();
	}
	public static boolean getTrue() {
		return getPreferences().getBoolean("istrue", false);
	}

	public static long getDownLoadTime() {
		// Returns 0 when nothing has been saved under the current file ID.
		return getPreferences().getLong(
				getContentFileID() + "DownLoadTime", 0);
	}

	public static void saveDownLoadTime(long downLoadTime) {
		edit.putLong(getContentFileID() + "DownLoadTime", downLoadTime);
		edit.commit();
	}

	public static long getLastUpdateTime() {
		return getPreferences().getLong(
				getContentFileID() + "LastUpdateTime", 0);
	}

	public static void saveLastUpdateTime(long lastupdateTime) {
		edit.putLong(getContentFileID() + "LastUpdateTime",
				lastupdateTime);
		edit.commit();
	}
	/**
	 *  方法说明：获取类中的 public 字段
	 * @param cls 进行封装保存到SharedPreference的类
	 * @return 返回类中所有的字段
	 */
	@SuppressWarnings("hiding")
	public static <T> List<Field> getPublicFields(Class<?> cls) {

		List<Field> fieldsList = new ArrayList<Field>();
		// Object itself gives null; any other class gives a list, which may be empty.
		if (cls.equals(Object.class))
			return null;
		// getFields returns only public fields, inherited and static ones included.
		Field[] fields = cls
				.getFields();
		for (int i = 0; i < fields.length; i++) {
			/* 返回所有的字段 */
			fieldsList.add(fields[i]);
		}
		return fieldsList;
	}

	/**
	 *  方法说明：以键值对的形式保存 Object 属性到SharePreference
	 * @param fliename
	 *            文件名
	 * @param object
	 *            对象
	 */

	public static void putObjectToShare(Context context, String fliename,
			Object object) {

		// The named file is cleared and committed before anything is written, so keys left from an
		// earlier object are gone even if no field is saved.
		SharedPreferences share = context.getSharedPreferences(fliename,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();
		edit.clear();
		edit.commit();
		List<?> fileds = getPublicFields(object.getClass());
		for (int i = 0; i < fileds.size(); i++) {
			try {
				Field field = (Field) fileds.get(i);
				String filed_name = field.getName();

				Object object_value = field.get(object);
				// Only String, Integer, Float, Long and Boolean values are stored; null values and
				// fields of any other type are skipped without error.
				if (object_value instanceof String) {
					edit.putString(filed_name, (String) object_value);
				} else if (object_value instanceof Integer) {
					edit.putInt(filed_name, (Integer) object_value);
				} else if (object_value instanceof Float) {
					edit.putFloat(filed_name, (Float) object_value);
				} else if (object_value instanceof Long) {
					edit.putLong(filed_name, (Long) object_value);
				} else if (object_value instanceof Boolean) {
					edit.putBoolean(filed_name, (Boolean) object_value);
				}

			} catch (Exception e) {
				// A field that cannot be read is logged and skipped, and the loop goes on with the
				// next field.
				e.printStackTrace();
			}
			// Committed after each field, so the fields saved before a failure stay saved.
			edit.commit();
		}
	}

	/**
	 * 方法说明：将一键值对的形式保存的对象信息读取出来
	 * @param <T>
	 *            未知的类型类型
	 */
	public static <T> T getObjectFromShare(Context context, String filname,
			Class<T> zagClass) {
		// Fills a new instance of zagClass from the named file: each key is matched
		// case-insensitively against the public field names, and the first match receives the
		// stored value unchanged.
		SharedPreferences share = context.getSharedPreferences(filname,
				Context.MODE_PRIVATE); // 私有模式
		Object object = null;
		try {
			Map<String, ?> valueMap = share.getAll(); // 所有key及其值的Map
			List<Field> fields = getPublicFields(zagClass);

			if ((valueMap.size() > 0) && (fields.size() > 0)) {
				// Needs an accessible no-argument constructor; the object stays null when the file
				// is empty or the class has no public fields.
				object = zagClass.newInstance();
				/* 遍历所有键值对 */
				for (Map.Entry<String, ?> stringEntry : valueMap.entrySet()) {
					String key = stringEntry.getKey(); // 键
					Object value = stringEntry.getValue(); // 值
					for (int i = 0; i < fields.size(); i++) {
						Field field = fields.get(i);
						// 检查字段名称和键值对中的键是否一致
						if (field.getName().equalsIgnoreCase(key)) {
							/* 在类中找到的相应字段的名字 */
							field.set(object, value);
							/* 只要找和键值对值相应的字段就退出 */
							break;
						}
					}
				}
			}
		} catch (Exception e) {

			// If a stored value does not fit its field's type, set throws, the remaining keys go
			// unread, and the partly filled object is still returned.
			e.printStackTrace();
		}
		return (T) object;
	}

}
