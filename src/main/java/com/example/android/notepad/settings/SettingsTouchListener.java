/*
 * Hands every touch on a view to the settings fragment's entrance-touch handling without consuming
 * the event.
 */
package com.example.android.notepad.settings;

import android.view.MotionEvent;
import android.view.View;

public final class SettingsTouchListener implements View.OnTouchListener {
    public final SettingsFragment fragment;

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        this.fragment.onEntranceTouch(view, motionEvent);
        // Returning false leaves the event unconsumed, so the view's own touch and click handling
        // still run afterwards.
        return false;
    }

    public SettingsTouchListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }
}
