/*
 * Waits for the first global layout with the soft keyboard hidden, then unregisters itself and
 * tells the callback the span may be removed. Every earlier layout pass is ignored, and nothing
 * happens if the view or callback is null.
 */
package com.huawei.android.notepad.richedit;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

import com.example.android.notepad.note.NoteElement;
import com.example.android.notepad.util.NotesUtils;

class ViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final NoteReplacementSpan span;
    final Activity activity;
    final View targetView;
    final NoteElement.NoteElementCallback listener;

    ViewLayoutListener(NoteReplacementSpan span, Activity activity, View targetView, NoteElement.NoteElementCallback callback) {
        this.span = span;
        this.activity = activity;
        this.targetView = targetView;
        this.listener = callback;
    }

    @Override
    public void onGlobalLayout() {
        if (!NotesUtils.isKeyboardShown(activity) && targetView != null && listener != null) {
            // Unregistering before the callback keeps canRemoveSpan from being reported again for
            // this listener.
            targetView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            listener.canRemoveSpan(span);
        }
    }
}
