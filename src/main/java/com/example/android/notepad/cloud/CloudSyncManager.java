/*
 * Runs notepad cloud sync sessions through one shared CloudSync object, held by a single
 * process-wide instance. Each entry point (syncData, startDownloadUnstrcutFile, clearSyncTag)
 * first passes the caller's service callback and request to one shared NotepadCloudSyncCallback,
 * then creates the CloudSync session if none exists. endSync hands the success and failure id
 * lists to the session and drops it. After that, only a request of order 1 can open a new session
 * through syncData. After a sync call, a large local dirty count may ask a registered listener to
 * show a cellular data dialog.
 */
package com.example.android.notepad.cloud;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;



import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.quicknote.task.TaskDataHelper;
import com.huawei.notepad.settings.PreferenceUtil;
import com.example.android.notepad.util.NotesUtils;
import com.huawei.android.hicloud.sync.logic.CloudSync;
import com.huawei.android.hicloud.sync.service.aidl.UnstructData;
import com.huawei.android.notepad.folder.db.FolderDataHelper;
import com.huawei.haf.common.utils.network.NetworkUtil;

import java.util.List;

import app.log.HwNotePadLog;
/**
 * The manager of cloud sync.
 */
public class CloudSyncManager {
    private static final String TAG = "CloudSyncManager";

    /**
     * syncData compares the request order with this value, and only order 1 may create a session
     * when mInnerSync is null.
     */
    private static final int FIRST_SYNC_ORDER = 1;

    private NotesDataHelper mNotesDataHelper;

    private TaskDataHelper mTaskDataHelper;

    private FolderDataHelper mFolderDataHelper;

    private NotepadCloudSyncCallback mCloudSyncCallback;

    /**
     * The current session. It is null between sessions, is created lazily by syncData,
     * startDownloadUnstrcutFile or clearSyncTag, and is reset to null by endSync.
     */
    private CloudSync mInnerSync;

    private static final Object SYNC_LOCK = new Object();

    private static CloudSyncManager sCloudSyncManager;

    /**
     * Guards creation and destruction of sCloudSyncManager, so concurrent getInstance calls end up
     * with a single instance.
     */
    private static final Object LOCK = new Object();

    /**
     * Set through setBigDataSyncNotifyCallback. While it is null, showManagerDataSwitchDialog does
     * nothing.
     */
    private SyncManagerBigDataCallback mSyncManagerBigDataCallback;

    // Whether sync is disabled. Reset it with {@code setDisableSync(false)} when sync is allowed again.
    private boolean mIsDisableSync = false;

    private CloudSyncManager(Context context) {
        // The helpers and the sync callback get the application context, but the dialog callback
        // below captures the caller's context as given.
        Context appContext = context.getApplicationContext();
        mNotesDataHelper = NotesDataHelper.getInstance(appContext);
        mTaskDataHelper = TaskDataHelper.getInstance(appContext);
        mFolderDataHelper = new FolderDataHelper();
        // The callback shares the same helper instances this manager uses, so data it receives
        // from the cloud goes into the same notes, task and folder stores.
        mCloudSyncCallback = new NotepadCloudSyncCallback(appContext, mNotesDataHelper, mTaskDataHelper,
                mFolderDataHelper);
        // Must run after mCloudSyncCallback is assigned, because it registers on that object.
        registSyncNotifyDialogCallback(context);
    }

    /**
     * Logs, then applies the same preference and cellular checks as the dialog callback registered
     * in the constructor.
     */
    private void logAndShowSwitchDialog(Context context) {
        HwNotePadLog.info(TAG, "CloudSyncManager registSyncNotifyDialogCallback ");
        showManagerDataSwitchDialog(context);
    }

    /**
     * Destroy the instance.
     */
    static void destroyInstance() {
        synchronized (LOCK) {
            // The next getInstance builds a fresh instance, with no session and mIsDisableSync
            // back to false.
            sCloudSyncManager = null;
            HwNotePadLog.verbose(TAG, "destroy instance of sCloudSyncManager");
        }
    }

    /**
     * Get the instance of cloud sync manager.
     *
     * @param context the context of application.
     * @return the instance
     */
    public static CloudSyncManager getInstance(Context context) {
        synchronized (LOCK) {
            // The context is used only on the first call. Later calls return the existing instance
            // and ignore their argument.
            if (sCloudSyncManager == null) {
                sCloudSyncManager = new CloudSyncManager(context);
            }
            return sCloudSyncManager;
        }
    }

