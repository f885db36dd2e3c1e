/*
 * Dialog confirm handler that records network consent and then opens the third-party SDK
 * permission screen from the settings activity.
 */
package com.example.android.notepad.settings;

import android.content.DialogInterface;
import android.content.Intent;

import com.example.android.notepad.settings.services.location.ThirdSdkPerssionActivity;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.notepad.settings.PreferenceUtil;

class ThirdSdkConfirmListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;

    ThirdSdkConfirmListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Consent is saved before the screen starts, so the new screen can already read the stored
        // connect-network state.
        PreferenceUtil.setConnectNetworkState(this.activity, true);
        SettingsActivity settingsActivity = this.activity;
        // The launch goes through the project's startActivitySafely helper rather than a direct
        // startActivity call on the activity.
        NotepadUtils.startActivitySafely(settingsActivity, new Intent(settingsActivity, ThirdSdkPerssionActivity.class));
    }
}
