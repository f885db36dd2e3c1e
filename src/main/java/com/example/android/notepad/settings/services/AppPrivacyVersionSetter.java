/*
 * Stores a fixed version under the APP_PRIVACY_VERSION preference key; NotepadPrivacyActivity
 * hands it to Optional.ifPresent with a fresh editor when the map type is DEFAULT_FLAG.
 */
package com.example.android.notepad.settings.services;

import android.content.SharedPreferences;

import java.util.function.Consumer;

/**
 * Setter to set app privacy version to sharePrefer when app privacy agree.
 *
 */
public final class AppPrivacyVersionSetter implements Consumer {
    public final String version;

    public AppPrivacyVersionSetter(String version) {
        this.version = version;
    }

    /**
     * The argument must be a SharedPreferences.Editor, or the cast throws; apply() persists the
     * value asynchronously.
     */
    @Override
    public final void accept(Object preferencesEditor) {
        String version = this.version;
        SharedPreferences.Editor editor = (SharedPreferences.Editor) preferencesEditor;
        int i = NotepadPrivacyActivity.DEFAULT_FLAG;
        editor.putString("APP_PRIVACY_VERSION", version).apply();
    }
}