    private void registSyncNotifyDialogCallback(Context context) {
        // The lambda keeps the context from the first getInstance call and reuses it whenever the
        // sync callback asks for the dialog.
        mCloudSyncCallback.setNoteSyncNotifyDialogCallback(() -> {
            HwNotePadLog.info(TAG, "CloudSyncManager registSyncNotifyDialogCallback ");
            showManagerDataSwitchDialog(context);
        });
    }

    private void showManagerDataSwitchDialog(Context context) {
        // The dialog is requested only when a listener is set, the "pull_sync_count_notify"
        // preference is false (false if absent), and the network is cellular.
        if (mSyncManagerBigDataCallback != null) {
            boolean isNotify = PreferenceUtil.getCommonPreferences(context).getBoolean("pull_sync_count_notify", false);
            if (!isNotify && NetworkUtil.isCellular(context)) {
                mSyncManagerBigDataCallback.syncManagerDataSwitchDialog();
            }
        }
    }

    /**
     * Clear the sync tag.
     *
     * @param context the context of application.
     * @return the result of clearing the sync tag
     */
    public int clearSyncTag(Context context) {
        // A session is created here when none exists. It stays in mInnerSync, so a later syncData
        // reuses it whatever its order.
        if (mInnerSync == null) {
            HwNotePadLog.warn(TAG, "clearSyncTag, create new CloudSync ");
            mInnerSync = new CloudSync(context.getApplicationContext(), HwSyncConstants.NOTEPAD_SYNC_TYPE,
                    mCloudSyncCallback);
        }
        int clearResult = mInnerSync.clearSyncTag();
        HwNotePadLog.warn(TAG, "clearSyncTag, clear result:" + clearResult);
        return clearResult;
    }

    void endSync(List<String> succIdList, List<String> failIdList,
            CloudSyncService.SyncServiceCallback callback) {
        // Sets the callback before telling the SDK, so end-of-sync results reach this caller.
        // Clearing mInnerSync afterwards forces the next session to start at order 1. With no
        // session it returns without touching the callback.
        synchronized (SYNC_LOCK) {
            HwNotePadLog.info(TAG, "callback = " + callback);
            if (mInnerSync == null) {
                HwNotePadLog.warn(TAG, "endSync->CloudSync has not been initialized");
                return;
            }
            mCloudSyncCallback.setCallback(callback);
            mInnerSync.endSync(HwSyncConstants.NOTEPAD_SYNC_TYPE, succIdList, failIdList);
            mInnerSync = null;
            HwNotePadLog.info(TAG, "tell sdk to end sync.");
        }
    }

    /**
     * Get the cloud switch state.
     *
     * @param context the context of application.
     * @return if the switch is on, return true.
     */
    public boolean getSwitchState(Context context) {
        // The context serves only as a null guard. For any non-null context the result comes from
        // NotesUtils.
        if (context == null) {
            return false;
        } else {
            return NotesUtils.getCloudSwitchStatus();
        }
    }

    boolean hasDirtyRecord() {
        return mNotesDataHelper.hasDirtyRecord();
    }

    /**
     * Is not allowed to sync.
     * @return if not allowed sync, return true.
     */
    public boolean isDisableSync() {
        return mIsDisableSync;
    }

    public void setBigDataSyncNotifyCallback(SyncManagerBigDataCallback callback) {
        mSyncManagerBigDataCallback = callback;
    }

    /**
     * Sets not allowed to sync.
     *
     * @param disableSync Whether not allowed to sync.
     */
    public void setDisableSync(boolean disableSync) {
        // The flag is only stored. The sync methods of this class do not read it.
        mIsDisableSync = disableSync;
    }

