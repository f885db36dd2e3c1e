/*
 * Clickable text span in the settings activity that opens the notepad privacy screen by class
 * name.
 */
package com.example.android.notepad.settings;

import android.view.View;

import androidx.annotation.NonNull;

class NotepadPrivacyClickListener extends SettingsActivity.PrivacyLinkSpan {
    final SettingsActivity activity;

    NotepadPrivacyClickListener(SettingsActivity settingsActivity) {
        // PrivacyLinkSpan is an inner class of SettingsActivity, so this qualified super call
        // binds the enclosing instance.
        settingsActivity.super();
        this.activity = settingsActivity;
    }

    @Override
    public void onClick(@NonNull View view) {
        this.activity.startPrivacyActivity("com.example.android.notepad.settings.services.NotepadPrivacyActivity", 0);
    }
}
