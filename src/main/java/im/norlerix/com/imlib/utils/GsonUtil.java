/*
 * Converts objects to and from JSON with one shared Gson instance.
 */
package im.norlerix.com.imlib.utils;

import com.google.gson.Gson;

/**
 * Gson 转换
 */
public class GsonUtil {
    private static final Gson gson = new Gson();

    /**
     * 对象转成 json 字符串
     */
    public static String GsonString(Object object) {
        return gson.toJson(object);
    }

    /**
     * json 字符串转成对象，为空或格式错误时返回 null
     */
    public static <T> T GsonToBean(String gsonString, Class<T> cls) {
        try {
            // Parse errors are caught and returned as null instead of thrown.
            return gson.fromJson(gsonString, cls);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
