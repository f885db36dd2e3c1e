/*
 * Forwards each touch to the sketch fragment's onUserTouch and returns false, so the event is not
 * consumed and the view's own touch handling still runs.
 */
package com.example.android.notepad;

import android.view.MotionEvent;
import android.view.View;

public final class SketchTouchListener implements View.OnTouchListener {
    public final SketchFragment fragment;

    public SketchTouchListener(SketchFragment sketchFragment) {
        this.fragment = sketchFragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        SketchFragment sketchFragment = this.fragment;
        sketchFragment.onUserTouch(view, motionEvent);
        return false;
    }
}
