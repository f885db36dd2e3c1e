/*
 * Records on each press whether the first pointer is a stylus, storing it in the fragment's
 * stylusInput flag.
 */
package com.example.android.notepad;

import android.view.MotionEvent;
import android.view.View;

import java.util.Objects;

public final class ToolTypeTouchListener implements View.OnTouchListener {
    public final BaseMainListFragment fragment;

    public ToolTypeTouchListener(BaseMainListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        Objects.requireNonNull(fragment);
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // The flag is only updated on ACTION_DOWN, so it holds for the whole gesture.
            fragment.stylusInput = motionEvent.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS;
        }
        // Returning false lets the view handle the touch as usual.
        return false;
    }
}
