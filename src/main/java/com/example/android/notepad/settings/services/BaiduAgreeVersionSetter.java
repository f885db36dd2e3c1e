/*
 * Stores a fixed version under PRIVACY_BAIDU_AGREE_VERSION; InventoryActivity passes it to
 * Optional.ifPresent with a fresh editor when the location reminder is not blocked and the map
 * type is not DEFAULT_FLAG.
 */
package com.example.android.notepad.settings.services;

import android.content.SharedPreferences;

import java.util.function.Consumer;

/**
 * Setter to set baidu agree version to sharePrefer when user agree.
 *
 */
public final class BaiduAgreeVersionSetter implements Consumer {
    public final String version;

    public BaiduAgreeVersionSetter(String version) {
        this.version = version;
    }

    /**
     * Casts the argument to SharedPreferences.Editor, so any other type throws ClassCastException.
     */
    @Override
    public final void accept(Object object) {
        String version = this.version;
        SharedPreferences.Editor editor = (SharedPreferences.Editor) object;
        int i = InventoryActivity.DEFAULT_FLAG;
        editor.putString("PRIVACY_BAIDU_AGREE_VERSION", version).apply();
    }
}
