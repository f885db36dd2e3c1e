/*
 * Click listener that tries to open cloud space from the restore tips dialog, reports once whether
 * that worked, and logs the choice.
 */
package com.huawei.android.notepad.data;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import app.config.NotePadUtils;

import app.common.util2.CommonUtils;

import com.example.android.notepad.cloud.CloudSyncUtils;

import app.log.HwNotePadLog;
/**
 * Opens the cloud space from the restore tips dialog and reports the result.
 */
public final class JumpToCloudSpaceListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public JumpToCloudSpaceListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n)  {
        final Activity activity = this.activity;
        boolean isJumpToCloudSpaceSucc = CloudSyncUtils.jumpToCloudSpace(activity);
        Context context = activity;
        // The report needs a context, so a null activity leads only to a logged warning.
        if (context == null) {
            HwNotePadLog.warn("NotePadReporter","reportJumpToCloudSpace error");
        } else {
            // Success is sent as 1 and failure as 0 under the isSuccess key.
            NotePadUtils.reportOnceEventWithIntValue(context,
                6087, "isSuccess", isJumpToCloudSpaceSucc ? 1 : 0);
        }
        HwNotePadLog.warn("DbBackupHelper",
            CommonUtils.concatBoolean("showRestoreTipsDialog -> chose jump to cloud space, isSuccess:", isJumpToCloudSpaceSucc));
    }
}
