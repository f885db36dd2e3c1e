package com.huawei.android.notepad.screenreminder;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The hint text of the full-screen reminder: a TextView that fades in and out while it is on
 * screen, to draw the eye to the slide-to-close gesture.
 */
public class BlinkTextView extends TextView {
    private static final long BLINK_DURATION = 1200L;

    private static final float MIN_ALPHA = 0.3f;

    private ObjectAnimator blinkAnimator;

    public BlinkTextView(Context context) {
        super(context);
    }

    public BlinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlinkTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        // The text blinks only while attached; onDetachedFromWindow stops it.
        super.onAttachedToWindow();
        startBlink();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopBlink();
        super.onDetachedFromWindow();
    }

    private void startBlink() {
        if (blinkAnimator == null) {
            // The alpha goes from 1 to 0.3 and, with REVERSE and INFINITE, back again, so one full
            // cycle takes 2400 ms.
            blinkAnimator = ObjectAnimator.ofFloat(this, "alpha", 1.0f, MIN_ALPHA);
            blinkAnimator.setDuration(BLINK_DURATION);
            blinkAnimator.setRepeatMode(ValueAnimator.REVERSE);
            blinkAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }
        // After a reattach the same animator is reused. The guard keeps a running blink from
        // restarting.
        if (!blinkAnimator.isStarted()) {
            blinkAnimator.start();
        }
    }

    private void stopBlink() {
        if (blinkAnimator != null) {
            blinkAnimator.cancel();
        }
        // cancel leaves alpha wherever it stopped, so the text is reset to fully opaque.
        setAlpha(1.0f);
    }
}
