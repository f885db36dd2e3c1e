/*
 * Dialog button listener that asks the stored activity to start the lock screen setup intent for a
 * result, and does nothing when the activity is null.
 */
package com.example.android.notepad;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;

import app.log.HwNotePadLog;

import com.huawei.android.notepad.locked.mask.LockedNoteHelper;

/**
 * Dialog button handler that opens the system lock screen setup for a result.
 */
public final class StartIntentClickListener implements DialogInterface.OnClickListener {
    private static final String TAG = "StartIntentClickListener";

    /**
     * Request code passed to startActivityForResult; the activity's onActivityResult receives it
     * when setup returns.
     */
    private static final int REQUEST_LOCK_SETUP = 14;

    public final Activity activity;

    public StartIntentClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        if (activity == null) {
            return;
        }
        try {
            activity.startActivityForResult(LockedNoteHelper.createLockScreenSetupIntent(), REQUEST_LOCK_SETUP);
        } catch (ActivityNotFoundException e) {
            // Devices without a lock screen setup screen only log the failure.
            HwNotePadLog.error(TAG, "lock screen setup is not available");
        }
    }
}
