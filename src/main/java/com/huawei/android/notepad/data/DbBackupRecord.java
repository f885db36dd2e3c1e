/*
 * Represents one zip backup slot of the notepad database in a work directory, and backs up into it
 * or restores from it. backup copies the live database files into workDir, checks that the copied
 * note_pad.db opens and is valid, and zips the copies into recordFile. The zip comment carries
 * recordName and the current time, and the loose copies are deleted afterwards. restore reverses
 * this: it unzips into workDir, validates the database, closes the live DatabaseHelper and copies
 * each file back to the database path. The creation time parsed from the zip comment drives
 * isValid and compareTo, which callers use to pick a slot to overwrite or restore.
 */
package com.huawei.android.notepad.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.common.util2.CommonUtils;


import com.example.android.notepad.data.remote.DatabaseHelper;
import com.example.android.notepad.util.AnimationUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import com.huawei.android.notepad.utils.FileUtils;

import app.log.HwNotePadLog;
/**
 * Utility for the database backup or recovery task that allows callers to use to get or set
 * backup or recovery records.
 */
public class DbBackupRecord implements Comparable<DbBackupRecord> {
    /** 恢复操作成功 */
    public static final int SUCCESS = 100;

    /** 备份操作成功 */
    public static final int BACKUP_SUCCESS = 200;

    /** 从备份中恢复数据库失败，备份的数据库文件无效 */
    public static final int FAIL_BY_INVALID_BACKUP_FILE = 102;

    /** 数据库恢复任务所在目录不存在 */
    public static final int FAIL_BY_WORK_DIR_NOT_EXIST = 101;

    /** 数据库恢复任务的记录无效 */
    public static final int FAIL_BY_INVALID_RECORD = 103;

    /** 将数据库备份至备份任务目录失败，备份的数据库文件无效 */
    public static final int FAIL_BY_INVALID_TO_BACKUP_FILE = 202;

    /** 数据库备份任务所在目录不存在 */
    public static final int FAIL_BY_BACKUP_DIR_NOT_EXIST = 201;

    /** 未生成任何可备份的文件 */
    public static final int FAIL_BY_EMPTY_TO_BACKUP_LIST = 203;

    /**
     * Serves as both the zip file name and the prefix of the zip comment; equals and hashCode use
     * only this field.
     */
    private final String recordName;

    /**
     * Holds the zip and, while backup or restore runs, the loose database copies.
     */
    private final File workDir;

    private final File recordFile;

    /**
     * Null until a database is opened, "" right after opening, then the version and count text;
     * toString shows it, so a record that was never opened prints "dbInfo:null".
     */
    private String dbInfo;

    /**
     * Constructor to use when instantiating the DbBackupRecord
     *
     * @param backupDir the directory of the backup file
     * @param fileName the file name of the backup file
     */
    public DbBackupRecord(File backupDir, String fileName) {
        recordName = fileName;
        workDir = backupDir;
        recordFile = new File(workDir, fileName);
    }

    /**
     * Delete all database files.
     */
    private void deleteDbFiles() {
        // Only the loose copies in workDir are removed; the zip and the live database files stay.
        Arrays.stream(DbBackupHelper.dbFileNames).forEach(name -> {
            File file = new File(workDir, name);
            FileUtils.deleteFile(file);
        });
    }

    private boolean isWorkDirReady(String caller) {
        if (TextUtils.isEmpty(recordName)) {
            HwNotePadLog.error("DbBackupRestoreRecord",
                    CommonUtils.concatTwo(caller, " -> get empty name"));
            return false;
        }
        // Creates a missing directory as a side effect; File.mkdir makes only the last path level,
        // so a missing parent fails here.
        if (!workDir.exists() && !workDir.mkdir()) {
            HwNotePadLog.error("DbBackupRestoreRecord",
                    CommonUtils.concatTwo(caller, " -> work dir is not exist!"));
            return false;
        }
        return true;
    }

    private boolean isRecordFileReady(String caller) {
        if (!recordFile.exists()) {
            HwNotePadLog.error("DbBackupRestoreRecord", caller + " -> record file is not exist!, fileName:"
                    + recordName);
            return false;
        }
        // An existing zip whose comment holds no parsable timestamp also counts as not ready.
        if (getRecordCreateTime() <= 0) {
            HwNotePadLog.warn("DbBackupRestoreRecord",
                    CommonUtils.concatTwo(caller, " -> record comment is invalid"));
            return false;
        }
        return true;
    }

