package com.example.android.notepad.ui;

import android.view.View;
import android.view.ViewTreeObserver;

import com.example.android.notepad.note.NoteElement;

/**
 * Waits for the first layout of a note element's view that was just placed in the editor, then
 * stores the view's height on the element and stops listening.
 */
final class ElementLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final DisplayPolicy.LinearDisplayImpl displayPolicy;

    private final View view;

    private final NoteElement element;

    ElementLayoutListener(DisplayPolicy.LinearDisplayImpl displayPolicy, View view, NoteElement element) {
        this.displayPolicy = displayPolicy;
        this.view = view;
        this.element = element;
    }

    @Override
    public void onGlobalLayout() {
        if (view == null) {
            return;
        }
        // Removed before the height is read, so the height is stored at most once even when more
        // layouts follow.
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // The element may have left the editor before this layout; its height is then left alone.
        if (element != null && displayPolicy != null && displayPolicy.getElements().contains(element)) {
            element.setHeight(view.getHeight());
        }
    }
}
