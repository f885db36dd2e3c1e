package com.example.android.notepad.ui;

import android.view.ViewTreeObserver;

/**
 * One-shot handler for the first settled layout: it clears the guide flag, sizes the handwriting layer to
 * the page and disables the tool tab.
 */
class LayoutSettledListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final NoteEditorScrollView scrollView;
    final ViewTreeObserver observer;

    LayoutSettledListener(NoteEditorScrollView scrollView, ViewTreeObserver observer) {
        this.scrollView = scrollView;
        this.observer = observer;
    }

    @Override
    public void onGlobalLayout() {
        scrollView.guideShown = false;
        scrollView.graffitiLayout.setEraserSize(scrollView.getHeight());
        if (scrollView.toolLayout != null) {
            scrollView.toolLayout.setTabEnable(false, scrollView.graffitiLayout.getPaintType());
        }
        // The observer taken before the view was attached is merged into the window's one and
        // dies, so the listener is removed through the view's current observer.
        scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
