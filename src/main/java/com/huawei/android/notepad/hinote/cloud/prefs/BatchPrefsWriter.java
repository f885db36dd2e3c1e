/*
 * Buffers preference writes in a map and flushes them to a named private SharedPreferences store
 * with a synchronous commit. Each put method adds one key and immediately calls commitPending, so
 * after a successful put the map is empty again and chained calls write one value each.
 */
package com.huawei.android.notepad.hinote.cloud.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.huawei.haf.common.utils.DeviceUtils;
import com.huawei.haf.common.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class BatchPrefsWriter {

    /**
     * Keys waiting to be written; commitPending clears it only after it has run a commit.
     */
    private final Map<String, Object> pendingValues = new HashMap<>(16);

    private final SharedPreferences prefs;

    /**
     * A null context or empty name leaves prefs null, so each later put adds to the pending map
     * but never writes anything.
     */
    BatchPrefsWriter(@NonNull Context context, String prefsName) {
        if (context == null || StringUtils.isEmpty(prefsName)) {
            this.prefs = null;
        } else {
            this.prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
    }

    /**
     * Copies every non-null pending value into one editor, choosing the setter by exact boxed
     * class, and returns the result of commit. It returns false without writing or clearing when
     * prefs is null or nothing is pending.
     */
    private boolean commitPending() {
        Map<String, Object> map;
        if (Objects.isNull(this.prefs) || (map = this.pendingValues) == null || map.isEmpty()) {
            return false;
        }
        SharedPreferences.Editor editor = this.prefs.edit();
        for (Map.Entry<String, Object> entry : this.pendingValues.entrySet()) {
            Object value = entry.getValue();
            if (!Objects.isNull(value)) {
                String key = entry.getKey();
                Class<?> cls = value.getClass();
                if (cls == Integer.class) {
                    editor.putInt(key, DeviceUtils.toInt(value));
                } else if (cls == Float.class) {
                    editor.putFloat(key, DeviceUtils.toFloat(value));
                } else if (cls == Long.class) {
                    editor.putLong(key, DeviceUtils.toLong(value, 0));
                } else if (cls == Boolean.class) {
                    editor.putBoolean(key, Boolean.parseBoolean(String.valueOf(value)));
                } else {
                    // Any class other than the four boxed types, for example String or Double, is
                    // stored as its String.valueOf text.
                    editor.putString(key, String.valueOf(value));
                }
            }
        }
        boolean isedited = editor.commit();
        // The map is cleared whether or not commit succeeded, so a failed write is not retried by
        // the next put.
        this.pendingValues.clear();
        return isedited;
    }

    /**
     * Returns this so puts can be chained; each put is already committed by the time it returns.
     */
    public BatchPrefsWriter putInt(@NonNull String key, int value) {
        this.pendingValues.put(key, value);
        commitPending();
        return this;
    }

    public BatchPrefsWriter putLong(@NonNull String key, long value) {
        this.pendingValues.put(key, value);
        commitPending();
        return this;
    }

    public BatchPrefsWriter putBoolean(@NonNull String key, boolean value) {
        this.pendingValues.put(key, value);
        commitPending();
        return this;
    }
}
