/*
 * Relays changes to the device's default network to in-app listeners through one shared static
 * callback. Callers add listeners to a static list and call registerNetworkCallback with a
 * Context, which fetches the ConnectivityManager once and registers the callback. Each capability
 * change is then passed to the listeners in the order they were added. unRegisterNetworkCallback
 * detaches the callback but keeps the listener list as it is.
 */
package com.example.android.notepad.cloud;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.log.HwNotePadLog;

import java.util.ArrayList;

public class CloudNetWorkManager {
    private static final String TAG = "CloudNetWorkManager";

    /**
     * Set from the first Context given to registerNetworkCallback and reused by later register and
     * unregister calls; it stays null until then.
     */
    private static ConnectivityManager mConnectivityManager;

    /**
     * Shared by every caller; add does not check for duplicates, so one listener added twice is
     * called twice, and remove drops only its first occurrence.
     */
    private static ArrayList<NetworkListener> mListenerList = new ArrayList<>();

    // Forwards default network capability changes to every registered listener.
    private static ConnectivityManager.NetworkCallback mNetworkChangeCallback = new ConnectivityManager.NetworkCallback() {

        @Override
        public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);

            HwNotePadLog.info(TAG, "onCapabilitiesChanged");

            for (NetworkListener listener : mListenerList) {
                listener.onCapabilitiesChanged(network, networkCapabilities);
            }
        }
    };

    private CloudNetWorkManager() {
    }

    public static void addNetworkListener(@Nullable NetworkListener listener) {
        if (listener == null) {
            HwNotePadLog.info(TAG, "add listener is null");
            return;
        }

        HwNotePadLog.info(TAG, "addNetworkListener");

        mListenerList.add(listener);
    }

    public static void registerNetworkCallback(Context context) {
        if (context == null) {
            HwNotePadLog.info(TAG, "registerNetworkCallback context is null");
            return;
        }

        HwNotePadLog.info(TAG, "registerNetworkCallback");

        if (mConnectivityManager == null) {
            mConnectivityManager = context.getSystemService(ConnectivityManager.class);
        }

        if (mConnectivityManager != null) {
            mConnectivityManager.registerDefaultNetworkCallback(mNetworkChangeCallback);
        }
    }

    public static void removeNetworkListener(@Nullable NetworkListener listener) {
        if (listener == null) {
            HwNotePadLog.info(TAG, "remove listener is null");
            return;
        }

        HwNotePadLog.info(TAG, "removeNetworkListener");

        mListenerList.remove(listener);
    }

    /**
     * Does nothing when no ConnectivityManager was ever obtained, for example if
     * registerNetworkCallback only got null.
     */
    public static void unRegisterNetworkCallback() {
        HwNotePadLog.info(TAG, "unRegisterNetworkCallback");

        if (mConnectivityManager != null) {
            mConnectivityManager.unregisterNetworkCallback(mNetworkChangeCallback);
        }
    }

    /**
     * Implemented by code that needs capability updates; it receives the same Network and
     * NetworkCapabilities the system hands to the callback.
     */
    public interface NetworkListener {
        void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities);
    }
}
