/*
 * An ImageView that zooms itself by pinching, setting its own view scale clamped between 1 and 3.
 * While it is zoomed or a pinch is in progress, it keeps the touch stream from its parent;
 * resetScale returns it to 1.
 */
package com.huawei.android.notepad.scandocument.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * A page image of the scan preview that the user can pinch to zoom between 1x and 3x;
 * resetScale puts it back to 1x, e.g. before the page is rotated.
 */
public class ScaleImageView extends ImageView {
    private static final float MIN_SCALE = 1.0f;

    private static final float MAX_SCALE = 3.0f;

    private final ScaleGestureDetector scaleDetector;

    private float scale = MIN_SCALE;

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Each step's factor multiplies the current scale. From 2.0, a factor of 1.8 gives
                // 3.6, which is clamped to 3.
                applyScale(scale * detector.getScaleFactor());
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event reaches the detector first, so a pinch is tracked even on events for which
        // this view returns false.
        scaleDetector.onTouchEvent(event);
        // While zoomed in, the view keeps the gesture so the pager does not turn the page.
        if (scale > MIN_SCALE || scaleDetector.isInProgress()) {
            // Asking the parent not to intercept keeps the rest of the gesture in this view.
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        // Keep the down event so the rest of a possible pinch reaches the scale detector.
        return super.onTouchEvent(event) || event.getActionMasked() == MotionEvent.ACTION_DOWN;
    }

    /**
     * Back to the unzoomed image.
     */
    public void resetScale() {
        applyScale(MIN_SCALE);
    }

    private void applyScale(float value) {
        // The clamp runs on every step, so the view never shrinks below its laid-out size.
        // setScaleX and setScaleY scale around the view's pivot, which is its center by default.
        scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, value));
        setScaleX(scale);
        setScaleY(scale);
    }
}
