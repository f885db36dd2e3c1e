/*
 * Queues cloud sync requests and runs them one at a time as JobScheduler jobs, with a separate
 * charging-gated job for passive requests. requestSyncJob filters each request bundle. Active and
 * unclassified requests go into mWorkQueue, where startSyncJob and executeNextSyncJob poll one
 * bundle at a time and schedule it on CloudSyncService under JOB_ID. Passive requests are parked
 * in mUnScheduledMap; a CloudPassiveSyncService job under PASSIVE_JOB_ID is scheduled only while
 * the battery receiver reports charging, and it is re-evaluated on battery and preference changes.
 * Failed runs come back through syncNeedRetry, which posts a delayed full resync on the
 * main-thread handler, and all state lives in the singleton from getsInstance.
 */
package com.example.android.notepad.cloud;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.log.HwNotePadLog;

import com.example.android.notepad.util.NotesUtils;
import com.huawei.android.notepad.RefreshableView;
import com.huawei.android.notepad.cloud.CloudPassiveSyncService;
import com.huawei.android.notepad.utils.LogCollectHelper;
import com.huawei.android.notepad.utils.NotepadSyncManager;
import com.huawei.haf.application.BaseApplication;
import com.huawei.haf.common.utils.network.NetworkUtil;
import com.huawei.android.notepad.hinote.cloud.prefs.SpUtils;
import com.huawei.notepad.settings.PreferenceUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedTransferQueue;

/**
 * Cloud sync job controller.
 */
