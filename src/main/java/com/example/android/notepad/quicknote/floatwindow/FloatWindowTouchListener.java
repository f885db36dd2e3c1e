/*
 * Touch listener that hides the manager's tips on every touch and returns false, so the view still
 * handles the event.
 */
package com.example.android.notepad.quicknote.floatwindow;

import android.view.MotionEvent;
import android.view.View;

class FloatWindowTouchListener implements View.OnTouchListener {
    final FloatWindowManager manager;

    FloatWindowTouchListener(FloatWindowManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        manager.hideTips();
        return false;
    }
}
