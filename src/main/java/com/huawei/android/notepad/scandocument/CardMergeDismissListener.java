/*
 * Dialog dismiss listener that reapplies the display configuration, with the flag true, to the
 * CardMergeActivity's resources each time the dialog it is attached to closes.
 */
package com.huawei.android.notepad.scandocument;

import android.content.DialogInterface;

import com.huawei.android.notepad.utils.DisplayUtil;

public final class CardMergeDismissListener implements DialogInterface.OnDismissListener {
    public final CardMergeActivity activity;

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        DisplayUtil.applyDisplayConfig(activity.getResources(), true);
    }

public CardMergeDismissListener(CardMergeActivity cardMergeActivity) {
        this.activity = cardMergeActivity;
    }
}
