package com.huawei.android.hicloud.sync.service;

import java.util.TimerTask;

/**
 * Timer task that only logs the connection event for the service held by its connection;
 * scheduling it moves that log off the calling thread.
 */
class SyncServiceConnectedTask extends TimerTask {
    final SyncServiceConnection holder;

    SyncServiceConnectedTask(SyncServiceConnection connection) {
        this.holder = connection;
    }

    @Override
    public void run() {
        SyncService.logEvent(this.holder.syncService, "onServiceConnected");
    }
}
