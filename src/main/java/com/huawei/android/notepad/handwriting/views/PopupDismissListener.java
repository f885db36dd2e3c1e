package com.huawei.android.notepad.handwriting.views;

import android.widget.PopupWindow;

/**
 * Tells the tool box's host that its popup (palette, strokes or more menu) is closed.
 */
class PopupDismissListener implements PopupWindow.OnDismissListener {
    private final HwToolBoxView toolBox;

    PopupDismissListener(HwToolBoxView toolBox) {
        this.toolBox = toolBox;
    }

    @Override
    public void onDismiss() {
        // onDismiss runs however the popup closed, by an outside touch or by code, so the host
        // always hears false.
        if (toolBox != null && toolBox.callback != null) {
            toolBox.callback.onPaletteVisibilityChanged(false);
        }
    }
}
