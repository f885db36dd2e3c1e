/*
 * Records app actions as JSON: note inserts, updates and deletes, cloud sync steps, to-do alarms,
 * and database backup, restore or query errors. Every writeTypeLog call goes to HwNotePadLog. On
 * mainland builds it also posts a LogMessage to a dedicated HandlerThread, whose handler appends
 * one JSON line to notepad_log_main.txt in the log folder under the app files directory. Once that
 * file reaches 2 MiB it is renamed to a timestamped name and recreated, and every freshly created
 * main file begins with a header line of counts. The constructor is private, so the single
 * instance from getInstance owns the writer thread.
 */
package com.huawei.android.notepad.utils;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import androidx.annotation.NonNull;


import app.common.util.AppUtils;

import com.example.android.notepad.cloud.CloudSyncManager;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.quicknote.task.TaskDataHelper;
import com.example.android.notepad.reminder.RemindUtils;
import com.huawei.android.notepad.folder.mgmt.FolderManager;
import com.huawei.haf.application.BaseApplication;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import app.log.HwNotePadLog;
public class LogCollectHelper {
    private static final String DEFAULT_DIR_NAME = "log";

    private static final String FILE_NAME_MAIN = "notepad_log_main.txt";

    /**
     * This is 2 MiB (2 * 1024 * 1024 bytes). A main file at or above this size is rotated before
     * the next write instead of being appended to.
     */
    private static final long MAX_LOG_FILE_SIZE = 2097152;

    /**
     * Package-private so LogFileTimeComparator can log its warnings under the same tag.
     */
    static final String TAG = "LogCollectHelper";

    /**
     * The invokePath used by logInsertNote and logUpdateNote. It equals
     * DeleteNoteType.CALL_DATABASE's 0, so those records are told apart only by actionType.
     */
    public static final int DEFAULT_FLAG = 0;

    /**
     * Evaluated once at class load. When false, actions only reach HwNotePadLog and nothing is
     * queued for the feedback files.
     */
    private static final boolean sIsMainland = RemindUtils.isMainlandBuildVersion();

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile LogCollectHelper sInstance;

    private final LogWriteHandler writeHandler;

    /**
     * Pattern for rotated file names. The %s receives a millisecond timestamp, which
     * RotatedLogFilter and LogFileTimeComparator later read back out of the name.
     */
    private String fileNameFormat = "notepad_log_%s.txt";

    /**
     * Package name of the context given to the first getInstance call. Most log methods place it
     * in the caller field.
     */
    private final String packageName;

    /**
     * Starts a HandlerThread and binds writeHandler to its looper, so every queued file write runs
     * on that one thread in posting order.
     */
    private LogCollectHelper(@NonNull Context context) {
        packageName = context.getPackageName();
        HandlerThread writeThread = new HandlerThread("fileWriterHandlerThread");
        writeThread.start();
        writeHandler = new LogWriteHandler(writeThread.getLooper());
    }

