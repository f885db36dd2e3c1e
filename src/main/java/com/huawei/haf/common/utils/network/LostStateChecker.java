/*
 * Runs after a network loss to recheck the network type; unless the type is cellular (0) or Wi-Fi
 * (1), it publishes -1, a value getNetworkType itself never returns.
 */
package com.huawei.haf.common.utils.network;

import app.log.HwNotePadLog;

public final class LostStateChecker implements Runnable {
    public final NetworkStateLiveData.StateCallback callback;
    
    public final void run() {
        int current = NetworkUtil.getNetworkType(callback.liveData.context);
        HwNotePadLog.info("NetworkStateLiveData", "NetWork onLost, current state = " + current);
        if ((current != 0) && (current != 1)) {
            callback.liveData.setValue(-1);
        }
    }
    
    public LostStateChecker(NetworkStateLiveData.StateCallback callback) {
        super();
        this.callback = callback;
    }
}
