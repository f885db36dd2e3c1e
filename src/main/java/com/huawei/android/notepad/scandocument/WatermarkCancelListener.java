/*
 * Cancel button of the watermark confirmation dialog built by ModifyWatermarkClickListener; it
 * reports event 563 and only dismisses the dialog, so no card images are saved.
 */
package com.huawei.android.notepad.scandocument;

import android.content.DialogInterface;

import app.config.NotePadUtils;

class WatermarkCancelListener implements DialogInterface.OnClickListener {
    final CardMergeActivity activity;

    WatermarkCancelListener(CardMergeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        NotePadUtils.reportHiEvent(activity, 563, "");
        dialog.dismiss();
    }
}