    /**
     * Runs on the writer thread. Only LogMessage payloads are written; a message carrying any
     * other object is ignored.
     */
    private class LogWriteHandler extends Handler {
        LogWriteHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj instanceof LogMessage) {
                LogMessage logMessage = (LogMessage) msg.obj;
                checkAndWriteFile(logMessage.toString(), logMessage.logDir);
            }
        }
    }

    /**
     * invokePath codes 31 to 41, logged with actionType cloudSync.
     */
    public enum CloudSyncType {
        SYNC_END_RESULT(31),
        SYNC_PROVIDER_CALL(32),
        SYNC_PROVIDER_UPDATE(33),
        UNSTRUCT_DATA_EDN_RESULT(34),
        SYNC_PROVIDER_OPENFILE(35),
        UP_QUERY_DATA_FROM_LOCAL(36),
        UP_UPDATE_SYNC_RESULT(37),
        DOWN_UPDATE_STRUCT_DATA_FROM_CLOUD(38),
        DOWN_UPDATE_STRUCT_DATA_IN_LOCAL(39),
        DOWN_DELETE_DATA(40),
        SYNC_TRIGGERED_PASSIVE_STATUS(41);

        private final int invokePath;

        CloudSyncType(int invokePath) {
            this.invokePath = invokePath;
        }
    }

    /**
     * Codes 1 to 24 under actionType insertOrUpdate. They overlap DeleteNoteType's 0 to 19, so the
     * code alone does not identify the action without actionType.
     */
    public enum InsertOrUpdateNoteType {
        FROM_WEAR_DEVICE(1),
        FROM_URL_SHARE(2),
        FROM_DIGEST(3),
        FROM_QUICK_NOTE(4),
        FROM_HIVOICE(5),
        GENERATE_PRESET_NOTE(6),
        UPDATE_PRESET_NOTE(7),
        LOCK_DATA(8),
        UN_LOCK_DATA(9),
        FROM_SKETCH_CREATE(10),
        CREATE_NEW_TAG(11),
        SCAN_ID_CARD(12),

        /**
         * Marks whether the user selects tag to add in the editor
         */
        TAG_ITEM_SELECT(13),

        /**
         * Enter from the content sharing page to complete editing
         */
        FROM_CONTENT_SHARE(14),

        /**
         * Save on power off
         */
        SHUTDOWN_DO_SAVE(15),

        /**
         * Editor ondestroy
         */
        EDITOR_ONDESTROY(16),
        /**
         * Click back key to save
         */
        QUIT_SAVE_OPERATION(17),

        /**
         * Click the save button in the editor
         */
        SAVE_OPERATION(18),

        SAVE_RECODING(19),

        /**
         * Delete media file
         */
        DELETE_MEDIA_FILE(20),

        /**
         * Automatic save caused by editor operation
         */
        AUTO_SAVED_IN_EDITOR(21),

        /**
         * Click the back key in the editor interface
         */
        BACK_QUIT_SAVE(22),

        INSERT_EXCHANGE_NOTE(23),

        FAVORITE_NOTE(24);

        private final int mInvokePath;

        InsertOrUpdateNoteType(int invokePath) {
            this.mInvokePath = invokePath;
        }
    }

    /**
     * Codes 0 to 19, logged with actionType deleteNote.
     */
    public enum DeleteNoteType {
        CALL_DATABASE(0),
        CLICK_BUTTON(1),
        ON_SWIPE_DELETE(2),
        ON_CLEAR_NOTES(3),
        ON_BATCH_DELETE(4),
        CHECK_INVALID(5),
        UPDATE_CHECK_CONTENT(6),
        CHECK_QUICK_NOTE(7),
        SAVE_CHECK_CONTENT(8),
        FROM_WEAR_DEVICE(9),
        FROM_EXCHANGE_NOTES(10),
        FROM_EXCHANGE_FOLDER(11),
        FROM_EXCHANGE_TAGS(12),
        FROM_CLOUD_STOP_SYNC(13),
        LOGOUT_ACCOUNT(14),
        WHEN_DELETE_TO_DO(15),
        WHEN_BATCH_DELETE_TO_DO(16),
        CLEAN_OLD_NOTE(17),
        CLEAN_DE_NOTE(18),
        ON_DB_CORRUPTION(19);

        private final int invokePath;

        DeleteNoteType(int invokePath) {
            this.invokePath = invokePath;
        }
    }

    public enum ToDoType {
        TODO_ALARM_SET_TIME(51),
        TODO_ALARM_WEAKUP_TIEM(52);

        private final int invokePath;

        ToDoType(int invokePath) {
            this.invokePath = invokePath;
        }
    }

    /**
     * Codes 101 to 103, logged with actionType otherAction.
     */
    public enum OtherType {
        BACKUP_DB(101),
        RESTORE_DB(102),
        QUERY_DB_ERROR(103);

        private final int invokePath;

        OtherType(int invokePath) {
            this.invokePath = invokePath;
        }
    }

    /**
     * One record handed from the logging thread to the writer thread. Its fields are filled before
     * the message is sent and are read only in handleMessage.
     */
    private static class LogMessage {
        File logDir;

        String actionType;

        String actionContent;

        String extendInfo;

        @Override
        public String toString() {
            // The time field is taken when toString runs on the writer thread, so it reflects
            // write time, not the moment the action was logged. If a put fails, the keys already
            // added are still returned.
            JSONObject finalLog = new JSONObject();
            try {
                finalLog.put("time", formatCurrentTime());
                finalLog.put("actionType", actionType);
                finalLog.put("actionContent", actionContent);
                finalLog.put("extendInfo", extendInfo);
            } catch (JSONException e) {
                HwNotePadLog.error(TAG, "LogMessage toString -> json exception");
            }
            return finalLog.toString();
        }
    }

    /**
     * Double-checked locking: only the first caller's context is used, and contexts passed to
     * later calls are ignored.
     */
    public static LogCollectHelper getInstance(@NonNull Context context) {
        if (sInstance == null) {
            synchronized (LogCollectHelper.class) {
                if (sInstance == null) {
                    sInstance = new LogCollectHelper(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * The package name fills the caller field and the callerFile argument is stored under message.
     * The other per-type helpers do the same, except logDeleteNoteFrom.
     */
    public void logInsertNote(String callerFile) {
        writeTypeLog(DEFAULT_FLAG, "insertNote", packageName, callerFile);
    }

    public void logUpdateNote(String callerFile) {
        writeTypeLog(DEFAULT_FLAG, "updateNote", packageName, callerFile);
    }

    public void logDeleteNote(@NonNull DeleteNoteType type, String message) {
        logDeleteNoteFrom(type, packageName, message);
    }

    /**
     * Lets the caller supply its own caller value; logDeleteNote routes here with the package
     * name.
     */
    public void logDeleteNoteFrom(@NonNull DeleteNoteType type, String callerFile, String message) {
        writeTypeLog(type.invokePath, "deleteNote", callerFile, message);
    }

    public void logInsertOrUpdate(@NonNull InsertOrUpdateNoteType type, String callerFile) {
        writeTypeLog(type.mInvokePath, "insertOrUpdate", packageName, callerFile);
    }

    public void logCloudSync(@NonNull CloudSyncType type, String callerFile) {
        writeTypeLog(type.invokePath, "cloudSync", packageName, callerFile);
    }

    public void logToDoAction(@NonNull ToDoType type, String callerFile) {
        writeTypeLog(type.invokePath, "toDoAction", packageName, callerFile);
    }

    public void logOtherAction(@NonNull OtherType type, String callerFile) {
        writeTypeLog(type.invokePath, "otherAction", packageName, callerFile);
    }

    /**
     * Builds the action JSON on the calling thread and stamps it with that thread's id. org.json
     * drops a key whose value is null, so a null caller or message is simply absent from the line.
     */
    public void writeTypeLog(int invokePath, String actionType, String callerFile, String message) {
        JSONObject actionLog = new JSONObject();
        try {
            actionLog.put("tid", Process.myTid());
            actionLog.put("invokePath", invokePath);
            actionLog.put("caller", callerFile);
            actionLog.put("message", message);
        } catch (JSONException e) {
            HwNotePadLog.error(TAG, "writeTypeLog -> json exception");
        }
        String actionLogSrt = actionLog.toString();
        HwNotePadLog.info(TAG, "writeTypeLog -> log: " + actionLogSrt);
        // extendInfo (sync switch state and version) is captured now, on the caller's thread. The
        // directory is resolved from the application context, not from the context given to
        // getInstance.
        if (sIsMainland) {
            LogMessage logMessage = new LogMessage();
            logMessage.actionType = actionType;
            logMessage.actionContent = actionLogSrt;
            logMessage.extendInfo = buildExtendInfo();
            logMessage.logDir = new File(getFeedbackLogPath(BaseApplication.getAppContext()));
            Message msg = writeHandler.obtainMessage();
            msg.obj = logMessage;
            // Returns before the file is touched, so a failed write is reported only through
            // HwNotePadLog.
            writeHandler.sendMessage(msg);
        }
    }

    private void checkAndWriteFile(String toStorageContent, File logDir) {
        // Holds the instance lock across the size check, rotation and append so they happen as one
        // step.
        synchronized(this) {
            if (logDir == null) {
                HwNotePadLog.error(TAG, "makeDirIfNeed -> get null dir");
            }
            // mkdir creates only the last path level, so the files directory must already exist. A
            // null or uncreatable directory drops this record.
            boolean failure = (logDir == null) || (!logDir.exists() && !logDir.mkdir());
            if (failure) {
                HwNotePadLog.error(TAG, "checkAndWriteFile -> make dir fail");
                return;
            }

            FileOutputStream fos = null;
            BufferedWriter bw = null;
            boolean isFresh = false;
            File currentLogFile;
            try {
                currentLogFile = new File(logDir.getCanonicalPath(), FILE_NAME_MAIN);
                // There are three cases. An existing file under 2 MiB is appended to. One at or
                // over 2 MiB is rotated and started fresh. A missing file is created and started
                // fresh. Example: a 2,097,151-byte file is appended to, while a 2,097,152-byte one
                // is rotated.
                if (currentLogFile.exists()) {
                    if (currentLogFile.length() < MAX_LOG_FILE_SIZE) {
                        fos = new FileOutputStream(currentLogFile, true);
                    } else {
                        // overwriteBackupFile returns true on failure. Its negation therefore
                        // means rotation succeeded, and the recreated main file is opened for a
                        // truncating write.
                        if(!overwriteBackupFile(currentLogFile, new File(logDir.getCanonicalPath(),
                            getBackupFileName(logDir)))) {
                            fos = new FileOutputStream(currentLogFile);
                            isFresh = true;
                        } else {
                            HwNotePadLog.error(TAG, "checkAndWriteFile -> overwrite backup file fail");
                            // A failed rotation drops this record and leaves the oversized main
                            // file in place for the next write to retry.
                            return;
                        }
                    }
                } else {
                     if (currentLogFile.createNewFile()) {
                        fos = new FileOutputStream(currentLogFile);
                        isFresh = true;
                     } else {
                        HwNotePadLog.error(TAG, "checkAndWriteFile -> create main file fail");
                        return;
                     }
                }
                // Text is encoded as UTF-8. The header goes only into a file just created or
                // rotated, so it is the first line of each main file.
                bw = new BufferedWriter(new OutputStreamWriter(fos, "UTF-8"));
                if (isFresh) {
                    // Runs the note, folder, tag and task count queries here, on the writer
                    // thread.
                    String headContent = buildHeadContent();
                    HwNotePadLog.info(TAG,
                        "checkAndWriteFile -> create file and write headContent:" + headContent);
                    bw.write(headContent);
                    bw.newLine();
                }
                bw.write(toStorageContent);
                bw.newLine();
            } catch (FileNotFoundException ex) {
                HwNotePadLog.error(TAG, " checkAndWriteFile. File illegal.");
            } catch (SecurityException ex) {
                HwNotePadLog.error(TAG, " checkAndWriteFile SecurityException");
            } catch (IOException ex) {
                HwNotePadLog.error(TAG, " checkAndWriteFile IOException");
            } catch (Exception e) {
                HwNotePadLog.error(TAG, " checkAndWriteFile exception");
            } finally {
                // Closing the buffered writer first flushes pending text into the stream before
                // the stream itself is closed.
                AppUtils.closeAutoCloseable(bw);
                AppUtils.closeAutoCloseable(fos);
            }
        }
    }

    /**
     * Returns the absolute path of the files directory plus the log folder. When context is null
     * it returns an empty string and logs an error.
     */
    static public String getFeedbackLogPath(Context context) {
        if (context == null) {
            HwNotePadLog.error(TAG, "getFeedbackLogPath -> context is null");
            return "";
        }
        String filesPath = context.getFilesDir().getAbsolutePath();
        String dirForm = File.separator;
        return filesPath + dirForm + DEFAULT_DIR_NAME;
    }

    private boolean overwriteBackupFile(File mainLogFile, File backupLogFile) throws IOException {
        // Deletes the given backup file, renames the main log file with a timestamp and recreates it.
        // Returns true on failure.
        if (!backupLogFile.exists() || backupLogFile.delete()) {
            // The rotated name uses the current millisecond time, not the backup file's name; the
            // backup name only decides which file gets deleted. If the rename fails, nothing is
            // recreated and true is returned.
            if (mainLogFile.renameTo(new File(mainLogFile.getParent(),
                    String.format(fileNameFormat, System.currentTimeMillis())))) {
                // Yields false, meaning success, only when a new empty main file was actually
                // created.
                return !mainLogFile.createNewFile();
            }
            return true;
        }
        HwNotePadLog.error(TAG, "overwriteBackupFile -> delete backup file fail");
        return true;
    }

    /**
     * Header for a fresh main file, carrying the time, extendInfo and the counts from
     * buildAllCountsInfo. The [HeadContent] prefix sets it apart from action lines.
     */
    private String buildHeadContent() {
        JSONObject headContentObject = new JSONObject();
        try {
            headContentObject.put("time", formatCurrentTime());
            headContentObject.put("extendInfo", buildExtendInfo());
            headContentObject.put("allCountsInfo", buildAllCountsInfo());
        } catch (JSONException e) {
            HwNotePadLog.error(TAG, "buildHeadContent -> json exception");
        }
        return String.format(Locale.ROOT, "[HeadContent]%s", headContentObject.toString());
    }

    /**
     * Queues a standalone counts record, gathering the counts on the calling thread. On
     * non-mainland builds nothing happens.
     */
    public void sendAllCountsInfo() {
        if (!sIsMainland) {
            return;
        }
        LogMessage logMessage = new LogMessage();
        logMessage.actionType = "allCountsInfo";
        logMessage.actionContent = buildAllCountsInfo();
        logMessage.extendInfo = "";
        logMessage.logDir = new File(getFeedbackLogPath(BaseApplication.getAppContext()));
        Message logMsg = writeHandler.obtainMessage();
        logMsg.obj = logMessage;
        writeHandler.sendMessage(logMsg);
    }

    /**
     * Reads the cloud sync switch state and the version name into a small JSON object. It is
     * attached to every action record and header.
     */
    private String buildExtendInfo() {
        boolean currentSynState = CloudSyncManager.getInstance(BaseApplication.getAppContext())
                .getSwitchState(BaseApplication.getAppContext());
        String currentVersion = BaseApplication.getVersionName2();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("syncState", currentSynState);
            jsonObject.put("version", currentVersion);
        } catch (JSONException e) {
            HwNotePadLog.error(TAG, "buildExtendInfo -> json exception");
        }
        return jsonObject.toString();
    }

    /**
     * A new SimpleDateFormat is made per call because instances are not thread-safe. Output is
     * fixed to GMT+8 whatever the device time zone.
     */
    private static String formatCurrentTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        return dateFormat.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Folder, tag, note and deleted-note counts are stored as strings. Incomplete tasks are
     * counted as a number from a cursor, which gives 0 if the query returns null, followed by the
     * deleted-task count. Returns an empty string when no application context exists.
     */
    private String buildAllCountsInfo() {
        Context context = BaseApplication.getAppContext();
        if (context == null) {
            HwNotePadLog.error(TAG, "buildAllCountsInfo -> context is null");
            return "";
        }
        JSONObject jobject = new JSONObject();
        int taskCount = 0;
        try {
            jobject.put("noteFolderCounts", String.valueOf(FolderManager.getInstance(context).getFolderCountByCategory(true)));
            jobject.put("noteTagCounts", String.valueOf(NotesDataHelper.getInstance(context).getAllTagsCounts(true)));
            jobject.put("noteCounts", String.valueOf(NotesDataHelper.getInstance(context).getNoteCounts()));
            jobject.put("noteDeleteCounts", String.valueOf(NotesDataHelper.getInstance(context).getDeleteNoteCounts()));
            jobject.put("taskFolderCounts", String.valueOf(FolderManager.getInstance(context).getFolderCountByCategory(false)));
            jobject.put("taskTagCounts", String.valueOf(NotesDataHelper.getInstance(context).getAllTagsCounts(false)));

            Cursor cursor = TaskDataHelper.getInstance(context).queryIncompleteTasks();
            if (cursor != null) {
                taskCount = cursor.getCount();
                // The cursor is only needed for its row count, so it is closed right after
                // counting.
                AppUtils.closeQuietly(cursor);
            }
            jobject.put("taskCounts", taskCount);
            jobject.put("taskDeleteCounts", TaskDataHelper.getInstance(context).getTaskDeleteCount());
        } catch (JSONException e) {
            HwNotePadLog.error(TAG, "buildAllCountsInfo -> json exception");
        }
        return jobject.toString();
    }

    @NonNull
    private String getBackupFileName(@NonNull File logDir) {
        // With ten or more files in the directory, the oldest rotated log is reused as the backup name.
        String[] fileList = logDir.list();
        // The count covers every entry in the directory, not just logs. Example: with the main
        // file and eight rotated files there are nine entries, so a new name is returned; it does
        // not exist yet, so nothing is deleted. With nine rotated files there are ten entries, so
        // the rotated file with the smallest timestamp is chosen and deleted before rotation,
        // keeping the total at ten.
        if(fileList == null || fileList.length < 10) {
            return String.format(fileNameFormat, System.currentTimeMillis());
        }
        return Arrays.stream(fileList)
                      .filter(RotatedLogFilter.INSTANCE)
                      .min(LogFileTimeComparator.INSTANCE)
                      .orElse(String.format(fileNameFormat, System.currentTimeMillis()));
    }
}
