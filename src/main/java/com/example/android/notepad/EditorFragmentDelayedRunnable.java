/*
 * Holds a view and three coordinates so the editor's touch-move handling can run later as a
 * Runnable; run passes them unchanged to EditorFragment.handleTouchMove with the stored fragment.
 */
package com.example.android.notepad;

import android.view.View;

class EditorFragmentDelayedRunnable implements Runnable {
    final EditorFragment fragment;
    final View view;
    final int left;
    final int top;
    final int right;

    EditorFragmentDelayedRunnable(EditorFragment editorFragment, View view, int left, int top, int right) {
        this.fragment = editorFragment;
        this.view = view;
        this.left = left;
        this.top = top;
        this.right = right;
    }

    @Override
    public void run() {
        EditorFragment.handleTouchMove(this.fragment, this.view, this.left, this.top, this.right);
    }
}
