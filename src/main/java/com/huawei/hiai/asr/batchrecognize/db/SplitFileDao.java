/*
 * Reads and writes the split_file table through the shared DatabaseUtil database, mapping each row
 * to a SplitFile. Every public method first goes through isReasonable, which rejects null or empty
 * input and requires the database to be open and split_file to exist. On failure, methods return
 * -1 or an empty list. getValues builds the columns for writes, and parseFromCursor turns a cursor
 * row back into an object. updateSplitFile keys rows by path and falls back to insertSplitFile
 * when no row has that path.
 */
package com.huawei.hiai.asr.batchrecognize.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.log.HwNotePadLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Split file Dao.
 */
public class SplitFileDao {
    private static final String TAG = "SplitFileDao";

    /**
     * The literal text "null" in a column is read back as an unset field, the same as an empty
     * string.
     */
    private static final String NULL_STR = "null";

    private static final String SELECT_EQUAL = "=?";

    private SplitFileDao() {
    }

    /**
     * Delete row.
     *
     * @param uri uri
     * @return deleteCount
     */
    public static int delete(String uri) {
        // -1 means the delete was never attempted, which differs from 0 rows deleted.
        if (!isReasonable(uri)) {
            return -1;
        }
        String whereClause = "uri" + SELECT_EQUAL;
        String[] whereArgs = new String[]{uri};
        // Removes every chunk row stored under this uri and returns how many were removed.
        return DatabaseUtil.getDataBase().delete("split_file", whereClause, whereArgs);
    }

    /**
     * Get SplitFile.
     *
     * @param uri uri
     * @return splitFiles
     */
    public static List<SplitFile> getSplitFiles(String uri) {
        List<SplitFile> splitFiles = new ArrayList<>();
        // The same empty list comes back for bad input and for no matching rows.
        if (!isReasonable(uri)) {
            return splitFiles;
        }

        String selection = "uri" + SELECT_EQUAL;
        String[] selectionArgs = new String[]{uri};
        Cursor cursor = null;
        try {
            cursor = DatabaseUtil.getDataBase().query("split_file", null, selection,
                selectionArgs, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                // A row that fails to parse is skipped, and the remaining rows are still
                // collected.
                Optional<SplitFile> current = parseFromCursor(cursor);
                current.ifPresent(splitFiles::add);
            }
        } finally {
            DatabaseUtil.closeCursor(cursor);
        }
        return splitFiles;
    }

    /**
     * Get the split files that have not been uploaded.
     *
     * @param uri uri
     * @return split files que have not been uploaded
     */
    public static List<SplitFile> getUnUploadFiles(String uri) {
        List<SplitFile> splitFiles = new ArrayList<>();
        if (!isReasonable(uri)) {
            return splitFiles;
        }

        // Only rows whose is_upload is exactly 0 match, which is the default in SplitFile; any
        // other value counts as uploaded.
        String selection = "uri=? and is_upload=0";
        String[] selectionArgs = new String[]{uri};

        Cursor cursor = null;
        try {
            cursor = DatabaseUtil.getDataBase().query("split_file", null, selection,
                selectionArgs, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                Optional<SplitFile> current = parseFromCursor(cursor);
                current.ifPresent(splitFiles::add);
            }
        } finally {
            DatabaseUtil.closeCursor(cursor);
        }
        return splitFiles;
    }

    /**
     * chunkId and is_upload are always written. String fields are written only when non-null, so
     * an update leaves their stored columns untouched. urlEnvelope is never stored.
     */
    private static Optional<ContentValues> getValues(SplitFile splitFile) {
        try {
            ContentValues values = new ContentValues();
            values.put("is_upload", splitFile.getIsUpload());
            values.put("chunkId", splitFile.getChunkId());
            if (splitFile.getPath() != null) {
                values.put("path", splitFile.getPath());
            }
            if (splitFile.getUri() != null) {
                values.put("uri", splitFile.getUri());
            }
            if (splitFile.getKey() != null) {
                values.put("key", splitFile.getKey());
            }
            if (splitFile.getTaskId() != null) {
                values.put("task_id", splitFile.getTaskId());
            }
            if (splitFile.getEncryptPath() != null) {
                values.put("encrypt_path", splitFile.getEncryptPath());
            }
            return Optional.of(values);
        } catch (IllegalArgumentException e) {
            HwNotePadLog.error(TAG, "IllegalArgumentException");
            // An empty result makes insertSplitFile and updateSplitFile return -1.
            return Optional.empty();
        }
    }

