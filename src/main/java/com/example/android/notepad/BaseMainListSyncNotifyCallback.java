/*
 * Passes the cloud sync controller's mobile-data notice callback on to the list fragment, which
 * shows its sync notice dialog for the stored activity with the reported reason code.
 */
package com.example.android.notepad;

import android.app.Activity;

import com.example.android.notepad.cloud.CloudSyncJobController;

import java.util.Objects;

public final class BaseMainListSyncNotifyCallback implements CloudSyncJobController.MobileSyncNotifyDialogCallback {
    public final BaseMainListFragment fragment;
    public final Activity activity;

    @Override // com.example.android.notepad.cloud.CloudSyncJobController.MobileSyncNotifyDialogCallback
    public final void onDataSyncNofifyDialog(int reason) {
        BaseMainListFragment baseMainListFragment = this.fragment;
        Objects.requireNonNull(baseMainListFragment);
        // runOnUiThread moves the dialog call to the main thread, so the callback may be invoked
        // from any thread; the reason is passed on unchanged.
        activity.runOnUiThread(() -> baseMainListFragment.showSyncNotifyDialog(activity, reason));
    }

    public BaseMainListSyncNotifyCallback(BaseMainListFragment baseMainListFragment, Activity activity) {
        this.fragment = baseMainListFragment;
        this.activity = activity;
    }
}
