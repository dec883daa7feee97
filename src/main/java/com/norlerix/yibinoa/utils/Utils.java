/*
 * Text check telling whether a string is an optionally signed decimal integer.
 */
package com.norlerix.yibinoa.utils;

import java.util.regex.Pattern;

/**
 * 通用工具
 */
public class Utils {

    /**
     * 是否为整数（全为数字，可带正负号）
     */
    public static boolean isInteger(String str) {
        // "+5" and "-0" pass; "" and null fail; there is no range check, so "99999999999" passes
        // even though it does not fit in an int.
        return str != null && Pattern.compile("^[-+]?\\d+$").matcher(str).matches();
    }
}
