/*
 * Holds the animation settings shared by the drawable classes: an action code, a fade direction,
 * an optional interpolator, a duration that defaults to 125 ms, and an end action. setDuration
 * returns this for chaining, and configure keeps the previous interpolator when passed null.
 */
package com.huawei.android.notepad.scandocument.ui.base;

import android.view.animation.Interpolator;

public class AnimationConfig {
    protected int action;
    protected int direction;
    protected Interpolator interpolator = null;
    /**
     * Run by EndActionListener when an animator using this config ends; callers set it back to
     * null so it does not run again.
     */
    protected Runnable endAction = null;
    private long duration = DrawableDurationEnum.DURATION_125.getValue();

    public long getDuration() {
        return duration;
    }

    public AnimationConfig setDuration(long thisDuration) {
        this.duration = thisDuration;
        return this;
    }

    public void configure(int action, int direction, Interpolator interpolator, long duration) {
        this.action = action;
        this.direction = direction;

        if (interpolator != null) {
            this.interpolator = interpolator;
        }
        if (this.duration > 0) {
            this.duration = duration;
        }
    }
}
