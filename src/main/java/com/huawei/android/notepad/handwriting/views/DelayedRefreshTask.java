package com.huawei.android.notepad.handwriting.views;

import com.huawei.android.notepad.handwriting.DeformationLayoutEx;

/**
 * Lays out and draws the tool box's deformation layout again, once its current layout pass is over.
 */
class DelayedRefreshTask implements Runnable {
    private final HwToolBoxView toolBox;

    DelayedRefreshTask(HwToolBoxView toolBox) {
        this.toolBox = toolBox;
    }

    @Override
    public void run() {
        // The field is read when the task runs, not when it is posted, so a replaced layout is the
        // one that gets refreshed. Either null makes the run a no-op.
        DeformationLayoutEx layout = toolBox == null ? null : toolBox.deformationLayout;
        if (layout != null) {
            layout.requestLayout();
            layout.invalidate();
        }
    }
}
