/*
 * One-shot layout listener that scrolls the editor down to the content view's height, or to
 * minHeight if that is larger. It scrolls once the container has grown tall enough for that
 * offset.
 */
package com.example.android.notepad.ui;

import android.view.View;
import android.view.ViewTreeObserver;

class KeyboardScrollListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final NoteEditorScrollView scrollView;
    final View contentView;
    final int minHeight;
    final ViewTreeObserver observer;

    KeyboardScrollListener(NoteEditorScrollView scrollView, View view, int minHeight,
                           ViewTreeObserver viewTreeObserver) {
        this.scrollView = scrollView;
        contentView = view;
        this.minHeight = minHeight;
        observer = viewTreeObserver;
    }

    @Override
    public void onGlobalLayout() {
        int height = contentView.getHeight();
        int adjustedHeight = minHeight > height ? minHeight : height;
        // Until the container's height beyond the viewport exceeds the target, the listener stays
        // registered and checks again on the next layout. For example, with a container of 2000
        // and a viewport of 1500, a target of 400 scrolls while a target of 500 waits.
        if (scrollView.allContainer.getHeight() - scrollView.getHeight() <= adjustedHeight) {
            return;
        }
        scrollView.scrollTo(0, adjustedHeight);
        observer.removeOnGlobalLayoutListener(this);
    }
}
