/*
 * Confirm button of the watermark dialog built by ModifyWatermarkClickListener. After reporting
 * event 564, it runs the same steps as that class's no-watermark path: it shows the wait dialog
 * and then calls saveCardImagesToNote on the card adapter.
 */
package com.huawei.android.notepad.scandocument;

import android.content.DialogInterface;

import app.config.NotePadUtils;

import com.huawei.notepad.R;

class WatermarkConfirmListener implements DialogInterface.OnClickListener {
    final CardMergeActivity activity;

    WatermarkConfirmListener(CardMergeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        NotePadUtils.reportHiEvent(activity, 564, "");
        CardMergeActivity.showWaitDialog(activity, R.string.wait_turn_picture);
        activity.cardAdapter.saveCardImagesToNote();
    }
}
