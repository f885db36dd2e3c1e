package com.example.android.notepad.settings;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Span for the location-service title in the four-part privacy text; it opens the location
 * privacy statement through its consent check.
 */
class LocationPrivacyClickListener extends SettingsActivity.PrivacyLinkSpan {
    /**
     * The span keeps the owning screen for as long as the span itself lives.
     */
    final SettingsActivity activity;

    LocationPrivacyClickListener(SettingsActivity settingsActivity) {
        // Qualified super call is required because PrivacyLinkSpan is an inner class of
        // SettingsActivity.
        settingsActivity.super();
        this.activity = settingsActivity;
    }

    @Override
    public void onClick(@NonNull View view) {
        // The activity is named by a string literal, so moving or renaming that class must update
        // this text; the compiler does not check it.
        this.activity.openLocationPrivacy("com.example.android.notepad.settings.services.location.LocationAndPrivacyStatementActivity");
    }
}
