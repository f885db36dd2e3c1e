/*
 * Scroller driven by a ScrollInterpolator whose curve follows this scroller's fast mode; fast mode
 * also forces a 700 ms duration.
 */
package com.example.android.notepad.ui;

import android.content.Context;
import android.widget.Scroller;

public class SmoothScroller extends Scroller {
    private int duration = 700;
    private boolean fastMode = false;
    private ScrollInterpolator interpolator;

    public SmoothScroller(Context context, boolean fastMode, ScrollInterpolator interpolator) {
        super(context, interpolator);
        this.fastMode = fastMode;
        this.interpolator = interpolator;
        // The interpolator is changed here, so scrollers sharing one instance share whichever mode
        // was set last.
        interpolator.setFastOutEnabled(fastMode);
    }

    public void setFastMode(boolean fastEnabled) {
        if (fastMode != fastEnabled) {
            fastMode = fastEnabled;
            interpolator.setFastOutEnabled(fastEnabled);
        }
    }

    @Override // android.widget.Scroller
    public void startScroll(int startX, int startY, int dx, int dy, int durationTime) {
        super.startScroll(startX, startY, dx, dy, fastMode ? duration : durationTime);
    }

    @Override // android.widget.Scroller
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }
}
