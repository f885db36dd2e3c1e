/*
 * Turns cloud sync broadcasts for the notepad into sync job requests. onReceive keeps only intents
 * whose "syncType" extra is "notepad" and reports the event. It then routes the start action to
 * doStartSync with the "syncScene" extra and the stop action to doStopSync with the "deleteData"
 * extra. Both static helpers check the context and HiCloud validity first, record the cloud switch
 * state through NotesUtils, and pass a Bundle to the CloudSyncJobController singleton; they can
 * also be called directly.
 */
package com.example.android.notepad.cloud;

import app.common.util.AppUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.common.util2.CommonUtils;


import com.example.android.notepad.util.EventReporter;
import com.example.android.notepad.util.NotesUtils;
import com.huawei.android.hicloud.sync.logic.CloudSync;
import com.huawei.android.notepad.utils.NotepadSyncManager;

import java.io.Serializable;

import app.log.HwNotePadLog;
/**
 * 同步广播接收类
 *
 */
public class HwSyncReceiver extends BroadcastReceiver {
    private static final String TAG = "HwSyncReceiver";

    /**
     * syncScene value for a switch change; such starts always get EXTRA_DATA_REASON 1, whether or
     * not the app is in the foreground.
     */
    private static final int CLOUD_SWITCH_CHANGE = 1;

    private static final int CLOUD_DATA_CHANGE = 2;// 云端需要同步的数据有更新

    /**
     * 同步开启
     *
     * @param context 上下文对象
     * @param syncType 同步类型
     * @param syncScene 同步场景
     */
    public static void doStartSync(Context context, String syncType, int syncScene) {
        if (context == null) {
            HwNotePadLog.warn(TAG, "context is null.");
            return;
        }

        boolean isValidate = CloudSync.checkHiCloudValidate(context);
        HwNotePadLog.info(TAG, CommonUtils.concatBoolean(" CloudSync  isValidate ", isValidate));

        if (!isValidate) {
            return;
        }

        // -1 is the default onReceive uses when the intent has no syncScene, so such a start stops
        // here, before the switch status is set to on.
        if (syncScene == -1) {
            HwNotePadLog.warn(TAG, "illegal sync scene.");
            return;
        }
        NotesUtils.setCloudSwitchStatus(true);
        HwNotePadLog.info(TAG, "sync trigger, syncType = " + syncType + ", syncScene = " + syncScene);
        Bundle bundle = new Bundle();

        // Scene 1, or any scene while the app is in the foreground, gives reason 1; scene 2 in the
        // background gives reason 0; any other scene in the background leaves EXTRA_DATA_REASON
        // out of the bundle. Example: scene 2 with the app in the foreground gives 1.
        if (NotesUtils.isAppInForeground(context) || syncScene == CLOUD_SWITCH_CHANGE) {
            bundle.putInt("EXTRA_DATA_REASON", 1);
        } else if (syncScene == CLOUD_DATA_CHANGE) {
            // 云端数据更新通知
            bundle.putInt("EXTRA_DATA_REASON", 0);
        } else {
            HwNotePadLog.info(TAG, "other syncScene ,do not limit");
        }

        bundle.putInt("syncScene", syncScene);
        bundle.putString("EXTRA_DATA_TYPE", "SYNC_NOTE_AND_TAG");
        bundle.putInt("delaytime", 0);

        CloudSyncJobController.getsInstance().requestSyncJob(bundle);
    }

    /**
     * 停止同步
     *
     * @param context 上下文对象
     * @param syncType 同步类型
     * @param deleteData 关闭同步时携带的删除数据
     */
    public static void doStopSync(Context context, String syncType, Serializable deleteData) {
        if (context == null) {
            HwNotePadLog.warn(TAG, "context is null.");
            return;
        }

        boolean isValidate = CloudSync.checkHiCloudValidate(context);
        HwNotePadLog.info(TAG, CommonUtils.concatBoolean(" CloudSync  isValidate ", isValidate));
        if (!isValidate) {
            return;
        }

        // The stop path has no scene check, so once HiCloud is valid the switch is always set to
        // off and a stop job always follows.
        NotesUtils.setCloudSwitchStatus(false);
        HwNotePadLog.info(TAG, CommonUtils.concatTwo("switch close trigger, syncType = ", syncType));

        // 停止同步
        NotepadSyncManager.getInstance(context).resetDownloadCount();
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_DATA_TYPE", "stop");
        // deleteData is passed on unchanged and may be null when the broadcast had no such extra.
        bundle.putSerializable("deleteData", deleteData);
        CloudSyncJobController.getsInstance().requestSyncJob(bundle);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || context == null) {
            HwNotePadLog.warn(TAG, "onReceive intent or context is null.");
            return;
        }
        String syncType = AppUtils.getSafeStringExtra(intent, "syncType");
        // Calling equals on the constant also covers a missing syncType, which is logged and
        // ignored.
        if (!"notepad".equals(syncType)) {
            HwNotePadLog.info(TAG, CommonUtils.concatTwo("ignore sync, syncType = ", syncType));
            return;
        }
        String action = intent.getAction();
        HwNotePadLog.info(TAG, CommonUtils.concatTwo("action = ", action));
        if ("com.huawei.android.hicloud.intent.STARTSYNC".equals(action)) {
            EventReporter.reportCloudSyncAccountOpenSync(context);
            int syncScene = AppUtils.getSafeIntExtra(intent, "syncScene", -1);
            doStartSync(context, syncType, syncScene);
        } else if ("com.huawei.android.hicloud.intent.STOPSYNC".equals(action)) {
            // The close event is reported before doStopSync runs, so it is recorded even if the
            // HiCloud check later stops the request.
            EventReporter.reportCloudSyncAccountCloseSync(context);
            Serializable deleteData = intent.getSerializableExtra("deleteData");
            doStopSync(context, syncType, deleteData);
        } else {
            HwNotePadLog.warn(TAG, "unsupported action");
        }
    }
}
