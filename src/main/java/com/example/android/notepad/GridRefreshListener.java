/*
 * Starts a cloud sync of notes and tags when the grid view is pulled to refresh. It builds the
 * sync request bundle with reason 1 and a delaytime of 2000, and passes on the caller's sync-once
 * flag. The job is only requested while the fragment has an activity.
 */
package com.example.android.notepad;

import android.os.Bundle;



import com.example.android.notepad.cloud.CloudSyncJobController;
import com.huawei.android.notepad.RefreshableView;

import app.log.HwNotePadLog;
class GridRefreshListener implements RefreshableView.RefreshListener {
    final NotePadNewFragment fragment;

    GridRefreshListener(NotePadNewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(boolean isSyncOnce) {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_DATA_TYPE", "SYNC_NOTE_AND_TAG");
        bundle.putInt("EXTRA_DATA_REASON", 1);
        bundle.putBoolean("EXTRA_DATA_SYNC_ONCE", isSyncOnce);
        bundle.putInt("delaytime", 2000);
        // The bundle is built even when the activity is null, but it is then dropped without a
        // request or log.
        if (this.fragment.activity != null) {
            HwNotePadLog.info("NotePadNewFragment", "initRecyclerGridView pull to refresh requestSyncJob");
            CloudSyncJobController.getsInstance().requestSyncJob(bundle);
        }
    }
}
