package com.huawei.uikit.animations.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * Stand-in for the vendor UI kit's seekable loading drawable, drawn here as a plain arc: while
 * rotation is off the arc's length follows the drawable's level (0 to 10000, e.g. how far a list
 * is pulled), and once rotation is on a fixed arc turns until it is switched off.
 */
public class HwSeekableGravitationalLoadingDrawable extends Drawable implements Animatable {
    private static final int MAX_LEVEL = 10000;
    private static final float FULL_CIRCLE = 360.0f;
    private static final float SPINNING_SWEEP = 270.0f;
    private static final long TURN_MILLIS = 1000L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private boolean rotating;
    private boolean running;
    private long rotationStart;

    public HwSeekableGravitationalLoadingDrawable() {
        this(Color.GRAY, 4.0f);
    }

    public HwSeekableGravitationalLoadingDrawable(int color, float strokeWidth) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
    }

    /**
     * Starts turning the arc.
     */
    public void enableAndStartRotation() {
        rotating = true;
        rotationStart = SystemClock.uptimeMillis();
        invalidateSelf();
    }

    /**
     * Stops turning; the arc follows the level again.
     */
    public void disableRotation() {
        rotating = false;
        invalidateSelf();
    }

    public boolean isRotating() {
        return rotating;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float inset = paint.getStrokeWidth() / 2.0f;
        float size = Math.min(bounds.width(), bounds.height());
        float left = bounds.exactCenterX() - size / 2.0f;
        float top = bounds.exactCenterY() - size / 2.0f;
        arcBounds.set(left + inset, top + inset, left + size - inset, top + size - inset);
        if (rotating) {
            long elapsed = SystemClock.uptimeMillis() - rotationStart;
            float start = (elapsed % TURN_MILLIS) * FULL_CIRCLE / TURN_MILLIS;
            canvas.drawArc(arcBounds, start, SPINNING_SWEEP, false, paint);
            invalidateSelf();
        } else {
            float sweep = FULL_CIRCLE * getLevel() / MAX_LEVEL;
            if (sweep > 0) {
                canvas.drawArc(arcBounds, -90.0f, sweep, false, paint);
            }
        }
    }

    @Override
    protected boolean onLevelChange(int level) {
        invalidateSelf();
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * A progress bar starts its drawable when shown; the arc still only turns once rotation is
     * enabled, so a pull can drive it by level first.
     */
    @Override
    public void start() {
        running = true;
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running && rotating;
    }
}
