package com.huawei.android.notepad.handwriting.views;

import android.view.View;

import com.huawei.notepad.R;

/**
 * Clicks on the keyboard button and on the entries of the tool box's more popup: the keyboard goes
 * to the host's keyboard callback, an entry closes the popup and goes to the host's more callback.
 */
class ToolBoxItemClickListener implements View.OnClickListener {
    private final HwToolBoxView toolBox;

    ToolBoxItemClickListener(HwToolBoxView toolBox) {
        this.toolBox = toolBox;
    }

    @Override
    public void onClick(View view) {
        if (view == null || toolBox == null) {
            return;
        }
        HwToolBoxView.ToolBoxCallback callback = toolBox.callback;
        // The keyboard button returns here and leaves any popup open. Every other view is treated
        // as a more-popup entry.
        if (view.getId() == R.id.key_board) {
            if (callback != null) {
                callback.onKeyboardClick();
            }
            return;
        }
        // The popup is closed before onMoreClick, so the callback runs with the popup already
        // gone.
        HwToolBoxView.dismissPopupWindow(toolBox);
        if (callback != null) {
            callback.onMoreClick(view);
        }
    }
}
