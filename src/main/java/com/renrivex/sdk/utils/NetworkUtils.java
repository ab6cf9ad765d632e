/*
 * Reports whether the device's active network is connected; the private constructor limits the
 * class to static use.
 */
package com.renrivex.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具<br>
 */
public class NetworkUtils {

    private NetworkUtils() {
    }

    /**
     * 网络是否可用
     */
    public static boolean isNetworkAvaliable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null result means no active network and yields false.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
