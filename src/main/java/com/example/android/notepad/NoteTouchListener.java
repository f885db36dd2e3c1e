/*
 * Passes each touch to the fragment's onTouchAction and returns false, so the view still handles
 * the event itself.
 */
package com.example.android.notepad;

import android.view.MotionEvent;
import android.view.View;

public final class NoteTouchListener implements View.OnTouchListener {
    public final NotePadNewFragment fragment;

    public NoteTouchListener(NotePadNewFragment notePadNewFragment) {
        this.fragment = notePadNewFragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        fragment.onTouchAction(view, motionEvent);
        return false;
    }
}