    /**
     * Insert SplitFile.
     *
     * @param splitFile splitFile
     * @return insertId
     */
    public static long insertSplitFile(SplitFile splitFile) {
        if (!isReasonable(splitFile)) {
            return -1;
        }
        Optional<ContentValues> current = getValues(splitFile);
        if (!current.isPresent()) {
            return -1;
        }
        // With CONFLICT_IGNORE, a row that violates a table constraint is left as is instead of
        // raising an error.
        return DatabaseUtil.getDataBase().insertWithOnConflict("split_file", null,
            current.get(), SQLiteDatabase.CONFLICT_IGNORE);
    }

    private static boolean isExisted(String path) {
        if (!isReasonable(path)) {
            return false;
        }
        String selection = "path" + SELECT_EQUAL;
        String[] selectionArgs = new String[]{path};

        Cursor cursor = null;
        try {
            cursor = DatabaseUtil.getDataBase().query("split_file", null, selection,
                selectionArgs, null, null, null);
            // The count is read before the finally block closes the cursor.
            return cursor != null && cursor.getCount() > 0;
        } finally {
            DatabaseUtil.closeCursor(cursor);
        }
    }

    /**
     * Generic so that both a String key and a SplitFile can be checked. Strings must also be
     * non-empty, while other objects are only null-checked. Every call also runs the sqlite_master
     * lookup.
     */
    private static <T> boolean isReasonable(T object) {
        if (object == null) {
            HwNotePadLog.info(TAG, "object is null");
            return false;
        }
        if (object instanceof String && TextUtils.isEmpty((String) object)) {
            return false;
        }
        SQLiteDatabase database = DatabaseUtil.getDataBase();

        return database != null && database.isOpen() &&
            DatabaseUtil.isTableExist("split_file");
    }

    private static Optional<SplitFile> parseFromCursor(Cursor cursor) {
        try {
            SplitFile file = new SplitFile();
            // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, and
            // the catch below turns that into an empty result.
            file.setChunkId(cursor.getInt(cursor.getColumnIndexOrThrow("chunkId")));
            file.setIsUpload(cursor.getInt(cursor.getColumnIndexOrThrow("is_upload")));
            String path = cursor.getString(cursor.getColumnIndexOrThrow("path"));
            String uri = cursor.getString(cursor.getColumnIndexOrThrow("uri"));
            String taskId = cursor.getString(cursor.getColumnIndexOrThrow("task_id"));
            // For example, a path of "" or "null" leaves path unset on the returned file.
            if (!TextUtils.isEmpty(path) && !NULL_STR.equals(path)) {
                file.setPath(path);
            }
            if (!TextUtils.isEmpty(uri) && !NULL_STR.equals(uri)) {
                file.setUri(uri);
            }
            if (!TextUtils.isEmpty(taskId) && !NULL_STR.equals(taskId)) {
                file.setTaskId(taskId);
            }

            String key = cursor.getString(cursor.getColumnIndexOrThrow("key"));
            if (!TextUtils.isEmpty(key) && !NULL_STR.equals(key)) {
                file.setKey(key);
            }
            String encryptPath = cursor.getString(cursor.getColumnIndexOrThrow("encrypt_path"));
            if (!TextUtils.isEmpty(encryptPath) && !NULL_STR.equals(encryptPath)) {
                file.setEncryptPath(encryptPath);
            }
            return Optional.of(file);
        } catch (IllegalArgumentException e) {
            HwNotePadLog.error(TAG, "IllegalArgumentException");
            return Optional.empty();
        }
    }

    /**
     * Update SplitFile.
     *
     * @param splitFile splitFile
     * @return updateId
     */
    public static long updateSplitFile(SplitFile splitFile) {
        if (splitFile == null) {
            return -1;
        }
        // The lookup is by path. A null path, a missing row or a database that is not ready all
        // lead to insertSplitFile, which repeats the checks; with a closed database, for example,
        // the insert returns -1.
        if (!isExisted(splitFile.getPath())) {
            return insertSplitFile(splitFile);
        }
        Optional<ContentValues> current = getValues(splitFile);
        if (!current.isPresent()) {
            return -1;
        }
        String selection = "path" + SELECT_EQUAL;
        String[] selectionArgs = new String[]{splitFile.getPath()};
        // Returns the number of rows updated, not a row id; every row with this path is updated.
        return DatabaseUtil.getDataBase()
            .updateWithOnConflict("split_file", current.get(), selection, selectionArgs,
                SQLiteDatabase.CONFLICT_IGNORE);
    }
}
