/*
 * Reads and writes batch_rec_spec rows, one per audio uri, as BatchRecSpec objects. Every public
 * call first passes isReasonable, which rejects null or empty input and then checks that the
 * database is open and the table exists, returning -1 or null instead of touching it. Writes go
 * through getValues, reads through parseFromCursor, and AsrTypeConverters maps the state column
 * both ways. Rows whose create_time is seven days or more in the past can be purged, and the
 * foreign key on split_file cascades each deletion to that uri's chunk rows.
 */
package com.huawei.hiai.asr.batchrecognize.db;

import static com.huawei.hiai.asr.batchrecognize.constant.BatchRecognizerConstant.BATCH_RECOGNIZER_DB_RET;
import static com.huawei.hiai.asr.batchrecognize.constant.BatchRecognizerConstant.DATABASE_STORAGE_MAX_DURATION;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.common.util2.CommonUtils;

import com.huawei.hiai.asr.batchrecognize.db.DataBaseConstants.BatchRecSpecTable;
import app.log.HwNotePadLog;

import java.util.Optional;

/**
 * BatchRecSpecDao batch_rec_spec 表操作
 */
public class BatchRecSpecDao {
    private static final String TAG = "BatchRecSpecDao";

    /**
     * Appended to a column name to build a "column=?" clause whose value is bound from selectArgs,
     * not pasted into the SQL.
     */
    private static final String SELECT_EQUAL = "=?";

    /**
     * Unlike SELECT_EQUAL, this is followed by a literal number in delExceedMaxDuration rather
     * than a bound argument.
     */
    private static final String SELECT_SMALL_THEN = "<=";

    /**
     * A text column holding the literal word "null" is read back as unset, the same as SQL NULL or
     * an empty string.
     */
    private static final String NULL_STR = "null";

    private BatchRecSpecDao() {
    }

    /**
     * All three checks must pass: a database handle exists, it is open, and batch_rec_spec is
     * present.
     */
    private static boolean dataBaseUsable() {
        SQLiteDatabase database = DatabaseUtil.getDataBase();
        return database != null && database.isOpen()
                && DatabaseUtil.isTableExist(BatchRecSpecTable.TABLE_NAME);
    }

