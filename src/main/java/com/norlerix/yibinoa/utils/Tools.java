/*
 * Stores the chosen server setting as an int in private SharedPreferences, read and written
 * through the application instance.
 */
package com.norlerix.yibinoa.utils;

import android.content.Context;

import com.norlerix.yibinoa.MyApplication;

/**
 * 服务器配置：0 测试服务器，1 正式服务器（默认），保存在偏好设置中
 */
public class Tools {
    private static final String PREFS = "ServerConfig";
    private static final String KEY = "config";

    public static int getConfig() {
        // Returns 1 until setConfig has been called.
        return MyApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY, 1);
    }

    public static void setConfig(int config) {
        // apply() writes to disk asynchronously, but a getConfig that follows already sees the new
        // value.
        MyApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY, config).apply();
    }
}
