/*
 * Clickable privacy link whose target depends on the activity's speech state: with mIsSpeechOpen
 * set it calls openVoicePrivacy, otherwise openLocationPrivacy, and either may show an agreement
 * dialog before opening its page.
 */
package com.example.android.notepad.settings;

import android.view.View;

import androidx.annotation.NonNull;

class LocationPrivacyLink extends SettingsActivity.PrivacyLinkSpan {
    final SettingsActivity activity;

    LocationPrivacyLink(SettingsActivity activity) {
        activity.super();
        this.activity = activity;
    }

    @Override
    public void onClick(@NonNull View widget) {
        if (this.activity.mIsSpeechOpen) {
            this.activity.openVoicePrivacy("com.huawei.notepad.asr.mall.privacyagreement.activity.VoiceTextPrivacyStatementV2Activity");
        } else {
            this.activity.openLocationPrivacy("com.example.android.notepad.settings.services.location.LocationAndPrivacyStatementActivity");
        }
    }
}
