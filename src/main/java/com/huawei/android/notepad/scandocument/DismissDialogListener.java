/*
 * Dialog button handler that reports event 561 through NotePadUtils.reportHiEvent and then only
 * dismisses the dialog, doing nothing else to the activity.
 */
package com.huawei.android.notepad.scandocument;

import android.content.DialogInterface;

import app.config.NotePadUtils;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final CardMergeActivity activity;

    DismissDialogListener(CardMergeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        NotePadUtils.reportHiEvent(activity, 561, "");
        dialog.dismiss();
    }
}
