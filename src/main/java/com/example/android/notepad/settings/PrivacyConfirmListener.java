/*
 * Dialog button handler that saves network consent and then sends log feedback through the
 * settings activity.
 */
package com.example.android.notepad.settings;

import android.content.DialogInterface;

import com.huawei.notepad.settings.PreferenceUtil;

class PrivacyConfirmListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;

    PrivacyConfirmListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The consent flag is written first, so the feedback send runs after consent is recorded.
        PreferenceUtil.setConnectNetworkState(this.activity, true);
        this.activity.sendLogFeedback();
    }
}
