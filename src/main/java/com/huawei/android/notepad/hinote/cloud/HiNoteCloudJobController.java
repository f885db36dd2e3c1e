/*
 * Funnels note cloud-sync requests into one JobScheduler job at a time. requestSyncJob filters
 * each request bundle by network and sync switch, drops duplicates by EXTRA_DATA_TYPE, and either
 * hands the head of a FIFO queue to JobScheduler or leaves it waiting while the sync service runs.
 * The hooks setResultCode, notifyUi, retrySync and onJobCompleted report an outcome:
 * onJobCompleted drains the next bundle through runNextJob, and retrySync swaps the queue for a
 * full sync posted on the main looper a minute later. All state, such as the queue, the current
 * sync type, the retry counter and the last result, lives in one process-wide singleton.
 */
package com.huawei.android.notepad.hinote.cloud;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.common.util2.CommonUtils;
import app.log.HwNotePadLog;

import com.example.android.notepad.util.NotesUtils;
import com.huawei.android.notepad.hinote.HiNoteListFragment;
import com.huawei.android.notepad.hinote.cloud.manager.HiNoteCloudManager;
import com.huawei.android.notepad.hinote.cloud.manager.UnstructDownloadManager;
import com.huawei.android.notepad.hinote.cloud.prefs.CloudSyncPrefs;
import com.huawei.android.notepad.hinote.cloud.prefs.CloudSyncUtils2;
import com.huawei.android.notepad.hinote.cloud.prefs.DownloadDirUtils;
import com.huawei.android.notepad.hinote.cloud.prefs.SpUtils;
import com.huawei.android.notepad.hinote.gesture.HiNoteListView;
import com.huawei.haf.common.utils.network.NetworkUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedTransferQueue;

/**
 * hinote 同步管理控制器
 */
public class HiNoteCloudJobController {
    private static final String TAG = "HiNoteCloudSyncJobController";

    /**
     * Only message code uiHandler acts on; removing messages with it cancels a pending delayed
     * retry.
     */
    private static final int CLOUD_MSG_RUN_NEXT_SYNCJOB = 1;

    /**
     * Delay before a retried full sync is run: 60 000 ms, one minute.
     */
    private static final long DELAYTIME = 60000L;

    /**
     * No other constraints are set on the job, so JobScheduler runs it within this 200 ms
     * deadline.
     */
    private static final long OVERRIDE_DEADLINE = 200L;

    private static final String CURRENT_TIME_KEY = "currentTime";

    /**
     * Every sync job uses this one id, so scheduling a new job replaces a pending one and a stop
     * request cancels it by id.
     */
    private static final int CLOUD_SYNC_JOB_ID = 3;

    private static final String EXTRA_DATA_TYPE = "EXTRA_DATA_TYPE";

    private static final String EXTRA_DATA_REASON = "EXTRA_DATA_REASON";

    private static final String HINOTE_DATA_SYNC_ONCE = "hinote_data_sync_once";

    private static final String DELAY_TIME = "delaytime";

    private static final String STOP_SYNC = "stop";

    private static final String SYNC_TYPE_ALL = "SYNC_TYPE_ALL";

    private static final String DOWN_PAGE_UNSTRUCT_FILE = "down_page_unstruct_file";

    private static final String DOWN_NOTE_UNSTRUCT_FILE = "down_note_unstruct_file";

    /**
     * Value of EXTRA_DATA_REASON for a manual sync; also the default when the bundle has no
     * reason.
     */
    private static final int ACTIVE_SYNC = 1;

    private static final int PASSIVE_SYNC = 0;

    /**
     * retrySync argument that does not count toward retryCount, so such failures retry without
     * limit.
     */
    private static final int ERROR_RETRY_NO_LIMIT = 3;

    /**
     * A retry is still made at retryCount 5; the sixth counted failure ends the job instead.
     */
    private static final int MAX_RETRY = 5;

    /**
     * Download retry counts up to and including 5 still allow counting another unstructured-file
     * download attempt.
     */
    private static final int DOWN_MAX_RETRY_COUNT = 5;

