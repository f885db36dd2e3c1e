/*
 * Drives the cloud sync engine for notes through one process-wide instance that owns a shared
 * callback helper and a GenCloudSync engine, created lazily under sDataLock. startSync and
 * startDownloadUnstructured install the caller's callback and task on the helper. They then ask
 * the engine for a metadata download or for a batch of unstructured file downloads. endDownload
 * tells the engine to end the download and drops it, so the next call builds a new engine. In
 * startSync a newly built engine counts as a first sync, and unless the task's priority is 1 a
 * stop job is queued instead of syncing.
 */
package com.huawei.android.notepad.hinote.cloud.manager;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import app.common.util2.CommonUtils;

import com.example.android.notepad.util.NotesUtils;
import com.huawei.android.hicloud.sync.logic.GenCloudSync;
import com.huawei.android.hicloud.sync.service.aidl.UnstructData;
import com.huawei.android.notepad.hinote.cloud.HiNoteCloudCallback;
import com.huawei.android.notepad.hinote.cloud.HiNoteCloudJobController;
import com.huawei.android.notepad.hinote.cloud.HiNoteCloudService;
import com.huawei.android.notepad.hinote.cloud.SyncTask;
import com.huawei.android.notepad.hinote.cloud.helper.HiNoteCloudHelper;

import java.util.List;

import app.log.HwNotePadLog;
public class HiNoteCloudManager {
    private static final String TAG = "HiNoteCloudManager";

    /**
     * Guarded by sInstanceLock; destroy only clears this reference, so an instance already handed
     * out keeps its helper and engine.
     */
    private static HiNoteCloudManager sInstance = null;

    private static final Object sInstanceLock = new Object();

    /**
     * Static, so it serialises engine creation and teardown across instances, including one
     * created after destroy.
     */
    private static final Object sDataLock = new Object();

    // helper
    private HiNoteCloudHelper mCloudHelper;

    // 回调处理
    private HiNoteCloudCallback mSyncRequestHelper;

    /**
     * Null until startSync or startDownloadUnstructured creates it, and reset to null by
     * endDownload; read and written only under sDataLock.
     */
    private GenCloudSync mCloudSync;

    /**
     * 构造方法
     *
     * @param context 上下文
     */
    private HiNoteCloudManager(Context context) {
        mCloudHelper = new HiNoteCloudHelper(context);
        mSyncRequestHelper = new HiNoteCloudCallback(context, mCloudHelper);
    }

    /**
     * 回收单例
     */
    public static void destroy() {
        synchronized (sInstanceLock) {
            sInstance = null;
            HwNotePadLog.info(TAG, "destroy instance of sCloudSyncManager");
        }
    }

    /**
     * 获取单例
     *
     * @param context 上下文
     * @return HiNoteCloudManager
     */
    public static HiNoteCloudManager getInstance(Context context) {
        // The context is used only when the instance is first created; later callers get the
        // existing instance whatever context they pass.
        synchronized (sInstanceLock) {
            if (sInstance == null) {
                sInstance = new HiNoteCloudManager(context);
            }
            return sInstance;
        }
    }

    // 停止同步
    private void stopSync(Context context) {
        if(context == null){
            return;
        }
        // Sends a job request whose EXTRA_DATA_TYPE is "stop" to the job controller instead of
        // calling the engine directly.
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_DATA_TYPE", "stop");
        HiNoteCloudJobController.getInstance(context).requestSyncJob(bundle);
    }

    /**
     * 停止sdk同步
     *
     * @param recordIds 可能需要删除的异常文件id
     * @param failedIds 失败文件
     * @param callback callback
     */
    public void endDownload(List<String> recordIds, List<String> failedIds, HiNoteCloudService.SyncCallback callback) {
        synchronized (sDataLock) {
            HwNotePadLog.info(TAG, "callback = " + callback);
            // With no engine there is nothing to end, so the callback is not installed either.
            if (mCloudSync == null) {
                HwNotePadLog.warn(TAG, "endSync->CloudSync has not been initialized");
                return;
            }
            mSyncRequestHelper.setCallback(callback);
            // 停止同步
            mCloudSync.endSync("hinote", "download", recordIds, failedIds);
            // Dropping the engine means the next startSync creates a new one and treats that call
            // as a first sync.
            mCloudSync = null;
            HwNotePadLog.info(TAG, "tell sdk to end sync.");
        }
    }

