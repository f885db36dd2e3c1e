/*
 * Opens the locked-notes settings screen from the settings activity, but only when the locked-data
 * database reports stored locked data.
 */
package com.example.android.notepad.settings;

import android.content.Intent;
import android.view.View;

import app.config.NotePadUtils;
import com.huawei.haf.application.BaseApplication;
import com.huawei.android.notepad.locked.databases.LockedDataBaseManager;
import com.huawei.android.notepad.locked.view.LockedSettingNaviActivity;

public final class LockedSettingClickListener implements View.OnClickListener {
    public final SettingsActivity activity;

    @Override
    public final void onClick(View view) {
        // Without locked data the click is silently ignored: no event is reported and no screen
        // opens.
        if (LockedDataBaseManager.getInstance(activity).hasLockedData()) {
            NotePadUtils.reportOnceEventCount(activity, 534);
            // The intent is built on the application context, while the activity itself starts it.
            activity.startActivity(new Intent(BaseApplication.getAppContext(), LockedSettingNaviActivity.class));
        }
    }

    public LockedSettingClickListener(SettingsActivity activity) {
        this.activity = activity;
    }
}
