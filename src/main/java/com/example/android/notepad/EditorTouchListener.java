package com.example.android.notepad;

import android.view.MotionEvent;
import android.view.View;

/**
 * Records where each press starts.
 */
class EditorTouchListener implements View.OnTouchListener {
    final EditorFragment fragment;

    EditorTouchListener(EditorFragment fr) {
        fragment = fr;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The event is passed on, so the scroll view still scrolls under the finger.
        boolean returnEvent = false;
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN && fragment.touchPoint != null) {
            fragment.touchPoint.set(event.getX(), event.getY());
        }
        return returnEvent;
    }
}
