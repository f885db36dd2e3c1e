/*
 * Keeps the quick note content scrolled to its end while recording. When the recorder is
 * recording, the scroller is not already scrolling and the last child's bottom is less than 100 px
 * below the visible bottom, it smooth-scrolls to the scrollable height. Example: bottom 1500,
 * scrollY 1000 and height 450 leave a gap of 50, so it scrolls.
 */
package com.example.android.notepad;

public final class QuickNoteFragmentLayoutRunnable implements Runnable {
    public final QuickNoteFragment fragment;

    @Override // java.lang.Runnable
    public final void run() {
        QuickNoteFragment quickNoteFragment = this.fragment;
        if (quickNoteFragment.mRecorderController != null && quickNoteFragment.mContentScroller != null && quickNoteFragment.mAppContext != null && quickNoteFragment.mRecorderController.isRecording() && !quickNoteFragment.mContentScroller.isScrolling()) {
            int bottom = quickNoteFragment.mContentScroller.getChildAt(quickNoteFragment.mContentScroller.getChildCount() - 1).getBottom();
            int height = quickNoteFragment.mContentScroller.getHeight();
            if (bottom - (quickNoteFragment.mContentScroller.getScrollY() + height) < 100) {
                quickNoteFragment.mContentScroller.smoothScrollTo(0, QuickNoteFragment.getScrollableHeight(quickNoteFragment));
            }
        }
    }

    public QuickNoteFragmentLayoutRunnable(QuickNoteFragment fragment) {
        this.fragment = fragment;
    }
}
