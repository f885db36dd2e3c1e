/*
 * Packages the removal of one child view from its FrameLayout as a Runnable. Nothing is removed
 * until run is called.
 */
package com.example.android.notepad.note;

import android.view.View;
import android.widget.FrameLayout;

public final class RemoveViewRunnable implements Runnable {
    public final FrameLayout parent;
    public final View child;

    public RemoveViewRunnable(FrameLayout viewGroup, View view) {
        this.parent = viewGroup;
        this.child = view;
    }

    @Override
    public final void run() {
        this.parent.removeView(this.child);
    }
}
