/*
 * Runs the notes' cloud sync as a JobScheduler job on its own HandlerThread. onStartJob turns the
 * job's transient extras into a SyncTask, either a category, note and page chain or a single
 * file-download task, queues it and posts a delayed start message. On the sync thread,
 * handleSyncMessage checks the sync switch, local content and network, then hands the task to
 * HiNoteCloudManager. SyncCallback posts each finished task back, and handleSyncEnd either starts
 * the chain's parent task or reports per-type results through endDownload. The shared innerStatus
 * decides in onDestroy whether the controller retries the sync or marks the job completed.
 */
package com.huawei.android.notepad.hinote.cloud;

import app.log.HwNotePadLog;
import app.common.util.AppUtils;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.example.android.notepad.util.NotesUtils;
import com.huawei.android.hicloud.sync.service.aidl.SerializableMap;
import com.huawei.android.hicloud.sync.service.aidl.UnstructData;
import com.huawei.android.notepad.cloud.PowerKitManager;
import com.huawei.android.notepad.hinote.cloud.manager.HiNoteCloudManager;
import com.huawei.android.notepad.hinote.cloud.manager.HiNoteNetWorkManager;
import com.huawei.android.notepad.hinote.cloud.prefs.CloudSyncPrefs;
import com.huawei.android.notepad.hinote.cloud.prefs.CloudSyncUtils2;
import com.huawei.android.notepad.hinote.cloud.prefs.DownloadDirUtils;
import com.huawei.android.notepad.hinote.data.dao.category.CategoryDaoImpl;
import com.huawei.android.notepad.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.android.notepad.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.android.notepad.hinote.data.entity.CategoryEntity;
import com.huawei.android.notepad.hinote.data.entity.NoteMainEntity;
import com.huawei.android.notepad.hinote.data.entity.NotePageEntity;
import com.huawei.haf.application.BaseApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * cloud sync service
 */
public class HiNoteCloudService extends JobService {
    /**
     * The innerStatus value for which onDestroy calls onJobCompleted instead of retrySync.
     */
    public static final int DEFAULT_STATUS = 0;

    /**
     * Handler message that makes the sync thread pick up the head of pendingRequests.
     */
    private static final int MSG_START_SYNC = 39313;

    /**
     * Handler message carrying a finished SyncTask in msg.obj back to the sync thread.
     */
    private static final int MSG_SYNC_END = 39314;

    private static final String TAG = "HiNoteCloudService";

    /**
     * Name given to the HandlerThread that runs all handler work.
     */
    private static final String SYNC_JOB_SERVICE_NAME = "SyncService[" + HiNoteCloudService.class.getSimpleName() + "]";

    /**
     * Held as one field so the same listener reference that was added can later be removed in
     * onDestroy; a fresh method reference would not match.
     */
    private final HiNoteNetWorkManager.NetworkListener networkListener = this::onNetworkChanged;

    /**
     * Holds tasks waiting to run; a chain is queued only through its first task, and its parents
     * are reached later through getParent.
     */
    private Queue<SyncTask> pendingRequests;

    /**
     * Handler on the sync looper; created in onCreate, so onStartJob depends on onCreate having
     * run first.
     */
    private volatile SyncHandler serviceHandler;

    private volatile Looper looper;

    /**
     * True while a task is running; it is mirrored to the job controller through setSyncEnabled
     * each time it changes.
     */
    private boolean isProcessing = false;

    /**
     * The current job's parameters, kept so finishService can call jobFinished.
     */
    private JobParameters jobParameters;

    /**
     * Outcome code read by onDestroy: 0 completes the job, 1 or 3 ask for a retry with that code,
     * and any other value is only logged. Each SyncCallback takes a snapshot of it when created.
     */
    int innerStatus = DEFAULT_STATUS;