public class CloudSyncJobController implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Id shared by every active sync job, so at most one of them is pending in JobScheduler; it is
     * also the Handler message code for delayed retries.
     */
    private static final int JOB_ID = 1;

    /**
     * Separate id so scheduling or cancelling the passive job never touches the active one.
     */
    private static final int PASSIVE_JOB_ID = 2;

    /**
     * Override deadline in milliseconds, so a scheduled active job is run within 200 ms.
     */
    private static final int MAX_DELAY_TIME = 200;

    private static final String TAG = "CloudSyncJobController";

    /**
     * Monitor guarding the lazy creation of sInstance.
     */
    private static final Object LOCK = new Object();

    private static CloudSyncJobController sInstance;

    /**
     * Space code of each update.
     */
    private int mSpaceFailCode = 0;

    /**
     * Final space code to deal with.
     */
    private int mRetrySpaceFailCode = 0;

    /**
     * Extra SYNC_NOTE_AND_TAG rounds started because dirty notes remained once the queue emptied;
     * a non-dirty SYNC_NOTE_AND_TAG request resets it, and the check accepts 0 through 5, so at
     * most six such rounds follow.
     */
    private int mRetryDirtyCount;

    /**
     * Last outcome from setResultCode; notifyFinishSync reports it and then resets it to false.
     */
    private boolean isSyncSuccess = false;

    /**
     * Last result code from setResultCode; notifyFinishSync resets it to -1 after reporting.
     */
    private int mResultcode;

    /**
     * Failed attempts of the current run; onJobCompleted resets it, and syncNeedRetry gives up
     * once it exceeds 5.
     */
    private int mRetryCount;

    // cloudSync JobService
    private ComponentName mJobService = null;

    // cloudSync UnJobService
    private ComponentName mUnJobService = null;

    /**
     * Both scheduler fields come from the same system service; they are kept apart for the active
     * and passive paths.
     */
    private JobScheduler mJobScheduler = null;

    private JobScheduler mUnJobScheduler = null;

    /**
     * notifyFinishSync reports results to this view and to the grid view; either may be null.
     */
    private RefreshableView mListRefreshableView;

    private RefreshableView mGridRefreshableView;

    // Pop up the prompt window when using mobile network
    private MobileSyncNotifyDialogCallback mSyncNofifyDialogCallback;

    /**
     * Type of the bundle last handed to executeSyncJob; executeNextSyncJob nulls it, and STOP_SYNC
     * here makes syncNeedRetry stop retrying.
     */
    private SyncDataType mCurrentSyncDateType = SyncDataType.ILLEGAL_SYNC;

    /**
     * Set by the battery receiver; the passive job is scheduled only while this is true.
     */
    private boolean mIsCharging = false;

    /**
     * Parked passive requests keyed by EXTRA_DATA_TYPE, so a newer request of the same type
     * replaces the older one.
     */
    private Map<String, Bundle> mUnScheduledMap = new ConcurrentHashMap<>();

    /**
     * FIFO of active request bundles; isTaskExist keeps at most one entry per data type.
     */
    private Queue<Bundle> mWorkQueue;

    /**
     * Runs on the main looper and acts only on JOB_ID messages carrying a Bundle, posted by
     * syncNeedRetry; it schedules that bundle directly rather than through the queue.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == JOB_ID) {
                if (msg.obj instanceof Bundle) {
                    Bundle bundleData = (Bundle) msg.obj;
                    executeSyncJob(bundleData);
                }
            }
        }
    };

    /**
     * Plugged values AC, USB and wireless count as charging; a missing extra (-1) or 0 counts as
     * not charging. Each broadcast re-evaluates the passive job with charging=true, so a job
     * scheduled from here waits at least one minute.
     */
    private BroadcastReceiver mChargingListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            boolean acCharge = (plugged == BatteryManager.BATTERY_PLUGGED_AC) ? true : false;
            boolean usbCharge = (plugged == BatteryManager.BATTERY_PLUGGED_USB) ? true : false;
            boolean wirelessCharge =
                    (plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS) ? true : false;
            mIsCharging = (acCharge || usbCharge || wirelessCharge);
            HwNotePadLog.info(TAG, "mChargingListener isCharging:" + mIsCharging);
            startUnJobScheduler(true);
        }
    };

    /**
     * Derived from the EXTRA_DATA_TYPE string by getRealSyncDataType.
     */
    enum SyncDataType {
        CONSTRUCTE_DATA_SYNC, // structureType active
        UNCONSTRUCTE_NOTE_DATE_SYNC, // unstructure of notes
        UNCONSTRUCTE_TASK_DATE_SYNC, // unstructure of tasks
        STOP_SYNC, // user close the sync button or cancel account
        ILLEGAL_SYNC // Invalid synchronization
    };

    /**
     * Implemented by the UI to show the mobile-data prompt; reason is the request's
     * EXTRA_DATA_REASON.
     */
    public interface MobileSyncNotifyDialogCallback {
        void onDataSyncNofifyDialog(int reason);
    }

    /**
     * Private so getsInstance is the only way in. Without an application context, the components
     * and schedulers stay null and the battery receiver is never registered, so mIsCharging stays
     * false and the null checks skip scheduling.
     */
    private CloudSyncJobController() {
        mWorkQueue = new LinkedTransferQueue<Bundle>();
        Context context = BaseApplication.getAppContext();
        if (context != null) {
            mJobService = new ComponentName(context.getApplicationContext().getPackageName(),
                    CloudSyncService.class.getName());
            mUnJobService = new ComponentName(context.getApplicationContext().getPackageName(),
                    CloudPassiveSyncService.class.getName());
            mJobScheduler = (JobScheduler) context.getApplicationContext()
                    .getSystemService(Context.JOB_SCHEDULER_SERVICE);
            mUnJobScheduler = (JobScheduler) context.getApplicationContext()
                    .getSystemService(Context.JOB_SCHEDULER_SERVICE);
            //To monitor the charging state.
            setOnChargingChangeListener();
        }
    }

    public void setListRefreshbleview(RefreshableView listRefreshableView) {
        this.mListRefreshableView = listRefreshableView;
    }

    public void setGridRefreshableView(RefreshableView gridRefreshableView) {
        this.mGridRefreshableView = gridRefreshableView;
    }

    /**
     * Drops null bundles and bundles whose data type is already queued, so repeated requests
     * collapse into one pending entry.
     */
    private void addJobToWorkQueue(Bundle bundleData) {
        if (mWorkQueue == null || isTaskExist(bundleData)) {
            HwNotePadLog.error(TAG, "mWorkQueue is null");
            return;
        }
        HwNotePadLog.info(TAG, "addJobToWorkQueue success");
        mWorkQueue.add(bundleData);
    }

    /**
     * Null returns true so the caller drops it, and a bundle without EXTRA_DATA_TYPE never counts
     * as a duplicate. Otherwise it scans the queue comparing type strings; with SYNC_NOTE_AND_TAG
     * already queued, a second SYNC_NOTE_AND_TAG returns true.
     */
    private boolean isTaskExist(Bundle bundleData) {
        if (bundleData == null) {
            HwNotePadLog.warn(TAG, "requestSyncJob but bundleData is null");
            return true;
        }
        Iterator<Bundle> iterator = mWorkQueue.iterator();
        String syncDataTypeStr = bundleData.getString("EXTRA_DATA_TYPE");
        if (syncDataTypeStr == null) {
            return false;
        }

        while (iterator.hasNext()) {
            String syncTypeStr = iterator.next().getString("EXTRA_DATA_TYPE");
            if (syncDataTypeStr.equals(syncTypeStr)) {
                HwNotePadLog.info(TAG, syncDataTypeStr + " has exist!");
                return true;
            }
        }
        return false;
    }

    /**
     * Records the bundle's type, then schedules it on CloudSyncService under JOB_ID with the 200
     * ms deadline, passing the bundle as transient extras, which JobScheduler does not persist.
     * Scheduling under an existing id replaces that pending job. If the builder rejects its
     * arguments, the next queued job is tried instead.
     */
    private void executeSyncJob(Bundle bundleData) {
        HwNotePadLog.info(TAG, "execute sync job start.");
        // Moving on rather than returning keeps a null entry from stalling the queue.
        if (bundleData == null) {
            HwNotePadLog.info(TAG, "execute sync job failed for bundleData is null.");
            executeNextSyncJob();
            return;
        }
        mCurrentSyncDateType =
                getRealSyncDataType(bundleData.getString("EXTRA_DATA_TYPE"));
        try {
            JobInfo sync = new JobInfo.Builder(JOB_ID, mJobService)
                    .setOverrideDeadline(MAX_DELAY_TIME).setTransientExtras(bundleData).build();
            if (mJobScheduler != null) {
                mJobScheduler.schedule(sync);
            }
        } catch (IllegalArgumentException e) {
            HwNotePadLog.error(TAG, "start sync IllegalArgumentException, executeNextJob.");
            executeNextSyncJob();
        }
    }

    /**
     * Called when an active run ends; resetting the retry count gives the next job a full retry
     * budget.
     */
    void onJobCompleted() {
        mRetryCount = 0;
        HwNotePadLog.info(TAG, "finish one sync job, execute next sync job.");
        executeNextSyncJob();
    }

    /**
     * Starts queued work only when no CloudSyncService is running and no JOB_ID job is pending.
     */
    private void startSyncJob() {
        boolean isInProcess = isCloudSyncServiceInProcess()
                || (mJobScheduler != null && mJobScheduler.getPendingJob(JOB_ID) != null);
        HwNotePadLog.info(TAG, "isInProcess() = " + isInProcess);
        if (mWorkQueue != null) {
            HwNotePadLog.info(TAG, "startSyncJob mWorkQueue.size：" + mWorkQueue.size());
        } else {
            HwNotePadLog.info(TAG, "startSyncJob mWorkQueue is null");
        }
        // Only one CloudSyncService runs at a time. While it runs or is scheduled, requests just
        // wait in the queue, and onJobCompleted drains it later.
        if (isInProcess) {
            HwNotePadLog.info(TAG, "startSyncJob CloudSyncService is running--> return");
            return;
        }

        // Only one bundle is polled; the rest wait for onJobCompleted to drain them.
        if (mWorkQueue != null && mWorkQueue.size() > 0) {
            executeSyncJob(mWorkQueue.poll());

        }
    }

    /**
     * Runs after a job ends or fails to start. With items left, it starts the next only if the
     * service is not running. With the queue empty, it follows up: dirty notes trigger another
     * SYNC_NOTE_AND_TAG, otherwise pending unstructured files trigger retryDownload.
     */
    private void executeNextSyncJob() {
        if (mWorkQueue == null) {
            HwNotePadLog.info(TAG, "mWorkQueue is null, finish sync.");
        } else {
            // Cleared so a retry decision does not see the finished job's type.
            mCurrentSyncDateType = null;
            if (mWorkQueue.size() > 0) {
                if (!isCloudSyncServiceInProcess()) {
                    HwNotePadLog.info(TAG, "execute next sync job");
                    executeSyncJob(mWorkQueue.poll());
                }
            } else {
                List<String> noteDirtyList =
                        NotesUtils.getDirtyNoteUuids(BaseApplication.getAppContext());
                HwNotePadLog.info(TAG, "executeNextSyncJob  mWorkQueue is empty, finalSpaceFail："
                        + mRetrySpaceFailCode);
                // Example: with mRetryDirtyCount at 5 the check passes and it becomes 6, so the
                // next empty queue falls through to the download branch. A final space code of
                // 3001 also blocks dirty resyncs.
                if (noteDirtyList.size() > 0 && mRetryDirtyCount <= 5
                        && mRetrySpaceFailCode != 3001) {
                    mRetryDirtyCount++;
                    HwNotePadLog.info(TAG, "noteDirtyList > 0 --> Sync again , mRetryDirtyCount: "
                            + mRetryDirtyCount + " notesDirtyList:" + noteDirtyList);
                    // Marked as a dirty sync so requestSyncJob does not reset mRetryDirtyCount,
                    // and sent as reason 1 so it passes through the same network check as any
                    // active request.
                    Bundle bundleData = new Bundle();
                    bundleData.putString("EXTRA_DATA_TYPE", "SYNC_NOTE_AND_TAG");
                    bundleData.putInt("EXTRA_DATA_REASON", 1);
                    bundleData.putBoolean("EXTRA_DATA_DIRTY_SYNC", true);
                    bundleData.putInt("delaytime", 0);
                    CloudSyncJobController.getsInstance().requestSyncJob(bundleData);
               } else if (NotesUtils.couldDownUnstructFile(BaseApplication.getAppContext())) {
                    HwNotePadLog.info(TAG, "executeNextSyncJob startDownloadSyncedImage ");
                    NotepadSyncManager.getInstance(BaseApplication.getAppContext())
                            .retryDownload(1);
                } else {
                    HwNotePadLog.info(TAG, "executeNextSyncJob can't startDownloadSyncedImage ");
                }
                HwNotePadLog.warn(TAG, "mWorkQueue do not has job, finis sync.");
            }
        }
    }

    /**
     * Stores the outcome for notifyFinishSync; a null request leaves the previous values in place.
     */
    void setResultCode(HwSyncRequest request) {
        if (request == null) {
            return;
        }
        isSyncSuccess = request.isSuccess();
        mResultcode = request.getResultCode();
    }

    /**
     * Set the space update code.
     *
     * @param code setSpace code
     */
    public void setSpaceFailCode(int code) {
        HwNotePadLog.info(TAG, "setSpaceFailCode code:" + code);
        mSpaceFailCode = code;
    }

    /**
     * Read only in executeNextSyncJob, where 3001 suppresses dirty resyncs; notifyFinishSync does
     * not reset it.
     */
    public void setFinalSpaceFailCode(int code) {
        HwNotePadLog.info(TAG, "setFinalSpaceFailCode code:" + code);
        mRetrySpaceFailCode = code;
    }

    /**
     * Obtain the space update code.
     *
     * @return The space fail code.
     */
    public int getSpaceFailCode() {
        HwNotePadLog.info(TAG, "getSpaceFailCode code:" + mSpaceFailCode);
        return mSpaceFailCode;
    }

    /**
     * Sends the stored code, flag and space code to both views, then resets them to -1, false and
     * 0 so a later report cannot repeat stale values.
     */
    void notifyFinishSync() {
        if (mListRefreshableView != null) {
            mListRefreshableView.onSyncResult(mResultcode, isSyncSuccess, mSpaceFailCode);
        }

        if (mGridRefreshableView != null) {
            mGridRefreshableView.onSyncResult(mResultcode, isSyncSuccess, mSpaceFailCode);
        }
        mResultcode = -1;
        isSyncSuccess = false;
        mSpaceFailCode = 0;
    }

    /**
     * Clears pending retry messages so at most one delayed retry exists. For codes other than 3,
     * the sixth call pushes the count to 6 and gives up; a STOP_SYNC type also stops. Otherwise it
     * posts a fresh SYNC_NOTE_AND_TAG bundle for 120000 ms (two minutes) later.
     */
    void syncNeedRetry(int resultCode) {
        HwNotePadLog.info(TAG, " syncNeedRetry type : " + resultCode);
        mHandler.removeMessages(JOB_ID);
        // result code 3 is not counted as a retry
        if (resultCode != 3) {
            mRetryCount++;
        }
        if (mRetryCount > 5) {
            HwNotePadLog.error(TAG, "stop sync,retry 5 counts.");
            onJobCompleted();
        } else if (mCurrentSyncDateType == SyncDataType.STOP_SYNC) {
            HwNotePadLog.warn(TAG, "cloud switch has been closed.");
            onJobCompleted();
        } else {
            HwNotePadLog.warn(TAG, "sync is failed, retry again, retry " + mRetryCount);
            // Queued requests are dropped because the full SYNC_NOTE_AND_TAG retry covers them.
            mWorkQueue.clear();
            Bundle bundle = new Bundle();
            bundle.putString("EXTRA_DATA_TYPE", "SYNC_NOTE_AND_TAG");
            bundle.putInt("delaytime", 0);
            bundle.putLong("currentTime", System.currentTimeMillis());

            // send message to main handler
            Message msg = Message.obtain();
            msg.what = JOB_ID;
            msg.obj = bundle;
            mHandler.sendMessageDelayed(msg, 120000L);
        }
    }

    /**
     * Receive request sync job.
     *
     * @param bundleData contains data type and data reason etc.
     */
    public void requestSyncJob(Bundle bundleData) {
        HwNotePadLog.info(TAG, "request sync job.");
        CloudSyncManager manager =
                CloudSyncManager.getInstance(BaseApplication.getAppContext());
        if (manager.isDisableSync()) {
            HwNotePadLog.error(TAG, "requestSyncJob -> sync task is disabled");
            return;
        }

        if (bundleData == null) {
            HwNotePadLog.warn(TAG, "requestSyncJob, bundleData is null");
            return;
        }

        String dataType = bundleData.getString("EXTRA_DATA_TYPE");
        if (!CloudSyncUtils.isLegalType(BaseApplication.getAppContext(), dataType)) {
            HwNotePadLog.warn(TAG, "requestSyncJob, unsupported syncDataType");
            return;
        }
        HwNotePadLog.info(TAG, "receive sync request , sync data type is " + dataType);

        if ("stop".equals(dataType)) {
            HwNotePadLog.info(TAG, "sync job type is STOP_SYNC, cancel all job and clear "
                    + "job queue.");
            stopSyncAndService();
            return;
        }

        // Only a fresh (non-dirty) SYNC_NOTE_AND_TAG resets the dirty retry count and the download
        // count.
        boolean syncStatus = bundleData.getBoolean("EXTRA_DATA_DIRTY_SYNC", false);
        if (!syncStatus && "SYNC_NOTE_AND_TAG".equals(dataType)) {
            HwNotePadLog.info(TAG, "requestSyncJob, clean mRetryDirtyCount = 0 ");
            mRetryDirtyCount = 0;
            NotepadSyncManager.getInstance(BaseApplication.getAppContext()).resetDownloadCount();
        }
        // A missing reason defaults to 2, which reaches the last branch and is queued without the
        // network check.
        int reason = bundleData.getInt("EXTRA_DATA_REASON", 2);
        showMobileSyncDialog(reason);
        boolean isFirst = bundleData.getBoolean("EXTRA_DATA_SYNC_ONCE", false);
        HwNotePadLog.info(TAG, "data sync reason:" + reason);
        // reason 1: active sync, reason 0: passive sync
        if (reason == 1) {
            // On mobile data with the limit switch off, an active request is dropped unless
            // EXTRA_DATA_SYNC_ONCE is set.
            boolean isWifi = NetworkUtil.isWifi(BaseApplication.getAppContext());
            if (!isFirst && !isWifi && !NotesUtils.getSyncLimitSwitchStatus(
                    BaseApplication.getAppContext())) {
                HwNotePadLog.warn(TAG, "current is mobileNet and dataSwitch is close "
                        + ",active sync stop");
            } else {
                HwNotePadLog.info(TAG, "addJobToWorkQueue");
                addJobToWorkQueue(bundleData);
            }

        } else if (reason == 0) {
            // Passive requests are parked rather than queued; they reach mWorkQueue only through
            // addUnJobToWorkQueue.
            addPassiveJobToWorkQueue(bundleData);
        } else {
            HwNotePadLog.info(TAG, "current reason is not PASSIVE or ACTIVE -->dataType:" + dataType);
            addJobToWorkQueue(bundleData);
        }
        startSyncJob();
    }

    /**
     * The mRetryCount in case of retry.
     *
     * @return mRetryCount
     */
    int getRetryCount() {
        return mRetryCount;
    }

    /**
     * Stops the sync job and clears the work queue.
     */
    private void stopSyncAndService() {
        mCurrentSyncDateType = SyncDataType.STOP_SYNC;
        mHandler.removeMessages(JOB_ID);
        if (mJobScheduler != null) {
            mJobScheduler.cancel(JOB_ID);
        }
        if (mWorkQueue != null) {
            mWorkQueue.clear();
        }
    }

    /**
     * Matches by service name through NotesUtils; used to avoid starting a job over a running one.
     */
    public boolean isCloudSyncServiceInProcess() {
        return NotesUtils.isServiceRunning(BaseApplication.getAppContext(),
                "CloudSyncService");
    }

    private boolean isPassiveSyncServiceInProcess() {
        return NotesUtils.isServiceRunning(BaseApplication.getAppContext(),
                                           "CloudPassiveSyncService");
    }

    /**
     * Created lazily under LOCK; the first call also registers the battery receiver.
     */
    public static CloudSyncJobController getsInstance() {
        synchronized (LOCK) {
            if (sInstance == null) {
                sInstance = new CloudSyncJobController();
            }
            return sInstance;
        }
    }

    public void setMobileSyncNotifyDialogCallback(MobileSyncNotifyDialogCallback callback) {
        mSyncNofifyDialogCallback = callback;
    }

    SyncDataType getCurrentSyncDateType() {
        return mCurrentSyncDateType;
    }

    /**
     * Exact matches for SYNC_NOTE_AND_TAG and stop, substring matches for downloads, with the task
     * check first, so a string containing both maps to the task type. For example,
     * "down_note_unstruct_file_x" maps to UNCONSTRUCTE_NOTE_DATE_SYNC, and null or anything else
     * maps to ILLEGAL_SYNC.
     */
    private SyncDataType getRealSyncDataType(String syncDataTypeStr) {
        if (syncDataTypeStr == null) {
            return SyncDataType.ILLEGAL_SYNC;
        } else if (syncDataTypeStr.equals("SYNC_NOTE_AND_TAG")) {
            return SyncDataType.CONSTRUCTE_DATA_SYNC;
        } else if (syncDataTypeStr.equals("stop")) {
            return SyncDataType.STOP_SYNC;
        } else if (syncDataTypeStr.contains("down_task_unstruct_file")) {
            return SyncDataType.UNCONSTRUCTE_TASK_DATE_SYNC;
        } else if (syncDataTypeStr.contains("down_note_unstruct_file")) {
            return SyncDataType.UNCONSTRUCTE_NOTE_DATE_SYNC;
        } else {
            return SyncDataType.ILLEGAL_SYNC;
        }
    }

    /**
     * Prompts only on cellular with the limit switch off, the cancel button status false, no
     * stored opt-out and a callback set. It runs before routing, so an active request that is then
     * dropped can still prompt.
     */
    private void showMobileSyncDialog(int dataReason) {
        if (!NotesUtils.getSyncLimitSwitchStatus(BaseApplication.getAppContext())
            && NetworkUtil.isCellular(BaseApplication.getAppContext()) &&
            !NotesUtils.getSyncCancelButtonStatus()) {
            boolean isUnPrompted =
                    SpUtils.getRemindSyncValue(BaseApplication.getAppContext());
            if (!isUnPrompted && mSyncNofifyDialogCallback != null) {
                mSyncNofifyDialogCallback.onDataSyncNofifyDialog(dataReason);
            }
        }
    }

    /**
     * A change to the sync data switch rebuilds the passive job so its network constraint follows
     * the new setting.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("open_sync_data_switch".equals(key)) {
            startUnJobScheduler(false);
        }
    }

    /**
     * Does nothing with no parked requests or while the passive service runs. The network is
     * unmetered when the switch is off and Wi-Fi is absent, otherwise any, and the battery must
     * not be low. While charging, it schedules and replaces any pending PASSIVE_JOB_ID; otherwise
     * it cancels, so the job stays pending only while plugged in. charging=true adds a 60,000 ms
     * minimum latency.
     */
    private void startUnJobScheduler(boolean charging) {
        if (mUnScheduledMap.size() < 1) {
            HwNotePadLog.warn(TAG, "startUnJobScheduler size() < 1 ");
            return;
        }
        if (mUnJobScheduler == null || isPassiveSyncServiceInProcess()) {
            HwNotePadLog.warn(TAG, "startUnJobScheduler mUnJobScheduler is "
                    + "null or iPassiveSyncService in Process ");
            return;
        }

        HwNotePadLog.info(TAG, "startUnJobScheduler");
        boolean dataSwitchValue = NotesUtils.getSyncLimitSwitchStatus(BaseApplication
                .getAppContext());
        try {
            JobInfo.Builder builder = null;
            JobInfo resTask = null;
            builder = new JobInfo.Builder(PASSIVE_JOB_ID, mUnJobService);
            if (!dataSwitchValue && !NetworkUtil.isWifi(BaseApplication.getAppContext())) {
                builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED);
            } else {
                builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            }
            builder.setRequiresBatteryNotLow(true);
            if (charging) {
                HwNotePadLog.info(TAG, "startUnJobSchedule  charging change --> add delay 1min");
                builder.setMinimumLatency(1 * 60 * 1000L);
            }
            resTask = builder.build();
            if (mIsCharging) {
                HwNotePadLog.info(TAG, "startUnJobSchedule  schedule");
                mUnJobScheduler.schedule(resTask);
            } else {
                HwNotePadLog.info(TAG, "startUnJobScheduler cancel");
                mUnJobScheduler.cancel(PASSIVE_JOB_ID);
            }
        } catch (IllegalArgumentException e) {
            // A rejected passive job does not block the active queue; the next active job is
            // tried.
            executeNextSyncJob();
            HwNotePadLog.error(TAG, "startUnJobScheduler IllegalArgumentException.");
        }

    }

    /**
     * Called for each passive request; it keeps the switch listener attached to the common
     * preferences.
     */
    private void setSyncSwitchChangeListener() {
        SharedPreferences sharePref =
                PreferenceUtil.getCommonPreferences(BaseApplication.getAppContext());
        sharePref.registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * Add the unscheduled passive jobs to the work queue.
     */
    public void addUnJobToWorkQueue() {
        HwNotePadLog.info(TAG, "addUnJobToWorkQueue");
        for (Map.Entry<String, Bundle> entry : mUnScheduledMap.entrySet()) {
            if (entry == null) {
                continue;
            }
            Bundle bundleData = entry.getValue();
            String key = entry.getKey();
            if (mWorkQueue == null || isTaskExist(bundleData)) {
                continue;
            }
            mWorkQueue.add(bundleData);
            mUnScheduledMap.remove(key);
        }
        startSyncJob();
    }

    /**
     * Logs the trigger state, parks the bundle under its type and attaches the preference
     * listener. It schedules the passive job now only when charging and none is pending; otherwise
     * a battery or preference change schedules it later.
     */
    private void addPassiveJobToWorkQueue(Bundle bundleData) {
        HwNotePadLog.info(TAG, "addPassiveJobToWorkQueue");
        String dataType = "";
        Context context = BaseApplication.getAppContext();
        dataType = bundleData.getString("EXTRA_DATA_TYPE");
        LogCollectHelper.getInstance(context).logCloudSync(
                LogCollectHelper.CloudSyncType.SYNC_TRIGGERED_PASSIVE_STATUS,
                "dataType:" + dataType + ", wifiConnected:" + NetworkUtil.isWifi(context) +
                        ", mIsCharging:" + mIsCharging + ", SyncLimitSwitchStatus:" +
                        NotesUtils.getSyncLimitSwitchStatus(context));
        mUnScheduledMap.put(dataType, bundleData);
        setSyncSwitchChangeListener();
        if (!isUnJobScheduleRunning() && mIsCharging) {
            startUnJobScheduler(false);
        }
    }

    /**
     * ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current state right after
     * registering and mIsCharging is set at once.
     */
    private void setOnChargingChangeListener() {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        BaseApplication.getAppContext().registerReceiver(mChargingListener, intentFilter);
    }

    /**
     * True only when a PASSIVE_JOB_ID job is pending and its service name contains
     * CloudPassiveSyncService; a missing scheduler or no pending job gives false.
     */
    private boolean isUnJobScheduleRunning() {
        if (mUnJobScheduler == null) {
            HwNotePadLog.warn(TAG, "mUnJobScheduler is null ");
            return false;
        }

        JobInfo pendingJob = mUnJobScheduler.getPendingJob(PASSIVE_JOB_ID);
        if (pendingJob == null) {
            HwNotePadLog.info(TAG, "mUnJobScheduler pendingJob is null");
            return false;
        }

        ComponentName service = pendingJob.getService();
        if (service.toString().contains("CloudPassiveSyncService")) {
            HwNotePadLog.info(TAG, "UnJobSchedule is Running ");
            return true;
        }

        HwNotePadLog.info(TAG, "UnJobSchedule is not Running ");
        return false;
    }
}
