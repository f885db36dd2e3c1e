/*
 * Dialog click listener that only reports statistics event 566 for the CardMergeActivity and
 * ignores the dialog and the button index.
 */
package com.huawei.android.notepad.scandocument;

import android.content.DialogInterface;

import app.config.NotePadUtils;

public final class CardMergeStatClickListener implements DialogInterface.OnClickListener {
    public final CardMergeActivity activity;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        CardMergeActivity activity = this.activity;
        NotePadUtils.reportHiEvent(activity, 566, "");
    }

public CardMergeStatClickListener(CardMergeActivity cardMergeActivity) {
        this.activity = cardMergeActivity;
    }
}