    /**
     * 插入一条数据到表
     *
     * @param spec 插入数据
     * @return 插入成功标志
     */
    public static long insertBatchRecSpec(BatchRecSpec spec) {
        if (!isReasonable(spec)) {
            return BATCH_RECOGNIZER_DB_RET;
        }
        Optional<ContentValues> values = getValues(spec);
        if (!values.isPresent()) {
            return BATCH_RECOGNIZER_DB_RET;
        }
        // Under CONFLICT_IGNORE a row whose uri already exists is skipped rather than replaced,
        // and the call returns -1, the same value as the early exits.
        return DatabaseUtil.getDataBase().insertWithOnConflict(BatchRecSpecTable.TABLE_NAME, null,
                values.get(), SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Numeric fields are always written, but text fields and state are added only when non-null,
     * so an update leaves those columns as they were while an insert stores NULL. An
     * IllegalArgumentException from stateToInt gives an empty result.
     */
    private static Optional<ContentValues> getValues(BatchRecSpec spec) {
        try {
            ContentValues values = new ContentValues();
            values.put(BatchRecSpecTable.COLUMN_FILE_LENGTH, spec.getFileLength());
            values.put(BatchRecSpecTable.COLUMN_UPLOADED_SIZE, spec.getUpLoadedSize());
            values.put(BatchRecSpecTable.COLUMN_SPLIT_COUNTS, spec.getSplitCount());
            values.put(BatchRecSpecTable.COLUMN_CREATE_TIME, spec.getCreateTime());
            if (spec.getUri() != null) {
                values.put(BatchRecSpecTable.COLUMN_URI, spec.getUri());
            }
            if (spec.getTaskId() != null) {
                values.put(BatchRecSpecTable.COLUMN_TASKID, spec.getTaskId());
            }
            if (spec.getPath() != null) {
                values.put(BatchRecSpecTable.COLUMN_PATH, spec.getPath());
            }
            if (spec.getState() != null) {
                values.put(BatchRecSpecTable.COLUMN_STATE,
                        AsrTypeConverters.stateToInt(spec.getState()));
            }
            if (spec.getSessionId() != null) {
                values.put(BatchRecSpecTable.COLUMN_SESSION_ID, spec.getSessionId());
            }
            return Optional.of(values);
        } catch (IllegalArgumentException e) {
            HwNotePadLog.error(TAG, CommonUtils.newBuilderFrom("getValues failed : ").append(e.getMessage()).toString());
        }
        return Optional.empty();
    }

    /**
     * 更新数据库，数据库存在即修改，否则插入
     *
     * @param spec 要更新的数据
     * @return 更新成功标识
     */
    public static long updateBatchRecSpec(BatchRecSpec spec) {
        if (!isReasonable(spec)) {
            return BATCH_RECOGNIZER_DB_RET;
        }
        // A null or empty uri makes isExisted report false, so such a spec falls through to an
        // insert instead of an update.
        if (!isExisted(spec.getUri())) {
            return insertBatchRecSpec(spec);
        }
        Optional<ContentValues> values = getValues(spec);
        if (!values.isPresent()) {
            return BATCH_RECOGNIZER_DB_RET;
        }
        String[] selectArgs = new String[]{spec.getUri()};
        // Returns the number of rows changed; since uri is the primary key, this is at most one.
        return DatabaseUtil.getDataBase()
                .updateWithOnConflict(BatchRecSpecTable.TABLE_NAME, values.get(),
                        BatchRecSpecTable.COLUMN_URI + SELECT_EQUAL, selectArgs,
                        SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * 删除 batch_rec_spec 表中数据，通过uri关键字
     *
     * @param uri 删除关键字
     * @return 删除结果
     */
    public static long delete(String uri) {
        if (!isReasonable(uri)) {
            return BATCH_RECOGNIZER_DB_RET;
        }
        String[] selectArgs = new String[]{uri};
        // Returns the number of rows removed; their split_file rows go with them through ON DELETE
        // CASCADE.
        return DatabaseUtil.getDataBase().delete(BatchRecSpecTable.TABLE_NAME,
                BatchRecSpecTable.COLUMN_URI + SELECT_EQUAL, selectArgs);
    }

    /**
     * 查询表中数据是否存在
     * @param uri 查询条件
     * @return 查询结果
     */
    private static boolean isExisted(final String uri) {
        if (!isReasonable(uri)) {
            return false;
        }
        String[] selectArgs = new String[]{uri};
        Cursor cursor = null;
        try {
            cursor = DatabaseUtil.getDataBase().query(BatchRecSpecTable.TABLE_NAME, null,
                    BatchRecSpecTable.COLUMN_URI + SELECT_EQUAL, selectArgs, null, null, null);
            // Any match counts as present; the value is returned from inside try, and finally
            // still closes the cursor.
            if (cursor != null && cursor.getCount() > 0) {
                return true;
            }
        } finally {
            DatabaseUtil.closeCursor(cursor);
        }
        return false;
    }

    /**
     * 通过uri获取 batchRecSpec
     *
     * @param uri 查询条件
     */
    public static BatchRecSpec getBatchRecSpec(final String uri) {
        if (!isReasonable(uri)) {
            return null;
        }
        String[] selectArgs = new String[]{uri};
        BatchRecSpec batchRecSpec = null;
        Cursor cursor = null;
        try {
            cursor = DatabaseUtil.getDataBase().query(BatchRecSpecTable.TABLE_NAME, null,
                    BatchRecSpecTable.COLUMN_URI + SELECT_EQUAL, selectArgs, null, null, null);
            // Only the first row is read, and uri is the primary key, so at most one row can
            // match. The method gives null when the input is rejected, nothing matches or parsing
            // fails.
            if (cursor != null && cursor.moveToFirst()) {
                Optional<BatchRecSpec> optionalBatchRecSpec = parseFromCursor(cursor);
                if (optionalBatchRecSpec.isPresent()) {
                    batchRecSpec = optionalBatchRecSpec.get();
                }
            }
        } finally {
            DatabaseUtil.closeCursor(cursor);
        }
        return batchRecSpec;
    }

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, and
     * intToState throws the same for an unknown state number; either is caught below and yields an
     * empty Optional, so one bad row never becomes a half-filled spec.
     */
    private static Optional<BatchRecSpec> parseFromCursor(final Cursor cursor) {
        try {
            BatchRecSpec spec = new BatchRecSpec();
            spec.setFileLength(cursor.getLong(cursor
                    .getColumnIndexOrThrow(BatchRecSpecTable.COLUMN_FILE_LENGTH)));
            spec.setUpLoadedSize(cursor.getLong(cursor
                    .getColumnIndexOrThrow(BatchRecSpecTable.COLUMN_UPLOADED_SIZE)));
            spec.setCreateTime(cursor.getLong(cursor
                    .getColumnIndexOrThrow(BatchRecSpecTable.COLUMN_CREATE_TIME)));
            spec.setSplitCount(cursor.getInt(cursor
                    .getColumnIndexOrThrow(BatchRecSpecTable.COLUMN_SPLIT_COUNTS)));
            spec.setState(AsrTypeConverters.intToState(
                    cursor.getInt(cursor.getColumnIndexOrThrow(BatchRecSpecTable.COLUMN_STATE))));

            String uri = cursor
                    .getString(cursor.getColumnIndexOrThrow(BatchRecSpecTable.COLUMN_URI));
            String taskId = cursor
                    .getString(cursor.getColumnIndexOrThrow(BatchRecSpecTable.COLUMN_TASKID));
            String path = cursor
                    .getString(cursor.getColumnIndexOrThrow(BatchRecSpecTable.COLUMN_PATH));
            String sessionId = cursor
                    .getString(cursor.getColumnIndexOrThrow(BatchRecSpecTable.COLUMN_SESSION_ID));
            // Text fields stay unset unless the stored value is non-empty and not the literal
            // "null".
            if (!TextUtils.isEmpty(uri) && !uri.equals(NULL_STR)) {
                spec.setUri(uri);
            }
            if (!TextUtils.isEmpty(taskId) && !taskId.equals(NULL_STR)) {
                spec.setTaskId(taskId);
            }
            if (!TextUtils.isEmpty(path) && !path.equals(NULL_STR)) {
                spec.setPath(path);
            }
            if (!TextUtils.isEmpty(sessionId) && !sessionId.equals(NULL_STR)) {
                spec.setSessionId(sessionId);
            }
            return Optional.of(spec);
        } catch (IllegalArgumentException e) {
            HwNotePadLog.error(TAG,
                    CommonUtils.newBuilderFrom("parseFromCursor failed : ").append(e.getMessage()).toString());
        }
        return Optional.empty();
    }

    /**
     * The database check runs last, so null or empty input is rejected without querying the
     * database. Non-String inputs are tested only for null.
     */
    private static <T> boolean isReasonable(final T param) {
        if (param == null) {
            return false;
        }
        if (param instanceof String && TextUtils.isEmpty((String) param)) {
            return false;
        }
        return dataBaseUsable();
    }

    /**
     * 删除超过7天的数据
     *
     * @return 处理结果
     */
    public static long delExceedMaxDuration() {
        // The cutoff is taken before the usability check. For example, with a current time of
        // 1,000,000,000,000 ms the cutoff is 999,395,200,000, and every row with create_time at or
        // below it is deleted.
        long expiredTime = System.currentTimeMillis() - DATABASE_STORAGE_MAX_DURATION;
        if (!dataBaseUsable()) {
            return BATCH_RECOGNIZER_DB_RET;
        }
        // The cutoff number is joined directly into the where clause, so no selection arguments
        // are passed.
        return DatabaseUtil.getDataBase().delete(BatchRecSpecTable.TABLE_NAME,
                CommonUtils.concatLong(BatchRecSpecTable.COLUMN_CREATE_TIME + SELECT_SMALL_THEN, expiredTime),
                null);
    }

}
