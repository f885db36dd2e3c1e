/*
 * Publishes the current network type as LiveData, seeded in the constructor from
 * NetworkUtil.getNetworkType. onActive registers StateCallback with the system when the first
 * observer becomes active, and onInactive removes it when the last one goes inactive. The callback
 * never sets the value itself: availability and capability changes post ConnectionStateUpdater to
 * the main thread. A loss schedules LostStateChecker 3000 ms later, so -1 is only published if no
 * validated cellular or Wi-Fi network is active by then. Both runnables read the context and write
 * the value through the callback's liveData field.
 */
package com.huawei.haf.common.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.ConnectivityManager.NetworkCallback;
import android.net.Network;
import android.net.NetworkCapabilities;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import app.log.HwNotePadLog;
import com.huawei.android.notepad.scandocument.util.ThreadUtil;

import java.util.Objects;
import java.util.Optional;

/**
 * 网络状态监听
 *
 */
public class NetworkStateLiveData extends MutableLiveData<Integer> {
    /**
     * One callback object lives for the whole LiveData, so unregisterNetworkCallback receives the
     * same instance that was registered.
     */
    private final NetworkCallback networkCallback = new StateCallback(this);
    Context context;

    public NetworkStateLiveData(@Nullable Context context) {
        Objects.requireNonNull(context, "new NetworkStateLiveData, context is null");
        this.context = context;
        // LiveData.setValue must run on the main thread, so construction has to happen there too.
        setValue(NetworkUtil.getNetworkType(context));
    }

    private void registerCallback(Context context) {
        ConnectivityManager connectivityManager = context.getSystemService(ConnectivityManager.class);
        if (connectivityManager == null) {
            HwNotePadLog.error("NetworkStateLiveData", "onActive, connectivityManager is null");
            return;
        }
        connectivityManager.registerNetworkCallback(NetworkUtil.networkRequest, networkCallback);
    }

    private void unregisterCallback(Context context) {
        ConnectivityManager connectivityManager = context.getSystemService(ConnectivityManager.class);
        if (connectivityManager == null) {
            HwNotePadLog.error("NetworkStateLiveData", "onInactive, connectivityManager is null");
            return;
        }
        connectivityManager.unregisterNetworkCallback(networkCallback);
    }

    @Override
    protected void onActive() {
        Optional.ofNullable(context).ifPresent((context) -> {
            ConnectivityManager connectivityManager = context.getSystemService(ConnectivityManager.class);
            if (connectivityManager == null) {
                HwNotePadLog.error("NetworkStateLiveData", "onActive, connectivityManager is null");
                return;
            }
            // Registration uses NetworkUtil.networkRequest, so only cellular or Wi-Fi networks
            // with internet capability reach the callback.
            connectivityManager.registerNetworkCallback(NetworkUtil.networkRequest, networkCallback);
        });
    }

    @Override
    protected void onInactive() {
        Optional.ofNullable(context).ifPresent((context) -> {
            ConnectivityManager connectivityManager = context.getSystemService(ConnectivityManager.class);
            if (connectivityManager == null) {
                HwNotePadLog.error("NetworkStateLiveData", "onInactive, connectivityManager is null");
                return;
            }
            connectivityManager.unregisterNetworkCallback(networkCallback);
        });
    }

    static final class StateCallback extends NetworkCallback {
        final NetworkStateLiveData liveData;

        StateCallback(NetworkStateLiveData liveData) {
            this.liveData = liveData;
        }

        @Override
        public void onAvailable(@NonNull Network network) {
            super.onAvailable(network);
            HwNotePadLog.info("NetworkStateLiveData", "NetWork onAvailable");
            // System network callbacks arrive off the main thread, hence the hop to the main
            // thread before any setValue.
            ThreadUtil.runOnMainThread(new ConnectionStateUpdater(this));
        }

        @Override
        public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
            HwNotePadLog.info("NetworkStateLiveData", "NetWork onCapabilitiesChanged");
            ThreadUtil.runOnMainThread(new ConnectionStateUpdater(this));
        }

        @Override
        public void onLost(@NonNull Network network) {
            super.onLost(network);
            HwNotePadLog.info("NetworkStateLiveData", "NetWork onLost");
            // Nothing here cancels this delayed check when a later onAvailable arrives, so the
            // checker still runs and simply finds a connected state.
            ThreadUtil.postDelayed(new LostStateChecker(this), 3000L);
        }
    }
}
