package com.huawei.android.notepad.handwriting.views;

import android.view.View;

/**
 * Opens the color palette of the tool box from its palette button.
 */
class PaletteMenuClickListener implements View.OnClickListener {
    private final HwToolBoxView toolBox;

    PaletteMenuClickListener(HwToolBoxView toolBox) {
        this.toolBox = toolBox;
    }

    @Override
    public void onClick(View view) {
        // A null tool box makes the click do nothing; the clicked button is passed on as it is.
        if (toolBox != null) {
            toolBox.showPaletteMenu(view);
        }
    }
}
