package com.huawei.phoneservice.feedback.photolibrary.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Stand-in for the feedback SDK's ImageViewTouch: a picture view that a pinch zooms between its
 * fitted size and four times that, and that {@link #resetZoom()} returns to the fitted size.
 */
public class ImageViewTouch extends ImageView {
    private static final float MIN_SCALE = 1.0f;
    private static final float MAX_SCALE = 4.0f;

    private final ScaleGestureDetector scaleDetector;

    private float scale = MIN_SCALE;

    public ImageViewTouch(Context context) {
        this(context, null);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        applyScale(scale * detector.getScaleFactor());
                        return true;
                    }
                });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        return scaleDetector.isInProgress() || super.onTouchEvent(event);
    }

    /**
     * Returns the picture to its fitted size.
     */
    public void resetZoom() {
        applyScale(MIN_SCALE);
    }

    /**
     * The zoom now shown, 1 for the fitted size.
     *
     * @return the zoom factor
     */
    public float getScale() {
        return scale;
    }

    private void applyScale(float newScale) {
        scale = Math.max(MIN_SCALE, Math.min(newScale, MAX_SCALE));
        setScaleX(scale);
        setScaleY(scale);
    }
}
