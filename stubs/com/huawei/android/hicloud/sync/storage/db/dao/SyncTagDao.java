package com.huawei.android.hicloud.sync.storage.db.dao;

import android.content.Context;
import android.content.SharedPreferences;

import app.log.HwNotePadLog;

/**
 * Stand-in for the cloud sync SDK's SyncTagDao: the SDK's record of the last sync tag of each
 * data type, kept here in a private preferences file. Clearing it makes the next sync a full one.
 */
public final class SyncTagDao {
    private static final String TAG = "SyncTagDao";

    /** Preferences file that holds the sync tags. */
    private static final String PREFS_NAME = "hicloud_sync_tag";

    /** Result of a successful clear. */
    public static final int RESULT_OK = 0;

    /** Result when there is no context to clear with. */
    public static final int RESULT_FAILED = -1;

    private SyncTagDao() {
    }

    public static String getSyncTag(Context context, String dataType) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(dataType, null);
    }

    public static void saveSyncTag(Context context, String dataType, String tag) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(dataType,
                tag).apply();
    }

    /** Removes every stored sync tag; returns RESULT_OK, or RESULT_FAILED without a context. */
    public static int clearSyncTag(Context context) {
        if (context == null) {
            HwNotePadLog.warn(TAG, "clearSyncTag: context is null");
            return RESULT_FAILED;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        boolean isCleared = prefs.edit().clear().commit();
        return isCleared ? RESULT_OK : RESULT_FAILED;
    }
}
