/*
 * Hands out a batch writer and a reader for the same cloud_sync_sp preference store. The writer
 * comes from the shared SpUtils factory, while the reader is built directly after only checking
 * that the factory exists.
 */
package com.huawei.android.notepad.hinote.cloud.prefs;

import android.content.Context;

import java.util.Objects;

public class CloudSyncPrefs {

    private static final SpUtils prefsFactory = SpUtils.create();

    public static BatchPrefsWriter getBatchPrefs(Context context) {
        return prefsFactory.openStore(context, "cloud_sync_sp");
    }

    public static PrefsReader getPrefsReader(Context context) {
        Objects.requireNonNull(prefsFactory);
        return new PrefsReader(context, "cloud_sync_sp");
    }
}
