/*
 * Agree button of the sync-data dialog: logs the choice, checks the activity's sync switch and
 * stores the sync setting as enabled.
 */
package com.example.android.notepad.settings;

import android.content.DialogInterface;

import app.log.HwNotePadLog;
import com.huawei.haf.application.BaseApplication;
import com.example.android.notepad.util.NotesUtils;

class SyncDataAgreeListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;

    SyncDataAgreeListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        HwNotePadLog.info("SettingsActivity", "syncDataSwitchDialog：agree");
        // When the switch is null, the stored value is left unchanged as well, so the switch and
        // the stored setting are updated together or not at all.
        if (this.activity.mSyncSwitch != null) {
            this.activity.mSyncSwitch.setChecked(true);
            // Written through the application context, so the setting does not depend on the
            // activity.
            NotesUtils.setSyncDataSwitchValue(BaseApplication.getAppContext(), true);
        }
    }
}
