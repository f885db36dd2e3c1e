/*
 * Applies a pending editor mode and scroll position. Mode 3 marks the fragment as having
 * handwriting, and any other mode clears that flag and scrolls to the stored vertical offset.
 */
package com.example.android.notepad;

import android.widget.ScrollView;

class EditorScrollRunnable implements Runnable {
    final EditorFragment fragment;

    final int mode;

    final int scrollOffset;

    EditorScrollRunnable(EditorFragment fr, int m, int so) {
        fragment = fr;
        mode = m;
        scrollOffset = so;
    }

    @Override
    public void run() {
        if (mode == 3) {
            fragment.hasHandWriting = true;
        } else {
            fragment.hasHandWriting = false;
        }
        ScrollView scrollView = fragment.scrollView;
        // Offsets of zero or less are skipped, and mode 3 never scrolls.
        if (scrollView != null && scrollOffset > 0 && mode != 3) {
            scrollView.scrollTo(0, scrollOffset);
        }
    }
}
