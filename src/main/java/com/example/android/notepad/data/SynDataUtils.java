/*
 * Moves notes and drawing settings out of device-protected storage into the app's regular storage.
 * syncNotesAndSettings runs on a pool thread and reads every row of the device-protected notes
 * table. It copies the images folder first, and only if that copy succeeds does
 * copyEntriesFromCursor insert the rows into the main database and then delete the copied rows
 * from the source. Four integer preferences are then read from the device-protected preferences
 * file and written back through NotepadUtils.getAppContext. getDEPath finds the source folder from
 * the location of the device-protected database file.
 */
package com.example.android.notepad.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;



import com.huawei.haf.application.BaseApplication;
import com.example.android.notepad.data.remote.DatabaseHelper;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.notepad.ThreadPoolManager2;
import com.huawei.android.notepad.utils.LogCollectHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.log.HwNotePadLog;
public class SynDataUtils {
    private static final String TAG = "SynDataUtils";
    /**
     * Key of a boolean in the device-protected preferences; the stroke width is carried over only
     * when it is true.
     */
    private static final String WRITE_DATA_COMPLETE = "readStroke";
    private Context context;
    /**
     * File name for the preferences both read and written here, not a package lookup.
     */
    String packageName = "com.android.notepad";
    String paintColorKey = "paintColor";
    String paintStrokeKey = "paintStroke";
    String eraseStrokeKey = "eraseStroke";
    /**
     * Fallbacks when the device-protected file has no value for the key; eraseStroke and showLine
     * fall back to 0.
     */
    int paintColorDefault = 4;
    int paintStrokeDefault = 2;

    public SynDataUtils(Context context) {
        this.context = context;
    }

    // Copies the images folder from the device-protected storage into the app data dir.
    static boolean copyImagesFromDePath(SynDataUtils synDataUtils) {
        return NotepadUtils.copyDirectory(synDataUtils.getDEPath() + "/images/", BaseApplication.getAppContext().getApplicationInfo().dataDir + "/images/");
    }

