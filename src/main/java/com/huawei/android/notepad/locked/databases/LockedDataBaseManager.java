/*
 * Wraps the locked-note store in a process-wide singleton. Lookups, deletes, counts and upserts of
 * LockedData go through the DAO of LockedDatabase.getInstance(), which is fetched anew on each
 * call. countRecycledData instead counts, through the content resolver, the note rows that carry a
 * non-blank data_uuid.
 */
package com.huawei.android.notepad.locked.databases;

import app.common.util.AppUtils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.text.TextUtils;



import com.example.android.notepad.data.NotePadContract;
import com.example.android.notepad.quicknote.task.TaskProviderContract;
import com.huawei.android.notepad.locked.modle.LockedData;
import com.huawei.haf.application.BaseApplication;

import app.log.HwNotePadLog;
public class LockedDataBaseManager {
    private static final String TAG = "LockedDataBaseManager";
    private static LockedDataBaseManager instance = null;

    private LockedDataBaseManager() {
    }

    /**
     * The context is only checked and logged. A null context still returns the shared instance, or
     * creates it on the first call, because nothing is stored from it.
     */
    public static synchronized LockedDataBaseManager getInstance(Context context) {
        LockedDataBaseManager lockedDataBaseManager;
        synchronized (LockedDataBaseManager.class) {
            if (context == null) {
                HwNotePadLog.error(TAG, "LockedDataBaseManager getInstance: context is null");
                if (instance != null) {
                    return instance;
                }
            }
            if (instance == null) {
                instance = new LockedDataBaseManager();
            }
            lockedDataBaseManager = instance;
        }
        return lockedDataBaseManager;
    }

    /**
     * A null or blank id returns false without a query. Otherwise the result is true only when a
     * row with that data_uuid exists.
     */
    public boolean existsByUuid(String dataUuid) {
        return !TextUtils.isEmpty(dataUuid) && LockedDatabase.getInstance().getDao().findByDataUuid(dataUuid) != null;
    }

    /**
     * The row is looked up first so that the DAO deletes the stored entity. A null or unknown id
     * does nothing, and an empty string is looked up like any other id.
     */
    public void deleteData(String dataUuid) {
        if (dataUuid == null) {
            return;
        }
        LockedData data = LockedDatabase.getInstance().getDao().findByDataUuid(dataUuid);
        if (data == null) {
            return;
        }
        LockedDatabase.getInstance().getDao().delete(data);
    }

    /**
     * Logs the row count on each call; any count above 0 means at least one locked record exists.
     */
    public boolean hasLockedData() {
        long count = LockedDatabase.getInstance().getDao().count();
        StringBuilder builder = new StringBuilder();
        builder.append(" hasLockedData ");
        builder.append(count);
        HwNotePadLog.info(TAG, builder.toString());
        return count > 0;
    }

    /**
     * Upsert keyed on getUuid(). The id is reset to 0 so that a new row gets a fresh
     * auto-increment id. For an existing match, the stored id is copied back so that update
     * targets that row. Null data or a blank uuid does nothing. This match uses findByUuid, while
     * the other lookups here use findByDataUuid.
     */
    public void saveData(LockedData data) {
        if (data != null && !TextUtils.isEmpty(data.getUuid())) {
            LockedDatabase database = LockedDatabase.getInstance();
            data.setId(0);
            LockedData existing = database.getDao().findByUuid(data.getUuid());
            if (existing == null) {
                database.getDao().insert(data);
            } else {
                data.setId(existing.getId());
                database.getDao().update(data);
            }
        }
    }

    /**
     * isRecycler switches the query from the notes list to the deleted-notes URI. The result is 0
     * when the app context or the cursor is null, or when the query throws SQLException. Any other
     * throwable closes the cursor and propagates.
     */
    public int countRecycledData(boolean isRecycler) {
        int count = 0;
        Uri uri = NotePadContract.NOTES_LIST_URI;
        String[] projection = {"data_uuid"};
        // Only notes that are linked to locked data carry a non-blank data_uuid
        String selection = "TRIM (data_uuid) != ''";
        if (isRecycler) {
            uri = TaskProviderContract.notesDeleteUri;
        }
        Cursor cursor = null;
        Context appContext = BaseApplication.getAppContext();
        if (appContext != null) {
            try {
                try {
                    cursor = appContext.getContentResolver().query(uri, projection, selection, null, null, null);
                    if (cursor != null) {
                        count = cursor.getCount();
                    }
                    if (cursor != null) {
                        AppUtils.closeQuietly(cursor);
                    }
                } catch (SQLException sqlExp) {
                    HwNotePadLog.error(TAG, "query lock note data failed in db");
                    count = 0;
                    if (cursor != null) {
                        AppUtils.closeQuietly(cursor);
                    }
                }
            } catch (Throwable th) {
                if (cursor != null) {
                    AppUtils.closeQuietly(cursor);
                }
                throw th;
            }
        }
        HwNotePadLog.info(TAG, " queryCountOfLockDataOfRecycle result " + count);
        return count;
    }

    /**
     * A blank id gets an empty LockedData; any other id returns the DAO lookup by data_uuid
     * unchanged.
     */
    public LockedData getDataByUuid(String auuid) {
        if (TextUtils.isEmpty(auuid)) {
            return new LockedData();
        }
        return LockedDatabase.getInstance().getDao().findByDataUuid(auuid);
    }
}
