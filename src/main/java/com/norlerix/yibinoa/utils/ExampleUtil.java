/*
 * Helpers for push-service tags and aliases: a character whitelist check, and a network check
 * passed through to AppContext.
 */
package com.norlerix.yibinoa.utils;

import android.content.Context;
import android.text.TextUtils;

import com.norlerix.yibinoa.app.AppContext;

import java.util.regex.Pattern;

/**
 * 极光推送辅助工具
 */
public class ExampleUtil {

    /**
     * 别名/标签只允许字母、数字、下划线、汉字及 @!#$&*+=.|
     */
    public static boolean isValidTagAndAlias(String s) {
        return !TextUtils.isEmpty(s) && Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_@!#$&*+=.|]+$").matcher(s).matches();
    }

    public static boolean isConnected(Context context) {
        return AppContext.isNetworkConnected(context);
    }
}