    /**
     * Reads from the device-protected storage context, so the value comes from the source side of
     * the sync.
     */
    static int getIntPreference(SynDataUtils synDataUtils, String key, int defaultValue) {
        return BaseApplication.getAppContext().createDeviceProtectedStorageContext().getSharedPreferences(synDataUtils.packageName, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    /**
     * Writes to the preferences of whatever context NotepadUtils.getAppContext returns, under the
     * same file name getIntPreference reads.
     */
    static void putIntPreference(SynDataUtils synDataUtils, String key, int value) {
        NotepadUtils.getAppContext(BaseApplication.getAppContext()).getSharedPreferences(synDataUtils.packageName, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    /**
     * Walks every cursor row, inserts each new one into the main database and queues it for
     * removal from the device-protected database. It always returns 0 and reports no counts or
     * errors.
     */
    long copyEntriesFromCursor(Cursor cursor) {
        ContentValues values = new ContentValues();
        SQLiteDatabase db = DatabaseHelper.getInstance(this.context).getWritableDatabase();
        // All inserts share one transaction on the main database; if any step throws,
        // endTransaction rolls them back. The deletes run on the other database, only after this
        // transaction has committed.
        db.beginTransaction();
        List<String> del = new ArrayList<>();
        List<String[]> pendingDeletes = new ArrayList<>();
        boolean committed = false;
        try {
            // Rewinds to before the first row so the whole cursor is read even if the caller
            // already moved it.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                // Clearing stops columns from the previous row carrying into this row's insert.
                values.clear();
                DatabaseUtils.cursorRowToContentValues(cursor, values);
                String prefixUuid = cursor.getString(cursor.getColumnIndex("prefix_uuid"));
                String firstAttachName = cursor.getString(cursor.getColumnIndex("first_attach_name"));
                // A row with an empty prefix_uuid or first_attach_name is neither copied nor
                // deleted, because that pair is the only key used to match rows in both databases.
                if (!TextUtils.isEmpty(prefixUuid)) {
                    if (!TextUtils.isEmpty(firstAttachName)) {
                        String[] uuid = new String[]{prefixUuid, firstAttachName};
                        // A row already in the target with the same pair is skipped and left in
                        // the source, so running the sync again adds no duplicates.
                        if (DatabaseUtils.queryNumEntries(db, "notes", "prefix_uuid = ? AND first_attach_name = ? ", uuid) > 0) {
                            continue;
                        }
                        // Dropping _id lets the target database assign its own key, so it cannot
                        // clash with ids already in use there.
                        values.remove("_id");
                        if (db.insert("notes", null, values) != -1L) {
                            // The source row is queued for deletion only after its insert succeeds
                            // (insert returns -1 on failure), so a failed insert leaves the
                            // original in place.
                            pendingDeletes.add(uuid);
                            del.add(uuid[0]);
                        }
                    }
                }
            }
            db.setTransactionSuccessful();
            // Set only after setTransactionSuccessful returns, so an exception at that call also
            // skips the deletes.
            committed = true;
            if (!del.isEmpty()) {
                LogCollectHelper.getInstance(BaseApplication.getAppContext()).logDeleteNote(LogCollectHelper.DeleteNoteType.CLEAN_DE_NOTE, String.join(",", del));
            }
        } catch (SQLException e) {
            HwNotePadLog.error(TAG, "copyEntriesFromCursor SQLException ");
        } catch (IllegalStateException e) {
            HwNotePadLog.error(TAG, "copyEntriesFromCursor setTransactionSuccessful exception");
        } catch (RuntimeException e) {
            HwNotePadLog.error(TAG, "copyEntriesFromCursor setTransactionSuccessful RuntimeException");
        } finally {
            db.endTransaction();
        }
        if (committed) {
            try {
                for (String[] key : pendingDeletes) {
                    // Deletes run one at a time outside any transaction, so an exception stops the
                    // remaining ones. Rows left behind are skipped as duplicates on the next run.
                    getNotesDbHelper().getWritableDatabase().delete("notes", "prefix_uuid = ? AND first_attach_name = ? ", key);
                }
            } catch (RuntimeException e) {
                HwNotePadLog.error(TAG, "copyEntriesFromCursor delete RuntimeException");
            }
        }
        return 0;
    }

    /**
     * Takes the device-protected database file path and goes up two levels. For example,
     * /x/y/databases/notes.db gives /x/y. It returns null when the path or a parent is missing, or
     * when opening the database throws SQLException.
     */
    public String getDEPath() {
        String dePath = null;
        try {
            String oldPath = getNotesDbHelper().getReadableDatabase().getPath();
            File defileDir = oldPath != null ? new File(oldPath).getParentFile() : null;
            if (defileDir != null) {
                dePath = defileDir.getParent();
            }
        } catch (SQLException e) {
            HwNotePadLog.error(TAG, "getDEPath, SQLException e ");
        }
        return dePath;
    }

    public DatabaseHelper getNotesDbHelper() {
        return DatabaseHelper.getDeviceProtectedInstance(this.context);
    }

    /**
     * Runs the whole sync on ThreadPoolManager2, so it returns at once and the caller gets no
     * result.
     */
    public void syncNotesAndSettings() {
        ThreadPoolManager2.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = SynDataUtils.this.getNotesDbHelper().getWritableDatabase();
                Cursor cursor = null;
                try {
                    cursor = db.query("notes", null, null, null, null, null, null, null);
                    if (cursor != null) {
                        // If the image copy reports failure, no note row is copied or deleted on
                        // this run.
                        if (SynDataUtils.copyImagesFromDePath(SynDataUtils.this)) {
                            SynDataUtils.this.copyEntriesFromCursor(cursor);
                        }
                    }
                } catch (SQLException e) {
                    HwNotePadLog.error(SynDataUtils.TAG, " SQLException e ");
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    // The database is closed only after the cursor that copyEntriesFromCursor read
                    // from is closed.
                    db.close();
                }
                boolean readSucceeded = BaseApplication.getAppContext().createDeviceProtectedStorageContext().getSharedPreferences(SynDataUtils.this.packageName, Context.MODE_PRIVATE).getBoolean(SynDataUtils.WRITE_DATA_COMPLETE, false);
                int paintColor = SynDataUtils.getIntPreference(SynDataUtils.this, SynDataUtils.this.paintColorKey, SynDataUtils.this.paintColorDefault);
                int paintStroke = SynDataUtils.getIntPreference(SynDataUtils.this, SynDataUtils.this.paintStrokeKey, SynDataUtils.this.paintStrokeDefault);
                int eraseStroke = SynDataUtils.getIntPreference(SynDataUtils.this, SynDataUtils.this.eraseStrokeKey, 0);
                int showLine = SynDataUtils.getIntPreference(SynDataUtils.this, "showLine", 0);
                // paintColor, eraseStroke and showLine are always written, using their defaults
                // when the source has no value. paintStroke is written only when the readStroke
                // flag is true.
                SynDataUtils.putIntPreference(SynDataUtils.this, SynDataUtils.this.paintColorKey, paintColor);
                if (readSucceeded) {
                    SynDataUtils.putIntPreference(SynDataUtils.this, SynDataUtils.this.paintStrokeKey, paintStroke);
                }
                SynDataUtils.putIntPreference(SynDataUtils.this, SynDataUtils.this.eraseStrokeKey, eraseStroke);
                SynDataUtils.putIntPreference(SynDataUtils.this, "showLine", showLine);
            }
        });
    }
}
