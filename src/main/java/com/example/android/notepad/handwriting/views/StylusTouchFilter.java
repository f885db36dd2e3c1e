/*
 * Decides whether a non-stylus touch should be intercepted. A finger gesture that starts within 3
 * seconds of the last recordTouchTime call is intercepted, and that decision carries over to the
 * gesture's later events.
 */
package com.example.android.notepad.handwriting.views;

import android.view.MotionEvent;

public class StylusTouchFilter {
    private long lastTouchTime = -1;
    private boolean stylusActive = false;

    public void recordTouchTime() {
        this.lastTouchTime = System.currentTimeMillis();
    }

    public boolean shouldIntercept(MotionEvent event) {
        // Stylus events are never intercepted; only the first pointer's tool type is checked.
        if (MotionEvent.TOOL_TYPE_STYLUS == event.getToolType(0)) {
            return false;
        }
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return this.stylusActive;
        }
        // A new gesture is intercepted only within 3 seconds of the recorded time
        long lastTime = this.lastTouchTime;
        boolean touchRecorded = lastTime > 0 && System.currentTimeMillis() - lastTime <= 3000;
        this.stylusActive = touchRecorded;
        return touchRecorded;
    }
}
