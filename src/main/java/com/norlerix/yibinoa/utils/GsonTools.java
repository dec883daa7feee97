/*
 * Wraps Gson to turn JSON text into one object, a typed list, a list of strings or a list of
 * string-keyed maps. Each call builds a fresh Gson and returns a fallback result instead of
 * throwing when parsing fails.
 */
package com.norlerix.yibinoa.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GsonTools {

	/**
	 * json字符串解析成实体对象
	 * 
	 * @param json
	 * @param cls
	 * @return
	 */
	public static <T> T getBean(String json, Class<T> cls) {
		// Stays null when parsing throws, so a caller gets null for malformed JSON.
		T t = null;
		try {
			Gson gson = new Gson();
			t = gson.fromJson(json, cls);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return t;
	}

	/**
	 * json数组解析成相应的集合
	 * 
	 * @param json
	 * @param cls
	 * @return
	 */
	public static <T> List<T> getBeans(String json, Class<T> cls) {
		// If fromJson throws, this empty list is what the caller gets back.
		List<T> list = new ArrayList<T>();
		try {
			list = new Gson().fromJson(json, listType(cls));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Builds the List<cls> type at runtime, because erasure leaves no TypeToken that can capture a
	 * generic T; Gson then creates the elements as cls.
	 */
	private static Type listType(final Class<?> cls) {
		return new ParameterizedType() {
			public Type[] getActualTypeArguments() {
				return new Type[] { cls };
			}

			public Type getRawType() {
				return List.class;
			}

			public Type getOwnerType() {
				return null;
			}
		};
	}

	/**
	 * json字符串解析成list<String>
	 * 
	 * @param json
	 * @return
	 */
	public static List<String> getList(String json) {
		List<String> list = new ArrayList<String>();
		try {
			list = new Gson().fromJson(json, new TypeToken<List<String>>() {
			}.getType());
		} catch (Exception e) {
		}
		return list;

	}

	/**
	 * json解析成 list<map>
	 * */
	public static List<Map<String, Object>> listKeyMap(String jsonString) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		try {
			list = new Gson().fromJson(jsonString,
					new TypeToken<List<Map<String, Object>>>() {
					}.getType());
		} catch (Exception e) {
		}
		return list;
	}

}
