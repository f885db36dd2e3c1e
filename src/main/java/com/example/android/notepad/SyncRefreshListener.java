/*
 * Starts a cloud sync of notes and tags when the list view is pulled to refresh. It uses reason 1,
 * a delaytime of 2000 and the caller's sync-once flag. The job is only requested while the
 * fragment has an activity.
 */
package com.example.android.notepad;

import android.os.Bundle;



import com.example.android.notepad.cloud.CloudSyncJobController;
import com.huawei.android.notepad.RefreshableView;

import app.log.HwNotePadLog;
class SyncRefreshListener implements RefreshableView.RefreshListener {
    final NotePadNewFragment fragment;

    SyncRefreshListener(NotePadNewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(boolean isSyncOnce) {
        Bundle bundle = new Bundle();
        bundle.putInt("EXTRA_DATA_REASON", 1);
        bundle.putString("EXTRA_DATA_TYPE", "SYNC_NOTE_AND_TAG");
        bundle.putInt("delaytime", 2000);
        bundle.putBoolean("EXTRA_DATA_SYNC_ONCE", isSyncOnce);
        // With no activity, the bundle is dropped without a request.
        if (this.fragment.activity != null) {
            HwNotePadLog.info("NotePadNewFragment", "initRecyclerListView pull to refresh requestSyncJob");
            CloudSyncJobController.getsInstance().requestSyncJob(bundle);
        }
    }
}
