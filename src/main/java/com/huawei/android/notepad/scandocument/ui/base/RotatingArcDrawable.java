/*
 * Draws a white, shadowed arc that grows, shrinks and spins as a loading indicator. start() shows
 * it at alpha 255 and runs a 640 ms sweep animator. When the sweep ends, a listener starts an
 * endlessly repeating 640 ms spin animator, and each frame of the spin reshapes the arc through
 * updateSweep. stop() only fades alpha from 255 to 0. When the fade ends, its listener cancels
 * both rotation animators, runs the config's end action and zeroes alpha so draw stops painting.
 * The listeners read and write this drawable's package-private angle, count and animator fields.
 */
package com.huawei.android.notepad.scandocument.ui.base;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.Property;
import android.view.animation.PathInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;


import com.huawei.android.notepad.scandocument.util.DocUtil;
import com.huawei.notepad.R;

import app.log.HwNotePadLog;
public class RotatingArcDrawable extends Drawable implements Animatable {
    static final String TAG = RotatingArcDrawable.class.getSimpleName();

    private static final float ZOOM_SCALE = DrawableZoomRatioEnum.ZOOM_RATIO_50.getValue();

    /**
     * Counts spin repeats since start(). updateSweep uses its parity, so even counts sweep forward
     * from 25 to 335 and odd counts sweep backward from -335 to -25.
     */
    int rotationCount;

    /**
     * Passed to drawArc. It is negative during the opening sweep and during odd spin cycles.
     */
    float sweepAngle;

    ValueAnimator sweepAnimator;

    /**
     * Reset to 0 by start() and lowered by 25 each time the sweep ends or the spin repeats, so the
     * arc's gap keeps moving around the circle.
     */
    float startAngle;

    ValueAnimator spinAnimator;

    /**
     * Raised by 4 degrees on every draw, so the spin speed follows how often frames are drawn.
     */
    private float rotation;

    protected Paint paint = new Paint();

    private Context context;

    private int size;

    /**
     * Lets the fade animator go through setAlpha, so each animated value also recomputes the
     * shadow colour. get returns this drawable's own alpha, not the passed arc's.
     */
    private Property<RotatingArcDrawable, Integer> alphaProperty = new Property<RotatingArcDrawable, Integer>(Integer.class,
                                                                       "alpha") {
        /**
         * get alpha
         *
         * @param arc arc drawable
         * @return alpha
         */
        @Override
        public Integer get(RotatingArcDrawable arc) {
            return alpha;
        }

        /**
         * set alpha
         *
         * @param arc arc drawable
         * @param value alpha
         */
        @Override
        public void set(RotatingArcDrawable arc, Integer value) {
            if (arc != null) {
                arc.setAlpha(value);
            }
        }
    };

    private ValueAnimator fadeAnimator;

    private ProgressConfig config;

    private int alpha;

    /**
     * Kept in step with alpha by setAlpha.
     */
    private int shadowColor = 0x99000000;

    public RotatingArcDrawable(Context context, ProgressConfig config) {
        this.context = context;
        this.config = config;
        int strokeWidth = 1;
        size = context.getResources().getDimensionPixelSize(R.dimen.shutter_button_drawable_size);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);

        paint.setStrokeWidth(DocUtil.dpToPx(strokeWidth, this.context));

        // Replaces whatever interpolator the caller's config held. The fade animator below reuses
        // it.
        config.interpolator = new FastOutSlowInInterpolator();

        sweepAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        sweepAnimator.setInterpolator(new PathInterpolator(ZOOM_SCALE, 0.0f, ZOOM_SCALE, 1.0f));
        sweepAnimator.setDuration(640L);
        sweepAnimator.addUpdateListener(new RotateUpdateListener(this));
        sweepAnimator.addListener(new RotateStartListener(this));

        spinAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        spinAnimator.setInterpolator(new PathInterpolator(ZOOM_SCALE, 0.0f, ZOOM_SCALE, 1.0f));
        spinAnimator.setDuration(640L);
        // Repeats until cancelled. Within this class, only FadeEndListener and cancelAnimations
        // cancel it.
        spinAnimator.setRepeatCount(ValueAnimator.INFINITE);
        spinAnimator.setRepeatMode(ValueAnimator.RESTART);
        spinAnimator.addUpdateListener(new SweepUpdateListener(this));
        spinAnimator.addListener(new SpinRepeatListener(this));

