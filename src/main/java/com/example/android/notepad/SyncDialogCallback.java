/*
 * Shows the data switch dialog when the sync manager asks for it. The request is moved onto the
 * activity's UI thread, because the dialog has to be shown there.
 */
package com.example.android.notepad;

import android.app.Activity;

import com.example.android.notepad.cloud.CloudSyncManager;

public final class SyncDialogCallback implements CloudSyncManager.SyncManagerBigDataCallback {
    public final Activity activity;
    public final BaseMainListFragment fragment;

    public SyncDialogCallback(BaseMainListFragment baseMainListFragment, Activity activity) {
        this.fragment = baseMainListFragment;
        this.activity = activity;
    }

    @Override
    public final void syncManagerDataSwitchDialog() {
        BaseMainListFragment baseMainListFragment = this.fragment;
        this.activity.runOnUiThread(baseMainListFragment::showDataSwitchDialog);
    }
}
