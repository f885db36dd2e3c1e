/*
 * Popup dismiss callback that removes every child view from three linear layouts, so they hold no
 * children once the popup closes.
 */
package com.huawei.android.notepad.richedit.toolbar;

import android.widget.LinearLayout;
import android.widget.PopupWindow;

public final class ClearLayoutsOnDismissListener implements PopupWindow.OnDismissListener {

    public final LinearLayout firstLayout;
    public final LinearLayout secondLayout;
    public final LinearLayout thirdLayout;

    public ClearLayoutsOnDismissListener(LinearLayout firstLayout, LinearLayout secondLayout,
            LinearLayout thirdLayout) {
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
        this.thirdLayout = thirdLayout;
    }

    @Override
    public final void onDismiss() {
        LinearLayout firstLayout = this.firstLayout;
        LinearLayout secondLayout = this.secondLayout;
        LinearLayout thirdLayout = this.thirdLayout;
        // The layouts are cleared in this order, and each must be non-null. A null layout throws
        // NullPointerException, and the layouts after it keep their children.
        firstLayout.removeAllViews();
        secondLayout.removeAllViews();
        thirdLayout.removeAllViews();
    }
}
