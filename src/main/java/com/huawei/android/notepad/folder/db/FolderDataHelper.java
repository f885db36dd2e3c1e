package com.huawei.android.notepad.folder.db;

import app.common.util.AppUtils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.common.util2.CommonUtils;


import com.example.android.notepad.data.remote.DatabaseHelper;
import com.example.android.notepad.util.NotesUtils;
import com.huawei.android.notepad.folder.data2.FolderData;
import com.huawei.haf.application.BaseApplication;

import java.util.Objects;
import java.util.Optional;

import app.log.HwNotePadLog;
/**
 * folder data helper.
 */
public class FolderDataHelper {
    private static final String TAG = "FolderDataHelper";

    /**
     * folder data helper constructor.
     */
    public FolderDataHelper() {
        HwNotePadLog.info(TAG, "FolderDataHelper constructor");
    }

    private SQLiteDatabase openDatabase() {
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(BaseApplication.getAppContext());
        return databaseHelper.getWritableDatabase();
    }

    /**
     * create folder.
     *
     * @param folder input folder data.
     * @return the row id of inserted data, or -1 if an error occurred.
     */
    public long createFolder(FolderData folder) {
        // The check can change the folder itself, giving it a new uuid and timestamp, before the
        // duplicate test below.
        boolean isValid = checkParameter(folder);
        if (!isValid) {
            HwNotePadLog.error(TAG, "createNewFolder parameter invalid");
            return -1;
        }

        // queryRows returns a cursor only when at least one row is found, so a present value means
        // the uuid already exists.
        Optional<Cursor> cursor = queryFolders(null, "uuid = ?", new String[] {folder.getUuid()}, null);
        if (cursor.isPresent()) {
            HwNotePadLog.error(TAG, "createNewFolder has same folder uuid, not support create");
            AppUtils.closeQuietly(cursor.get());
            return -1;
        }

        ContentValues values = folder.toContentValues();
        // Each call opens the shared writable database through the singleton helper.
        return FolderManager.insertRow(openDatabase(), "folders_category", null, values);
    }

    private boolean checkParameter(FolderData folder) {
        if (Objects.isNull(folder)) {
            HwNotePadLog.error(TAG, "checkParameter parameter invalid");
            return false;
        }

        if (TextUtils.isEmpty(folder.getName())) {
            HwNotePadLog.error(TAG, "create folder name invalid");
            return false;
        }

        if (TextUtils.isEmpty(folder.getUuid())) {
            HwNotePadLog.warn(TAG, "folder uuid is empty, now create it");
            // An empty uuid is replaced instead of rejected, so the caller's object is changed.
            folder.setUuid(NotesUtils.generateUuidString());
        }

        // a millisecond timestamp has 13 digits
        String timeStamp = String.valueOf(folder.getLastModified());
        // A value like 0 or a seconds-based time such as 1700000000 fails the 13-digit test and is
        // replaced by the current time. A negative value fails the digit check because of its
        // minus sign.
        if (!TextUtils.isDigitsOnly(timeStamp) || timeStamp.length() != 13) {
            HwNotePadLog.warn(TAG, CommonUtils.concatThreeStrings(
                "folder timeStamp: ", timeStamp, ", invalid, now create it"));
            folder.setLastModified(System.currentTimeMillis());
        }

        return true;
    }

    /**
     * delete folder.
     *
     * @param whereClause where clause
     * @param whereArgs where args
     * @return the number of rows affected
     */
    public int deleteFolder(String whereClause, String[] whereArgs) {
        return FolderManager.deleteRows(openDatabase(), "folders_category", whereClause, whereArgs);
    }

    /**
     * query folder data.
     *
     * @param projection projection of select columns
     * @param selection selection clause
     * @param selectionArgs select args
     * @param sortOrder sort order
     * @return folder data cursor
     */
    public Optional<Cursor> queryFolders(String[] projection, String selection, String[] selectionArgs,
        String sortOrder) {
        return FolderManager.queryRows(
            openDatabase(), "folders_category", projection, selection, selectionArgs, sortOrder);
    }

    /**
     * update folder data.
     *
     * @param updateData update data
     * @param whereClause where clause
     * @param whereArgs where args
     * @return the number of rows affected
     */
    public int updateFolder(ContentValues updateData, String whereClause, String[] whereArgs) {
        return FolderManager.updateRows(
            openDatabase(), "folders_category", updateData, whereClause, whereArgs);
    }
}
