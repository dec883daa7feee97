/*
 * Network availability check, passed straight through to AppContext.
 */
package com.norlerix.yibinoa.utils;

import android.content.Context;

import com.norlerix.yibinoa.app.AppContext;

/**
 * 网络工具
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        return AppContext.isNetworkConnected(context);
    }
}