    /**
     * Open the specified database file.
     *
     * @return The opened database.
     */
    private SQLiteDatabase openBackupDatabase(Context context) {
        // Always opens the copy in workDir, never the live database, so validation cannot touch
        // live data.
        File dbFile = new File(workDir, "note_pad.db");
        SQLiteDatabase.OpenParams.Builder dbParamsBuilder = new SQLiteDatabase.OpenParams.Builder();
        dbParamsBuilder.setOpenFlags(SQLiteDatabase.OPEN_READWRITE);
        dbParamsBuilder.setErrorHandler(new NotePadDatabaseErrorHandler(context));
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openDatabase(dbFile, dbParamsBuilder.build());
            // reset database info
            dbInfo = "";
        } catch (SQLiteException sqLiteException) {
            // Returns null on failure, and dbInfo keeps its previous value.
            HwNotePadLog.error("DbBackupRestoreRecord", "openDatabase -> sqLite exception");
        }
        return db;
    }

    /**
     * Refreshes the version and note count info of the given database.
     *
     * @param database The database to read.
     */
    private void refreshDatabaseInfo(SQLiteDatabase database) {
        if (database == null) {
            HwNotePadLog.error("DbBackupRestoreRecord", "refreshDatabaseInfo -> database is null");
            return;
        }
        try {
            // Produces text such as "[userVersion:5, notesNum:12]"; a query failure leaves dbInfo
            // as openBackupDatabase set it.
            dbInfo = "[userVersion:" + database.getVersion() + ", notesNum:"
                    + DatabaseHelper.getNotesCount(database) + "]";
            HwNotePadLog.info("DbBackupRestoreRecord", "refreshDatabaseInfo -> info:" + dbInfo);
        } catch (SQLiteException sqLiteException) {
            HwNotePadLog.error("DbBackupRestoreRecord", "refreshDatabaseInfo -> sqLite exception");
        }
    }

    @Override
    public int compareTo(DbBackupRecord another) {
        // Invalid records sort below valid ones, and an invalid receiver gives -1 whatever the
        // other record is. Taking the minimum therefore favours an invalid slot, and taking the
        // maximum favours the valid slot with the latest time.
        if (!isValid()) {
            return -1;
        }
        if (another == null || !another.isValid()) {
            return 1;
        }
        // For two valid records the older timestamp is smaller; for example, 1000 against 2000
        // gives a negative result.
        return Long.compare(getRecordCreateTime(), another.getRecordCreateTime());
    }

    /**
     * Performs a backup operation on the Notepad database.
     *
     * @param context the context of caller
     * @return returns the result of the Backup operation.
     */
    public int backup(Context context) {
        if (!isWorkDirReady("doBackup")) {
            return FAIL_BY_BACKUP_DIR_NOT_EXIST;
        }

        ArrayList<File> backFileList = new ArrayList<>();
        // A failed copy is skipped; the backup goes on as long as at least one of the listed files
        // was copied.
        for (String name : DbBackupHelper.dbFileNames) {
            File sourceFile = context.getDatabasePath(name);
            File destFile = new File(workDir, name);
            if (FileUtils.copyFile(sourceFile, destFile) && destFile.exists()) {
                backFileList.add(destFile);
            }
        }
        if (backFileList.isEmpty()) {
            HwNotePadLog.warn("DbBackupRestoreRecord", "doBackup -> backup file list is empty");
            return FAIL_BY_EMPTY_TO_BACKUP_LIST;
        }

        // Validation runs on the copy in workDir, not on the live database.
        SQLiteDatabase database = openBackupDatabase(context);
        if (!DatabaseHelper.isDatabaseValid(database)) {
            HwNotePadLog.error("DbBackupRestoreRecord",
                    "doBackup -> the database file to backup is invalid");
            if (database != null) {
                database.close();
            }
            // Only the loose copies are deleted here; the zip already in this slot is left as it
            // was.
            deleteDbFiles();
            return FAIL_BY_INVALID_TO_BACKUP_FILE;
        }
        // Refreshed before closing so that toString on this record reports the version and note
        // count that were backed up.
        refreshDatabaseInfo(database);
        database.close();

        // Format recordName_<millis>, which getRecordCreateTime parses back; a 13-digit
        // millisecond time makes the record valid.
        String fileComment = recordName + "_" + System.currentTimeMillis();
        AnimationUtils.zipFilesWithComment(context, backFileList, new File(workDir, recordName),
                fileComment, 0);
        HwNotePadLog.warn("DbBackupRestoreRecord",
                CommonUtils.appendListSize(backFileList,
                        CommonUtils.newBuilderFrom("doBackup -> backup db finished, backFileList size:")));
        // 将数据备份完成后，删除产生的db相关文件
        deleteDbFiles();
        return BACKUP_SUCCESS;
    }

    /**
     * Performs a restore operation on the Notepad database.
     *
     * @param context the context of caller
     * @return returns the result of the recover operation.
     */
    public int restore(Context context) {
        // Checks run in order: the directory first, then a record file with a parsable time.
        if (!isWorkDirReady("doRestore")) {
            return FAIL_BY_WORK_DIR_NOT_EXIST;
        }
        if (!isRecordFileReady("doRestore")) {
            return FAIL_BY_INVALID_RECORD;
        }

        File recordFile = new File(workDir, recordName);
        // Extracts into workDir, where openBackupDatabase and the copy loop below expect the loose
        // files.
        AnimationUtils.unZipFile(context, recordFile, workDir.getPath(), null);

        SQLiteDatabase database = openBackupDatabase(context);
        // On an invalid backup the live database is untouched, because dbHelper has not been
        // closed yet.
        if (!DatabaseHelper.isDatabaseValid(database)) {
            HwNotePadLog.error("DbBackupRestoreRecord", "doRestore -> database file is invalid");
            if (database != null) {
                database.close();
            }
            deleteDbFiles();
            return FAIL_BY_INVALID_BACKUP_FILE;
        }
        refreshDatabaseInfo(database);
        database.close();

        DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
        // The live connection is closed before its files are replaced; the next use opens the
        // restored files.
        dbHelper.close();
        // These counts feed only the log line and do not change the returned code.
        int successNum = 0;
        int failNum = 0;
        for (String name : DbBackupHelper.dbFileNames) {
            File sourceFile = new File(workDir, name);
            File destFile = context.getDatabasePath(name);
            if (FileUtils.copyFile(sourceFile, destFile) && destFile.exists()) {
                successNum++;
                HwNotePadLog.info("DbBackupRestoreRecord",
                        CommonUtils.concatTwo("doRestore -> restore file:", name));
            } else {
                failNum++;
                HwNotePadLog.warn("DbBackupRestoreRecord",
                        CommonUtils.concatTwo("doRestore -> restore file fail, fileName:", name));
            }
        }
        HwNotePadLog.warn("DbBackupRestoreRecord", CommonUtils.concatFourMixed(
                "doRestore -> restore db finished, successNum:", successNum, ", failNum:", failNum));
        // 将数据恢复完成后，删除产生的db相关文件
        deleteDbFiles();
        return SUCCESS;
    }

    /**
     * Gets the timestamp for recording file creation time.
     *
     * @return The timestamp for recording file creation time.
     */
    public long getRecordCreateTime() {
        String comment;
        if (recordFile != null && recordFile.exists()) {
            // The try-with-resources closes the ZipFile; an unreadable zip leaves an empty
            // comment, which yields 0.
            try (ZipFile zipFile = new ZipFile(recordFile)) {
                comment = zipFile.getComment();
            } catch (ZipException exception) {
                HwNotePadLog.error("ZipUtils", "getZipComment -> catch zip exception");
                comment = "";
            } catch (IOException exception) {
                HwNotePadLog.error("ZipUtils", "getZipComment -> catch io exception");
                comment = "";
            }
        } else {
            comment = "";
        }
        // 0 means no usable time; isRecordFileReady treats any value at or below 0 as invalid.
        if (TextUtils.isEmpty(comment)) {
            HwNotePadLog.warn("DbBackupRestoreRecord", "getRecordCreateTime -> comment is empty");
            return 0;
        }
        // millisecond timestamps have 13 digits
        int timeStampLength = 13;
        // Example: recordName "backup1.zip" gives the key "backup1.zip_" of 12 characters, so the
        // comment must be 25 characters long. From "backup1.zip_1234567890123" the last 13
        // characters parse to 1234567890123.
        String key = recordName + "_";
        final int creatTimeStartIndex = key.length();
        if (!comment.contains(key) || comment.length() != (creatTimeStartIndex + timeStampLength)) {
            HwNotePadLog.warn("DbBackupRestoreRecord", CommonUtils.concatTwo(
                    "getRecordCreateTime -> comment is invalid, comment:", comment));
            return 0;
        }
        try {
            // Thirteen characters that are not all digits throw NumberFormatException, which
            // yields 0.
            return Long.parseLong(comment.substring(creatTimeStartIndex));
        } catch (NumberFormatException exception) {
            // Return 0 if the date cannot be obtained
            HwNotePadLog.warn("DbBackupRestoreRecord", CommonUtils.concatTwo(
                    "getRecordCreateTime -> comment parse timestamp fail, comment:", comment));
            return 0;
        }
    }

    @Override
    public boolean equals(Object object) {
        // A null argument fails instanceof, so equals returns false.
        if (!(object instanceof DbBackupRecord)) {
            return false;
        }
        return TextUtils.equals(this.recordName, ((DbBackupRecord)object).recordName);
    }

    /**
     * Each call may create workDir and reopens the zip to read its comment, and compareTo calls
     * this on both records.
     */
    public boolean isValid() {
        return isWorkDirReady("isValid") && isRecordFileReady("isValid");
    }

    @Override
    public int hashCode() {
        // Hashes only recordName, matching equals.
        return Objects.hashCode(this.recordName);
    }

    @Override
    @NonNull
    public String toString() {
        return CommonUtils.newBuilderFrom("recordName:")
                .append(this.recordName)
                .append(", dbInfo:")
                .append(dbInfo)
                .toString();
    }
}
