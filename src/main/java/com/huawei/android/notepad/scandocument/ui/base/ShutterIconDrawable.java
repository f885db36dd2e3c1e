/*
 * Draws one bitmap layer of the shutter button, scaled about its centre by ratio and centred in
 * the drawable's bounds, and animates that ratio and the paint alpha with ValueAnimators. start
 * reads the FadeTransition config: a non-zero action builds a ratio animator toward getZoomRatio,
 * and a non-zero direction builds an alpha animator, with 2 fading out and 1 fading in. The
 * config's end action is hooked up through EndActionListener. The bitmap is built on the first
 * draw from the resource drawable via ShadowBlurUtil, and the no-argument constructor makes a
 * placeholder that draws, starts and stops nothing.
 */
package com.huawei.android.notepad.scandocument.ui.base;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.Property;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;


import app.common.util2.CommonUtils;

import app.log.HwNotePadLog;
/**
 * scale by ratio
 */

public class ShutterIconDrawable extends Drawable implements Animatable {
    /**
     * The thing to draw
     */
    private Bitmap bitmap;
    /**
     * Also used as the height, since the source bounds are square.
     */
    protected int bitmapWidth;
    /**
     * The scale of the image
     */
    protected float ratio = 1.0f;
    /**
     * Mirrored into paint by setAlpha.
     */
    protected int alpha = 255;
    protected Paint paint = new Paint();
    private ValueAnimator ratioAnimator;
    private ValueAnimator alphaAnimator;
    /**
     * Lets ObjectAnimator write ratio without a setter method; set ignores a null target.
     */
    private Property<ShutterIconDrawable, Float> ratioProperty = new Property<ShutterIconDrawable, Float>(Float.class, "ratio") {
        @Override
        public Float get(ShutterIconDrawable object) {
            return Float.valueOf(ShutterIconDrawable.this.ratio);
        }

        @Override
        public void set(ShutterIconDrawable object, Float value) {
            if (object != null) {
                object.ratio = value.floatValue();
            }
        }
    };
    /**
     * Routes each animated value through setAlpha, so the paint alpha changes frame by frame.
     */
    private Property<ShutterIconDrawable, Integer> alphaProperty = new Property<ShutterIconDrawable, Integer>(Integer.class, "alpha") {
        @Override
        public Integer get(ShutterIconDrawable object) {
            return Integer.valueOf(ShutterIconDrawable.this.alpha);
        }

        @Override
        public void set(ShutterIconDrawable object, Integer value) {
            if (object != null) {
                object.setAlpha(value.intValue());
            }
        }
    };
    /**
     * Read by start and by EndActionListener; LayeredStateDrawable rewrites it before each start.
     */
    FadeTransition config;
    private Context context;
    private Matrix matrix = new Matrix();
    /**
     * Square source rectangle of side bitmapWidth; its centre is the pivot for scaling.
     */
    private RectF bounds = new RectF();
    private int resId = 0;
    /**
     * Deferred bitmap build, run by draw for as long as bitmap is null.
     */
    private Runnable loader;
    private String resName;
    private boolean placeholder = false;

    public ShutterIconDrawable() {
        this.placeholder = true;
        this.config = new FadeTransition();
    }

    public ShutterIconDrawable(Context context, int resId) {
        this.config = new FadeTransition();
        this.context = context;
        this.resId = resId;
        // resName serves only the log messages; with resId 0 both resName and the drawable stay
        // null.
        if (resId != 0) {
            this.resName = context.getResources().getResourceEntryName(this.resId);
        }
        // With a null drawable the loader never yields a bitmap, so draw runs it and returns on
        // every frame.
        Drawable drawable = resId != 0 ? ContextCompat.getDrawable(context, resId) : null;
        // The bitmap is created lazily on the first draw.
        this.loader = () -> loadBitmap(context, drawable);
    }

    private void onRatioUpdate(ValueAnimator valueAnimator) {
        invalidateSelf();
    }

    private void onAlphaUpdate(ValueAnimator valueAnimator) {
        invalidateSelf();
    }

    public FadeTransition getConfig() {
        return this.config;
    }

