/*
 * Clickable text span that always opens the voice privacy statement screen by class name through
 * the settings activity.
 */
package com.example.android.notepad.settings;

import android.view.View;

import androidx.annotation.NonNull;

class VoiceStatementV2LinkClickListener extends SettingsActivity.PrivacyLinkSpan {
    final SettingsActivity activity;

    VoiceStatementV2LinkClickListener(SettingsActivity settingsActivity) {
        // Binds the enclosing SettingsActivity that the inner PrivacyLinkSpan superclass needs.
        settingsActivity.super();
        this.activity = settingsActivity;
    }

    @Override
    public void onClick(@NonNull View view) {
        this.activity.openVoicePrivacy("com.huawei.notepad.asr.mall.privacyagreement.activity.VoiceTextPrivacyStatementV2Activity");
    }
}
