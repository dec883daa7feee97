/*
 * Reports whether the device can use the network, treating a missing connectivity service or no
 * active network as offline.
 */
package com.norlerix.yibinoa.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 应用环境：网络状态
 */
public class AppContext {

    /**
     * 检测网络是否可用
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // A link that is still connecting counts as available, so this returns true before the
        // connection completes.
        return ni != null && ni.isConnectedOrConnecting();
    }
}
