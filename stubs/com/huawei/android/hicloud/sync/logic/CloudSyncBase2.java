package com.huawei.android.hicloud.sync.logic;

import android.content.Context;

import com.huawei.android.hicloud.sync.service.SyncService;

/**
 * Stand-in for the cloud sync SDK's CloudSyncBase2: the CloudSyncBase that later versions extend
 * with their own upload step.
 */
public abstract class CloudSyncBase2 extends CloudSyncBase {
    CloudSyncBase2(Context context, String syncType, SyncProcessInterface syncProcess,
            SyncService syncService) {
        super(context, syncType, syncProcess, syncService);
    }
}
