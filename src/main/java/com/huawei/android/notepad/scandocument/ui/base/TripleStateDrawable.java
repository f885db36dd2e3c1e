package com.huawei.android.notepad.scandocument.ui.base;

import android.content.Context;
import android.graphics.drawable.Drawable;



import app.log.HwNotePadLog;
/**
 * Three-layer drawable built from the first three entries of the given array; state 0 is treated
 * as idle.
 */
public class TripleStateDrawable extends LayeredStateDrawable {
    private static final String TAG = TripleStateDrawable.class.getSimpleName();

    public TripleStateDrawable(Context context, ShutterIconDrawable[] drawables) {
        // Throws if the array has fewer than three entries.
        super(context, new Drawable[]{drawables[0], drawables[1], drawables[2]});
        initDrawables(drawables);
    }

    @Override
    public void startOutAnimation() {
        // Sets the state before the validity check, so the state changes even if the out drawable
        // is invalid.
        state = 2;
        if (isOutDrawableInvalid()) {
            HwNotePadLog.error(TAG, "start: outDrawable invalid");
            return;
        }
        HwNotePadLog.debug(TAG, "start outDrawable.setAlpha 0");
        outDrawable.setAlpha(0);

    }

    public void stopWithFade() {
        // Does nothing when already idle, so calling it again does not fade a second time.
        if (state == 0) {
            return;
        }
        if (isOutDrawableInvalid()) {
            HwNotePadLog.error(TAG, "stop: outDrawable invalid");
            return;
        }

        HwNotePadLog.debug(TAG, "stop outDrawable.setAlpha 0");
        outDrawable.setAlpha(0);

        FadeTransition outAnim = outDrawable.getFadeTransition();

        outAnim.interpolator = interpolator;
        // Configures the fade before starting the out drawable, then marks the drawable idle.
        outAnim.mode = 1;

        outAnim.setDuration(DrawableDurationEnum.DURATION_150.getDuration());
        outDrawable.start();
        state = 0;
    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public void show() {
        // Showing cancels any running animation first.
        onCancel();
    }
}
