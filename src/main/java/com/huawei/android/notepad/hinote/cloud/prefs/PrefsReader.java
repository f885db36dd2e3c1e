/*
 * Reads typed values from a named private SharedPreferences store, falling back to the caller's
 * default when the store could not be opened.
 */
package com.huawei.android.notepad.hinote.cloud.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.huawei.haf.common.utils.StringUtils;

import java.util.Optional;

public class PrefsReader {

    private final SharedPreferences prefs;

    /**
     * A null context or empty name leaves prefs null, so every getter returns its default.
     */
    PrefsReader(Context context, String prefsName) {
        if (context == null || StringUtils.isEmpty(prefsName)) {
            this.prefs = null;
        } else {
            this.prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
    }

    public boolean getBoolean(@NonNull String key, boolean defaultVal) {
        // Optional.map applies BooleanPrefReader only when prefs exists, orElse supplies the
        // default otherwise, and the cast then unboxes the result.
        return (Boolean) Optional.ofNullable(this.prefs)
                .map(new BooleanPrefReader(key, defaultVal))
                .orElse(defaultVal);
    }

    public long getLong(@NonNull String key, long defaultVal) {
        // Same pattern with LongPrefReader: getLong with default -1 on a missing key or absent
        // store returns -1.
        return (Long) Optional.ofNullable(this.prefs)
                .map(new LongPrefReader(key, defaultVal))
                .orElse(defaultVal);
    }
}
