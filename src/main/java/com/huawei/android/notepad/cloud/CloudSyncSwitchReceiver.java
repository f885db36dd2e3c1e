/*
 * Handles the cloud sync switch broadcast. After checking that the cloud service is valid, it
 * reads whether the notepad sync switch is on, records that state in NotesUtils and resets the
 * download counters of both sync managers.
 */
package com.huawei.android.notepad.cloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.log.HwNotePadLog;
import app.common.util2.CommonUtils;

import com.example.android.notepad.util.NotesUtils;
import com.huawei.android.hicloud.sync.logic.CloudSync;
import com.huawei.android.notepad.hinote.cloud.manager.UnstructDownloadManager;
import com.huawei.android.notepad.utils.NotepadSyncManager;

public class CloudSyncSwitchReceiver extends BroadcastReceiver {
    public static final String CLOUD_SWITCH_CHANGE_ACTION = "com.huawei.android.hicloud.intent.SWITCH_CHANGED";

    public static final String CLOUD_SWITCH_CHANGE_PERMISSION = "com.huawei.hicloud.permission.hicloudSync";

    private static final int CLOUD_OPEN = 1;

    private static final String TAG = "CloudSyncSwitchReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        HwNotePadLog.info(TAG, " onReceive");
        if (intent == null || context == null) {
            return;
        }

        // Any broadcast is ignored when the cloud service check fails, so no state changes.
        boolean isValidate = CloudSync.checkHiCloudValidate(context);
        HwNotePadLog.info(TAG, CommonUtils.concatBoolean(" CloudSync isValidate ", isValidate));
        if (!isValidate) {
            return;
        }

        String action = intent.getAction();
        HwNotePadLog.info(TAG, CommonUtils.concatTwo(" action ", action));
        if (TextUtils.equals(CLOUD_SWITCH_CHANGE_ACTION, action)) {
            // Switch state 1 means open; any other value is treated as closed.
            boolean isSwitchOpen = (CloudSync.getSwitchState(context, "notepad") == CLOUD_OPEN);

            HwNotePadLog.info(TAG, CommonUtils.concatBoolean(" isSwitchOpen ", isSwitchOpen));

            // The counters are reset on every switch change, whether it opens or closes, so counts
            // from before the change are not carried over.
            NotepadSyncManager.getInstance(context).resetDownloadCount();

            NotesUtils.setCloudSwitchStatus(isSwitchOpen);

            UnstructDownloadManager.getInstance(context).resetDownloadCount();
        }
    }
}
