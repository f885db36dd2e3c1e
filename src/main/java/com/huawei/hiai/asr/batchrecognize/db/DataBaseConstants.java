package com.huawei.hiai.asr.batchrecognize.db;

import android.provider.BaseColumns;

/**
 * 数据库常量
 */
public class DataBaseConstants {
    /**
     * BatchRecSpecTable batch_rec_spec 表
     */
    public static final class BatchRecSpecTable implements BaseColumns {
        /**
         * TABLE_NAME 表名
         */
        public static final String TABLE_NAME = "batch_rec_spec";

        /**
         * COLUMN_URI 列uri
         */
        public static final String COLUMN_URI = "uri";

        /**
         * COLUMN_TASKID 列taskId
         */
        public static final String COLUMN_TASKID = "taskId";

        /**
         * COLUMN_PATH 列path
         */
        public static final String COLUMN_PATH = "path";

        /**
         * COLUMN_STATE 列state
         */
        public static final String COLUMN_STATE = "state";

        /**
         * COLUMN_FILE_LENGTH 列file_length
         */
        public static final String COLUMN_FILE_LENGTH = "file_length";

        /**
         * COLUMN_UPLOADED_SIZE 列uploaded_size
         */
        public static final String COLUMN_UPLOADED_SIZE = "uploaded_size";

        /**
         * COLUMN_SPLIT_COUNTS 列split_counts
         */
        public static final String COLUMN_SPLIT_COUNTS = "split_counts";

        /**
         * COLUMN_CREATE_TIME 列create_time
         */
        public static final String COLUMN_CREATE_TIME = "create_time";

        /**
         * COLUMN_SESSION_ID 列session_id
         */
        public static final String COLUMN_SESSION_ID = "session_id";

        /**
         * SQL_CREATE_TABLE 表batch_rec_spec创建脚本生成
         */
        public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + COLUMN_URI + " TEXT NOT NULL PRIMARY KEY ," + COLUMN_TASKID + " TEXT ,"
                + COLUMN_PATH + " TEXT ," + COLUMN_STATE + " INTEGER ," + COLUMN_FILE_LENGTH
                + " INTEGER ," + COLUMN_UPLOADED_SIZE + " INTEGER ," + COLUMN_SPLIT_COUNTS
                + " INTEGER ," + COLUMN_CREATE_TIME + " INTEGER , " + COLUMN_SESSION_ID + " TEXT)";

    }

    /**
     * SplitFileTable 分片表
     */
    public static final class SplitFileTable implements BaseColumns {
        /**
         * TABLE_NAME 表名
         */
        public static final String TABLE_NAME = "split_file";

        /**
         * COLUMN_PATH 列path
         */
        public static final String COLUMN_PATH = "path";

        /**
         * COLUMN_IS_UPLOAD 列is_upload
         */
        public static final String COLUMN_IS_UPLOAD = "is_upload";

        /**
         * COLUMN_CHUNK_ID 列chunkId
         */
        public static final String COLUMN_CHUNK_ID = "chunkId";

        /**
         * COLUMN_URI 列uri
         */
        public static final String COLUMN_URI = "uri";

        /**
         * COLUMN_KEY 列key
         */
        public static final String COLUMN_KEY = "key";

        /**
         * COLUMN_TASK_ID 列task_id
         */
        public static final String COLUMN_TASK_ID = "task_id";

        /**
         * COLUMN_ENCRYPT_PATH 列encrypt_path
         */
        public static final String COLUMN_ENCRYPT_PATH = "encrypt_path";

        /**
         * SQL_CREATE_TABLE split_file表的创建脚本
         */
        public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + COLUMN_PATH + " TEXT NOT NULL PRIMARY KEY ," + COLUMN_IS_UPLOAD + " INTEGER, "
                + COLUMN_CHUNK_ID + " INTEGER, " + COLUMN_URI + " TEXT, " + COLUMN_KEY + " TEXT, "
                + COLUMN_TASK_ID + " TEXT, " + COLUMN_ENCRYPT_PATH + " TEXT, "
                + "FOREIGN KEY(" + COLUMN_URI + ") REFERENCES "
                + DataBaseConstants.BatchRecSpecTable.TABLE_NAME + "(" + COLUMN_URI + ") ON DELETE CASCADE"
                + " ON UPDATE CASCADE )";
    }

}
