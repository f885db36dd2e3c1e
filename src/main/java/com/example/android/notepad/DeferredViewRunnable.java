/*
 * Carries a fragment, a view and three ints so that EditorFragment.handleTouchMove can later be
 * called with them unchanged, on whatever thread runs this.
 */
package com.example.android.notepad;

import android.view.View;

class DeferredViewRunnable implements Runnable {

    final EditorFragment fragment;

    final View view;

    final int firstValue;

    final int secondValue;

    final int thirdValue;

    DeferredViewRunnable(EditorFragment fragment, View view, int firstValue, int secondValue, int thirdValue) {
        this.fragment = fragment;
        this.view = view;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
    }

    @Override
    public void run() {
        EditorFragment.handleTouchMove(fragment, view, firstValue, secondValue, thirdValue);
    }
}
