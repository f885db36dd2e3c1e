/*
 * Writes a version string under the map-type-0 agreement version key through the editor it is
 * given and applies it; it implements the raw Consumer type, so accept casts its argument to an
 * Editor.
 */
package com.example.android.notepad.settings.services.location;

import android.content.SharedPreferences;

import java.util.function.Consumer;

/**
 * Saves the Gaode privacy version through the given editor.
 */
public final class SavePrivacyVersionConsumer implements Consumer {
    public final String version;

    public SavePrivacyVersionConsumer(String version) {
        this.version = version;
    }

    @Override
    public final void accept(Object editor) {
        ((SharedPreferences.Editor) editor).putString("PRIVACY_GAODE_AGREE_VERSION", this.version).apply();
    }
}
