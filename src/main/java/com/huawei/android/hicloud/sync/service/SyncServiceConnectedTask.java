package com.huawei.android.hicloud.sync.service;

import java.util.TimerTask;

/**
 * Timer task that only logs the connection event for the sync service it was given;
 * scheduling it moves that log off the calling thread.
 */
class SyncServiceConnectedTask extends TimerTask {
    final SyncService service;

    SyncServiceConnectedTask(SyncService service) {
        this.service = service;
    }

    @Override
    public void run() {
        SyncService.logEvent(this.service, "onServiceConnected");
    }
}
