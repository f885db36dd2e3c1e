/*
 * Classifies the device's active network into an int code and answers connectivity questions from
 * it. getNetworkType walks from ConnectivityManager to the active network's capabilities and
 * returns -2 at any null or unvalidated step. isCellular and isWifi compare that code with 0 and
 * 1. isConnected repeats the same walk but only asks whether the network is validated, so a
 * validated network of another transport counts as connected while getNetworkType returns -2 for
 * it. networkRequest is the shared filter NetworkStateLiveData registers with.
 */
package com.huawei.haf.common.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import app.log.HwNotePadLog;

/**
 * 网络类型判断类
 *
 */
public final class NetworkUtil {
    private static final String TAG = "NetworkUtil";
    /**
     * A request with several transport types matches a network that has any one of them, while the
     * internet capability is required of every match.
     */
    public  static final NetworkRequest networkRequest = new NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build();


    /**
     * 获取物理的网络类型
     * 非（移动流量、WI-FI）下的其余网络类型或未验证的网络均返回-2
     *
     * @param context Context
     * @return int ConnectivityManager.TYPE_MOBILE / ConnectivityManager.TYPE_WIFI / -2
     */
    public static int getNetworkType(Context context) {
        // Default result for every early return and for validated networks that are neither Wi-Fi
        // nor cellular.
        int type = -2;
        if (context == null) {
            HwNotePadLog.error(TAG, "getNetWorkType -> context is null");
            return type;
        }
        ConnectivityManager connectivityManager = context.getSystemService(ConnectivityManager.class);
        if (connectivityManager == null) {
            return type;
        }
        Network network = connectivityManager.getActiveNetwork();
        if (network == null) {
            return type;
        }
        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
        if (networkCapabilities == null) {
            return type;
        }
        // A connected but unvalidated network stops here and yields -2.
        boolean isValidated = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        if (!isValidated) {
            return type;
        }
        // Wi-Fi is tested first, so a network reporting both transports is classified as 1.
        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            type = 1;
        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            type = 0;
        }
        return type;
    }

    /**
     * 获取是否是物理移动网络
     *
     * @param context Context
     * @return boolean true:移动网络 false:非移动网络
     */
    public static boolean isCellular(Context context) {
        // Each call performs a fresh system query; no result is cached.
        return getNetworkType(context) == 0;
    }

    /**
     * 获取是否Wi-Fi网络
     *
     * @param context Context
     * @return boolean true:Wi-Fi网络 false:非Wi-Fi网络
     */
    public static boolean isWifi(Context context) {
        return getNetworkType(context) == 1;
    }

    /**
     * 获取网络连接状态
     *
     * @param context Context
     * @return boolean true:已连接网络 false:已断开网络
     */
    public static boolean isConnected(Context context) {
        // 验证网络连接状态
        if(null == context){
            HwNotePadLog.error(TAG, "isConnected -> context is null");
            return false;
        }
        ConnectivityManager connectivityManager = context.getSystemService(ConnectivityManager.class);
        if (connectivityManager == null) {
            HwNotePadLog.warn(TAG, "NO ConnectivityManager");
            return false;
        }
        Network network = connectivityManager.getActiveNetwork();
        if (network == null) {
            HwNotePadLog.warn(TAG, "NO active network");
            return false;
        }
        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
        if (networkCapabilities == null) {
            HwNotePadLog.warn(TAG, "NO network capabilities");
            return false;
        }
        boolean isValidated = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        if (isValidated) {
            HwNotePadLog.info(TAG, "Network Connected");
            return true;
        }
        HwNotePadLog.error(TAG, "Network NOT Connected");
        return false;
    }
}
