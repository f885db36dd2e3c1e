/*
 * Interpolator that delegates either to FastOutSlowInInterpolator or to a quintic ease-out curve,
 * chosen by a flag that SmoothScroller switches.
 */
package com.example.android.notepad.ui;

import android.view.animation.Interpolator;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

public class ScrollInterpolator implements Interpolator {
    private boolean fastOutEnabled = false;
    private FastOutSlowInInterpolator fastOutInterpolator = new FastOutSlowInInterpolator();
    private QuinticEaseOutInterpolator quinticInterpolator = new QuinticEaseOutInterpolator();

    private static class QuinticEaseOutInterpolator implements Interpolator {
        @Override // android.animation.TimeInterpolator
        public float getInterpolation(float input) {
            // Computes 1 + (t - 1)^5: t = 0 gives 0, t = 0.5 gives 1 - 0.03125 = 0.96875 and t = 1
            // gives 1, so most of the motion happens early.
            return (((((input - 1.0f) * (input - 1.0f)) * (input - 1.0f)) * (input - 1.0f)) * (input - 1.0f)) + 1.0f;
        }

        private QuinticEaseOutInterpolator() {
        }
    }

    public void setFastOutEnabled(boolean fastOut) {
        this.fastOutEnabled = fastOut;
    }

    @Override // android.animation.TimeInterpolator
    public float getInterpolation(float input) {
        if (this.fastOutEnabled) {
            return this.fastOutInterpolator.getInterpolation(input);
        }
        return this.quinticInterpolator.getInterpolation(input);
    }
}
