package com.example.android.notepad.util;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Runnable that, when run, asks the input method manager to show the soft keyboard for the given
 * view with no flags, so the request can be posted to run later.
 */
public final class ShowSoftInputTask implements Runnable {
    public final InputMethodManager inputMethodManager;
    public final View view;
    @Override
    public final void run() {
        this.inputMethodManager.showSoftInput(this.view, 0);
    }
    public ShowSoftInputTask(InputMethodManager inputMethodManager, View view) {
        super();
        this.inputMethodManager = inputMethodManager;
        this.view = view;
    }
}
