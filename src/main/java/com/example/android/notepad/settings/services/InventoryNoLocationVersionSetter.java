/*
 * Stores a fixed version under PRIVACY_INVENTORY_NOLOCATION_VERSION; InventoryActivity passes it
 * to Optional.ifPresent with a fresh editor whenever the location reminder is blocked, regardless
 * of map type, and reads it back in getVersionFromSp.
 */
package com.example.android.notepad.settings.services;

import android.content.SharedPreferences;

import java.util.function.Consumer;

/**
 * Setter to set inventory agree version to sharePrefer when inventory agree.
 *
 */
public final class InventoryNoLocationVersionSetter implements Consumer {
    public final String version;

    public InventoryNoLocationVersionSetter(String version) {
        this.version = version;
    }

    /**
     * Argument must be a SharedPreferences.Editor or the cast throws; apply() writes
     * asynchronously.
     */
    @Override
    public final void accept(Object object) {
        String version = this.version;
        SharedPreferences.Editor editor = (SharedPreferences.Editor) object;
        int i = InventoryActivity.DEFAULT_FLAG;
        editor.putString("PRIVACY_INVENTORY_NOLOCATION_VERSION", version).apply();
    }
}
