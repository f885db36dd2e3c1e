/*
 * Adapts a long preference lookup to a raw Function so PrefsReader can pass it to Optional.map;
 * apply casts its argument to SharedPreferences and returns the stored value or the default.
 */
package com.huawei.android.notepad.hinote.cloud.prefs;

import android.content.SharedPreferences;

import java.util.function.Function;

public final class LongPrefReader implements Function {
    public final String key;
    public final long defaultValue;

    public LongPrefReader(String key, long defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    @Override
    public final Object apply(Object sp) {
        return ((SharedPreferences) sp).getLong(key, defaultValue);
    }
}
