/*
 * Shares one default-network callback across the app and passes its capability changes on to
 * registered listeners. All state is static. registerNetworkCallback fetches the
 * ConnectivityManager once and registers the callback, and unregisterNetworkCallback removes it.
 * addNetworkListener and removeNetworkListener maintain the list that the callback walks. Only
 * onCapabilitiesChanged is overridden, so listeners hear about capability changes and nothing
 * about a network becoming available or being lost.
 */
package com.huawei.android.notepad.hinote.cloud.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.util2.CommonUtils;


import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.log.HwNotePadLog;
public class HiNoteNetWorkManager {
    private static final String TAG = "HiNoteNetWorkManager";
    /**
     * Listeners are added and removed from caller threads but iterated on the connectivity
     * callback thread; the list is copy-on-write so iteration sees a stable snapshot.
     */
    private static List<NetworkListener> mListenerList = new CopyOnWriteArrayList<>();
    /**
     * Set on the first registerNetworkCallback call with a non-null context and kept afterwards;
     * while it is null, unregisterNetworkCallback does nothing.
     */
    private static ConnectivityManager mConnectivityManager;
    private static ConnectivityManager.NetworkCallback mNetworkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
            HwNotePadLog.info(TAG, "onCapabilitiesChanged");
            HwNotePadLog.info(TAG, CommonUtils.newBuilderFrom("mListenerList = ").append(mListenerList)
                .toString());
            // Listeners run synchronously on the callback thread in the order they were added, so
            // a slow listener delays the ones after it.
            for (NetworkListener listener:mListenerList) {
                listener.onNetworkChanged(network,networkCapabilities);
            }
        }
    };

    /**
     * 添加网络状态变化监听.
     * @param networkListener 监听
     */
    public static void addNetworkListener(@Nullable NetworkListener networkListener) {
        if (networkListener == null) {
            HwNotePadLog.info(TAG, "addNetworkListener listener is null");
            return;
        }
        HwNotePadLog.info(TAG, "addNetworkListener");
        // Duplicates are not filtered, so a listener added twice is notified twice for each
        // change.
        mListenerList.add(networkListener);
    }

    /**
     * 移除监听.
     * @param networkListener 监听
     */
    public static void removeNetworkListener(@Nullable NetworkListener networkListener) {
        if (networkListener == null) {
            HwNotePadLog.info(TAG, "removeNetworkListener listener is null");
            return;
        }
        HwNotePadLog.info(TAG, "removeNetworkListener");
        // Removes a single occurrence, so a listener added twice needs two removals.
        mListenerList.remove(networkListener);
    }

    /**
     * 移除回调.
     */
    public static void unregisterNetworkCallback() {
        HwNotePadLog.info(TAG, "unRegisterNetworkCallback");
        if (mConnectivityManager != null) {
            mConnectivityManager.unregisterNetworkCallback(mNetworkCallback);
        }
    }

    /**
     * 注册默认网络回调
     *
     * @param context Context
     */
    public static void registerNetworkCallback(Context context) {
        if(context==null){
            HwNotePadLog.info(TAG, "context is null");
            return;
        }
        HwNotePadLog.info(TAG, "registerNetworkCallback");
        if (mConnectivityManager == null) {
            // getSystemService with a class argument can return null, and the check below then
            // skips registration.
            mConnectivityManager = context.getSystemService(ConnectivityManager.class);
            HwNotePadLog.info(TAG, CommonUtils.newBuilderFrom(
                    "registerNetworkCallback mConnectivityManager = ").append(mConnectivityManager).toString());
        }
        if (mConnectivityManager != null) {
            // The same callback object is used to register and to unregister, which lets
            // unregisterNetworkCallback match it.
            mConnectivityManager.registerDefaultNetworkCallback(mNetworkCallback);
            HwNotePadLog.info(TAG, "registerNetworkCallback registerDefaultNetworkCallback");
        }
    }

    public interface NetworkListener {
        /**
         * 网络变化监听.
         * @param network 网络
         * @param networkCapabilities 网络能力
         */
        void onNetworkChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities);
    }
}
