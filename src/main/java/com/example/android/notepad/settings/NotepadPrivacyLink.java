/*
 * Clickable span that always opens the notepad privacy activity through startPrivacyActivity with
 * operate 0; activity.super() binds the inner PrivacyLinkSpan base to that activity.
 */
package com.example.android.notepad.settings;

import android.view.View;

import androidx.annotation.NonNull;

class NotepadPrivacyLink extends SettingsActivity.PrivacyLinkSpan {
    final SettingsActivity activity;

    NotepadPrivacyLink(SettingsActivity activity) {
        activity.super();
        this.activity = activity;
    }

    @Override
    public void onClick(@NonNull View widget) {
        this.activity.startPrivacyActivity("com.example.android.notepad.settings.services.NotepadPrivacyActivity", 0);
    }
}
