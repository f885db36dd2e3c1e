/*
 * Runs cloud sync for notes as a scheduled job on a background handler thread. Each job's
 * transient extras become an HwSyncRequest: either a chain of data types (tags, shorthand, notes,
 * an attachment step on tablets, new notes) or a single stop or file-download request. The request
 * goes into a priority work queue, and a delayed handler message later takes it and passes it to
 * CloudSyncManager. SyncServiceCallback reports each finished type back as a handler message, and
 * the service then starts the child request or ends all types. The mJobStatus value set along the
 * way decides in onDestroy whether the job controller retries or records completion.
 */
package com.example.android.notepad.cloud;

import app.common.util.AppUtils;

import android.annotation.SuppressLint;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import app.common.util2.CommonUtils;
import app.log.HwNotePadLog;

import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.exception.NotePadException;
import com.example.android.notepad.quicknote.task.TaskDataHelper;
import com.example.android.notepad.util.CategorySpinnerUtils;
import com.example.android.notepad.util.NotesUtils;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.hicloud.sync.service.aidl.SerializableMap;
import com.huawei.android.hicloud.sync.service.aidl.UnstructData;
import com.huawei.android.notepad.cloud.PowerKitManager;
import com.huawei.haf.application.BaseApplication;
import com.huawei.haf.common.utils.device.DeviceUtil;
import com.huawei.haf.common.utils.network.NetworkUtil;
import com.huawei.notepad.settings.PreferenceUtil;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * Also listens for changes to the sync data switch preference, so a sync running on a cellular
 * network can be stopped when that switch is turned off.
 */
public class CloudSyncService extends JobService implements SharedPreferences.OnSharedPreferenceChangeListener {
    private static final String TAG = "CloudSyncService";

    /**
     * Starts the request at the head of the queue. Every path that sends it first removes any
     * pending copy, so at most one start is ever waiting.
     */
    private static final int SYNC_MSG_WHAT = 39313;

    /**
     * Sent by SyncServiceCallback.onDataSyncEnd with the finished request, which may be null, in
     * msg.obj.
     */
    private static final int SYNC_END_MSG_WHAT = 39314;

    /**
     * Initial capacities only; the lists grow past them, since endSyncAll adds four or five
     * entries.
     */
    private static final int DATA_TYPE_LIST_SIZE = 3;

    private static final int RESULT_TYPE_LIST_SIZE = 1;

    /**
     * Compared with >=, so 10 dirty notes qualify on their own and 9 do not.
     */
    private static final long DIRTY_COUNT_TO_REQUEST_POWERKIT = 10; // dirty notes needed before requesting PowerKit

    private static final String POWER_KIT_CLOUD_SYNC = "cloudSync";

    /**
     * Used as both the preferences file name and the key. startSync writes false and a fully
     * finished chain writes true. handleSyncMsg reads it to skip work only after a clean previous
     * run.
     */
    private static final String CLOUD_SYNC_SUCCESS = "cloudsyncsuccess";

    private static final int MILLISECOND_TO_SECOND_DIVISOR = 1000;

    /**
     * Together with CLOUD_DELETE_PATH, forms the content URI that deleteCloudCache targets.
     */
    private static final String CLOUD_DELETE_AUTHORITY = "com.huawei.hicloud.deleteTagProvider";

    private static final String CLOUD_DELETE_PATH = "delete_tag";

    /**
     * The provider's delete returns a row count, so every value from 0 upward counts as success.
     * The two negative codes are local markers for failure and for a caught exception.
     */
    private static final int CLOUD_DELETE_SUCCESS = 0;

    private static final int CLOUD_DELETE_FAILED = -1;

    private static final int CLOUD_DELETE_EXCEPTION = -2;

    /**
     * Milliseconds before the network listener is added on the service handler.
     */
    private static final int DELAY_ADD_NET_LISTENER = 500;

    /**
     * Volatile so that the looper and handler set in onCreate are seen by SyncServiceCallback,
     * whose calling thread this class does not control.
     */
    private volatile Looper mServiceLooper;

    private volatile ServiceHandler mServiceHandler;

    /**
     * Values used: 0 makes onDestroy report completion, 1 and 3 make it ask for a retry. Each
     * SyncServiceCallback copies the value when it is built, so it must be set before the end or
     * start call that creates the callback.
     */
    private int mJobStatus;

    /**
     * True from handleSyncMsg until finishService or onDestroy. checkTask reads it to decide
     * whether a new request may reschedule the start message.
     */
    private boolean mIsInProcess = false;

    /**
     * Set in onStartJob. finishService calls jobFinished only when it is present.
     */
    private JobParameters mJobParameters;

    /**
     * Orders requests by their own natural ordering. Only chain heads are queued; child requests
     * are reached through getChild, not through the queue.
     */
    private Queue<HwSyncRequest> workQueue = null;

    private HandlerThread mHandlerThread = null;

