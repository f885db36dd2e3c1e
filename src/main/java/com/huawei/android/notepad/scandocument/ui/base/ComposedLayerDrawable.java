/*
 * Stacks a rotating arc under a press-state drawable in one LayerDrawable and keeps typed
 * references to both layers so that subclasses can drive them. stop simply calls show, and hide
 * does nothing.
 */
package com.huawei.android.notepad.scandocument.ui.base;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

/**
 * we put shutter UI and RotatingArcDrawable in one composed model(one LayerDrawable drawable).
 */
public abstract class ComposedLayerDrawable extends LayerDrawable implements LoadingControl {
    protected RotatingArcDrawable overlay;
    protected LayeredStateDrawable pressDrawable;

    public ComposedLayerDrawable(LayeredStateDrawable layeredStateDrawable, RotatingArcDrawable rotatingArcDrawable) {
        // The arc is layer 0, so it is drawn first, beneath the press drawable.
        super(new Drawable[]{rotatingArcDrawable, layeredStateDrawable});
        this.overlay = rotatingArcDrawable;
        this.pressDrawable = layeredStateDrawable;
    }

    @Override
    public void stop() {
        show();
    }

    @Override
    public void hide() {
    }
}
