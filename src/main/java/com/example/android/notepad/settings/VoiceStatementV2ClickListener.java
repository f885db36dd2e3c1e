/*
 * Clickable text span that opens the voice privacy statement when speech is on, and otherwise the
 * location and privacy statement.
 */
package com.example.android.notepad.settings;

import android.view.View;

import androidx.annotation.NonNull;

class VoiceStatementV2ClickListener extends SettingsActivity.PrivacyLinkSpan {
    final SettingsActivity activity;

    VoiceStatementV2ClickListener(SettingsActivity settingsActivity) {
        // The qualified super call binds the enclosing activity required by the inner
        // PrivacyLinkSpan.
        settingsActivity.super();
        this.activity = settingsActivity;
    }

    @Override
    public void onClick(@NonNull View view) {
        // mIsSpeechOpen is read on each click, so the target follows the activity's current state.
        if (this.activity.mIsSpeechOpen) {
            this.activity.openVoicePrivacy("com.huawei.notepad.asr.mall.privacyagreement.activity.VoiceTextPrivacyStatementV2Activity");
        } else {
            this.activity.openLocationPrivacy("com.example.android.notepad.settings.services.location.LocationAndPrivacyStatementActivity");
        }
    }
}
