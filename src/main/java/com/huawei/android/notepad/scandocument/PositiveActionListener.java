/*
 * Dialog confirm handler that reports event 562 and then hands control to
 * CardMergeActivity.finishWithResult for the positive choice.
 */
package com.huawei.android.notepad.scandocument;

import android.content.DialogInterface;

import app.config.NotePadUtils;

class PositiveActionListener implements DialogInterface.OnClickListener {
    final CardMergeActivity activity;

    PositiveActionListener(CardMergeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        NotePadUtils.reportHiEvent(activity, 562, "");
        CardMergeActivity.finishWithResult(activity);
    }
}
