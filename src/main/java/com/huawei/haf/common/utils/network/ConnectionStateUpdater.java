/*
 * Re-reads the network type on the UI thread and publishes it to the callback's LiveData only when
 * it differs from the stored value, so observers are not notified of unchanged states.
 */
package com.huawei.haf.common.utils.network;

import app.log.HwNotePadLog;

public final class ConnectionStateUpdater implements Runnable {
    public final NetworkStateLiveData.StateCallback callback;
    
    public final void run() {
        Integer last = callback.liveData.getValue();
        int current = NetworkUtil.getNetworkType(callback.liveData.context);
        HwNotePadLog.info("NetworkStateLiveData", "setConnectionState: last state = " + last + ", current state = " + current);
        if (current != last) {
            callback.liveData.setValue(current);
        }
    }
    
    public ConnectionStateUpdater(NetworkStateLiveData.StateCallback callback) {
        super();
        this.callback = callback;
    }
}
