/*
 * Runnable that builds and shows the restore tips dialog on the held activity. The positive button
 * opens cloud space through JumpToCloudSpaceListener, and the negative confirm button is handled
 * by ConfirmRestoreListener. Showing a dialog needs the activity's UI thread, so the task must run
 * there.
 */
package com.huawei.android.notepad.data;

import android.app.Activity;
import android.app.AlertDialog;

import com.huawei.notepad.R;

/**
 * Shows the tips dialog after a database restore.
 */
public final class RestoreTipsDialogTask implements Runnable {
    public final Activity activity;

    /**
     * RestoreTipsDialogTask
     *
     * @param activity activity
     */
    public RestoreTipsDialogTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        final Activity activity = this.activity;
        new AlertDialog.Builder(activity)
            .setMessage(activity.getString(R.string.message_database_corruption_restore))
            .setPositiveButton(R.string.jump_to_cloud_space, new JumpToCloudSpaceListener(activity))
            .setNegativeButton(R.string.cs_confirm, new ConfirmRestoreListener(activity))
            .create()
            .show();
    }
}
