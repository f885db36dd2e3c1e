/*
 * Clickable text span that opens the voice user agreement when the activity's agree flag is set,
 * and otherwise the location and privacy statement.
 */
package com.example.android.notepad.settings;

import android.view.View;

import androidx.annotation.NonNull;

class VoiceUserStatementOrLocationClickListener extends SettingsActivity.PrivacyLinkSpan {
    final SettingsActivity activity;

    VoiceUserStatementOrLocationClickListener(SettingsActivity settingsActivity) {
        // Binds the enclosing activity that PrivacyLinkSpan, as an inner class, needs.
        settingsActivity.super();
        this.activity = settingsActivity;
    }

    @Override
    public void onClick(@NonNull View view) {
        // mIsAgree is read at click time, so the chosen screen follows the flag's current value.
        if (this.activity.mIsAgree) {
            this.activity.openVoiceUserAgreement("com.huawei.notepad.asr.mall.privacyagreement.activity.VoiceTextUserStatementActivity");
        } else {
            this.activity.openLocationPrivacy("com.example.android.notepad.settings.services.location.LocationAndPrivacyStatementActivity");
        }
    }
}
