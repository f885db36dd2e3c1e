/*
 * Adapts a boolean preference lookup to a raw Function so PrefsReader can pass it to Optional.map;
 * apply casts its argument to SharedPreferences and returns the stored value or the default.
 */
package com.huawei.android.notepad.hinote.cloud.prefs;

import android.content.SharedPreferences;

import java.util.function.Function;

public final class BooleanPrefReader implements Function {
    public final String key;
    public final boolean defaultValue;

    public BooleanPrefReader(String key, boolean defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    @Override
    public final Object apply(Object sp) {
        return ((SharedPreferences) sp).getBoolean(key, defaultValue);
    }
}
