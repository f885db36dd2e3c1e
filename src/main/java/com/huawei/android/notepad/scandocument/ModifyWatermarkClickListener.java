/*
 * Click handler for the modify-watermark action that first reports event 558. If the activity has
 * no watermark, it saves the cards to the note at once. Otherwise it asks for confirmation in a
 * dialog whose buttons are WatermarkCancelListener and WatermarkConfirmListener.
 */
package com.huawei.android.notepad.scandocument;

import android.app.AlertDialog;
import android.view.View;

import app.config.NotePadUtils;

import com.example.android.notepad.util.NotesUtils;

import com.huawei.notepad.R;

class ModifyWatermarkClickListener implements View.OnClickListener {
    final CardMergeActivity activity;

    ModifyWatermarkClickListener(CardMergeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        NotePadUtils.reportHiEvent(activity, 558, "");
        // With no watermark there is nothing to confirm, so the wait dialog goes up and saving
        // starts right away; the return skips the dialog.
        if (!CardMergeActivity.hasWatermark(activity)) {
            CardMergeActivity.showWaitDialog(activity, R.string.wait_turn_picture);
            activity.cardAdapter.saveCardImagesToNote();
            return;
        }
        AlertDialog span = new AlertDialog.Builder(activity, 33947691).setMessage(R.string.tips_of_modify_watermark).setNegativeButton(R.string.cancel, new WatermarkCancelListener(activity)).setPositiveButton(R.string.dialog_notedetail_savechange, new WatermarkConfirmListener(activity)).create();
        // The dialog is built in every case but shown only while NotesUtils reports the activity
        // as active.
        if (NotesUtils.isActivityActive(activity)) {
            span.show();
        }
    }
}
