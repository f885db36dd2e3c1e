/*
 * Click handler that flips the check box of one card row in the scan save list each time the view
 * it is set on is clicked.
 */
package com.huawei.android.notepad.scandocument;

import android.view.View;

public final class ScanCardCheckListener implements View.OnClickListener {
    public final ScanCardSaveAdapter.CardViewHolder viewHolder;

    @Override
    public final void onClick(View view) {
        this.viewHolder.checkBox.setChecked(!this.viewHolder.checkBox.isChecked());
    }

public ScanCardCheckListener(ScanCardSaveAdapter.CardViewHolder cardViewHolder) {
        this.viewHolder = cardViewHolder;
    }
}