        // Animates alpha from 255 to 0 through alphaProperty. Its end listener finishes the cycle.
        fadeAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofInt(alphaProperty, 255, 0));
        fadeAnimator.setDuration(DrawableDurationEnum.DURATION_150.getValue());
        fadeAnimator.setInterpolator(this.config.interpolator);
        fadeAnimator.addListener(new FadeEndListener(this));

        // The drawable starts hidden: alpha 0 makes draw return at once until start() is called.
        resetParams();
    }

    /**
     * Worked values: at fraction 0.5, an even count gives 0.5*310+25 = 180 and an odd count gives
     * 155-360+25 = -180. At each repeat, the end of one cycle and the start of the next cover the
     * same arc once startAngle steps back 25.
     */
    static void updateSweep(RotatingArcDrawable arc, float fraction) {
        if (arc.rotationCount % 2 == 0) {
            arc.sweepAngle = (fraction * 310.0f) + 25.0f;
        } else {
            arc.sweepAngle = (fraction * 310.0f) - 360.0f + 25.0f;
        }
    }

    /**
     * Runs the config's optional end action first, then hides the arc by zeroing alpha.
     */
    static void finishAnimation(RotatingArcDrawable arc) {
        if (arc.config.endAction != null) {
            arc.config.endAction.run();
        }
        arc.resetParams();
    }

    private void resetParams() {
        HwNotePadLog.debug(TAG, "resetParams");
        // Only alpha is cleared here. start() resets the angles, rotation and count itself.
        setAlpha(0);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // At alpha 0 nothing is painted, and the rotation does not advance either.
        if (alpha == 0) {
            HwNotePadLog.warn(TAG, "draw not use, mAlpha invalid");
            return;
        }
        if (canvas == null) {
            HwNotePadLog.error(TAG, "draw canvas invalid paramter");
            return;
        }

        // Paint state is set on every frame so the stroke alpha and the shadow follow the fade.
        paint.setColor(Color.WHITE);
        paint.setAlpha(alpha);
        paint.setStrokeWidth(DocUtil.dpToPx(1, context));
        paint.setStyle(Paint.Style.STROKE);
        paint.setShadowLayer(2.0f, 0, 0, shadowColor);
        int rotation4 = 4;
        rotation += rotation4;
        canvas.save();
        // Rotates about the bounds centre, then moves the origin by size times ZOOM_SCALE back
        // from that centre, so the size-by-size arc square is offset from the centre.
        canvas.rotate(rotation, getBounds().centerX(), getBounds().centerY());
        canvas.translate(getBounds().centerX() - size * ZOOM_SCALE,
                getBounds().centerY() - size * ZOOM_SCALE);

        // useCenter is false, so only the stroked curve is drawn, with no wedge lines to the
        // centre.
        canvas.drawArc(0.0f, 0.0f, size, size, startAngle, sweepAngle, false, paint);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        // This does not invalidate the drawable. The visible change waits for the next redraw,
        // which the running animators request.
        shadowColor =  ShadowBlurUtil.blendShadowColor(alpha, 0x99000000);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter filter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        HwNotePadLog.debug(TAG, "start");
        rotation = 0;
        startAngle = 0;
        rotationCount = 0;
        // Cancelling a running fade fires its end listener, which zeroes alpha and runs the end
        // action, so the cancel must come before setAlpha(255).
        fadeAnimator.cancel();
        resetParams();
        setAlpha(255);
        // Only the sweep is started here. Its end listener starts the spin.
        sweepAnimator.start();
    }

    @Override
    public void stop() {
        HwNotePadLog.debug(TAG, "stop");

        // The rotation keeps running while the fade plays. The fade's end listener stops it.
        fadeAnimator.start();
    }

    @Override
    public boolean isRunning() {
        return sweepAnimator.isRunning() || spinAnimator.isRunning();
    }

    /**
     * get config
     *
     * @return ProgressConfig
     */
    public ProgressConfig getConfig() {
        return config;
    }

    /**
     * The fade is cancelled first: if it is running, its end listener also runs the end action.
     * The sweep is cancelled before the spin because a cancelled sweep starts the spin from its
     * end listener.
     */
    public void cancelAnimations() {
        fadeAnimator.cancel();
        sweepAnimator.cancel();
        spinAnimator.cancel();
        resetParams();
        // Redraws so the zero-alpha arc disappears at once.
        invalidateSelf();
    }

}