    void startDownloadUnstrcutFile(Context context, HwSyncRequest syncRequest,
                                   List<UnstructData> unstructDataList, CloudSyncService.SyncServiceCallback callback) {
        HwNotePadLog.debug(TAG, "startDownloadUnstructuredFile now is in progress");
        // The callback and request are set before any check, so they stay current on the shared
        // callback even when the request is rejected below.
        mCloudSyncCallback.setCallback(callback);
        mCloudSyncCallback.setSyncRequest(syncRequest);
        if (mInnerSync == null) {
            HwNotePadLog.warn(TAG, "startDownloadUnstructuredFile, create new CloudSync ");
            mInnerSync = new CloudSync(context.getApplicationContext(), HwSyncConstants.NOTEPAD_SYNC_TYPE,
                    mCloudSyncCallback);
        }
        // A null request or an empty data type ends the call with no download, though a session
        // may already have been created above.
        if (syncRequest == null || TextUtils.isEmpty(syncRequest.getSyncDataType())) {
            HwNotePadLog.warn(TAG, "startDownloadUnstructuredFile getSyncDataType or syncRequest is null ");
            return;
        }
        String noteType = syncRequest.getNoteType();
        // Types are matched by substring, and notes are checked first, so a type containing both
        // markers downloads only note files. An empty note type falls back to
        // NOTEPAD_DATA_TYPE_NOTE.
        if (syncRequest.getSyncDataType().contains(HwSyncConstants.DOWNLOAD_NOTES_UNSTRUCTURE_FILE)) {
            mInnerSync.downUnstructFile(HwSyncConstants.NOTEPAD_SYNC_TYPE, TextUtils.isEmpty(noteType)
                            ? HwSyncConstants.NOTEPAD_DATA_TYPE_NOTE : noteType,
                    unstructDataList, 104);

        } else if (syncRequest.getSyncDataType().contains(HwSyncConstants.DOWNLOAD_TASK_UNSTRUCTURE_FILE)) {
            mInnerSync.downUnstructFile(HwSyncConstants.NOTEPAD_SYNC_TYPE, HwSyncConstants.NOTEPAD_DATA_TYPE_TASK,
                    unstructDataList, 104);
        } else {
            HwNotePadLog.warn(TAG, "startDownloadUnstructuredFile, don't contain unstrcutFile SyncDataType ");
        }
    }

    /**
     * Stop sync process of cloud.
     */
    public void stopSync() {
        // Stopping goes through the job controller as a request whose EXTRA_DATA_TYPE is
        // STOP_SYNC, rather than calling the session directly.
        Bundle bundle = new Bundle();
        bundle.putString(HwSyncConstants.EXTRA_DATA_TYPE, HwSyncConstants.STOP_SYNC);
        CloudSyncJobController.getsInstance().requestSyncJob(bundle);
    }

    /**
     * Start sync process of cloud. Only a first-order request may create a new sync session.
     *
     * @param context the context of application.
     * @param syncRequest the sync request.
     * @param callback the callback of the sync service.
     */
    void syncData(Context context, HwSyncRequest syncRequest, CloudSyncService.SyncServiceCallback callback) {
        HwNotePadLog.info(TAG, "start sync data");
        // A null request cannot be forwarded, so the whole job pipeline is asked to stop.
        if (syncRequest == null) {
            HwNotePadLog.error(TAG, "syncData fail : syncRequest is null ");
            stopSync();
            return;
        }
        mCloudSyncCallback.setCallback(callback);
        mCloudSyncCallback.setSyncRequest(syncRequest);
        if (mInnerSync == null) {
            // With no open session, order 1 opens one. Any other order, for example order 2
            // arriving after endSync, is rejected and a stop is requested.
            boolean isFirstSync = syncRequest.getOrder() == FIRST_SYNC_ORDER;
            if (!isFirstSync) {
                HwNotePadLog.error(TAG, "syncData fail : isFirstSync  syncRequest.getOrder() "
                        + syncRequest.getOrder());
                stopSync();
                return;
            }
            HwNotePadLog.warn(TAG, "syncData mInnerSync is null, create new CloudSync ");
            mInnerSync = new CloudSync(context.getApplicationContext(), HwSyncConstants.NOTEPAD_SYNC_TYPE,
                    mCloudSyncCallback);
        }
        try {
            // Records are sent in batches of SYNC_BATCH_NUMBER (30) per call.
            int result = mInnerSync.syncData(HwSyncConstants.NOTEPAD_SYNC_TYPE, syncRequest.getSyncDataType(),
                    syncRequest.getOrder(), HwSyncConstants.SYNC_BATCH_NUMBER, 104);
            HwNotePadLog.info(TAG, "syncData result " + result);
            int currentDirtyCount = NotesDataHelper.getInstance(context).getLocalAllDirtyCount();
            // The check is strictly greater than MOBILE_SYNC_NOTIFY_COUNT: 101 dirty records ask
            // for the dialog, 100 do not.
            if (currentDirtyCount > HwSyncConstants.MOBILE_SYNC_NOTIFY_COUNT) {
                showManagerDataSwitchDialog(context);
            }
        } catch (SecurityException exception) {
            // The exception is only logged. No stop is requested and the session is kept.
            HwNotePadLog.error(TAG, "CloudSync syncData catch SecurityException");
        } finally {
            // Runs on success and on exception, clearing the provider call state so
            // CloudSyncUtils.isNeedSync returns false until that state is set true again.
            CloudSyncUtils.setProviderCallState(context, false);
        }
    }

    /**
     * Implemented by whoever shows the cellular data dialog, and registered through
     * setBigDataSyncNotifyCallback.
     */
    public interface SyncManagerBigDataCallback {
        void syncManagerDataSwitchDialog();
    }
}
