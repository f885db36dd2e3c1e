/*
 * Each instance is bound to one color index, an item type and the view that shows the color; a
 * click applies that index to the tool box and its host, then closes the popup.
 */
package com.huawei.android.notepad.handwriting.views;

import android.view.View;
import android.widget.ImageView;

import com.huawei.android.notepad.utils.PaletteUtils;
import com.huawei.android.notepad.utils.PenColorUtils;

/**
 * A color picked in the palette popup: it becomes the paint color, a palette item (type 1) shows
 * as selected, the host is told and the popup closes.
 */
class PaletteColorClickListener implements View.OnClickListener {
    private static final int ITEM_TYPE_PALETTE = 1;

    private final HwToolBoxView toolBox;

    private final int colorIndex;

    private final int itemType;

    private final ImageView colorView;

    PaletteColorClickListener(HwToolBoxView toolBox, int colorIndex, int itemType, ImageView colorView) {
        this.toolBox = toolBox;
        this.colorIndex = colorIndex;
        this.itemType = itemType;
        this.colorView = colorView;
    }

    @Override
    public void onClick(View view) {
        // Clicks that arrive while a tool box animation runs are dropped and change nothing.
        if (toolBox == null || toolBox.getIsAnimatorRunning()) {
            return;
        }
        PenColorUtils.updateColorChangeFlag(toolBox.mContext, colorIndex);
        toolBox.closeSubMenus();
        toolBox.setPaintColor(colorIndex);
        toolBox.mPaintColor = colorIndex;
        // Only palette items (type 1) with a view get the selected background, and that view is
        // kept as the last clicked palette view; other item types leave the previous one in place.
        if (itemType == ITEM_TYPE_PALETTE && colorView != null) {
            PaletteUtils.setSelectedBackground(toolBox.mContext, colorView, colorIndex);
            toolBox.currentClickPaletteView = colorView;
        }
        if (toolBox.callback != null) {
            toolBox.callback.setPenColor(colorIndex);
        }
        HwToolBoxView.dismissPopupWindow(toolBox);
    }
}
