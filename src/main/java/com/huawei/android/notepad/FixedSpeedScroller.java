/*
 * A Scroller that ignores any requested duration and always scrolls for 1500 ms. The four-argument
 * startScroll routes through the five-argument override, so both use scrollDuration.
 */
package com.huawei.android.notepad;

import android.content.Context;
import android.widget.Scroller;

public class FixedSpeedScroller extends Scroller {
    private int scrollDuration = 1500;

    public FixedSpeedScroller(Context context) {
        super(context, null);
        scrollDuration = 1500;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        startScroll(startX, startY, dx, dy, scrollDuration);
    }
}
