/*
 * Handles a corrupted SQLite database by disabling cloud sync, then closing the database and
 * renaming its files and their companions with a .corrupt suffix. It records the free block count
 * and whether the database was open, and reports both in a one-time event and in the delete-note
 * log. Finally it starts a restore task through DbBackupHelper. Renaming moves the damaged files
 * aside without deleting them.
 */
package com.huawei.android.notepad.data;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Pair;

import app.config.NotePadUtils;

import app.common.util2.CommonUtils;

import com.example.android.notepad.cloud.CloudSyncManager;
import com.huawei.android.notepad.utils.LogCollectHelper;
import com.huawei.haf.application.BaseApplication;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;

import app.log.HwNotePadLog;
/**
 * Handles database corruption: renames the corrupt files, reports the event and starts a restore.
 */
public class NotePadDatabaseErrorHandler implements DatabaseErrorHandler {
    private static final String TAG = NotePadDatabaseErrorHandler.class.getSimpleName();

    private final Context context;

    public NotePadDatabaseErrorHandler(Context context) {
        this.context = context;
    }

    /**
     * Skips empty, blank and in-memory paths, which have no files. Otherwise the main file and its
     * -journal, -shm and -wal companions are each renamed; for example, note.db-wal becomes
     * note.db-wal.corrupt.
     */
    private void renameDatabaseFiles(String dbFilePath) {
        if (TextUtils.isEmpty(dbFilePath) || ":memory:".equalsIgnoreCase(dbFilePath) || dbFilePath.trim().length() == 0) {
            return;
        }
        HwNotePadLog.error(TAG, CommonUtils.concatTwo("renameDatabaseFile: ", dbFilePath));
        renameFileToCorrupt(dbFilePath);
        renameFileToCorrupt(CommonUtils.concatTwo(dbFilePath, "-journal"));
        renameFileToCorrupt(CommonUtils.concatTwo(dbFilePath, "-shm"));
        renameFileToCorrupt(CommonUtils.concatTwo(dbFilePath, "-wal"));
    }

    /**
     * A missing file is skipped silently. The existence check and the rename use the canonical
     * file, while the new name is built from the path as given. A failed rename is logged, not
     * thrown.
     */
    private void renameFileToCorrupt(String fullName) {
        final String tag = TAG;
        try {
            File fileTobeDeleted = new File(fullName).getCanonicalFile();
            if (!fileTobeDeleted.exists()) {
                return;
            }
            String corruptFileName = fullName + ".corrupt";
            File corruptFile = new File(corruptFileName);
            if (fileTobeDeleted.renameTo(corruptFile)) {
                HwNotePadLog.error(tag, "rename database file to corrupted: " + corruptFileName);
            } else {
                HwNotePadLog.error(tag, "rename database file fail: " + corruptFileName);
            }
        } catch (IOException e) {
            HwNotePadLog.error(tag, "file rename fail cause of IOException");
        }
    }

    @Override
    public void onCorruption(SQLiteDatabase sqLiteDatabase) {
        final String tag = TAG;
        if (sqLiteDatabase == null) {
            HwNotePadLog.error(tag, " onCorruption sqLiteDatabase == null return");
            return;
        }
        Context appContext = BaseApplication.getAppContext();
        CloudSyncManager.getInstance(appContext).setDisableSync(true);
        CloudSyncManager.getInstance(appContext).clearSyncTag(appContext);
        HwNotePadLog.info(tag,
                CommonUtils.newBuilderFrom(" onCorruption ").append(sqLiteDatabase.getPath()).toString());
        long availSpace = 0;
        java.io.File dbDirFile = Environment.getDataDirectory();
        try {
            StatFs statFs = new StatFs(dbDirFile.getPath());
            // getAvailableBlocks counts blocks, not bytes, so availSpace is a block count; it
            // stays 0 if StatFs throws.
            availSpace = statFs.getAvailableBlocks();
            HwNotePadLog.error(tag, "Storage avail = " + availSpace);
        } catch (IllegalArgumentException ignored) {
            HwNotePadLog.error(tag, "Error retrieving memory information. IllegalArgumentException ");
        }
        boolean isOpen = sqLiteDatabase.isOpen();
        if (isOpen) {
            HwNotePadLog.info(tag, " sqLiteDatabase isOpen ");
            // Read before closing, since the list comes from the open connection; each pair holds
            // a database name and its file path, including the main database.
            List<Pair<String, String>> attachedDbs = sqLiteDatabase.getAttachedDbs();
            try {
                sqLiteDatabase.close();
            } catch (SQLiteException e) {
                HwNotePadLog.error(TAG, "SQLiteException");
            } finally {
                if (attachedDbs != null) {
                    for (Pair<String, String> p : attachedDbs) {
                        renameDatabaseFiles(p.second);
                    }
                } else {
                    // With no attached list, only the main database path is renamed.
                    renameDatabaseFiles(sqLiteDatabase.getPath());
                }
            }
        } else {
            HwNotePadLog.info(tag, " sqLiteDatabase isNotOpen ");
            renameDatabaseFiles(sqLiteDatabase.getPath());
        }
        Context reportContext = this.context;
        if (reportContext == null) {
            HwNotePadLog.warn("NotePadReporter", "reportOnDbCorruption error");
        } else {
            // Insertion order keeps availSize before isOpen in the reported map; isOpen is sent as
            // 1 or 0.
            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
            map.put("availSize", availSpace);
            map.put("isOpen", isOpen ? 1 : 0);
            NotePadUtils.reportOnceEventWithMap(reportContext, 6084, map);
        }
        LogCollectHelper.getInstance(context).logDeleteNote(LogCollectHelper.DeleteNoteType.ON_DB_CORRUPTION, "availSize:" + availSpace + ", isOpen:" + isOpen);
        // The restore starts last, after the corrupt files have been renamed.
        DbBackupHelper.getInstance().startRestoreTask(context, "onCorruption");
    }
}
