/*
 * Cancel button of the sync-data dialog: logs the choice, unchecks the activity's sync switch and
 * stores the sync setting as disabled.
 */
package com.example.android.notepad.settings;

import android.content.DialogInterface;

import app.log.HwNotePadLog;
import com.huawei.haf.application.BaseApplication;
import com.example.android.notepad.util.NotesUtils;

class SyncDataCancelListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;

    SyncDataCancelListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        HwNotePadLog.info("SettingsActivity", "syncDataSwitchDialog：cancel");
        // With a null switch, neither the UI nor the stored value changes; the two are updated
        // only as a pair.
        if (this.activity.mSyncSwitch != null) {
            this.activity.mSyncSwitch.setChecked(false);
            // Uses the application context, so the write does not depend on the activity.
            NotesUtils.setSyncDataSwitchValue(BaseApplication.getAppContext(), false);
        }
    }
}
