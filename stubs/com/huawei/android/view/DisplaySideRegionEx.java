package com.huawei.android.view;

import android.graphics.Rect;

/**
 * Stand-in for the vendor framework's DisplaySideRegionEx: the curved side regions of a curved
 * screen. A region holds the safe insets it is made with and answers the width of each side.
 * Since this device has no curved screen, WindowManagerEx never hands one out.
 */
public class DisplaySideRegionEx {
    private final Rect safeInsets;

    public DisplaySideRegionEx(Rect safeInsets) {
        this.safeInsets = safeInsets != null ? new Rect(safeInsets) : new Rect();
    }

    /**
     * The insets clear of the curved sides.
     */
    public Rect getSafeInsets() {
        return new Rect(safeInsets);
    }

    /**
     * Width of one side: 0 left, 1 top, 2 right, 3 bottom.
     */
    public int getSideWidth(int side) {
        switch (side) {
            case 0:
                return safeInsets.left;
            case 1:
                return safeInsets.top;
            case 2:
                return safeInsets.right;
            case 3:
                return safeInsets.bottom;
            default:
                return 0;
        }
    }
}
