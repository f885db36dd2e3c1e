package com.huawei.android.notepad.data;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.widget.Toast;

import androidx.annotation.WorkerThread;

import app.common.util2.CommonUtils;

import app.config.NotePadUtils;
import app.common.util.AppUtils;

import com.example.android.notepad.R;
import com.example.android.notepad.cloud.CloudSyncManager;
import com.example.android.notepad.data.NotePadContract;
import com.huawei.android.notepad.utils.LogCollectHelper;
import com.huawei.haf.application.ActivityStacker;
import com.huawei.haf.application.BaseApplication;
import com.huawei.notepad.settings.PreferenceUtil;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import com.huawei.android.notepad.utils.FileUtils;

import app.log.HwNotePadLog;
/**
 * Utility for the database backup and recovery task that allows callers to use to start
 * backup and recovery tasks
 */
public class DbBackupHelper {
    /**
     * The main database file and its SQLite companion files are handled as one set, so backup,
     * restore and cleanup all walk this same list.
     */
    static final String[] dbFileNames = {"note_pad.db", "note_pad.db-shm", "note_pad.db-wal",
            "note_pad.db-journal"};

    /**
     * Forced backups use this job id and the scheduled daily backups use the user id below.
     * Scheduling again under the same id replaces a pending job of that kind rather than adding a
     * second one.
     */
    private static final int SCHEDULE_BACKUP_JOB_ID = 200;

    private static final int SCHEDULE_USER_BACKUP_JOB_ID = 210;

    /**
     * Restore has its own job id, so a pending restore and a pending backup can both be queued.
     */
    private static final int SCHEDULE_RESTORE_JOB_ID = 100;

    /**
     * Two archives are kept and used in rotation. A backup overwrites the older or invalid one, so
     * a failed backup still leaves the other archive.
     */
    private static final String[] backupFileNames = {"backup1.zip", "backup2.zip"};

    private static volatile DbBackupHelper instance;

    private final ComponentName backupJobComponent = new ComponentName(
            BaseApplication.getAppContext().getPackageName(), BackupRestoreJobService.class.getName());

    private JobScheduler jobScheduler;

