/*
 * Stores a fixed version under PRIVACY_GAODE_AGREE_VERSION; InventoryActivity passes it to
 * Optional.ifPresent with a fresh editor when the location reminder is not blocked and the map
 * type equals DEFAULT_FLAG.
 */
package com.example.android.notepad.settings.services;

import android.content.SharedPreferences;

import java.util.function.Consumer;

/**
 * Setter to set gaode agree version to sharePrefer when user agree.
 *
 */
public final class GaodeAgreeVersionSetter implements Consumer {
    public final String version;

    public GaodeAgreeVersionSetter(String version) {
        this.version = version;
    }

    /**
     * Casts the argument to SharedPreferences.Editor; any other type throws ClassCastException.
     */
    @Override
    public final void accept(Object object) {
        String version = this.version;
        SharedPreferences.Editor editor = (SharedPreferences.Editor) object;
        int i = InventoryActivity.DEFAULT_FLAG;
        editor.putString("PRIVACY_GAODE_AGREE_VERSION", version).apply();
    }
}