    /**
     * Acts only on validated networks. Wi-Fi and other transports are only logged. On cellular,
     * when the sync limit switch reads false, every task is stopped and all types are ended as
     * failed.
     */
    private CloudNetWorkManager.NetworkListener mNetworkChange = (networkType, networkCapabilities) -> {
        if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                HwNotePadLog.info(TAG, "onCapabilitiesChanged: NetType:wifi");
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                if (!NotesUtils.getSyncLimitSwitchStatus(BaseApplication.getAppContext())) {
                    HwNotePadLog.info(TAG, "onCapabilitiesChanged : mobileNet close--> endAllSync");
                    stopAndClearAllTasks();
                }
                HwNotePadLog.info(TAG, "onCapabilitiesChanged: mobileNet");
            } else {
                HwNotePadLog.info(TAG, "onCapabilitiesChanged: other net");
            }
        }
    };

    /**
     * Runs on mHandlerThread, so starting a request and handling its end always happen one after
     * the other on that background thread.
     */
    @SuppressLint("HandlerLeak")
    private final class ServiceHandler extends Handler {
        ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SYNC_MSG_WHAT:
                    handleSyncMsg();
                    break;
                case SYNC_END_MSG_WHAT:
                    // May be null when the callback got no request; handleRequestCompleted then
                    // ends everything with status 1.
                    HwSyncRequest req = (HwSyncRequest)msg.obj;
                    handleRequestCompleted(req);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Holds the service through a weak reference, so a late callback after the service is gone
     * only logs and returns. mInnerStatus is the service's mJobStatus copied when the callback was
     * built.
     */
    static class SyncServiceCallback {
        private final WeakReference<CloudSyncService> mCloudSyncServiceRef;

        private Looper mLooper;

        private int mInnerStatus;

        SyncServiceCallback(CloudSyncService cloudSyncService, Looper looper, int innerStatus) {
            mCloudSyncServiceRef = new WeakReference<>(cloudSyncService);
            mLooper = looper;
            mInnerStatus = innerStatus;
            HwNotePadLog.info(TAG, CommonUtils.newBuilderFrom("mInnerStatus = ").append(mInnerStatus).toString());
        }

        /**
         * Records the outcome on the request and then always posts SYNC_END_MSG_WHAT, so the next
         * step runs on the service thread rather than on the caller's thread.
         */
        void onDataSyncEnd(HwSyncRequest req, boolean success) {

            CloudSyncService cloudSyncService = this.mCloudSyncServiceRef.get();
            if (cloudSyncService == null) {
                HwNotePadLog.warn(TAG, "onDataSyncEnd cloudSyncService is null");
                return;
            }

            if (req == null) {
                HwNotePadLog.error(TAG, "SyncServiceCallback onDataSyncEnd req is null or jobService has been stop.");
                // The null case ends all types as failed here, and the end message below still
                // goes out with a null object.
                cloudSyncService.mJobStatus = 1;
                cloudSyncService.endSyncAll(false,
                        false,
                        false,
                        false,
                        false);
            } else {
                long endTime = System.currentTimeMillis();
                HwNotePadLog.info(TAG,
                        req.getSyncDataType()
                                + "end sync, sync task completed "
                                + (success ? "success " : "failed ")
                                + "cost time "
                                + (endTime - req.getStartTime())
                                + " ms");
                req.setIsSuccess(success);
                if (success) {
                    // The information needs to be updated after each tagdata is synchronized
                    if (req.getSyncDataType().equals("notetag")) {
                        HwNotePadLog.info(TAG, "tag DataSyncEnd and update spinner_list");
                        CategorySpinnerUtils.updateCategoryList(BaseApplication.getAppContext(), true);
                        CategorySpinnerUtils.updateCategoryList(BaseApplication.getAppContext(), false);
                    }
                }
            }
            // Skipped only when onCreate got no looper and so built no handler.
            Handler syncHandler = cloudSyncService.mServiceHandler;
            if (syncHandler != null) {
                Message msg = syncHandler.obtainMessage();
                msg.what = SYNC_END_MSG_WHAT;
                msg.obj = req;
                syncHandler.sendMessage(msg);
            }
        }

        /**
         * Called after CloudSyncManager.endSync. It saves the note and task counts that
         * hasDeletedRecords compares on the next run, hands the request to the controller,
         * finishes the job, stops the looper and releases the resource requested in onStartJob.
         */
        void onSyncCompleted(HwSyncRequest req) {

            CloudSyncService cloudSyncService = this.mCloudSyncServiceRef.get();
            if (cloudSyncService == null) {
                HwNotePadLog.warn(TAG, "onSyncCompleted cloudSyncService is null");
                return;
            }

            // getAllRecords gives -1 when counting fails, and that -1 is stored as is;
            // hasDeletedRecords then treats it as a reason to sync.
            int totalNumber = cloudSyncService.getAllRecords();
            int syncTaskNum = TaskDataHelper.getInstance(BaseApplication.getAppContext()).getNoteCount(true);
            HwNotePadLog.info(TAG, CommonUtils.concatStringInt("onSyncCompleted db record count = ", totalNumber));
            cloudSyncService.getSharedPreferences("sync_count", Context.MODE_PRIVATE)
                    .edit()
                    .putInt("count", totalNumber)
                    .putInt("sync_task_count", syncTaskNum)
                    .apply();
            CloudSyncJobController.getsInstance().setResultCode(req);
            // Status 2 is the only value that makes this callback ask for a retry itself; other
            // retry values are handled in onDestroy.
            if (mInnerStatus == 2) {
                HwNotePadLog.info(TAG, "exception need retry");
                CloudSyncJobController.getsInstance().syncNeedRetry(mInnerStatus);
            }
            if (cloudSyncService.mJobParameters != null) {
                HwNotePadLog.info(TAG, "mJobParameters != null");
                cloudSyncService.finishService();
            }
            if (mLooper != null) {
                HwNotePadLog.info(TAG, "mLooper != null");
                mLooper.quitSafely();
            }

            PowerKitManager.getInstance().unapplyForResourceUse(cloudSyncService.getApplicationContext(), true, POWER_KIT_CLOUD_SYNC);
        }

        /**
         * The download path ends here directly with status 0, without the end message and the
         * chain handling.
         */
        void onUnstructDataDownloadCompleted() {
            CloudSyncService cloudSyncService = this.mCloudSyncServiceRef.get();
            if (cloudSyncService == null) {
                HwNotePadLog.warn(TAG, "onUnstructDataDownloadCompleted cloudSyncService is null");
                return;
            }
            cloudSyncService.mJobStatus = 0;
            cloudSyncService.finishService();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        HwNotePadLog.info(TAG, "onCreate");
        mHandlerThread = new HandlerThread("SyncService[CloudSyncService]", Process.THREAD_PRIORITY_BACKGROUND);
        mHandlerThread.start();
        mServiceLooper = mHandlerThread.getLooper();
        if (mServiceLooper != null) {
            mServiceHandler = new ServiceHandler(mServiceLooper);
        }

        workQueue = new PriorityBlockingQueue<>();
        setNetWorkChangeListener();
        setSyncSwitchChangeListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HwNotePadLog.info(TAG, "onDestroy");
        mIsInProcess = false;
        workQueue.clear();
        CloudSyncManager.destroyInstance();
        if (mJobStatus == 1 || mJobStatus == 3) {
            CloudSyncJobController.getsInstance().syncNeedRetry(mJobStatus);
        } else if (mJobStatus == 0) {
            CloudSyncJobController.getsInstance().onJobCompleted();
        } else {
            HwNotePadLog.error(TAG, "exception need retry status");
        }
        CloudSyncJobController.getsInstance().notifyFinishSync();
        if (mHandlerThread != null) {
            mHandlerThread.quitSafely();
        }
        CloudNetWorkManager.removeNetworkListener(mNetworkChange);
        CloudNetWorkManager.unRegisterNetworkCallback();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (!key.equals("open_sync_data_switch")) {
            return;
        }
        if (!sharedPreferences.getBoolean(key, false) && NetworkUtil.isCellular(this)) {
            stopAndClearAllTasks();
            HwNotePadLog.info(TAG, "current is mobileNet and data limit switch is close --> endSyncAll");
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        HwNotePadLog.info(TAG, "onStartCommand");

        if (intent == null) {
            return START_REDELIVER_INTENT;
        }

        return super.onStartCommand(intent, flag, startId);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        if (params == null) {
            HwNotePadLog.warn(TAG, "params is null");
            mJobStatus = 0;
            finishService();
            return true;
        }

        HwNotePadLog.info(TAG, CommonUtils.newBuilderFrom("onStartJob id = ").append(params.getJobId()).toString());
        this.mJobParameters = params;
        HwSyncRequest req = getRequestFromJobParameters(params);
        if (req == null) {
            HwNotePadLog.warn(TAG, "onStartCommand->req is null");
            mJobStatus = 0;
            finishService();
        } else {
            if (isMatchRequestPowerKitCondition(req)) {
                PowerKitManager.getInstance().applyForShortResourceUse(getApplicationContext(), true, POWER_KIT_CLOUD_SYNC);
            }
            scheduleTask(req);
        }
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        HwNotePadLog.warn(TAG, "onStopJob");
        if (CloudSyncJobController.getsInstance().getCurrentSyncDateType()
                == CloudSyncJobController.SyncDataType.STOP_SYNC) {
            HwNotePadLog.info(TAG, "close sync switch, cancel job");
            if (mIsInProcess) {
                stopAndClearAllTasks();
                HwNotePadLog.info(TAG, "close sync switch, syncing to end");
            } else {
                mServiceLooper.quitSafely();
            }

        } else {
            HwNotePadLog.warn(TAG, "time out ten minutes");
            if (mIsInProcess) {
                mJobStatus = 3;
                endSyncAll(false,
                        false,
                        false,
                        false,
                        false);
            } else {
                mJobStatus = 3;
                mServiceLooper.quitSafely();
            }
        }
        return false;
    }

    /**
     * Reads the job's transient extras. Full-sync types build the whole chain, "stop" builds one
     * request that may carry delete ids, and the two download types return at once without
     * decorateRequest. Any other type gives null. The delay defaults to 20000 ms when absent.
     */
    private HwSyncRequest getRequestFromJobParameters(JobParameters params) {
        HwSyncRequest req = null;
        if (params == null) {
            HwNotePadLog.warn(TAG, "onStartJob, params is null");
            return null;
        }

        Bundle bundleData = params.getTransientExtras();
        if (bundleData == null) {
            HwNotePadLog.warn(TAG, "onStartJob, bundleData is null");
            return null;
        }

        // Gives the bundle this class's loader so the parcelable file list and the serializable
        // delete map can be read.
        bundleData.setClassLoader(getClass().getClassLoader());
        String syncDataType = bundleData.getString("EXTRA_DATA_TYPE");
        if (syncDataType == null) {
            HwNotePadLog.warn(TAG, "onStartJob, syncDataType is null");
            return null;
        }

        if (!CloudSyncUtils.isLegalType(getApplicationContext(), syncDataType)) {
            HwNotePadLog.warn(TAG, "onStartJob, unsupported syncDataType");
            return null;
        }

        String noteType = bundleData.getString("EXTRA_NOTE_TYPE");
        HwNotePadLog.info(TAG, CommonUtils.concatTwo("receive sync request, sync data type is ", syncDataType));
        Map<String,List<String>> deleteMap = getMapFromSerializable(bundleData.getSerializable("deleteData"));
        try {
            int delayTime = bundleData.getInt("delaytime", 20000);
            ArrayList<UnstructData> noteIds = bundleData.getParcelableArrayList("fileList");
            if (shouldSyncData(syncDataType)) {
                req = getRequest(delayTime);
            } else if (syncDataType.equals("stop")) {
                req = getSimpleRequest(delayTime);
                if (deleteMap != null && !deleteMap.isEmpty()) {
                    req.setDeleteIds(deleteMap);
                }
            } else if (syncDataType.contains("down_note_unstruct_file")) {
                return getDownUnstructFileRequest(noteIds, "down_note_unstruct_file", noteType);
            } else if (syncDataType.contains("down_task_unstruct_file")) {
                return getDownUnstructFileRequest(noteIds, "down_task_unstruct_file", noteType);
            } else {
                HwNotePadLog.warn(TAG, "getRequestFromJobParameters illegal sync data type:" + syncDataType);
                return null;
            }
            decorateRequest(bundleData.getInt("syncScene", -1), req);
        } catch (ArrayIndexOutOfBoundsException ex) {
            HwNotePadLog.warn(TAG, "fileList is array intex out of bounds");
        }
        return req;
    }

    /**
     * Returns null for null input, or when the object is not a SerializableMap, in which case the
     * ClassCastException is only logged.
     */
    private Map<String,List<String>> getMapFromSerializable(Serializable deleteData) {
        if (deleteData == null) {
            return null;
        }
        Map<String,List<String>> deleteMap = null;
        try {
            deleteMap = ((SerializableMap)deleteData).getMap();
            HwNotePadLog.info(TAG, "tobe deleted items size:" + (deleteMap != null ? deleteMap.size() : 0));
        } catch (ClassCastException ex) {
            HwNotePadLog.warn(TAG, "get request error");
        }
        return deleteMap;
    }

    /**
     * For scenes 1, 2 and 4, walks the whole chain through getChild and marks each request as from
     * the cloud, which makes isNeedSync return true. Scene 1 also sets the resource flag. The
     * default of -1 changes nothing.
     */
    private void decorateRequest(int syncScene, HwSyncRequest req) {
        if (syncScene == 2
                || syncScene == 1
                || syncScene == 4) {
            while (req != null) {
                req.setFromCloud(true);
                if (syncScene == 1) {
                    req.setNeedToRequestPowerKidUse(true);
                }
                req = req.getChild();
            }
        }
    }

    /**
     * Delay 0 and the from-cloud mark let the download start at once and pass isNeedSync. The
     * request has no parent or child.
     */
    private HwSyncRequest getDownUnstructFileRequest(
            ArrayList<UnstructData> noteIds, String downloadNoteUnstructFile, String noteType) {
        HwSyncRequest hwSyncRequest = new HwSyncRequest(null);
        hwSyncRequest.setSyncDataType(downloadNoteUnstructFile);
        hwSyncRequest.setNoteType(noteType);
        hwSyncRequest.setDelayTime(0);
        hwSyncRequest.setNoteUuid(noteIds);
        hwSyncRequest.setFromCloud(true);
        return hwSyncRequest;
    }

    private HwSyncRequest getSimpleRequest(int delayTime) {
        HwSyncRequest hwSyncRequest = new HwSyncRequest(null);
        hwSyncRequest.setSyncDataType("stop");
        hwSyncRequest.setDelayTime(delayTime);
        return hwSyncRequest;
    }

    /**
     * Builds the chain notetag(1) → shorthand(2) → note(3) → noteattachment(4, tablets only) →
     * newnote(5) with links in both directions, and returns the head. Only the head carries the
     * job's delay; each child starts as soon as its parent ends successfully.
     */
    private HwSyncRequest getRequest(int delayTime) {
        HwSyncRequest hwSyncRequestTag = new HwSyncRequest(null);
        hwSyncRequestTag.setSyncDataType("notetag");
        hwSyncRequestTag.setDelayTime(delayTime);
        hwSyncRequestTag.setOrder(1);

        HwSyncRequest hwSyncRequestShorthand = new HwSyncRequest(null);
        hwSyncRequestShorthand.setSyncDataType("shorthand");
        hwSyncRequestShorthand.setDelayTime(0);
        hwSyncRequestShorthand.setOrder(2);
        hwSyncRequestTag.setChild(hwSyncRequestShorthand);
        hwSyncRequestShorthand.setParent(hwSyncRequestTag);

        HwSyncRequest hwSyncRequestNote = new HwSyncRequest(null);
        hwSyncRequestNote.setSyncDataType("note");
        hwSyncRequestNote.setDelayTime(0);
        hwSyncRequestNote.setOrder(3);
        hwSyncRequestShorthand.setChild(hwSyncRequestNote);
        hwSyncRequestNote.setParent(hwSyncRequestShorthand);

        if (DeviceUtil.isTablet(getApplicationContext())) {
            HwSyncRequest hwSyncRequestAttachment = new HwSyncRequest(null);
            hwSyncRequestAttachment.setSyncDataType("noteattachment");
            hwSyncRequestAttachment.setDelayTime(0);
            hwSyncRequestAttachment.setOrder(4);
            hwSyncRequestNote.setChild(hwSyncRequestAttachment);
            hwSyncRequestAttachment.setParent(hwSyncRequestNote);
            // Moves the tail pointer so newnote is linked after the attachment step on tablets.
            hwSyncRequestNote = hwSyncRequestAttachment;
        }

        HwSyncRequest hwSyncNewNote = new HwSyncRequest(null);
        hwSyncNewNote.setSyncDataType("newnote");
        hwSyncNewNote.setDelayTime(0);
        hwSyncNewNote.setOrder(5);
        hwSyncNewNote.setParent(hwSyncRequestNote);
        hwSyncRequestNote.setChild(hwSyncNewNote);
        return hwSyncRequestTag;
    }

    /**
     * When a cache clear is still pending, the request is scheduled only if the delete succeeded
     * or threw. A plain failure leaves the flag set, drops this request and finishes the job with
     * a retry status, so the clear is tried again on the next job.
     */
    private void scheduleTask(HwSyncRequest request) {
        if (getNeedClearCloudCache(getApplicationContext())) {
            int recode = deleteCloudCache(getApplicationContext());
            HwNotePadLog.info(TAG, CommonUtils.concatStringInt(" scheduleTask cloudDeleteResult = ", recode));
            if (recode >= CLOUD_DELETE_SUCCESS || recode == CLOUD_DELETE_EXCEPTION) {
                NotepadUtils.putBoolean(
                        getApplicationContext(), "SHARED_PREFERENCE_KEY_NEEDCLEAR_CLOUDCACHE", false);
                checkTask(request);
            } else {
                mJobStatus = 1;
                finishService();
            }
        } else {
            checkTask(request);
        }
    }

    /**
     * The preference defaults to true, so the first run on a device always tries the delete. A
     * null context is also treated as needing it.
     */
    private boolean getNeedClearCloudCache(Context context) {
        boolean cacheFlag = NotepadUtils.cacheFlag;
        boolean result = false;
        if (context == null) {
            result = true;
        } else {
            SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
            result = shared.getBoolean("SHARED_PREFERENCE_KEY_NEEDCLEAR_CLOUDCACHE", true);
        }
        HwNotePadLog.info(TAG, CommonUtils.concatBoolean(" getNeedClearCloudCache ", result));
        return result;
    }

    // Consider cloud side deletion exceptions as successful deletions.
    private int deleteCloudCache(Context context) {
        if (context == null) {
            return CLOUD_DELETE_FAILED;
        }
        int deleteResult = CLOUD_DELETE_FAILED;
        // Builds a content URI from the authority and the delete path; the where clause limits the
        // delete to rows whose sync_type is "notepad".
        Uri uri = new Uri.Builder()
                .authority(CLOUD_DELETE_AUTHORITY)
                .scheme(ContentResolver.SCHEME_CONTENT)
                .appendPath(CLOUD_DELETE_PATH)
                .build();
        String whereClause = " sync_type = ? ";
        String[] whereArg = new String[] {"notepad"};
        try {
            // The provider returns the number of rows deleted, so any result of zero or more
            // counts as a successful delete in scheduleTask.
            deleteResult = context.getContentResolver().delete(uri, whereClause, whereArg);
        } catch (SQLiteException exception) {
            // Unlike the two catches below, this one keeps -1, so scheduleTask treats it as a
            // plain failure.
            HwNotePadLog.error(TAG, " deleteCloudCache SQLiteException ");
        } catch (IllegalArgumentException exception) {
            HwNotePadLog.error(TAG, " deleteCloudCache illegalArgumentException ");
            deleteResult = CLOUD_DELETE_EXCEPTION;
        } catch (SecurityException exception) {
            HwNotePadLog.error(TAG, "security exception, permission denied");
            deleteResult = CLOUD_DELETE_EXCEPTION;
        }

        HwNotePadLog.info(TAG, CommonUtils.concatStringInt(" deleteCloudCache deleteResult = ", deleteResult));
        return deleteResult;
    }

    /**
     * With an empty queue, a busy service only enqueues the request, while an idle one schedules
     * it after its delay. With a non-empty queue, an equal waiting request is replaced by the new
     * one, and an idle service restarts the timer. For example, a waiting request with a 20000 ms
     * delay, replaced 5 s later, starts 20000 ms after the replacement, not 15000 ms.
     */
    private void checkTask(HwSyncRequest request) {
        if (workQueue.size() == 0) {
            if (mIsInProcess) {
                workQueue.add(request);
                HwNotePadLog.info(TAG, "a sync task is in processing, current request will handle later.");
            } else {
                mServiceHandler.removeMessages(SYNC_MSG_WHAT);
                workQueue.add(request);
                sendMessageDelay(request.getDelayTime());
            }
        } else {
            String syncDataType = request.getSyncDataType();
            HwSyncRequest tempReq = isTaskExists(request);
            if (tempReq == null) {
                workQueue.add(request);
                HwNotePadLog.info(TAG, "work queue is not empty, current request will handle later.");
            } else {
                workQueue.remove(tempReq);
                workQueue.add(request);
                HwNotePadLog.debug(TAG, CommonUtils.concatTwo(syncDataType, " sync task already exists and waiting to execute"));
            }

            if (!mIsInProcess) {
                HwNotePadLog.info(TAG,
                        CommonUtils.appendIntString(CommonUtils.newBuilderFrom("old task not start, new task will replace it, schedule at "),
                                request.getDelayTime(),
                                " ms later"));
                mServiceHandler.removeMessages(SYNC_MSG_WHAT);
                sendMessageDelay(request.getDelayTime());
            }
        }
    }

    /**
     * Replaces any pending start message, so the newest delay wins.
     */
    private void sendMessageDelay(int delayTime) {
        if (mServiceHandler == null) {
            HwNotePadLog.warn(TAG, "sendMessageDelay mServiceHandler is null");
            return;
        }
        if (mServiceHandler.hasMessages(SYNC_MSG_WHAT)) {
            mServiceHandler.removeMessages(SYNC_MSG_WHAT);
        }
        Message msg = mServiceHandler.obtainMessage();
        msg.what = SYNC_MSG_WHAT;
        boolean isSuccess = mServiceHandler.sendMessageDelayed(msg, delayTime);
        HwNotePadLog.info(TAG,
                CommonUtils.newBuilderFrom("sync task will execute in a delay at :")
                .append(delayTime)
                .append(", isSuccess = ")
                .append(isSuccess).toString());
    }

    private void setNetWorkChangeListener() {
        // register net work callback to receive net work changed broadcast
        CloudNetWorkManager.registerNetworkCallback(getApplicationContext());
        // The listener is added 500 ms later on the service thread, after the system network
        // callback has been registered.
        if (mServiceHandler != null) {
            // register callbackListener to receive the change of net
            mServiceHandler.postDelayed(() -> CloudNetWorkManager.addNetworkListener(mNetworkChange),
                    DELAY_ADD_NET_LISTENER);
        }
    }

    private void setSyncSwitchChangeListener() {
        PreferenceUtil.getCommonPreferences(BaseApplication.getAppContext())
                .registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * True for the combined note-and-tag type or any single type that CloudSyncUtils accepts; both
     * lead to the full chain in getRequestFromJobParameters.
     */
    private boolean shouldSyncData(String syncDataType) {
        return "SYNC_NOTE_AND_TAG".equals(syncDataType)
                || CloudSyncUtils.isSyncSingleTypeData(getApplicationContext(), syncDataType);
    }

    /**
     * Finds the first queued request equal to the new one under HwSyncRequest.equals. The logged
     * wait is the gap between the two creation times in whole seconds, so 45300 ms logs 45. A null
     * data type throws NotePadException.
     */
    private HwSyncRequest isTaskExists(HwSyncRequest request) {
        if (request.getSyncDataType() == null) {
            throw new NotePadException("HwSyncRequest mSyncDataType is null");
        }
        Iterator<HwSyncRequest> it = workQueue.iterator();
        while (it.hasNext()) {
            HwSyncRequest req = it.next();
            if (req != null && req.equals(request)) {
                HwNotePadLog.verbose(TAG, "isTaskExists, req in queue = " + req);
                HwNotePadLog.verbose(TAG, "isTaskExists, new req = " + request);
                HwNotePadLog.info(TAG,
                        CommonUtils.newBuilderFrom("task already exists and already waiting ")
                        .append((request.getCreatedTime() - req.getCreatedTime()) / MILLISECOND_TO_SECOND_DIVISOR)
                        .append(" seconds. is in progress ? ")
                        .append(mIsInProcess).toString());
                return req;
            }
        }
        return null;
    }

    /**
     * Stops the manager, clears the application's task list and ends every type as failed, leaving
     * mJobStatus as it is.
     */
    private void stopAndClearAllTasks() {
        HwNotePadLog.info(TAG, "stopAndClearAllTasks");
        Context context = getApplicationContext();
        CloudSyncManager.getInstance(context).stopSync();
        NotesUtils.getNotePadApplication(context).clearTasks();
        endSyncAll(false,
                false,
                false,
                false,
                false);
    }

    /**
     * Peeks rather than polls, so the request stays queued while the checks below may finish the
     * service; it is removed only just before startSync. Checks run in order: empty queue, sync
     * switch off, nothing to sync after a clean run, then no network.
     */
    private void handleSyncMsg() {
        mIsInProcess = true;
        HwNotePadLog.info(TAG, "start handleSyncMsg");
        HwSyncRequest request = workQueue.peek();
        if (request == null) {
            HwNotePadLog.warn(TAG, "handleMessage->request is null ");
            mJobStatus = 1;
            finishService();
            return;
        }
        CloudSyncManager instance = CloudSyncManager.getInstance(getApplicationContext());
        if (!instance.getSwitchState(this)) {
            HwNotePadLog.info(TAG, "handleMessage->sync switch is closed, end sync stopService!");
            mJobStatus = 0;
            finishService();
            return;
        }

        boolean isLastSuccess = getApplicationContext()
                .getSharedPreferences(CLOUD_SYNC_SUCCESS, Context.MODE_PRIVATE)
                .getBoolean(CLOUD_SYNC_SUCCESS, false);
        HwNotePadLog.info(TAG, CommonUtils.concatBoolean("isLastSuccess:", isLastSuccess));
        // Example: a local request with no dirty or deleted records after a successful run
        // finishes with status 0 when it is the only queued request. With two queued, status 0 is
        // set but the sync still goes ahead.
        if (!isNeedSync(request, instance) && isLastSuccess) {
            mJobStatus = 0;
            if (workQueue.size() <= 1) {
                HwNotePadLog.info(TAG, "local is clean and request is not from server push, no need to sync. stopService");
                finishService();
                return;
            }
            HwNotePadLog.info(TAG, "local is clean and request is not from server push, workQueue > 0, need to sync");
        }
        if (!NetworkUtil.isConnected(getApplicationContext())) {
            mJobStatus = 1;
            finishService();
            return;
        }
        request = workQueue.poll();
        startSync(request);
    }

    /**
     * Any one condition is enough: the flag from sync scene 1, a pending cache clear, enough dirty
     * notes, or a retry count above zero.
     */
    private boolean isMatchRequestPowerKitCondition(HwSyncRequest request) {
        if (request.getNeedToRequestPowerKidUse()) {
            return true;
        }
        if (getNeedClearCloudCache(getApplicationContext())) {
            return true;
        }
        if (isDirtyCountLargerEnough()) {
            return true;
        }
        return CloudSyncJobController.getsInstance().getRetryCount() > 0;
    }

    private boolean isDirtyCountLargerEnough() {
        return NotesDataHelper.getInstance(getApplicationContext()).getDirtyNoteCounts()
                >= DIRTY_COUNT_TO_REQUEST_POWERKIT;
    }

    /**
     * A cloud-marked request always syncs. Local requests sync only when the manager reports dirty
     * records or the saved counts differ from the database.
     */
    private boolean isNeedSync(HwSyncRequest request, CloudSyncManager instance) {
        if (request.isFromCloud()) {
            HwNotePadLog.info(TAG, "isFromCloud is true");
            return true;
        }

        if (instance.hasDirtyRecord()) {
            HwNotePadLog.info(TAG, "hasDirtyRecord is true");
            return true;
        }

        if (hasDeletedRecords()) {
            HwNotePadLog.info(TAG, "hasDeletedRecords is true");
            return true;
        }

        HwNotePadLog.warn(TAG, "isNeedSync is false");
        return false;
    }

    /**
     * Any change in either count returns true, not only a drop. Example: with nothing saved yet,
     * both saved counts read 0, so a database with 5 notes gives 0 != 5 and triggers a sync. A
     * saved -1 that matches a failed current count of -1 still returns true through the second
     * check.
     */
    private boolean hasDeletedRecords() {
        SharedPreferences preferences = this.getSharedPreferences("sync_count", MODE_PRIVATE);
        int taskCount = preferences.getInt("sync_task_count", 0);
        int lastTotalNumber = preferences.getInt("count", 0);
        int totalNumber = getAllRecords();
        int dbTaskCount = TaskDataHelper.getInstance(getApplicationContext()).getNoteCount(true);
        HwNotePadLog.info(TAG,
                CommonUtils.newBuilderFrom("count in shared preference = ")
                        .append(lastTotalNumber)
                        .append(", count in db = ")
                        .append(totalNumber)
                        .append(" need sync.")
                        .toString());
        if (lastTotalNumber != totalNumber || dbTaskCount != taskCount) {
            HwNotePadLog.info(TAG, "dbCount or dbTaskCount is change , try to sync.");
            return true;
        }

        if (lastTotalNumber == -1) {
            HwNotePadLog.info(TAG, "count from sp is -1, try to sync.");
            return true;
        }

        return false;
    }

    /**
     * Reads the "count" column of the first row. It returns -1 when the cursor is null or empty,
     * or when the query throws SQLException, and always closes the cursor.
     */
    private int getAllRecords() {
        int totalCount = -1;
        Cursor cursor = null;
        try {
            cursor = NotesDataHelper.getInstance(getApplicationContext()).queryAllRecords();
            if (cursor != null && cursor.moveToFirst()) {
                totalCount = cursor.getInt(cursor.getColumnIndex("count"));
            }
        } catch (SQLException e) {
            HwNotePadLog.warn(TAG, "onSyncCompleted get all records count failed.", e);
        } finally {
            AppUtils.closeQuietly(cursor);
        }
        return totalCount;
    }

    /**
     * Reports one type with result "0" for success or "-1" for failure.
     */
    private void endSync(String syncDataType, boolean isSuccess) {
        List<String> dataTypeList = new ArrayList<String>(DATA_TYPE_LIST_SIZE);
        dataTypeList.add(syncDataType);
        List<String> dataTypeResult = new ArrayList<String>(RESULT_TYPE_LIST_SIZE);
        if (isSuccess) {
            dataTypeResult.add(String.valueOf(0));
        } else {
            dataTypeResult.add(String.valueOf(-1));
        }
        HwNotePadLog.info(TAG,
                CommonUtils.newBuilderConcat("end sync data type (", syncDataType, ") with ")
                .append(isSuccess ? "success" : "failure").toString());
        endSync(dataTypeList, dataTypeResult);
    }

    /**
     * Builds the callback here, so mJobStatus must already hold its final value when this is
     * called; for example, handleRequestCompleted sets 0, 1 or 3 before ending.
     */
    private void endSync(final List<String> dataTypeList, final List<String> result) {
        CloudSyncManager.getInstance(getApplicationContext())
                .endSync(dataTypeList, result, new SyncServiceCallback(this, mServiceLooper, mJobStatus));
    }

    /**
     * Builds parallel lists where each index pairs a type with "0" or "-1": notetag, shorthand,
     * note, newnote, and noteattachment on tablets. Example: all false on a phone gives four
     * types, each with "-1".
     */
    private void endSyncAll(boolean tagSyncSuccess, boolean shorthandSyncSuccess, boolean noteSyncSuccess,
                            boolean attachmentSyncSuccess, boolean newNoteSyncSuccess) {

        List<String> dataTypeList = new ArrayList<String>(DATA_TYPE_LIST_SIZE);
        dataTypeList.add("notetag");
        dataTypeList.add("shorthand");
        dataTypeList.add("note");
        List<String> dataTypeResult = new ArrayList<String>(RESULT_TYPE_LIST_SIZE);
        dataTypeResult.add(String.valueOf(tagSyncSuccess ? 0 : -1));
        dataTypeResult.add(String.valueOf(shorthandSyncSuccess ? 0 : -1));
        dataTypeResult.add(String.valueOf(noteSyncSuccess ? 0 : -1));
        dataTypeList.add("newnote");
        dataTypeResult.add(String.valueOf(newNoteSyncSuccess ? 0 : -1));
        if (DeviceUtil.isTablet(getApplicationContext())) {
            dataTypeList.add("noteattachment");
            dataTypeResult.add(String.valueOf(attachmentSyncSuccess ? CLOUD_DELETE_SUCCESS : CLOUD_DELETE_FAILED));
        }
        if (dataTypeResult.size() > 0) {
            HwNotePadLog.info(TAG, "dataTypeResult:" + dataTypeResult);
        }
        HwNotePadLog.info(TAG,
                CommonUtils.newBuilderFrom("end sync all data types with ")
                .append(tagSyncSuccess
                        && shorthandSyncSuccess
                        && noteSyncSuccess
                        && attachmentSyncSuccess ? "success" : "failure").toString());
        endSync(dataTypeList, dataTypeResult);
    }

    /**
     * A request continues when it succeeded or failed with one of the codes listed in
     * isNeedToContinueSync. Then a child starts at once, or the chain ends with status 0 and the
     * success flag is set. Any other failure sets status 1, or 3 for result code 2026, and ends
     * all types from this request's ancestors.
     */
    private void handleRequestCompleted(HwSyncRequest req) {
        if (req == null) {
            HwNotePadLog.warn(TAG, "illegal state, request must not null, may be a mistake, pls check.");
            mJobStatus = 1;
            endSyncAll(false,
                    false,
                    false,
                    false,
                    false);
            return;
        }

        if (isNeedToContinueSync(req)) {
            if (req.isSuccess()) {
                HwNotePadLog.info(TAG, "syncEnd->sync end successful");
            } else {
                HwNotePadLog.info(TAG, "syncEnd->sync end Partial successful");
            }
            if (req.getChild() != null) {
                mServiceHandler.removeMessages(SYNC_MSG_WHAT);
                startSync(req.getChild());
                HwNotePadLog.info(TAG, "started handle child task: req");
            } else {
                mJobStatus = 0;
                if (req.getParent() != null) {
                    // A request with a parent is the end of a chain, so the ancestors' results are
                    // collected as well.
                    endSyncAll(req);
                } else {
                    HwNotePadLog.info(TAG, "no child task, end sync.");
                    endSync(req.getSyncDataType(), req.isSuccess());
                }
                getSharedPreferences(CLOUD_SYNC_SUCCESS, Context.MODE_PRIVATE)
                        .edit()
                        .putBoolean(CLOUD_SYNC_SUCCESS, true)
                        .apply();
            }
        } else {
            HwNotePadLog.info(TAG, "syncEnd->sync but failed!");
            mJobStatus = 1;
            if (req.getResultCode() == 2026) {
                mJobStatus = 3;
            }
            endSyncAll(req);
        }
    }

    /**
     * Collects results from the request and up to three ancestors; types not reached default to
     * true. Example: a failure at note (parents shorthand and notetag) reports note false, notetag
     * and shorthand as recorded, and attachment and newnote true. A failure at notetag has no
     * parent and ends only that type.
     */
    private void endSyncAll(HwSyncRequest req) {
        if (req == null) {
            endSyncAll(false,
                    false,
                    false,
                    false,
                    false);
            return;
        }

        Boolean notetagSync = true;
        Boolean shorthandSync = true;
        Boolean noteSync = true;
        Boolean attachSync = true;
        Boolean newNoteSync = true;
        ConcurrentHashMap<String, Boolean> syncDateTypeMap = new ConcurrentHashMap<>();
        syncDateTypeMap.put(req.getSyncDataType(), req.isSuccess());
        HwNotePadLog.info(TAG,
                CommonUtils.newBuilderFrom("endSyncAll req SyncDataType:")
                .append(req.getSyncDataType())
                .append(" isSuccess:")
                .append(req.isSuccess()).toString());
        HwSyncRequest parReq = req.getParent();
        HwSyncRequest grandParReq = null;
        HwSyncRequest greateParReq = null;
        if (parReq != null) {
            HwNotePadLog.info(TAG,
                    CommonUtils.newBuilderFrom("endSyncAll par SyncDataType:")
                    .append(parReq.getSyncDataType())
                    .append(" isSuccess:")
                    .append(parReq.isSuccess()).toString());
            syncDateTypeMap.put(parReq.getSyncDataType(), parReq.isSuccess());
            grandParReq = parReq.getParent();
            if (grandParReq != null) {
                syncDateTypeMap.put(grandParReq.getSyncDataType(), grandParReq.isSuccess());
                HwNotePadLog.info(TAG,
                        CommonUtils.newBuilderFrom("endSyncAll grandPar SyncDataType:")
                        .append(grandParReq.getSyncDataType())
                        .append(" isSuccess:")
                        .append(grandParReq.isSuccess()).toString());
                greateParReq = grandParReq.getParent();
            }
        }
        if (greateParReq != null && grandParReq != null && parReq != null) {
            syncDateTypeMap.put(greateParReq.getSyncDataType(), greateParReq.isSuccess());
            HwNotePadLog.info(TAG,
                    CommonUtils.newBuilderFrom("endSyncAll greatGrandPar SyncDataType:")
                            .append(greateParReq.getSyncDataType())
                            .append(" isSuccess:")
                            .append(greateParReq.isSuccess()).toString());
            // With result code 404 and four levels, the attachment result is forced to true
            // whatever was recorded.
            if (req.getResultCode() == 404) {
                notetagSync = syncDateTypeMap.getOrDefault("notetag", true);
                shorthandSync = syncDateTypeMap.getOrDefault("shorthand", true);
                noteSync = syncDateTypeMap.getOrDefault("note", true);
                attachSync = true;
                newNoteSync = syncDateTypeMap.getOrDefault("newnote", true);
            } else {
                notetagSync = syncDateTypeMap.getOrDefault("notetag", true);
                shorthandSync = syncDateTypeMap.getOrDefault("shorthand", true);
                noteSync = syncDateTypeMap.getOrDefault("note", true);
                attachSync = syncDateTypeMap.getOrDefault("noteattachment", true);
                newNoteSync = syncDateTypeMap.getOrDefault("newnote", true);
            }
            endSyncAll(notetagSync, shorthandSync, noteSync, attachSync, newNoteSync);
        } else if (grandParReq != null && parReq != null) {
            notetagSync = syncDateTypeMap.getOrDefault("notetag", true);
            shorthandSync = syncDateTypeMap.getOrDefault("shorthand", true);
            noteSync = syncDateTypeMap.getOrDefault("note", true);
            attachSync = true;
            newNoteSync = syncDateTypeMap.getOrDefault("newnote", true);
            endSyncAll(notetagSync, shorthandSync, noteSync, attachSync, newNoteSync);
        } else if(parReq != null) {
            notetagSync = syncDateTypeMap.getOrDefault("notetag", true);
            shorthandSync = syncDateTypeMap.getOrDefault("shorthand", true);
            endSyncAll(notetagSync, shorthandSync, true, true, true);
        } else {
            endSync(req.getSyncDataType(), req.isSuccess());
        }
    }

    /**
     * Success, or one of these four result codes, lets the chain go on; a null request returns
     * false.
     */
    private boolean isNeedToContinueSync(HwSyncRequest req) {
        boolean isSuccess = false;
        if (req == null) {
            return isSuccess;
        }

        if (req.isSuccess()) {
            isSuccess = true;
        } else {
            isSuccess = req.getResultCode() == 122
                    || req.getResultCode() == 40001
                    || req.getResultCode() == 90001
                    || req.getResultCode() == 2202;
        }
        return isSuccess;
    }

    /**
     * Clears the success flag before starting and stamps the start time used in the end log. For
     * download types, an empty file list finishes the job with status 0 and does not contact the
     * manager. Other types go to syncData with a callback that copies the current status.
     */
    private void startSync(HwSyncRequest req) {
        if (req == null) {
            return;
        }
        String dt = req.getSyncDataType();
        getSharedPreferences(CLOUD_SYNC_SUCCESS, Context.MODE_PRIVATE).edit()
                .putBoolean(CLOUD_SYNC_SUCCESS, false)
                .apply();
        HwNotePadLog.info(TAG, CommonUtils.concatThreeStrings("startSync dataType :", dt, ", begin sync "));
        req.setStartTime(System.currentTimeMillis());
        CloudSyncManager instance = CloudSyncManager.getInstance(getApplicationContext());
        if (mServiceHandler != null) {
            mServiceHandler.removeMessages(SYNC_MSG_WHAT);
        }
        if (!TextUtils.isEmpty(dt) && (dt.contains("down_note_unstruct_file")
                                    || dt.contains("down_task_unstruct_file"))) {
            HwNotePadLog.info(TAG, CommonUtils.concatTwo("dataType = ", dt));
            ArrayList<UnstructData> unstructDatas = req.getNoteUuid();
            if (unstructDatas.size() == 0) {
                HwNotePadLog.info(TAG, "there is no undownloaded files.");
                mJobStatus = 0;
                finishService();
            } else {
                HwNotePadLog.info(TAG, "start download unstructured file now is in progress");
                instance.startDownloadUnstrcutFile(this,
                        req,
                        unstructDatas,
                        new SyncServiceCallback(this, mServiceLooper, mJobStatus));
            }
        } else {
            instance.syncData(this, req, new SyncServiceCallback(this, mServiceLooper, mJobStatus));
        }
    }

    /**
     * Clears the in-process flag and quits the looper. quitSafely lets messages already due run
     * and drops delayed ones. jobFinished passes false, so any retry comes from the controller in
     * onDestroy and not from the scheduler.
     */
    private void finishService() {
        HwNotePadLog.info(TAG, "finishService");
        mIsInProcess = false;

        if (mServiceLooper != null) {
            HwNotePadLog.info(TAG, "finishService, mServiceLooper is not null");
            mServiceLooper.quitSafely();
        }

        if (mJobParameters != null) {
            jobFinished(mJobParameters, false);
        }
    }
}