    /**
     * Reacts only to validated networks. On a cellular network, when getSyncLimitSwitchStatus
     * returns false, it deletes the sync temp files and reports all three data types as failed;
     * Wi-Fi and other networks are only logged.
     */
    public void onNetworkChanged(Network network, NetworkCapabilities networkCapabilities) {
        HwNotePadLog.info(TAG, "mNetworkChange");
        if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                HwNotePadLog.info(TAG, "onCapabilitiesChanged: NetType:wifi");
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                if (!NotesUtils.getSyncLimitSwitchStatus(BaseApplication.getAppContext())) {
                    HwNotePadLog.info(TAG, "onCapabilitiesChanged : mobileNet close--> endAllSync");
                    DownloadDirUtils.clearHinoteSyncTempFile(getApplicationContext());
                    reportAllSyncEnd(false, false, false);
                }
                HwNotePadLog.info(TAG, "onCapabilitiesChanged: mobileNet");
            } else {
                HwNotePadLog.info(TAG, "onCapabilitiesChanged: other net");
            }
        }
    }

    /**
     * Starts the sync thread once per service instance, then creates the handler and the queue.
     * The network callback is registered at once, but the listener is attached 500 ms later on the
     * sync thread.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        HwNotePadLog.info(TAG, "CloudSyncService onCreate is called");
        if (looper == null) {
            // Thread priority 10 is passed to HandlerThread as stated; the looper is only
            // available after start().
            HandlerThread thread = new HandlerThread(SYNC_JOB_SERVICE_NAME, 10);
            thread.start();
            looper = thread.getLooper();
        }
        if (looper != null) {
            serviceHandler = new SyncHandler(looper);
        }
        pendingRequests = new PriorityBlockingQueue<>();
        HiNoteNetWorkManager.registerNetworkCallback(getApplicationContext());
        if (serviceHandler != null) {
            serviceHandler.postDelayed(() -> HiNoteNetWorkManager.addNetworkListener(networkListener), 500L);
        }
    }

    /**
     * Runs teardown in order: clears the processing flag, drops queued tasks and releases the
     * cloud manager. It then acts on innerStatus, resets the controller's result and quits the
     * looper. quitSafely lets messages already due run but drops delayed ones, such as a pending
     * start.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        HwNotePadLog.info(TAG, "onDestroy");
        isProcessing = false;
        HiNoteCloudJobController.getInstance(getApplicationContext()).setSyncEnabled(isProcessing);
        pendingRequests.clear();
        HiNoteCloudManager.destroy();
        // Example: onStopJob sets 3, so retrySync(3) runs; handleSyncMessage with no network sets
        // 1, so retrySync(1) runs.
        if (innerStatus == 1 || innerStatus == 3) {
            HiNoteCloudJobController.getInstance(this).retrySync(innerStatus);
        } else if (innerStatus == DEFAULT_STATUS) {
            HiNoteCloudJobController.getInstance(this).onJobCompleted();
        } else {
            HwNotePadLog.error(TAG, "exception need retry status");
        }
        HiNoteCloudJobController.getInstance(this).resetResult();
        if (looper != null) {
            looper.quitSafely();
            looper = null;
        }
        HiNoteNetWorkManager.removeNetworkListener(networkListener);
        HiNoteNetWorkManager.unregisterNetworkCallback();
    }

    /**
     * A null intent returns START_REDELIVER_INTENT without calling the JobService superclass.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        HwNotePadLog.info(TAG, "CloudSyncService onStartCommand is called");
        if (intent == null) {
            return START_REDELIVER_INTENT;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Returning true keeps the job running until finishService calls jobFinished, including on the
     * paths where finishService has already run here.
     */
    @Override
    public boolean onStartJob(JobParameters params) {
        HwNotePadLog.info(TAG, "CloudSyncService onStartJob is called");
        if (params == null) {
            HwNotePadLog.warn(TAG, "params is null");
            innerStatus = DEFAULT_STATUS;
            finishService();
            return true;
        }
        this.jobParameters = params;
        // Returns null for missing extras or unsupported types, and the job then ends at once with
        // status 0.
        SyncTask req = getRequestFromJobParameters(params);
        if (req == null) {
            HwNotePadLog.warn(TAG, "onStartCommand req is null");
            innerStatus = DEFAULT_STATUS;
            finishService();
        } else {
            // The power resource request is skipped only when the task is not finished, the
            // clear-cache preference is false and the controller has no pending jobs; scene 1
            // marks tasks finished, so those always request it.
            boolean reqAvoidance = true;
            if (!req.isFinished()) {
                boolean needClearCache = CloudSyncPrefs.getPrefsReader(getApplicationContext()).getBoolean(
                        "SHARED_PREFERENCE_KEY_NEEDCLEAR_CLOUDCACHE", true);
                HwNotePadLog.info(TAG, " getNeedClearCloudCache " + needClearCache);

                if (!needClearCache && HiNoteCloudJobController.getInstance(this).getPendingJobCount() <= 0) {
                    reqAvoidance = false;
                }
            }
            if (reqAvoidance) {
                PowerKitManager.getInstance().applyForShortResourceUse(this, true, "cloudSync");
            }

            // With an empty queue, the task either waits behind a running sync or gets a fresh
            // start message. The value from getRetryCount is used as the delay in milliseconds,
            // e.g. a chain built with delaytime 3000 starts 3 seconds later.
            if (pendingRequests.size() == 0) {
                if (isProcessing) {
                    pendingRequests.add(req);
                    HwNotePadLog.info(TAG, "a sync task is in processing, current request will handle later.");
                } else {
                    serviceHandler.removeMessages(MSG_START_SYNC);
                    pendingRequests.add(req);
                    sendMessageDelay(req.getRetryCount());
                }
            } else {
                // With a non-empty queue, any entry equal to req under SyncTask.equals is removed
                // and req is appended, so the newest request replaces the older one. Its delay
                // restarts only when nothing is running yet.
                String reqName = req.getName();
                pendingRequests.remove(req);
                pendingRequests.add(req);
                HwNotePadLog.info(TAG, reqName + " sync task already exists and waiting to execute");
                if (!isProcessing) {
                    HwNotePadLog.info(TAG, "old task not start, new task will replace it, "
                            + "schedule at " + req.getRetryCount() + " ms later");
                    serviceHandler.removeMessages(MSG_START_SYNC);
                    sendMessageDelay(req.getRetryCount());
                }
            }
        }

        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Reads why the system stopped the job from the controller's sync data type. Returning
        // false tells JobScheduler not to reschedule, so any retry comes from innerStatus in
        // onDestroy.
        HiNoteCloudJobController.SyncDataType currentSyncDateType =
                HiNoteCloudJobController.getInstance(this).getSyncDataType();
        HwNotePadLog.info(TAG, "onStopJob: currentSyncDateType = " + currentSyncDateType);
        // jobService onStopJob()被回调时状态为同步开关关闭
        if (currentSyncDateType == HiNoteCloudJobController.SyncDataType.STOP_SYNC) {
            HwNotePadLog.info(TAG, "close sync switch, cancel job");
            if (isProcessing) {
                DownloadDirUtils.clearHinoteSyncTempFile(getApplicationContext());
                reportAllSyncEnd(false, false, false);
                HwNotePadLog.info(TAG, "close sync switch, syncing to end");
            }
        } else {
            HwNotePadLog.info(TAG, "onStopJob: currentSyncDateType other , mIsInProcess = " + isProcessing);
            // Both branches set status 3, so onDestroy asks for a retry; only a running sync also
            // reports all three types as failed.
            if (isProcessing) {
                innerStatus = 3;
                reportAllSyncEnd(false, false, false);
            } else {
                innerStatus = 3;
            }
        }

        return false;
    }

    /**
     * Runs on the sync thread for MSG_START_SYNC. It peeks rather than polls, so the task stays
     * queued until every check passes and only then is removed and started.
     */
    private static void handleSyncMessage(HiNoteCloudService service) {
        service.isProcessing = true;
        HiNoteCloudJobController.getInstance(service.getApplicationContext()).setSyncEnabled(true);

        HwNotePadLog.info(TAG, "start handleSyncMsg");
        SyncTask request = service.pendingRequests.peek();
        if (request == null) {
            HwNotePadLog.warn(TAG, "handleMessage->request is null ");
            service.innerStatus = 1;
            service.finishService();
            return;
        }
        if (!HiNoteCloudManager.getInstance(service).canSync(service)) {
            HwNotePadLog.info(TAG, "handleMessage->sync switch is closed, end sync stopService!");
            service.innerStatus = DEFAULT_STATUS;
            service.finishService();
            return;
        }
        boolean hasContent = false;
        boolean isLastSuccess = CloudSyncPrefs.getPrefsReader(service).getBoolean("cloudsyncsuccess", false);
        HwNotePadLog.info(TAG, "isLastSuccess:" + isLastSuccess);
        // A task that is not stopped scans every note's pages and stops at the first page whose
        // thumbnail isNotSupportedPath rejects. Stopped tasks, i.e. file downloads or scenes 1, 2
        // and 4, skip the scan and count as having content.
        if (!request.isStopped()) {
            List<NoteMainEntity> noteList = NotesMainDaoImpl.getInstance().getAllNote();
            label:
            for (NoteMainEntity note : noteList) {
                List<NotePageEntity> pageList = NotePageDaoImpl.getInstance().getNotePageList(note.getId());
                if (AppUtils.isCollectionEmpty(pageList)) {
                    continue;
                }
                for (NotePageEntity page : pageList) {
                    if (!NotesUtils.isSupportedPath(page.getThumbnail())) {
                        hasContent = true;
                        break label;
                    }
                }
            }
        } else {
            hasContent = true;
        }
        // Sync is skipped only when nothing was found and the last run ended successfully, unless
        // another request is also queued.
        if (!hasContent && isLastSuccess) {
            service.innerStatus = DEFAULT_STATUS;
            if (service.pendingRequests.size() > 1) {
                HwNotePadLog.info(TAG,
                               "local is clean and request is not from server push, workQueue > 0, need to sync");
            } else {
                HwNotePadLog.info(TAG,
                               "local is clean and request is not from server push, no need to sync. stopService");
                service.finishService();
                return;
            }
        }
        // No network to sync over: give up now with retry status 1 instead of failing mid-sync.
        boolean hasNetwork = HiNoteCloudJobController.getInstance(service.getApplicationContext()).hasNetwork();
        if (!hasNetwork) {
            service.innerStatus = 1;
            service.finishService();
            return;
        }

        service.startSyncRequest(service.pendingRequests.poll());
    }

    /**
     * Runs on the sync thread for MSG_SYNC_END. A task counts as successful when isPaused holds
     * true, which onDataSyncEnd sets from the success flag, or when its error code is 122 or
     * 40001.
     */
    private static void handleSyncEnd(HiNoteCloudService service, SyncTask request) {
        if (request == null) {
            HwNotePadLog.warn(TAG, "illegal state, request must not null, may be the mistake, pls check.");
            service.innerStatus = 1;
            service.reportAllSyncEnd(false, false, false);
            return;
        }
        boolean isSuc = request.isPaused() || request.getErrorCode() == 122
                || request.getErrorCode() == 40001;
        if (isSuc) {
            if (request.isPaused()) {
                HwNotePadLog.info(TAG, "syncEnd->sync end successful");
            } else {
                HwNotePadLog.info(TAG, "syncEnd->sync end Partial successful");
            }
            // Walks the chain upward: after memocategory succeeds its parent memonote starts at
            // once, bypassing the queue, then memopage.
            SyncTask req = request.getParent();
            if (req != null) {
                service.serviceHandler.removeMessages(MSG_START_SYNC);
                service.startSyncRequest(req);
                HwNotePadLog.info(TAG, "started handle child task: req");
            } else {
                // The last task of a chain has a next link and reports the whole chain; a
                // standalone task reports only its own type. The stored success flag is read by
                // the next handleSyncMessage.
                service.innerStatus = DEFAULT_STATUS;
                if (request.getNext() != null) {
                    service.reportChainSyncEnd(request);
                } else {
                    HwNotePadLog.info(TAG, "no child task, end sync.");
                    service.notifyDataTypeSyncEnd(request.getName(), request.isPaused());
                }
                CloudSyncPrefs.getBatchPrefs(service).putBoolean("cloudsyncsuccess", true);
            }
        } else {
            HwNotePadLog.info(TAG, "syncEnd->sync but failed!");
            // A failed task stops the chain: status 1 asks for a retry, or 3 when the error code
            // is 2026, and the results so far are reported.
            service.innerStatus = 1;
            if (request.getErrorCode() == 2026) {
                service.innerStatus = 3;
            }
            service.reportChainSyncEnd(request);
        }
    }

    /**
     * Reports one data type to the cloud manager as a pair of parallel lists, the type name and
     * "0" for success or "-1" for failure.
     */
    private void notifyDataTypeSyncEnd(String dataType, boolean isSuccess) {
        ArrayList<String> dataTypeList = new ArrayList<>(4);
        dataTypeList.add(dataType);
        ArrayList<String> resultList = new ArrayList<>(1);
        if (isSuccess) {
            resultList.add(String.valueOf(0));
        } else {
            resultList.add(String.valueOf(-1));
        }
        HwNotePadLog.info(TAG, "end sync data type (" + dataType + ") with " + (isSuccess ? "success" : "failure"));
        // The new SyncCallback captures innerStatus as it is now, so status changes made above
        // must happen before this call.
        HiNoteCloudManager.getInstance(this).endDownload(dataTypeList, resultList, new SyncCallback());
    }

    /**
     * Collects up to four tasks through the next links, which point back toward earlier tasks, and
     * reports their flags in category, note, page order. Example: when memopage ends, req is
     * memonote and reqNext is memocategory, and reqNextNext is null. The third branch then passes
     * category, note and page flags in that order.
     */
    private void reportChainSyncEnd(SyncTask request) {
        SyncTask req = null;
        SyncTask reqNext = null;
        SyncTask reqNextNext = null;
        SyncTask reqEndNext = null;
        // Each assignment runs only if the one before found a task, so later variables stay null
        // on shorter chains.
        if ((req = request.getNext()) != null && (reqNext = req.getNext()) != null
                && (reqNextNext = reqNext.getNext()) != null) {
            reqEndNext = reqNextNext.getNext();
        }

        if (reqEndNext != null && reqNextNext != null && reqNext != null && req != null) {
            if (request.getErrorCode() == 2202 || request.getErrorCode() == 404) {
                reportAllSyncEnd(reqEndNext.isPaused(), reqNextNext.isPaused(), reqNext.isPaused());
            } else {
                reportAllSyncEnd(reqEndNext.isPaused(), reqNextNext.isPaused(), reqNext.isPaused());
            }
        } else if (req != null && reqNext != null && reqNextNext != null) {
            reportAllSyncEnd(reqNextNext.isPaused(), reqNext.isPaused(), req.isPaused());
        } else if (reqNext != null && req != null) {
            reportAllSyncEnd(reqNext.isPaused(), req.isPaused(), request.isPaused());
        } else if (req != null) {
            // With only one earlier task, the third step never ran, so its flag is passed as false.
            reportAllSyncEnd(req.isPaused(), request.isPaused(), false);
        } else {
            // No earlier task exists, e.g. memocategory failed first, so only that type is
            // reported.
            notifyDataTypeSyncEnd(request.getName(), request.isPaused());
        }
    }

    /**
     * Always reports all three types in the fixed order category, note, page, with "0" for true
     * and "-1" for false. The list capacities are initial sizes only.
     */
    private void reportAllSyncEnd(boolean isCategorySuccess, boolean isNoteSuccess, boolean isPageSuccess) {
        ArrayList<String> dataTypeList = new ArrayList<>(4);
        dataTypeList.add("memocategory");
        dataTypeList.add("memonote");
        dataTypeList.add("memopage");
        ArrayList<String> resultList = new ArrayList<>(1);
        resultList.add(String.valueOf(isCategorySuccess ? 0 : -1));
        resultList.add(String.valueOf(isNoteSuccess ? 0 : -1));
        resultList.add(String.valueOf(isPageSuccess ? 0 : -1));
        HwNotePadLog.info(TAG, "end sync all data types with "
                + (isCategorySuccess && isNoteSuccess && isPageSuccess ? "success" : "failure"));
        HiNoteCloudManager.getInstance(this).endDownload(dataTypeList, resultList, new SyncCallback());
    }

    /**
     * Clears the processing flag and ends the job without asking for reschedule. Without stored
     * parameters, only the flags are reset.
     */
    final void finishService() {
        HwNotePadLog.info(TAG, "finishService");
        isProcessing = false;
        HiNoteCloudJobController.getInstance(getApplicationContext()).setSyncEnabled(isProcessing);
        if (jobParameters != null) {
            jobFinished(jobParameters, false);
        }
    }

    /**
     * Builds the task from the job's transient extras. The class loader is set so the bundle can
     * unmarshal this app's Serializable and Parcelable types. Full or memo types get the
     * three-task chain, "stop" gets a lone stop task, and the two file-download types get a task
     * carrying the file list.
     */
    private SyncTask getRequestFromJobParameters(JobParameters jobParams) {
        SyncTask req = null;
        String syncDataType;
        Map<?, ?> delData = null;
        ArrayList<UnstructData> fileList;
        int delayTime = 0;
        Bundle bundleData = jobParams.getTransientExtras();
        if (bundleData == null) {
            HwNotePadLog.warn(TAG, "onStartJob, bundleData is null");
            return req;
        }
        bundleData.setClassLoader(getClass().getClassLoader());

        syncDataType = bundleData.getString("EXTRA_DATA_TYPE");
        if (syncDataType == null) {
            HwNotePadLog.warn(TAG, "onStartJob, syncDataType is null");
            return req;
        }
        if (!CloudSyncUtils2.isSyncAction(syncDataType)) {
            HwNotePadLog.warn(TAG, "onStartJob, unsupported syncDataType");
            return req;
        }
        Serializable deleteData = bundleData.getSerializable("deleteData");
        try {
            // The delete map is only read for logging; a bad cast is logged and ignored.
            if (deleteData != null && deleteData instanceof SerializableMap) {
                delData = ((SerializableMap) deleteData).getMap();
                HwNotePadLog.info(TAG, "tobe deleted items size:" + (delData != null ? delData.size() : 0));
            }
        } catch (ClassCastException exception) {
            HwNotePadLog.warn(TAG, "get request error");
        }

        try {
            delayTime = bundleData.getInt("delaytime", 0);
            fileList = bundleData.getParcelableArrayList("fileList");
            String noteType = bundleData.getString("EXTRA_NOTE_TYPE", "memonote");
            boolean flag = "SYNC_TYPE_ALL".equals(syncDataType) || CloudSyncUtils2.isMemoType(
                               syncDataType);

            // For the chain, delayTime lands on memocategory, which is the task queued and
            // scheduled.
            if (flag) {
                req = buildRequestChain(delayTime);
            } else {
                if (!syncDataType.equals("stop")) {
                    if (syncDataType.contains("down_note_unstruct_file")) {
                        if (AppUtils.isCollectionEmpty(fileList)) {
                            return req;
                        } else {
                            req = new SyncTask();
                            req.setName("down_note_unstruct_file");
                            req.setDataType(noteType);
                            req.setRetryCount(0);
                            req.setUnstructDataList(fileList);
                            req.setStopped(true);
                        }
                    } else if (syncDataType.contains("down_page_unstruct_file")) {
                        if (AppUtils.isCollectionEmpty(fileList)) {
                            return req;
                        } else {
                            req = new SyncTask();
                            req.setName("down_page_unstruct_file");
                            req.setDataType(noteType);
                            req.setRetryCount(0);
                            req.setUnstructDataList(fileList);
                            req.setStopped(true);
                        }
                    } else {
                        HwNotePadLog.warn(TAG, "getRequestFromJobParameters illegal sync data type:" + syncDataType);
                        return req;
                    }
                    // file download requests do not depend on the sync scene
                    return req;
                } else {
                    req = new SyncTask();
                    req.setName("stop");
                    req.setRetryCount(delayTime);
                    if (delData != null && !delData.isEmpty()) {
                        HwNotePadLog.info(TAG, "getHwReq syncDataType == SyncConstants.STOP_SYNC");
                    }
                }
            }
            // Scenes 1, 2 and 4 mark the task and every parent as stopped; scene 1 also marks them
            // finished. Example: scene 1 on a chain marks category, note and page alike. Any other
            // scene, including the missing-value default -1, changes nothing.
            int scene = bundleData.getInt("syncScene", -1);
            if (scene == 2 || scene == 1 || scene == 4) {
                SyncTask tmpReq = req;
                while (tmpReq != null) {
                    tmpReq.setStopped(true);
                    if (scene == 1) {
                        tmpReq.setFinished(true);
                    }
                    tmpReq = tmpReq.getParent();
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            HwNotePadLog.error(TAG, "fileList is array intex out of bounds");
        }

        return req;
    }

    /**
     * Replaces any pending start message, so at most one start is scheduled. The delay is in
     * milliseconds; without a handler the request is dropped.
     */
    private void sendMessageDelay(int delay) {
        if (serviceHandler == null) {
            HwNotePadLog.warn(TAG, "sendMessageDelay mServiceHandler is null");
            return;
        }
        if (serviceHandler.hasMessages(MSG_START_SYNC)) {
            serviceHandler.removeMessages(MSG_START_SYNC);
        }
        Message msg = serviceHandler.obtainMessage();
        msg.what = MSG_START_SYNC;
        boolean result = serviceHandler.sendMessageDelayed(msg, delay);
        HwNotePadLog
                .info(TAG, "sync" + " task will execute in the delay at :" + delay + ", isSuccess = " + result);
    }

    /**
     * Returns memocategory as the head. Parent links run category → note → page and give the run
     * order; next links run the opposite way and are used for reporting. Priorities 1 to 3 follow
     * the same order, and only the head receives delayTime.
     */
    private SyncTask buildRequestChain(int delayTime) {
        SyncTask memoCate = new SyncTask();
        memoCate.setName("memocategory");
        memoCate.setRetryCount(delayTime);
        memoCate.setPriority(1);

        SyncTask memoNote = new SyncTask();
        memoNote.setName("memonote");
        memoNote.setRetryCount(0);
        memoNote.setPriority(2);

        memoNote.setNext(memoCate);
        memoCate.setParent(memoNote);

        SyncTask memoPage = new SyncTask();
        memoPage.setName("memopage");
        memoPage.setRetryCount(0);
        memoPage.setPriority(3);

        memoPage.setNext(memoNote);
        memoNote.setParent(memoPage);
        return memoCate;
    }

    /**
     * Starts one task. The success preference is reset to false first, so it is true again only
     * after handleSyncEnd finishes a task with no parent. The start time feeds the cost log in
     * onDataSyncEnd.
     */
    private void startSyncRequest(SyncTask requestTask) {
        if (requestTask == null) {
            return;
        }
        String dataType = requestTask.getName();

        CloudSyncPrefs.getBatchPrefs(getApplicationContext()).putBoolean("cloudsyncsuccess", false);

        HwNotePadLog.info(TAG, dataType + ", begin sync ");

        requestTask.setStartTime(System.currentTimeMillis());
        HiNoteCloudManager mgr = HiNoteCloudManager.getInstance(this);
        if (serviceHandler != null) {
            serviceHandler.removeMessages(MSG_START_SYNC);
        }
        // File-download task names go to the unstructured download path; every other name,
        // including "stop", goes to startSync.
        if (!TextUtils.isEmpty(dataType) && (dataType.contains("down_note_unstruct_file") ||
                dataType.contains("down_page_unstruct_file"))) {
            HwNotePadLog.info(TAG, "dataType = " + dataType);
            ArrayList<UnstructData> unstructDataList = requestTask.getUnstructDataList();
            if (AppUtils.isCollectionEmpty(unstructDataList)) {
                HwNotePadLog.info(TAG, "there is no undownloaded files.");
                // No files to fetch, so the job ends as completed.
                innerStatus = DEFAULT_STATUS;
                finishService();
            } else {
                HwNotePadLog.info(TAG, "start download unstructured file now is in progress");
                mgr.startDownloadUnstructured(this, requestTask, unstructDataList, new SyncCallback());
            }
        } else {
            mgr.startSync(this, requestTask, new SyncCallback());
        }
    }

    /**
     * Dispatches the two message types on the sync thread. A MSG_SYNC_END whose obj is not a
     * SyncTask, including null, is ignored.
     */
    private final class SyncHandler extends Handler {
        SyncHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
            case MSG_START_SYNC:
                handleSyncMessage(HiNoteCloudService.this);
                break;
            case MSG_SYNC_END:
                if (msg.obj instanceof SyncTask) {
                    handleSyncEnd(HiNoteCloudService.this, (SyncTask) msg.obj);
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * Passed to HiNoteCloudManager with each call; its methods end the job, report a finished task
     * or record the final counts.
     */
    public final class SyncCallback {
        private int status;

        /**
         * Snapshots innerStatus when created, so onSyncCompleted sees the status from the time of
         * its call, not later changes.
         */
        SyncCallback() {
            status = innerStatus;
            HwNotePadLog.info(TAG, "mInnerStatus = " + status);
        }

        /**
         * Ends the job once the cloud callback has nothing more to download.
         */
        void stopService() {
            finishService();
        }

        /**
         * For a null request, every type is reported as failed with status 1. The message is still
         * sent but ignored by the handler. Otherwise the success flag is stored through setPaused
         * and the task is handed to handleSyncEnd on the sync thread.
         */
        void onDataSyncEnd(SyncTask request, boolean success) {
            if (request == null) {
                HwNotePadLog.error(TAG, "SyncServiceCallback onDataSyncEnd req is null or jobService has been stop.");
                innerStatus = 1;
                reportAllSyncEnd(false, false, false);
            } else {
                long currentTime = System.currentTimeMillis();
                HwNotePadLog.info(TAG, request.getName() + "end sync, sync task completed " + (success ? "success " : "failed ")
                               + "cost time " + (currentTime - request.getStartTime()) + " ms");
                request.setPaused(success);
            }
            Message msg = serviceHandler.obtainMessage();
            msg.what = MSG_SYNC_END;
            msg.obj = request;
            serviceHandler.sendMessage(msg);
        }

        /**
         * Stores the local record count as notes, including deleted ones, plus categories plus
         * pages. Example: three notes with 2, 0 and 1 pages and four categories give 3 + 4 + 3 =
         * 10. It then records the result and asks for a retry only when the snapshot status is 2.
         * It ends the job if one is held and clears the controller's sync flag.
         */
        void onSyncCompleted(SyncTask req) {
            List<NoteMainEntity> noteEntityList = CloudSyncUtils2.getAllNotesIncludingDeleted();
            List<CategoryEntity> categoryList = CategoryDaoImpl.getInstance().getCategoryList();
            List<NotePageEntity> pageList;
            int notePageCount = 0;
            if (!AppUtils.isCollectionEmpty(noteEntityList)) {
                for (NoteMainEntity entity : noteEntityList) {
                    pageList = NotePageDaoImpl.getInstance().getNotePageList(entity.getId());
                    notePageCount += (AppUtils.isCollectionEmpty(pageList) ? 0 : pageList.size());
                }
            }
            int categoryCount = AppUtils.sizeOf(categoryList);
            int dbCount = AppUtils.sizeOf(noteEntityList) + categoryCount + notePageCount;
            HwNotePadLog.info(TAG, "onSyncCompleted db record count = " + dbCount);
            CloudSyncPrefs.getBatchPrefs(getApplicationContext()).putInt("count", dbCount);

            HiNoteCloudJobController.getInstance(getApplicationContext()).setResultCode(req);
            if (status == 2) {
                HwNotePadLog.info(TAG, "exception need retry");
                HiNoteCloudJobController.getInstance(getApplicationContext()).retrySync(status);
            }
            if (jobParameters != null) {
                HwNotePadLog.info(TAG, "mJobParameters != null");
                finishService();
            }
            HiNoteCloudJobController.getInstance(getApplicationContext()).setSyncEnabled(false);
        }
    }
}
