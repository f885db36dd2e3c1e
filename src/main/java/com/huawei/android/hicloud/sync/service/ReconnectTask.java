/*
 * Timer task that reports a failure to the connection's client, labelled onServiceConnected,
 * leaving recovery to handleServiceFailure.
 */
package com.huawei.android.hicloud.sync.service;

import java.util.TimerTask;

class ReconnectTask extends TimerTask {
    final SyncServiceConnection connection;

    ReconnectTask(SyncServiceConnection connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        connection.client.handleServiceFailure("onServiceConnected");
    }
}
