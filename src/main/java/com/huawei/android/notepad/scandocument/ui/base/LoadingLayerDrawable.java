/*
 * Adds a loading phase on top of the press drawable. show plays the press drawable's show, dims
 * its middle layer to half alpha and starts the rotating arc. start ends loading with a fade and
 * stops the arc, and the loading flag is cleared only when the arc's end action runs. While
 * loading or while the arc still runs, isActive returns false and onCancel is ignored, so presses
 * cannot disturb the loading animation.
 */
package com.huawei.android.notepad.scandocument.ui.base;


import app.common.util2.CommonUtils;

import app.log.HwNotePadLog;
public class LoadingLayerDrawable extends ComposedLayerDrawable {
    private static final String TAG = LoadingLayerDrawable.class.getSimpleName();
    private volatile boolean mIsLoading;

    public LoadingLayerDrawable(LayeredStateDrawable layeredStateDrawable, RotatingArcDrawable rotatingArcDrawable) {
        super(layeredStateDrawable, rotatingArcDrawable);
    }

    @Override
    public void start() {
        HwNotePadLog.debug(TAG, CommonUtils.newBuilderFrom("completeLoading mIsLoading=").append(this.mIsLoading).toString());
        if (this.mIsLoading) {
            ((TripleStateDrawable) this.pressDrawable).stopWithFade();
            super.pressDrawable.midDrawable.setAlpha(255);
            this.overlay.stop();

            // The flag stays true until the arc's animation ends, so presses stay blocked during
            // the closing animation too.
            this.overlay.getConfig().endAction = this::onLoadingAnimationEnd;
        }
    }

    @Override
    public boolean isActive() {
        if (this.mIsLoading || this.overlay.isRunning()) {
            return false;
        }
        return super.pressDrawable.isActive();
    }

    public void onLoadingAnimationEnd() {
        HwNotePadLog.debug(TAG, "completeLoading onAnimationEnd");
        this.mIsLoading = false;
        this.overlay.getConfig().endAction = null;
    }

    @Override
    public void onCancel() {
        if (!this.mIsLoading && !this.overlay.isRunning()) {
            super.pressDrawable.onCancel();
        }
    }

    @Override
    public void reset() {
        if (!this.mIsLoading) {
            HwNotePadLog.debug(TAG, "reset ignored, already stopped or in stopping animation");
            return;
        }
        // Cancels everything at once, with no closing animation, and only while loading.
        super.pressDrawable.reset();
        this.overlay.cancelAnimations();
        invalidateSelf();
        this.mIsLoading = false;
    }

    @Override
    public void show() {
        HwNotePadLog.debug(TAG, CommonUtils.newBuilderFrom("show mIsLoading=").append(this.mIsLoading).toString());
        if (!this.mIsLoading) {
            super.pressDrawable.show();
            // markDone takes the press drawable out of idle right after show, so its own isActive
            // and onCancel do nothing until reset.
            super.pressDrawable.markDone();
            super.pressDrawable.midDrawable.setAlpha(128);
            this.overlay.start();
            this.mIsLoading = true;
        }
    }
}
