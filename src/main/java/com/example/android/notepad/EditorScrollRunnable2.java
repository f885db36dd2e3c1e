/*
 * Keeps the editor pinned to the bottom while audio is recording, as long as the user is not
 * touching the scroll view. It tells the scrollbar drag handler that the scroll changed, and then
 * checks how far the content end is from the visible bottom. If that gap is within 150 pixels
 * either way, it smooth-scrolls down.
 */
package com.example.android.notepad;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;



import app.log.HwNotePadLog;
public final class EditorScrollRunnable2 implements Runnable {
    public final EditorFragment.ScrollLayoutListener scrollHost;

    // 实现Runnable，处理滚动到底部逻辑
    @Override
    public final void run() {
        EditorFragment fragment = this.scrollHost.getEditorFragment();
        if (fragment.audioController != null) {
            ScrollView scrollView = fragment.scrollView;
            // All steps need the scroll view and editor context; if either is null, the runnable
            // does nothing.
            if (!(scrollView == null || fragment.editorContext == null)) {
                if (fragment.scrollbarDragHandler != null) {
                    fragment.scrollbarDragHandler.onScrollChanged();
                }
                // Auto-scroll is skipped while a finger is on the scroll view, so it never fights
                // a manual scroll.
                if (fragment.audioController.isRecording() && !fragment.scrollView.getIsTouching()) {
                    View childAt = fragment.scrollView.getChildAt(fragment.scrollView.getChildCount() - 1);
                    FrameLayout graffitiView = fragment.scrollView.getGraffitiView();
                    if (fragment.dividerView == null || graffitiView == null || childAt == null) {
                        HwNotePadLog.error("EditorFragment", "mScrollListener view is null");
                        return;
                    }
                    // The graffiti layer's height minus the divider's height is left out of the
                    // content end; a negative result is clamped to 0.
                    int height = graffitiView.getHeight() - fragment.dividerView.getHeight();
                    if (height < 0) {
                        height = 0;
                    }
                    int bottom = childAt.getBottom() - height;
                    // Example: graffiti 300 and divider 100 give 200; a last child bottom of 2000
                    // gives an end of 1800. With scrollY 1000, a view height of 700 and padding
                    // 50, the gap is 50, so it scrolls to 1100.
                    int scrollY = (bottom - fragment.scrollView.getScrollY()) - fragment.scrollView.getHeight()
                            - fragment.dividerView.getPaddingBottom();
                    if (scrollY <= 150 && scrollY >= -150) {
                        fragment.scrollView.smoothScrollTo(0, bottom - fragment.scrollView.getHeight());
                    }
                }
            }
        }
    }

    public EditorScrollRunnable2(EditorFragment.ScrollLayoutListener scrollHost) {
        this.scrollHost = scrollHost;
    }
}