    private static final int CLOUD_SUCCESS = 0;

    /**
     * Guards creation of the singleton instance.
     */
    private static final Object LOCK = new Object();

    /**
     * Stays null when getInstance was first called with null; then neither the connectivity
     * manager nor the scheduler is obtained.
     */
    private Context context = null;

    private ComponentName jobComponent = null;

    private JobScheduler jobScheduler = null;

    /**
     * Unbounded, thread-safe FIFO of pending request bundles; enqueueJob and the passive flush
     * keep at most one bundle per EXTRA_DATA_TYPE value.
     */
    private Queue<Bundle> workQueue;

    /**
     * Holds -1 after resetResult until setResultCode stores the task's error code.
     */
    private int resultCode;

    private boolean syncSuccess = false;

    /**
     * Type of the job last handed to JobScheduler; runNextJob clears it to null, and STOP_SYNC
     * makes retrySync end the job instead of retrying.
     */
    private SyncDataType syncDataType = SyncDataType.ILLEGAL_SYNC;

    private int retryCount;

    private boolean syncEnabled;

    private ConnectivityManager connectivityManager;

    private HiNoteListView refreshCallback;

    /**
     * Passive requests keyed by EXTRA_DATA_TYPE; a later request of the same type replaces the
     * earlier one, and entries stay here while a bundle of that type is already queued.
     */
    private Map<String, Bundle> passiveJobs = new HashMap<>();

    /**
     * Bound to the main looper, so delayed retries run on the main thread.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == CLOUD_MSG_RUN_NEXT_SYNCJOB) {
                // Messages without a Bundle payload are ignored.
                if (msg.obj instanceof Bundle) {
                    Bundle bundleData = (Bundle) msg.obj;
                    // Runs the retry bundle directly, bypassing the queue and the check for a
                    // running sync service.
                    executeSyncJob(bundleData);
                }
            }
        }
    };

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built controller.
     */
    private static volatile HiNoteCloudJobController instance;