    /**
     * The scheduler stays null if the service is missing or of another type. The start methods
     * check for this and then do nothing.
     */
    private DbBackupHelper() {
        Object scheduler = BaseApplication.getAppContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler instanceof JobScheduler) {
            jobScheduler = (JobScheduler)scheduler;
        }
    }

    /**
     * The database backup time interval is checked to ensure that the database is not
     * backed up too frequently.
     */
    public static boolean isBackupDue(Context context) {
        // The interval for database backup operation is once a day. After
        // the backup operation is performed, the time for backup operation
        // is recorded.
        SharedPreferences sharedPreferences = PreferenceUtil.getCommonPreferences(context);
        // With no stored timestamp the value stays 0, so the first check always reports that a
        // backup is due.
        long lastBackupTime = 0;
        if (sharedPreferences == null) {
            HwNotePadLog.error("PreferenceUtil", "getDbLastBackupTime sharedPreferences is null");
        } else {
            lastBackupTime = sharedPreferences.getLong("last_db_backup_timestamp", 0);
        }
        HwNotePadLog.info("DbBackupHelper", CommonUtils.concatLong(
                "checkBackupFrequency -> last backup time:", lastBackupTime));

        // Example: last backup at 1,000,000 ms, now at 1,000,000 + 86,400,001 ms; the gap is more
        // than one day, so a backup is due. A clock set back before the last backup gives a
        // negative gap, and no backup is due until the clock passes it again.
        if (System.currentTimeMillis() - lastBackupTime > DateUtils.DAY_IN_MILLIS) {
            return true;
        }
        return false;
    }

    /**
     * Check if the database file has been damaged.
     *
     * @param context the context of caller
     * @return Returns true if the database file has been damaged
     */
    public static boolean needsRestore(Context context) {
        if (context == null) {
            HwNotePadLog.error("DbBackupHelper", "checkNeedRestore -> get null context");
            return false;
        }
        // A ".corrupt" copy of any of the database files is enough to trigger a restore.
        for (String name : dbFileNames) {
            File file = context.getDatabasePath(name + ".corrupt");
            if (FileUtils.fileExists(file)) {
                HwNotePadLog.warn("DbBackupHelper", CommonUtils.appendFileName(
                        file, CommonUtils.newBuilderFrom("checkNeedRestore -> find corrupt file:")));
                return true;
            }
        }
        return false;
    }

    /**
     * Double-checked locking. The field is volatile so another thread cannot see a half-built
     * instance.
     */
    public static DbBackupHelper getInstance() {
        if (instance == null) {
            synchronized (DbBackupHelper.class) {
                if (instance == null) {
                    instance = new DbBackupHelper();
                }
            }
        }
        return instance;
    }

    /**
     * The corrupt files are moved out of the database directory so that needsRestore no longer
     * finds them. A file that fails to move is only logged, and a later check will find it again.
     */
    private void moveCorruptFileToBackup(final Context context) {
        File workDir = context.getDatabasePath("backups");
        for (String name : dbFileNames) {
            String corruptFileName = CommonUtils.concatTwo(name, ".corrupt");
            File corruptFile = context.getDatabasePath(corruptFileName);
            File targetFile = new File(workDir, corruptFileName);
            try {
                FileUtils.moveFile(corruptFile, targetFile, true);
                HwNotePadLog.warn("DbBackupHelper", "moveCorruptFileToBackup -> move file finish, fileName:"
                        + corruptFileName);
            } catch (IOException exception) {
                HwNotePadLog.error("DbBackupHelper", CommonUtils.concatTwo(
                        "moveCorruptFileToBackup -> move file fail, fileName:", corruptFileName));
            }
        }
    }

    /**
     * Performs a backup operation on the Notepad database. This method should be called from a
     * background thread.
     *
     * @param context the context of caller
     * @param isForceBackup true if this backup should be forced (ignoring time checks)
     * @param extras the extra params for operate
     * @return returns true if the backup completed successfully or false if it didn't
     */
    @WorkerThread
    public boolean doBackupDb(Context context, boolean isForceBackup,
            Bundle extras) {
        LogCollectHelper.OtherType type = LogCollectHelper.OtherType.BACKUP_DB;
        String reason = AppUtils.getSafeStringFromBundle(
                extras, "backupRestoreReason", "");
        HwNotePadLog.info("DbBackupHelper",
                CommonUtils.concatTwo("doBackupDb -> try to backupDb, reason:", reason));
        if (!isForceBackup && !isBackupDue(context)) {
            HwNotePadLog.info("DbBackupHelper", "doBackupDb -> backup too frequently!");
            return false;
        }

        File workDir = context.getDatabasePath("backups");
        // min picks the record to overwrite. An invalid record always ranks lowest, so it is
        // reused before a valid one; otherwise the older archive is picked. The result is empty
        // only when the backups directory cannot be created.
        Optional<DbBackupRecord> recordOption = (workDir.exists() || workDir.mkdir())
                ? Arrays.stream(backupFileNames)
                .map((String name) -> new DbBackupRecord(workDir, name))
                .min(DbBackupRecord::compareTo)
                : Optional.empty();
        if (!recordOption.isPresent()) {
            LogCollectHelper.getInstance(context).logOtherAction(type, "no valid backup is available.");
            HwNotePadLog.error("DbBackupHelper", "doBackupDb -> get backup record fail");
            return false;
        }

        DbBackupRecord dbBackupRecord = recordOption.get();
        HwNotePadLog.warn("DbBackupHelper", "doBackupDb -> start backup db, isForceBackup:" +
                isForceBackup + ", " + dbBackupRecord);
        final long start = System.currentTimeMillis();
        // The backup runs on the calling thread and can take a while, which is why this method is
        // marked as worker-thread only.
        final int resultCode = dbBackupRecord.backup(context);

        long costTime = System.currentTimeMillis() - start;
        String backupRecordStr = dbBackupRecord.toString();
        String contentMsg = backupRecordStr + ", resultCode:" + resultCode
                + ", backupTime:" + costTime + ", reason:" + reason;
        HashMap<String, Object> metaDataMap = new LinkedHashMap<>();
        metaDataMap.put("resultCode", resultCode);
        metaDataMap.put("backupTime", costTime);
        metaDataMap.put("reason", reason);
        metaDataMap.put("message", backupRecordStr);
        NotePadUtils.reportOnceEventWithMap(context,
                6085, metaDataMap);
        LogCollectHelper.getInstance(context).logOtherAction(type, contentMsg);

        // The daily timestamp is refreshed only on success, so a failed backup is tried again on
        // the next due check.
        if (resultCode == DbBackupRecord.BACKUP_SUCCESS) {
            HwNotePadLog.warn("DbBackupHelper", CommonUtils.concatTwo(
                    "doBackupDb -> backup completed, ", contentMsg));
            PreferenceUtil.refreshDbLastBackupTime(context);
            return true;
        } else {
            HwNotePadLog.error("DbBackupHelper", CommonUtils.concatTwo(
                    "doBackupDb -> backup failed, ", contentMsg));
            return false;
        }
    }

    /**
     * Performs a restore operation on the Notepad database. This method should be called from a
     * background thread.
     *
     * @param context the context of caller
     * @param extras the extra params for operate
     * @return returns true if the restore completed successfully or false if it didn't
     */
    @WorkerThread
    public boolean doRestoreDb(Context context, Bundle extras) {
        LogCollectHelper.OtherType type = LogCollectHelper.OtherType.RESTORE_DB;
        String reason = AppUtils.getSafeStringFromBundle(
                extras, "backupRestoreReason", "");
        HwNotePadLog.info("DbBackupHelper",
                CommonUtils.concatTwo("doRestoreDb -> try to RestoreDb, reason:", reason));
        // Restore runs only while a corrupt file is present. This also makes a second restore job
        // do nothing once the first has moved the corrupt files away.
        if (!needsRestore(context)) {
            HwNotePadLog.warn("DbBackupHelper", "doRestoreDb -> no corrupt file, not need restore db");
            return false;
        }

        File workDir = context.getDatabasePath("backups");
        // Only valid archives are considered, and max picks the newest of them.
        Optional<DbBackupRecord> recordOption = (workDir.exists() || workDir.mkdir())
                ? Arrays.stream(backupFileNames)
                .map((String name) -> new DbBackupRecord(workDir, name))
                .filter(DbBackupRecord::isValid)
                .max(DbBackupRecord::compareTo)
                : Optional.empty();
        if (!recordOption.isPresent()) {
            HwNotePadLog.error("DbBackupHelper", "doRestoreDb -> get restore record fail");
            // With no usable backup the corrupt files are still moved aside. Otherwise every later
            // backup request would schedule another restore that can never succeed.
            moveCorruptFileToBackup(context);
            LogCollectHelper.getInstance(context).logOtherAction(type, "no valid backup is available.");
            return false;
        }
        // 停止同步
        CloudSyncManager.getInstance(context).setDisableSync(true);
        // 清理Tag
        CloudSyncManager.getInstance(context).clearSyncTag(context);

        final long start = System.currentTimeMillis();
        DbBackupRecord dbBackupRecord = recordOption.get();
        HwNotePadLog.warn("DbBackupHelper", "doRestoreDb -> start restore db, " + dbBackupRecord);
        final int resultCode = dbBackupRecord.restore(context);
        long costTime = System.currentTimeMillis() - start;
        String backupRecordStr = dbBackupRecord.toString();
        String contentMsg = backupRecordStr + ", resultCode:" + resultCode
                + ", restoreTime:" + costTime + ", reason:" + reason;
        HashMap<String, Object> metaDataMap = new LinkedHashMap<>();
        metaDataMap.put("resultCode", resultCode);
        metaDataMap.put("restoreTime", costTime);
        metaDataMap.put("reason", reason);
        metaDataMap.put("message", backupRecordStr);
        NotePadUtils.reportOnceEventWithMap(context,
                6086, metaDataMap);
        LogCollectHelper.getInstance(context).logOtherAction(type, contentMsg);

        // Restore signals success with SUCCESS, not BACKUP_SUCCESS; the two operations use
        // separate result codes.
        if (resultCode == DbBackupRecord.SUCCESS) {
            HwNotePadLog.warn("DbBackupHelper", CommonUtils.concatTwo(
                    "doRestoreDb -> restore completed, ", contentMsg));
            // The corrupt files are moved aside only after the data is back, so a failed restore
            // leaves them in place to be tried again.
            moveCorruptFileToBackup(context);
            // notify observers of the restored data
            context.getContentResolver().call(NotePadContract.NOTES_LIST_URI, "notify_all", null, null);
            CloudSyncManager.getInstance(context).setDisableSync(false);
            final Activity atyTop = ActivityStacker.getInstance().getTopActivity();
            // The toast is shown only when an activity is in front and not finishing. It is posted
            // to the UI thread because this method runs on a worker thread.
            if (atyTop != null && !atyTop.isFinishing()) {
                atyTop.runOnUiThread(() -> Toast.makeText(atyTop,
                        atyTop.getResources().getText(R.string.notepad_err_db_fixed_warning),
                        Toast.LENGTH_LONG)
                        .show());
            }
            return true;
        } else {
            HwNotePadLog.error("DbBackupHelper", CommonUtils.concatTwo(
                    "doRestoreDb -> restore failed, ", contentMsg));
            return false;
        }
    }

    /**
     * Requests the system JobScheduler to schedule a BackupRestoreJobService that will
     * perform a backup operation for the notepad at an approriate time.
     *
     * @param context the Context of caller
     * @param isForceBackup true to ignore timestamps and backup if no corrupt is found
     * @param reason start the reason for the backup so it can be logged
     */
    public void startBackupTask(Context context, boolean isForceBackup, String reason) {
        if (context == null) {
            HwNotePadLog.error("DbBackupHelper", "startBackupTask -> get null context");
            return;
        }
        if (jobScheduler == null) {
            HwNotePadLog.error("DbBackupHelper", "startBackupTask -> mJobScheduler is null");
            return;
        }
        // A corrupt database turns the backup request into a restore. Backing up now would copy
        // damaged files over a good archive.
        if (needsRestore(context)) {
            HwNotePadLog.warn("DbBackupHelper",
                    "startBackupTask -> find corrupt db file, try to restore.");
            getInstance().startRestoreTask(context, "beforeBackupTask");
            return;
        }

        Bundle extras = new Bundle();
        extras.putString("backupRestoreReason", reason);
        // Transient extras are not kept across a reboot, so a job that runs after a restart reads
        // an empty reason.
        final int jobId = isForceBackup ? SCHEDULE_BACKUP_JOB_ID : SCHEDULE_USER_BACKUP_JOB_ID;
        final JobInfo backupRestoreJobInfo = new JobInfo.Builder(jobId,
                backupJobComponent).setTransientExtras(extras).build();
        HwNotePadLog.info("DbBackupHelper", CommonUtils.concatTwo(
                "startBackupTask -> schedule task, reason:", reason));
        jobScheduler.schedule(backupRestoreJobInfo);
    }

    /**
     * Requests the system JobScheduler to schedule a BackupRestoreJobService that will
     * perform a restore operation for the notepad at an approriate time.
     *
     * @param context the context of caller
     * @param reason start the reason for the backup so it can be logged
     */
    public void startRestoreTask(Context context, String reason) {
        if (context == null) {
            HwNotePadLog.error("DbBackupHelper", "startRestoreTask -> get null context");
            return;
        }
        if (jobScheduler == null) {
            HwNotePadLog.error("DbBackupHelper", "startRestoreTask -> mJobScheduler is null");
            return;
        }
        Bundle extras = new Bundle();
        extras.putString("backupRestoreReason", reason);
        final JobInfo backupRestoreJobInfo = new JobInfo.Builder(SCHEDULE_RESTORE_JOB_ID,
                backupJobComponent).setTransientExtras(extras).build();
        HwNotePadLog.info("DbBackupHelper", CommonUtils.concatTwo(
                "startRestoreTask -> schedule task, reason:", reason));
        jobScheduler.schedule(backupRestoreJobInfo);
    }
}
