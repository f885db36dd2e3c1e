package com.example.android.notepad;

import android.view.MotionEvent;
import android.view.View;

import java.util.Objects;

public final class ToolTypeTouchListener implements View.OnTouchListener {
    public final BaseMainListFragment fragment;

    public ToolTypeTouchListener(BaseMainListFragment fragment2) {
        this.fragment = fragment2;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        BaseMainListFragment fragment2 = this.fragment;
        Objects.requireNonNull(fragment2);
        // Action 0 is ACTION_DOWN and tool type 2 is TOOL_TYPE_STYLUS, so the flag is set once per
        // gesture from its first pointer.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            fragment2.stylusInput = motionEvent.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS;
        }
        // Returning false leaves the event to the view's normal handling.
        return false;
    }
}