    /**
     * A null drawable clears the bitmap. Otherwise the shadowed bitmap replaces it, and its width
     * sets the square source bounds, so width 120 gives (0,0)-(120,120); a null result keeps the
     * old bounds.
     */
    public void loadBitmap(Context context, Drawable drawable) {
        Bitmap loadedBitmap;
        if (drawable == null) {
            loadedBitmap = null;
        } else {
            loadedBitmap = ShadowBlurUtil.createShadowBitmap(context, drawable);
        }
        this.bitmap = loadedBitmap;
        if (loadedBitmap != null) {
            this.bitmapWidth = loadedBitmap.getWidth();
            this.bounds.set(new RectF(0.0f, 0.0f, (float) this.bitmapWidth, (float) this.bitmapWidth));
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (this.placeholder) {
            return;
        }
        if (this.bitmap == null) {
            this.loader.run();
        }
        if (this.bitmap == null || canvas == null) {
            return;
        }
        this.matrix.reset();
        Matrix drawMatrix = this.matrix;
        float scale = this.ratio;
        // Scales about the bitmap's own centre, then moves that centre onto the drawable's centre;
        // a 100 px bitmap at ratio 0.7 spans 15..85, and with bounds centred at (200, 300) it is
        // shifted by (150, 250) to x 165..235 and y 265..335.
        drawMatrix.postScale(scale, scale, this.bounds.centerX(), this.bounds.centerY());
        this.matrix.postTranslate(getBounds().centerX() - this.bounds.centerX(), getBounds().centerY() - this.bounds.centerY());
        // Flags 3 combine Paint.ANTI_ALIAS_FLAG and Paint.FILTER_BITMAP_FLAG, so scaled frames are
        // smoothed.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
        canvas.drawBitmap(this.bitmap, this.matrix, this.paint);
    }

    @Override
    public void start() {
        if (this.placeholder) {
            return;
        }
        HwNotePadLog.debug("CircleDrawable", CommonUtils.newBuilderFrom("start ").append(this.resName).toString());
        PropertyValuesHolder alphaHolder = null;
        // A running ratio animator is cancelled first, so two animators never write ratio at once.
        if (config.action != 0) {
            ValueAnimator valueAnimator = this.ratioAnimator;
            if (valueAnimator != null) {
                valueAnimator.cancel();
            }
            // The animation starts from the current ratio, so an interrupted press continues from
            // there, for example 0.85 to 1.0.
            float ratioEnd = config.getZoomRatio();
            PropertyValuesHolder ratioHolder;
            if (ratioEnd >= 0.0f) {
                HwNotePadLog.info("CircleDrawable", CommonUtils.newBuilderFrom("ratio : (").append(this.ratio).append(" - ").append(ratioEnd).append(")").toString());
                ratioHolder = PropertyValuesHolder.ofFloat(this.ratioProperty, this.ratio, ratioEnd);
            } else {
                ratioHolder = null;
            }
            this.ratioAnimator = ObjectAnimator.ofPropertyValuesHolder(this, ratioHolder);
            this.ratioAnimator.setDuration(config.getDuration());
            this.ratioAnimator.setInterpolator(config.interpolator);

            this.ratioAnimator.setStartDelay(0);
            // Listeners attach only when expanding or when there is no fade; otherwise the ratio
            // changes with no per-frame invalidation and no end action.
            if (config.isExpanding() || config.direction == 0) {
                this.ratioAnimator.addUpdateListener(new InvalidateListener(this));
                if (config.endAction != null) {
                    this.ratioAnimator.addListener(new EndActionListener(this));
                }
            }
            this.ratioAnimator.start();
        }
        // Direction 2 fades from 255 to 0 and direction 1 from 0 to 255.
        if (config.direction != 0) {
            ValueAnimator valueAnimator2 = this.alphaAnimator;
            if (valueAnimator2 != null) {
                valueAnimator2.cancel();
            }
            if (config.direction == 2) {
                alphaHolder = PropertyValuesHolder.ofInt(this.alphaProperty, 255, 0);
            } else if (config.direction == 1) {
                alphaHolder = PropertyValuesHolder.ofInt(this.alphaProperty, 0, 255);
            } else {
                HwNotePadLog.info("CircleDrawable", "invalid branch");
            }
            this.alphaAnimator = ObjectAnimator.ofPropertyValuesHolder(this, alphaHolder);
            this.alphaAnimator.setDuration(config.getDelay());
            this.alphaAnimator.setInterpolator(config.interpolator);

            this.alphaAnimator.setStartDelay(0);
            // When both animators run for an expanding config, only the ratio animator carries the
            // listeners, so the end action runs once.
            if (!config.isExpanding() || config.action == 0) {
                this.alphaAnimator.addUpdateListener(new InvalidateOnUpdateListener(this));
                if (config.endAction != null) {
                    this.alphaAnimator.addListener(new EndActionListener(this));
                }
            }
            this.alphaAnimator.start();
        }
    }

    /**
     * Cancels both animators, then restores full alpha and scale and repaints; a running animator
     * with an EndActionListener runs the config's end action when cancelled here.
     */
    public void reset() {
        HwNotePadLog.debug("CircleDrawable", "reset");
        stop();
        setAlpha(255);
        this.ratio = 1.0f;
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        // True while either animator is running.
        ValueAnimator valueAnimator = this.ratioAnimator;
        if (valueAnimator != null && valueAnimator.isRunning()) {
            return true;
        }
        ValueAnimator valueAnimator2 = this.alphaAnimator;
        if (valueAnimator2 == null || !valueAnimator2.isRunning()) {
            return false;
        }
        return true;
    }

    @Override
    public void stop() {
        if (this.placeholder) {
            return;
        }
        HwNotePadLog.debug("CircleDrawable", CommonUtils.newBuilderFrom("stop ").append(this.resName).toString());
        ValueAnimator valueAnimator = this.ratioAnimator;
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        ValueAnimator valueAnimator2 = this.alphaAnimator;
        if (valueAnimator2 != null) {
            valueAnimator2.cancel();
        }
    }

    @Override
    public boolean isStateful() {
        // Reporting stateful makes the framework deliver state changes; onStateChange hands them
        // to the superclass, which reports no change.
        return true;
    }

    @Override
    protected boolean onStateChange(int[] states) {
        return super.onStateChange(states);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        this.paint.setAlpha(alpha);
    }

    @Override
    public int getOpacity() {
        // -3 equals PixelFormat.TRANSLUCENT, since alpha and the shadow leave pixels partly
        // transparent.
        return -3;
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }

    /**
     * start and EndActionListener read the new object from then on.
     */
    public void setConfiguration(FadeTransition config) {
        this.config = config;
    }
}
