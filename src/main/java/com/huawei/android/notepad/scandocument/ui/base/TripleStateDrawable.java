/*
 * A layered state drawable built from the first three shutter icon drawables, which goes through a
 * state field and an outer drawable. start records state 2 and hides the outer drawable. Unless
 * state is already 0, stopWithFade hides it again, configures its FadeTransition with the shared
 * interpolator, direction 1 and DURATION_150, starts it and sets state 0.
 */
package com.huawei.android.notepad.scandocument.ui.base;

import android.content.Context;
import android.graphics.drawable.Drawable;



import app.log.HwNotePadLog;
public class TripleStateDrawable extends LayeredStateDrawable {
    private static final String TAG = TripleStateDrawable.class.getSimpleName();

    public TripleStateDrawable(Context context, ShutterIconDrawable[] drawables) {
        // An array shorter than three throws ArrayIndexOutOfBoundsException. Entries past the
        // third are ignored.
        super(context, new Drawable[]{drawables[0], drawables[1], drawables[2]});
        setDrawables(new ShutterIconDrawable[]{drawables[0], drawables[1], drawables[2]});
    }

    @Override
    public void start() {
        // Sets the state before the validity check, so the state changes even if the outer drawable
        // is invalid.
        state = 2;
        if (isInvalid()) {
            HwNotePadLog.error(TAG, "start: outerDrawable invalid");
            return;
        }
        HwNotePadLog.debug(TAG, "start outerDrawable.setAlpha 0");
        outerDrawable.setAlpha(0);

    }

    public void stopWithFade() {
        if (state == 0) {
            return;
        }
        // Unlike start, an invalid outer drawable leaves state unchanged here.
        if (isInvalid()) {
            HwNotePadLog.error(TAG, "stop: outerDrawable invalid");
            return;
        }

        HwNotePadLog.debug(TAG, "stop outerDrawable.setAlpha 0");
        outerDrawable.setAlpha(0);

        FadeTransition outAnim = outerDrawable.getConfig();

        outAnim.interpolator = interpolator;
        // Configures a fade-in before starting the outer drawable, then marks the drawable idle.
        outAnim.direction = 1;

        outAnim.setDuration(DrawableDurationEnum.DURATION_150.getValue());
        outerDrawable.start();
        // Set after the outer drawable starts, so a repeated call returns early at the state
        // check.
        state = 0;
    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public void show() {
        onCancel();
    }
}
