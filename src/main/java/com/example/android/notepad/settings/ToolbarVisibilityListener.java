/*
 * Shows or hides a dialog title on every global layout pass. It compares the window's visible
 * frame with the full display height. The title is shown when the visible frame reaches the bottom
 * of the display, or when the window-mode condition forces it. It is hidden when something covers
 * the lower part of the window. Window, activity and title are captured at construction, and the
 * frame rect is reused across passes.
 */
package com.example.android.notepad.settings;

import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import com.huawei.android.app.ActivityManagerEx;

import huawei.android.widget.pattern.HwDialogTitle;

class ToolbarVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private Rect visibleFrame;
    final SettingsActivity activity;
    final Window window;
    final HwDialogTitle title;

    ToolbarVisibilityListener(SettingsActivity activity, Window window, HwDialogTitle hwDialogTitle) {
        this.activity = activity;
        this.window = window;
        this.title = hwDialogTitle;
        // Allocated once and refilled on each layout pass, so no Rect is created per pass.
        this.visibleFrame = new Rect();
    }

    @Override
    public void onGlobalLayout() {
        // With a null window, the title visibility is left as it was.
        if (this.window != null) {
            // Fills visibleFrame with the part of the window not covered by system UI or other
            // overlays.
            this.window.getDecorView().getWindowVisibleDisplayFrame(this.visibleFrame);
            WindowManager windowManager = this.activity.getWindowManager();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            // Full display height in pixels, measured against the visible frame's bottom edge.
            int i = displayMetrics.heightPixels;
            int activityWindowMode = ActivityManagerEx.getActivityWindowMode(this.activity);
            // In window mode 102 on matching devices the title is always shown
            boolean forceVisible = com.huawei.haf.common.utils.h.a_2.m(this.activity) && activityWindowMode == 102;
            if (this.title != null && this.visibleFrame != null) {
                // For example, with a display height of 2400, a frame bottom of 2400 shows the
                // title and a frame bottom of 1500 hides it.
                if (i <= this.visibleFrame.bottom || forceVisible) {
                    this.title.setVisibility(View.VISIBLE);
                } else {
                    this.title.setVisibility(View.GONE);
                }
            }
        }
    }
}
