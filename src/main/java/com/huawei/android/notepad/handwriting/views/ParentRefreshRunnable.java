/*
 * When run, looks up the parent of the held HandWritingView and switches that parent into edit
 * mode, but only when it is a HandWritingLayout.
 */
package com.huawei.android.notepad.handwriting.views;

import android.view.ViewParent;

class ParentRefreshRunnable implements Runnable {
    final HandWritingView handWritingView;

    ParentRefreshRunnable(HandWritingView handWritingView) {
        this.handWritingView = handWritingView;
    }

    @Override
    public void run() {
        ViewParent viewParent = this.handWritingView.getParent();
        if (viewParent instanceof HandWritingLayout) {
            ((HandWritingLayout) viewParent).setEditMode(true);
        }
    }
}