    /**
     * Runs once per process; the context passed to this first call is kept for the singleton's
     * lifetime.
     */
    private HiNoteCloudJobController(Context context) {
        this.context = context;
        workQueue = new LinkedTransferQueue<>();
        if (context != null) {

            Object connectSer = context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectSer instanceof ConnectivityManager) {
                connectivityManager = (ConnectivityManager) connectSer;
            }

            // Jobs built from this component run HiNoteCloudService in this app's package.
            jobComponent = new ComponentName(context.getPackageName(), HiNoteCloudService.class.getName());
            Object jobManager = context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (jobManager instanceof JobScheduler) {
                jobScheduler = (JobScheduler) jobManager;
            }
        }
    }

    private void enqueueJob(Bundle bundleData) {
        // A null bundle counts as already queued, so it is dropped here with duplicates.
        if (workQueue == null || isJobQueued(bundleData)) {
            HwNotePadLog.error(TAG, "mWorkQueue is null or isTaskExist");
            return;
        }
        HwNotePadLog.info(TAG, "mWorkQueue add bundleData");
        workQueue.add(bundleData);
    }

    /**
     * Starts the next queued bundle; on an empty queue it only settles download bookkeeping and
     * clears the temp download directory.
     */
    private void runNextJob() {
        if (workQueue == null) {
            HwNotePadLog.error(TAG, "mWorkQueue is null, finish sync.");
            return;
        }
        // Cleared on every call, including when the call returns early because the sync service is
        // still running.
        syncDataType = null;
        if (workQueue.size() <= 0) {
            HwNotePadLog.debug(TAG, "mWorkQueue do not has job, finis sync.");
            boolean couldDown = false;
            if (context == null) {
                HwNotePadLog.warn("CloudSyncUtils", "couldDownUnstructFile context is null");
            } else {
                // Read before the checks, whether or not a download attempt is counted.
                int downReTryCount = UnstructDownloadManager.getInstance(context).getDownloadRetryCount();

                if (!NetworkUtil.isConnected(context)) {
                    HwNotePadLog.warn("CloudSyncUtils", "network is not usable.");
                } else if (CloudSyncUtils2.isSyncServiceRunning(context)) {
                    HwNotePadLog.warn("CloudSyncUtils", "cloud is syncing.");
                } else if (HiNoteCloudManager.getInstance(context).canSync(context)) {
                    HwNotePadLog.warn("CloudSyncUtils", "cloud could to be sync.");
                    couldDown = true;
                } else {
                    HwNotePadLog.warn("CloudSyncUtils", "sync switch is close.");
                }
                // Example: network up, service idle and canSync true with a retry count of 5
                // passes (5 <= 5); a count of 6 does not.
                if (couldDown && downReTryCount <= DOWN_MAX_RETRY_COUNT) {
                    HwNotePadLog.debug("CloudSyncUtils", "could down unstruct file");
                    couldDown = true;
                } else {
                    couldDown = false;
                    HwNotePadLog.info("CloudSyncUtils", "could't down unstruct file");
                }
            }
            if (couldDown) {
                // Only the download retry counter is raised here; no download is started by this
                // code.
                UnstructDownloadManager.getInstance(context).incrementRetryCount();
            }
            // The temp directory is cleared whenever the queue is found empty, whatever couldDown
            // is.
            DownloadDirUtils.clearHinoteDownloadTempDir(context);
            return;
        }
        // While the service runs the head stays queued and waits for a later call.
        if (CloudSyncUtils2.isSyncServiceRunning(context)) {
            return;
        }
        HwNotePadLog.info(TAG, "execute next sync job");
        executeSyncJob(workQueue.poll());
    }

    /**
     * Schedules one bundle as the sync job; a bundle that fails the network rule or cannot be
     * built is dropped and the next is tried.
     */
    private void executeSyncJob(Bundle bundleData) {
        HwNotePadLog.info(TAG, "execute sync job start.");
        if (bundleData == null) {
            HwNotePadLog.error(TAG, "execute sync job failed for bundleData is null.");
            runNextJob();
            return;
        }
        boolean isWifiConnect = NetworkUtil.isWifi(context);
        boolean isCellular = NetworkUtil.isCellular(context);
        boolean isSyncSwitchOpen = SpUtils.getSyncSwitchValue(context);
        boolean isSyncOnce = bundleData.getBoolean(HINOTE_DATA_SYNC_ONCE, false);
        // Wi-Fi always passes; cellular needs the bundle's sync-once flag or the sync switch on.
        // Example: cellular only, switch off, no sync-once flag, so the bundle is skipped and
        // lost.
        if (!isWifiConnect && (!isCellular || (!isSyncOnce && !isSyncSwitchOpen))) {
            HwNotePadLog.warn(TAG, "executeSyncJob current is mobileNet and dataSwitch is close ,executeNextSyncJob");
            runNextJob();
            return;
        } else {
            HwNotePadLog.info(TAG, "executeSyncJob:isWifiConnect || (isCellular && (isSyncOnce || isSyncSwitchOpen)");
        }
        // Stop and full-sync types need an exact match; the two download types match by
        // containment. Unknown types become ILLEGAL_SYNC but are still scheduled.
        String syncType = bundleData.getString(EXTRA_DATA_TYPE);
        SyncDataType dataType = SyncDataType.ILLEGAL_SYNC;
        if (syncType != null) {
            if (STOP_SYNC.equals(syncType)) {
                dataType = SyncDataType.STOP_SYNC;
            } else if (SYNC_TYPE_ALL.equals(syncType)) {
                dataType = SyncDataType.CONSTRUCTE_DATA_SYNC;
            } else if (syncType.contains(DOWN_PAGE_UNSTRUCT_FILE)) {
                dataType = SyncDataType.UNCONSTRUCTE_TASK_DATE_SYNC;
            } else if (syncType.contains(DOWN_NOTE_UNSTRUCT_FILE)) {
                dataType = SyncDataType.UNCONSTRUCTE_NOTE_DATE_SYNC;
            }
        }
        syncDataType = dataType;
        HwNotePadLog.info(TAG, "executeSyncJob dataType = " + syncDataType);
        try {
            // The whole bundle travels as transient extras, which JobScheduler does not persist.
            JobInfo builder = new JobInfo.Builder(CLOUD_SYNC_JOB_ID, jobComponent)
                    .setOverrideDeadline(OVERRIDE_DEADLINE)
                    .setTransientExtras(bundleData)
                    .build();
            if (jobScheduler != null && builder != null) {
                jobScheduler.schedule(builder);
            }
        } catch (IllegalArgumentException e) {
            HwNotePadLog.error(TAG, "start sync IllegalArgumentException, executeNextJob.");
            // Building or scheduling threw, so this bundle is abandoned and the next one tried.
            runNextJob();
        }
    }


    /**
     * Context arguments after the first call are ignored.
     */
    public static HiNoteCloudJobController getInstance(Context context) {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new HiNoteCloudJobController(context);
                }
            }
        }
        return instance;
    }

    /**
     * Compares only EXTRA_DATA_TYPE against queued bundles; a bundle without a type is never a
     * duplicate, and a null bundle reports true so callers skip it.
     */
    private boolean isJobQueued(Bundle jobBundle) {
        if (jobBundle == null) {
            HwNotePadLog.error(TAG, "requestSyncJob but bundleData is null");
            return true;
        }
        Iterator<Bundle> dataIterator = workQueue.iterator();
        String saveDateType = jobBundle.getString(EXTRA_DATA_TYPE);
        if (saveDateType == null) {
            return false;
        }
        while (dataIterator.hasNext()) {
            Bundle tempData = dataIterator.next();
            String tempDataType = tempData.getString(EXTRA_DATA_TYPE);
            if (saveDateType.equals(tempDataType)) {
                HwNotePadLog.info(TAG, saveDateType + " has exist!");
                return true;
            }
        }
        return false;
    }

    SyncDataType getSyncDataType() {
        return syncDataType;
    }

    /**
     * Jobs still waiting in the queue; 0 when the queue was never created.
     */
    int getPendingJobCount() {
        return workQueue == null ? 0 : workQueue.size();
    }

    int getRetryCount() {
        return retryCount;
    }

    public boolean hasNetwork() {
        // False when no connectivity manager was obtained.
        NetworkInfo activeNetwork = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        return activeNetwork != null;
    }

    public boolean isSyncEnabled() {
        return this.syncEnabled;
    }

    void resetResult() {
        this.resultCode = -1;
        this.syncSuccess = false;
    }

    /**
     * Any callback set must be a HiNoteListFragment, since it is cast before onSyncEnd receives
     * the stored result.
     */
    public void notifyUi(boolean isCurSyncAllEnd) {
        HwNotePadLog.info(TAG, CommonUtils.concatBoolean("notifyHiNoteUi: isCurSyncAllEnd = ", isCurSyncAllEnd));
        if (refreshCallback != null) {
            ((HiNoteListFragment) refreshCallback).onSyncEnd(resultCode, syncSuccess, isCurSyncAllEnd);
        } else {
            HwNotePadLog.error(TAG, "notifyHiNoteUi: mRefreshHiNoteUiCallback == null");
        }
    }

    /**
     * Resetting the counter first gives the next job a fresh retry budget.
     */
    void onJobCompleted() {
        retryCount = 0;
        HwNotePadLog.info(TAG, "finish one sync job, execute next sync job.");
        runNextJob();
    }

    /**
     * bundleData must not be null; its type is read at once.
     */
    public void requestSyncJob(Bundle bundleData) {
        HwNotePadLog.info(TAG, "request sync job");
        String dataType = bundleData.getString(EXTRA_DATA_TYPE);
        if (dataType == null || !CloudSyncUtils2.isSyncAction(dataType)) {
            HwNotePadLog.error(TAG, "requestSyncJob -> return: dataType is null or unsupported dataType");
            return;
        }
        HwNotePadLog.info(TAG, "requestSyncJob , sync data type is " + dataType);
        String syncDataReason = "data sync reason:";
        // Stop cancels a delayed retry, the scheduled job and the queue, but leaves passiveJobs
        // untouched.
        if (STOP_SYNC.equals(dataType)) {
            HwNotePadLog.warn(TAG, "dataType == STOP_SYNC, cancel all job and clear job queue");
            HwNotePadLog.info(TAG, "sync job type is STOP_SYNC, cancel all job and clear job queue.");
            syncDataType = SyncDataType.STOP_SYNC;
            uiHandler.removeMessages(CLOUD_MSG_RUN_NEXT_SYNCJOB);
            if (jobScheduler != null) {
                jobScheduler.cancel(CLOUD_SYNC_JOB_ID);
            }
            if (workQueue != null) {
                workQueue.clear();
            }
            return;
        }
        //是否是手动同步
        int dataReason = bundleData.getInt(EXTRA_DATA_REASON, ACTIVE_SYNC);
        HwNotePadLog.info(TAG, CommonUtils.concatStringInt(syncDataReason, dataReason));
        boolean isSyncOnce = bundleData.getBoolean(HINOTE_DATA_SYNC_ONCE, false);
        boolean isWifiConnect = NetworkUtil.isWifi(context);
        boolean isCellular = NetworkUtil.isCellular(context);
        boolean isSyncSwitchOpen = SpUtils.getSyncSwitchValue(context);
        //手动同步。
        if (dataReason == ACTIVE_SYNC) {
            // Manual requests face the same network rule executeSyncJob applies later, so they are
            // rejected before queuing.
            if (isWifiConnect || (isCellular && (isSyncOnce || isSyncSwitchOpen))) {
                HwNotePadLog.info(TAG, "addJobToWorkQueue:isWifiConnect || (isCellular && (isSyncOnce || isSyncSwitchOpen)");
                enqueueJob(bundleData);
            } else {
                HwNotePadLog.warn(TAG, "current is mobileNet and dataSwitch is close ,active sync stop");
            }
        } else if (dataReason == PASSIVE_SYNC) {
            // Passive requests skip the network check; the whole passive map is then flushed into
            // the queue.
            String syncType = bundleData.getString(EXTRA_DATA_TYPE);
            HwNotePadLog.info(TAG, "addPassiveJobToWorkQueue syncType = " + syncType);
            if (!TextUtils.isEmpty(syncType)) {
                passiveJobs.put(syncType, bundleData);
                // getInstance returns this same singleton, so this flushes this controller's own
                // map.
                getInstance(context).addPassiveSyncJobToWorkQueue();
            }

        } else {
            HwNotePadLog.warn(TAG, "current reason is not PASSIVE or ACTIVE");
            // Any other reason value is queued without a network check.
            enqueueJob(bundleData);
        }

        if (workQueue != null) {
            HwNotePadLog.info(TAG, "startSyncJob mWorkQueue.size：" + workQueue.size());
        } else {
            HwNotePadLog.error(TAG, "startSyncJob mWorkQueue is null");
        }

        //如果Service 在运行，不重开Service了
        if (CloudSyncUtils2.isSyncServiceRunning(context)) {
            HwNotePadLog.info(TAG, "startSyncJob CloudSyncService is in process--> return");
            return;
        }
        // Starts the queue head, which may be an older bundle rather than this request.
        if (workQueue != null && workQueue.size() > 0) {
            executeSyncJob(workQueue.poll());
        }
    }


    public void setSyncEnabled(boolean syncEnabled) {
        this.syncEnabled = syncEnabled;
    }

    public void setRefreshCallback(HiNoteListView callback) {
        this.refreshCallback = callback;
    }

    /**
     * 记录同步结果，同步成功时保存最后一次同步成功的时间
     */
    void setResultCode(SyncTask syncTaskActionInfo) {
        // syncSuccess takes the task's isPaused() value; the success time is saved only when that
        // is true and the error code is 0.
        if (syncTaskActionInfo == null) {
            return;
        }
        syncSuccess = syncTaskActionInfo.isPaused();
        resultCode = syncTaskActionInfo.getErrorCode();
        HwNotePadLog.info(TAG, "setResultCode : mResultcode = " + resultCode + ", mIsSyncSuccess = " + syncSuccess);
        if (resultCode == CLOUD_SUCCESS && syncSuccess) {
            HwNotePadLog.info(TAG, CommonUtils.appendTimestamp(CommonUtils.newBuilderFrom("setResultCode : "
                    + "setLastSyncSuccessTimeMillis ")));
            CloudSyncPrefs.getBatchPrefs(context).putLong("last_sync_success_time", System.currentTimeMillis());
        }
    }

    /**
     * Either ends the current job or, while retries remain, replaces the queue with one full sync
     * run after DELAYTIME.
     */
    void retrySync(int deleteTemp) {
        HwNotePadLog.info(TAG, CommonUtils.concatStringInt(" syncNeedRetry type : ", deleteTemp));
        // Drops any earlier pending retry so only one is outstanding.
        uiHandler.removeMessages(CLOUD_MSG_RUN_NEXT_SYNCJOB);
        // With the cloud switch off or a stop requested, the job ends and the queue moves on.
        if (!NotesUtils.getCloudSwitchStatus() || syncDataType == SyncDataType.STOP_SYNC) {
            HwNotePadLog.warn(TAG, "cloud switch has been closed.");
            onJobCompleted();
            return;
        }

        // Example: at retryCount 5, a call with 1 raises it to 6 and ends the job; a call with 3
        // leaves it at 5 and retries.
        if (deleteTemp != ERROR_RETRY_NO_LIMIT) {
            retryCount++;
        }

        if (retryCount > MAX_RETRY) {
            HwNotePadLog.warn(TAG, "stop sync, mRetryCount > max 5 counts -> onJobCompleted");
            onJobCompleted();
        } else if (syncDataType == SyncDataType.STOP_SYNC) {
            HwNotePadLog.warn(TAG, "mCurrentSyncDateType = STOP_SYNC -> onJobCompleted");
            onJobCompleted();
        } else {
            HwNotePadLog.warn(TAG, "sync is failed -> retry again, mRetryCount = " + retryCount);
            // Queued bundles are discarded; the single full-sync bundle replaces them.
            workQueue.clear();
            Bundle bundle = new Bundle();
            bundle.putString(EXTRA_DATA_TYPE, SYNC_TYPE_ALL);
            bundle.putInt(DELAY_TIME, 0);
            bundle.putLong(CURRENT_TIME_KEY, System.currentTimeMillis());
            Message uiMessage = Message.obtain();
            uiMessage.what = CLOUD_MSG_RUN_NEXT_SYNCJOB;
            uiMessage.obj = bundle;
            // Sent through the handler, so executeSyncJob runs later on the main thread, bypassing
            // the queue.
            uiHandler.sendMessageDelayed(uiMessage, DELAYTIME);
        }
    }

    /**
     * 同步类型
     */
    enum SyncDataType {
        /**
         * executeSyncJob maps EXTRA_DATA_TYPE strings onto these values; ILLEGAL_SYNC covers
         * absent or unknown types.
         */
        CONSTRUCTE_DATA_SYNC,
        UNCONSTRUCTE_NOTE_DATE_SYNC,
        UNCONSTRUCTE_TASK_DATE_SYNC,
        STOP_SYNC,
        ILLEGAL_SYNC,
    }


    /**
     * Moves each stored passive bundle into the queue unless a bundle of its type is already
     * there; moved entries leave the map via the iterator, the rest wait for a later flush.
     */
    private void addPassiveSyncJobToWorkQueue() {
        HwNotePadLog.info(TAG, "addPassiveSyncJobToWorkQueue");
        Iterator<Map.Entry<String, Bundle>> entryIterator = getInstance(context).passiveJobs.entrySet().iterator();
        while (entryIterator.hasNext()) {
            Map.Entry<String, Bundle> entry = entryIterator.next();
            if (entry == null) {
                continue;
            }
            Bundle bundleData = entry.getValue();
            if (getInstance(context).workQueue != null && !getInstance(context).isJobQueued(bundleData)) {
                getInstance(context).workQueue.add(bundleData);
                entryIterator.remove();
            }
        }
    }
}
