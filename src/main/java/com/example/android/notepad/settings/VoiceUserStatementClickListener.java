/*
 * Clickable text span that opens the voice user statement screen by class name through the
 * settings activity.
 */
package com.example.android.notepad.settings;

import android.view.View;

import androidx.annotation.NonNull;

class VoiceUserStatementClickListener extends SettingsActivity.PrivacyLinkSpan {
    final SettingsActivity activity;

    VoiceUserStatementClickListener(SettingsActivity settingsActivity) {
        // The qualified super call provides the outer SettingsActivity required by the inner
        // PrivacyLinkSpan.
        settingsActivity.super();
        this.activity = settingsActivity;
    }

    @Override
    public void onClick(@NonNull View view) {
        this.activity.openVoiceUserAgreement("com.huawei.notepad.asr.mall.privacyagreement.activity.VoiceTextUserStatementActivity");
    }
}
