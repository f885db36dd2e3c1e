/*
 * Stores a fixed version under BAIDU_APP_PRIVACY_VERSION; NotepadPrivacyActivity passes it to
 * Optional.ifPresent with a fresh editor when the map type is not DEFAULT_FLAG, and reads the key
 * back in getVersionFromSp.
 */
package com.example.android.notepad.settings.services;

import android.content.SharedPreferences;

import java.util.function.Consumer;

/**
 * Setter to set baidu app privacy version to sharePrefer when app privacy agree.
 *
 */
public final class BaiduAppPrivacyVersionSetter implements Consumer {
    public final String version;

    public BaiduAppPrivacyVersionSetter(String version) {
        this.version = version;
    }

    /**
     * The argument must be a SharedPreferences.Editor; the write is applied asynchronously.
     */
    @Override
    public final void accept(Object preferencesEditor) {
        String version = this.version;
        SharedPreferences.Editor editor = (SharedPreferences.Editor) preferencesEditor;
        int i = NotepadPrivacyActivity.DEFAULT_FLAG;
        editor.putString("BAIDU_APP_PRIVACY_VERSION", version).apply();
    }
}
