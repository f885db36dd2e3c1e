/*
 * Extends the animation config with zoom targets for one shutter layer. configure sets the
 * expanding flag from whether an action is given, and getZoomRatio turns the action into a target
 * scale. prepareZoom sets up a zoom-only animation with a caller-chosen released target.
 */
package com.huawei.android.notepad.scandocument.ui.base;

import android.view.animation.Interpolator;

public class FadeTransition extends AnimationConfig {
    private long delay;
    private boolean expand;
    private float pressedZoom = DrawableZoomRatioEnum.ZOOM_RATIO_100.getValue();
    private float releasedZoom = DrawableZoomRatioEnum.ZOOM_RATIO_90.getValue();

    @Override
    public void configure(int action, int direction, Interpolator interpolator, long duration) {
        super.configure(action, direction, interpolator, duration);
        if (action != 0) {
            expand = true;
        } else {
            expand = false;
        }
    }

    public long getDelay() {
        return delay;
    }

    /**
     * Action 1 yields releasedZoom, action 2 yields pressedZoom (1.0 by default), and any other
     * action yields -1, which ShutterIconDrawable.start treats as no ratio target.
     */
    public float getZoomRatio() {
        if (super.action == 1) {
            return releasedZoom;
        }
        if (super.action == 2) {
            return pressedZoom;
        }
        return -1.0f;
    }

    public boolean isExpanding() {
        return expand;
    }

    public FadeTransition setDelay(long delayValue) {
        this.delay = delayValue;
        return this;
    }

    /**
     * Direction 0 means no fade animator will be built. ratio becomes the target only for action
     * 1; with action 2 the target stays pressedZoom, so prepareZoom(2, ..., 0.7) still animates
     * back to 1.0.
     */
    public void prepareZoom(int action, Interpolator interpolator, long duration, float ratio) {
        super.action = action;
        super.interpolator = interpolator;
        setDuration(duration);
        this.releasedZoom = ratio;
        super.direction = 0;
        expand = true;
    }
}
