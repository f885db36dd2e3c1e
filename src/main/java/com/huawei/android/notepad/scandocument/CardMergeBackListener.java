/*
 * Click handler that sends any click on its view to the CardMergeActivity's back-press handling.
 */
package com.huawei.android.notepad.scandocument;

import android.view.View;

public final class CardMergeBackListener implements View.OnClickListener {
    public final CardMergeActivity activity;

    @Override
    public final void onClick(View view) {
        activity.onBackPressed();
    }

public CardMergeBackListener(CardMergeActivity cardMergeActivity) {
        this.activity = cardMergeActivity;
    }
}