    /**
     * 设置标识，通知sdk开始同步
     *
     * @param context 上下文
     * @param syncTask 任务
     * @param callback 回调
     */
    public void startSync(Context context, SyncTask syncTask, HiNoteCloudService.SyncCallback callback) {
        HwNotePadLog.info(TAG, "start sync data");
        boolean isFirstSync = false;

        // 设置cloudSync需要的对象
        mSyncRequestHelper.setCallback(callback);
        mSyncRequestHelper.setCurrentTask(syncTask);

        // The engine is checked and read under sDataLock into a local, so a concurrent endDownload
        // cannot null it before its use below.
        GenCloudSync cloudSync;
        synchronized (sDataLock) {
            if (mCloudSync == null) {
                HwNotePadLog.warn(TAG, "syncData, create new GenCloudSync ");
                // 实例化引擎，同步下行的数据
                mCloudSync = new GenCloudSync(context.getApplicationContext(), "hinote", mSyncRequestHelper);
                isFirstSync = true;
            }
            cloudSync = mCloudSync;
        }

        // Example: after endDownload has cleared the engine, a task of priority 2 creates a new
        // engine and only queues a stop job, while a priority-1 task goes on to syncData on that
        // new engine.
        if (isFirstSync && syncTask.getPriority() != 1) {
            // 首次同步且优先级不为1时，直接停止当前同步
            stopSync(context);
            return;
        }

        try {
            int isSyncSuccess = cloudSync.syncData("hinote", syncTask.getName(), "download",
                syncTask.getPriority(), 30, 106, -1);
            // The result code is only logged; nothing here branches on it.
            HwNotePadLog.info(TAG, "genSyncData result " + isSyncSuccess);
        } catch (SecurityException e) {
            // 必须捕获异常，否则可能崩溃,授权
            HwNotePadLog.info(TAG, "CloudSync syncData catch SecurityException");
        } finally {
            // Runs whether syncData returns or throws SecurityException, so the unstructured retry
            // count and batch index are cleared after every attempt that reaches the try, but not
            // after the first-sync early return.
            UnstructDownloadManager.getInstance(context).resetDownloadCount();
        }
    }

    /**
     * Returns false for a null context; otherwise the result comes only from the cloud switch
     * status, and the context is not otherwise used.
     */
    public boolean canSync(Context context){
        if(context == null){
            return false;
        }
        return NotesUtils.getCloudSwitchStatus();
    }

    /**
     * 下载非结构化文件
     *
     * @param context 上下文
     * @param syncTask 任务
     * @param fileList 文件列表
     * @param callback 回调
     */
    public void startDownloadUnstructured(Context context, SyncTask syncTask, List<UnstructData> fileList,
                                          HiNoteCloudService.SyncCallback callback) {
        // Unlike startSync, creating the engine here has no first-sync check, so the download goes
        // ahead on a new engine.
        GenCloudSync cloudSync;
        synchronized (sDataLock) {
            if (mCloudSync == null) {
                HwNotePadLog.info(TAG, "startDownloadUnstructuredFile, create new CloudSync ");
                mCloudSync = new GenCloudSync(context.getApplicationContext(), "hinote", mSyncRequestHelper);
            }
            cloudSync = mCloudSync;
        }

        // This check runs after the engine may already have been created, so an empty task name
        // can leave a new engine in place without setting the callback or task.
        if (TextUtils.isEmpty(syncTask.getName())) {
            HwNotePadLog.warn(TAG, "startDownloadUnstructuredFile getSyncDataType or syncRequest is null ");
            return;
        }

        mSyncRequestHelper.setCallback(callback);
        mSyncRequestHelper.setCurrentTask(syncTask);
        String noteType = syncTask.getDataType();
        HwNotePadLog.debug(TAG, CommonUtils.concatTwo("startDownloadUnstructuredFile, noteType = ", noteType));
        // Names are matched with contains, so batch names with a numeric suffix, such as
        // "down_page_unstruct_file1" from UnstructDownloadManager, still take the page branch.
        if (syncTask.getName().contains("down_note_unstruct_file")) {
            // An empty data type falls back to "memonote"; the page branch below always uses
            // "memopage" and ignores the task's data type.
            noteType = TextUtils.isEmpty(noteType) ? "memonote" : noteType;
            cloudSync.downUnstructFile("hinote", noteType, fileList, 104);
        } else if (syncTask.getName().contains("down_page_unstruct_file")) {
            cloudSync.downUnstructFile("hinote", "memopage", fileList,
                104);
        } else {
            HwNotePadLog.warn(TAG, "startDownloadUnstructuredFile, don't contain unstrcutFile SyncDataType ");
        }
    }
}
