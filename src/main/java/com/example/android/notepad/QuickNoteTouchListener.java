/*
 * Forwards each touch to the quick note fragment's record button handler and returns false, so the
 * touched view still handles the event itself.
 */
package com.example.android.notepad;

import android.view.MotionEvent;
import android.view.View;

public final class QuickNoteTouchListener implements View.OnTouchListener {
    public final QuickNoteFragment fragment;

    public QuickNoteTouchListener(QuickNoteFragment quickNoteFragment) {
        this.fragment = quickNoteFragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        this.fragment.onRecordButtonTouch(view, motionEvent);
        return false;
    }
}
