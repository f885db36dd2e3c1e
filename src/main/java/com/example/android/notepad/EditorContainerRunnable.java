/*
 * Restores the editor's container if it has been hidden. When the fragment's content frame has a
 * parent view that is GONE, it logs an error and makes that parent visible again.
 */
package com.example.android.notepad;

import android.view.View;
import android.widget.FrameLayout;



import app.log.HwNotePadLog;
public final class EditorContainerRunnable implements Runnable {
    public final EditorFragment fragment;

    @Override
    public final void run() {
        FrameLayout frameLayout = fragment.contentView;
        // With no content frame or no parent, the run does nothing.
        if (frameLayout != null) {
            View view = (View) frameLayout.getParent();
            if (view != null && view.getVisibility() == View.GONE) {
                HwNotePadLog.error("EditorFragment", "editor container view is gone ");
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    public EditorContainerRunnable(EditorFragment editorFragment) {
        this.fragment = editorFragment;
    }
}
