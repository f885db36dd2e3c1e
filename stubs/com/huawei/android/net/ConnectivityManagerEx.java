package com.huawei.android.net;

import android.net.ConnectivityManager;

/**
 * Stand-in for the vendor framework's ConnectivityManagerEx: whether this device supports a
 * network type, answered the plain Android way (the type has network info).
 */
public final class ConnectivityManagerEx {
    private ConnectivityManagerEx() {
    }

    @SuppressWarnings("deprecation")
    public static boolean isNetworkSupported(int networkType, ConnectivityManager manager) {
        return manager != null && manager.getNetworkInfo(networkType) != null;
    }
}
