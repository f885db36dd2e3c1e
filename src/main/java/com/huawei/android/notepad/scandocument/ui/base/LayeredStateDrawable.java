/*
 * Drives three ShutterIconDrawable layers (outer, middle, inner) through a small state machine for
 * a shutter button. state 0 is idle; show moves it to 1 and animates the outer and inner layers,
 * markDone sets 2, and reset returns it to 0 with all layers restored. isActive plays the press
 * shrink while idle, and onCancel plays the release back to full size once per press. stop chains
 * the two by making the middle layer's end action a CancelTask. setDrawables must supply all three
 * layers first; until then reset, show, isActive, onCancel and stop log an error and return early.
 */
package com.huawei.android.notepad.scandocument.ui.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;


import com.huawei.notepad.R;

import app.log.HwNotePadLog;
/**
 * Layered drawable whose outer, middle and inner layers animate on press, cancel and show.
 */
public abstract class LayeredStateDrawable extends LayerDrawable implements LoadingControl {
    private static final String logTag = LayeredStateDrawable.class.getSimpleName();
    protected ShutterIconDrawable innerDrawable;
    protected Interpolator interpolator;
    protected ShutterIconDrawable midDrawable;
    protected ShutterIconDrawable outerDrawable;
    /**
     * 0 while idle, 1 after show and 2 after markDone; only reset returns it to 0.
     */
    protected volatile int state;
    protected Interpolator fastInterpolator = new FastOutSlowInInterpolator();
    /**
     * Set by onCancel and cleared by isActive, so at most one release animation plays per press.
     */
    private boolean cancelled;

    public LayeredStateDrawable(Context context, @NonNull Drawable[] layers) {
        super(layers);
        // Default curve for press and release; fastInterpolator is used only for the inner layer
        // in show.
        this.interpolator = AnimationUtils.loadInterpolator(context, R.anim.cubic_bezier_interpolator_33_33);
    }

    /**
     * Expects exactly [outer, middle, inner]; any other length is logged and the current layers
     * stay as they are.
     */
    public void setDrawables(ShutterIconDrawable[] drawables) {
        if (drawables.length != 3) {
            HwNotePadLog.error(logTag, "invalid paramters");
            return;
        }
        this.outerDrawable = drawables[0];
        this.midDrawable = drawables[1];
        this.innerDrawable = drawables[2];
    }

    @Override
    public void start() {
    }

    @Override
    public void reset() {
        if (isInvalid()) {
            HwNotePadLog.error(logTag, "invalid drawable object");
            return;
        }
        this.outerDrawable.reset();
        this.midDrawable.reset();
        this.innerDrawable.reset();
        // Restores the middle layer's full alpha, which LoadingLayerDrawable lowers to 128 while
        // loading.
        this.midDrawable.setAlpha(255);
        this.state = 0;
    }

    public void markDone() {
        this.state = 2;
    }

    @Override
    public void show() {
        if (this.state != 0) {
            return;
        }
        if (isInvalid()) {
            HwNotePadLog.error(logTag, "invalid drawable object");
            return;
        }
        this.state = 1;
        // Action 2 with direction 0 zooms the outer layer to pressedZoom (1.0) over 125 ms, with
        // no fade.
        this.outerDrawable.getConfig().configure(2, 0, this.interpolator, DrawableDurationEnum.DURATION_125.getValue());
        // The inner layer zooms to 0 over 175 ms on the fast curve, shrinking out of sight.
        this.innerDrawable.getConfig().prepareZoom(1, this.fastInterpolator, DrawableDurationEnum.DURATION_175.getValue(), 0.0f);
        this.outerDrawable.start();
        this.innerDrawable.start();
    }

    @Override
    public void hide() {
    }

    @Override
    public boolean isActive() {
        // Outside the idle state it reports true at once and starts nothing.
        if (this.state != 0) {
            return true;
        }
        if (isInvalid()) {
            HwNotePadLog.error(logTag, "onPressed invalid drawable object");
            return false;
        }
        // Press shrink: outer to 95%, middle and inner to 70%, each over 125 ms, all started
        // together.
        this.outerDrawable.getConfig().prepareZoom(1, this.interpolator, DrawableDurationEnum.DURATION_125.getValue(), DrawableZoomRatioEnum.ZOOM_RATIO_95.getValue());
        this.midDrawable.getConfig().prepareZoom(1, this.interpolator, DrawableDurationEnum.DURATION_125.getValue(), DrawableZoomRatioEnum.ZOOM_RATIO_70.getValue());
        this.innerDrawable.getConfig().prepareZoom(1, this.interpolator, DrawableDurationEnum.DURATION_125.getValue(), DrawableZoomRatioEnum.ZOOM_RATIO_70.getValue());
        this.outerDrawable.start();
        this.midDrawable.start();
        this.innerDrawable.start();
        // Re-arms onCancel so that the release for this press can play.
        this.cancelled = false;
        return true;
    }

    @Override
    public void onCancel() {
        String tag = logTag;
        // Plays only while idle and only once after each isActive; a second call, or a call after
        // show, does nothing.
        if (this.state == 0 && !this.cancelled) {
            if (isInvalid()) {
                HwNotePadLog.error(tag, "onCancel invalid drawable object");
                return;
            }
            HwNotePadLog.info(tag, "onCancel");
            // Action 2 makes getZoomRatio return pressedZoom (1.0), so all three layers grow back
            // to full size over 125 ms; the 0.7 passed to prepareZoom only overwrites
            // releasedZoom.
            this.outerDrawable.getConfig().configure(2, 0, this.interpolator, DrawableDurationEnum.DURATION_125.getValue());
            this.midDrawable.getConfig().prepareZoom(2, this.interpolator, DrawableDurationEnum.DURATION_125.getValue(), DrawableZoomRatioEnum.ZOOM_RATIO_70.getValue());
            this.innerDrawable.getConfig().prepareZoom(2, this.interpolator, DrawableDurationEnum.DURATION_125.getValue(), DrawableZoomRatioEnum.ZOOM_RATIO_70.getValue());
            this.outerDrawable.start();
            this.midDrawable.start();
            this.innerDrawable.start();
            this.cancelled = true;
        }
    }

    @Override
    public void stop() {
        if (isInvalid()) {
            HwNotePadLog.error(logTag, "invalid mMidDrawable object");
            return;
        }
        // Play the press animation, then cancel it once the middle layer finishes.
        this.midDrawable.getConfig().endAction = new CancelTask(this);
        // The end action must be in place before isActive starts the middle animator, because
        // ShutterIconDrawable.start attaches EndActionListener only when an end action is present.
        isActive();
    }

    /**
     * True until setDrawables has supplied all three layers.
     */
    protected boolean isInvalid() {
        return this.outerDrawable == null || this.midDrawable == null || this.innerDrawable == null;
    }
}
