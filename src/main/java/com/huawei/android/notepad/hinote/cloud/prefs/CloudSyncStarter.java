/*
 * Prepares and starts a full cloud sync: it stores the current time as sync_start_time in
 * hinote_common_sp, resets the cloudsyncsuccess flag in the cloud sync store, then asks
 * HiNoteCloudJobController for a sync job of type SYNC_TYPE_ALL that carries the sync-once flag.
 */
package com.huawei.android.notepad.hinote.cloud.prefs;

import android.content.Context;
import android.os.Bundle;



import com.huawei.android.notepad.hinote.cloud.HiNoteCloudJobController;

import app.log.HwNotePadLog;
/**
 * Records the sync start time and requests a full cloud sync.
 */
public final class CloudSyncStarter implements Runnable {
    public final Context context;
    public final boolean syncOnce;

    public CloudSyncStarter(Context _context, boolean _syncOnce) {
        this.context = _context;
        this.syncOnce = _syncOnce;
    }

    @Override
    public final void run() {
        long syncStartTime = System.currentTimeMillis();
        // A null context or negative clock value is only logged; the flag reset and the job
        // request below still run.
        if (context != null && syncStartTime >= 0L) {
            // apply writes the start time asynchronously, while the flag reset on the next step
            // commits synchronously before the job is requested.
            context.getSharedPreferences("hinote_common_sp", Context.MODE_PRIVATE).edit()
                    .putLong("sync_start_time", syncStartTime).apply();
        } else {
            HwNotePadLog.error("SpUtils", "setSyncStartTime context is null or synStartTime is invalid");
        }
        CloudSyncPrefs.getBatchPrefs(context).putBoolean("cloudsyncsuccess", false);
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_DATA_TYPE", "SYNC_TYPE_ALL");
        bundle.putBoolean("hinote_data_sync_once", this.syncOnce);
        HiNoteCloudJobController.getInstance(context).requestSyncJob(bundle);
    }
}
