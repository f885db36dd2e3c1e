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
        // Always consumes the event, so the touched view gets no further touch handling from it.
        boolean returnEvent = true;
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN && fragment.touchPoint != null) {
            fragment.touchPoint.set(event.getX(), event.getY());
        }
        return returnEvent;
    }
}
