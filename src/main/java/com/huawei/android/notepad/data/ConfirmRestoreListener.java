/*
 * Click listener for the confirm button of the restore tips dialog that reports the click for the
 * held activity and logs the choice; it takes no other action.
 */
package com.huawei.android.notepad.data;

import android.app.Activity;
import android.content.DialogInterface;



import com.example.android.notepad.util.EventReporter;

import app.log.HwNotePadLog;
/**
 * Reports the confirm click on the restore tips dialog.
 */
public final class ConfirmRestoreListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public ConfirmRestoreListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        EventReporter.reportClickConfirmAfterRestore(this.activity);
        HwNotePadLog.warn("DbBackupHelper", "showRestoreTipsDialog -> chose confirm");
    }
}
