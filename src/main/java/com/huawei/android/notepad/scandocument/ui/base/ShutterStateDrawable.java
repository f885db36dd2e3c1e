/*
 * The shutter button drawable: a LoadingLayerDrawable whose press layer must be a
 * TripleStateDrawable, the type that LoadingLayerDrawable.start casts to.
 */
package com.huawei.android.notepad.scandocument.ui.base;

/**
 * The shutter UI.
 */
public class ShutterStateDrawable extends LoadingLayerDrawable {

    public ShutterStateDrawable(TripleStateDrawable layeredStateDrawable, RotatingArcDrawable rotatingArcDrawable) {
        super(layeredStateDrawable, rotatingArcDrawable);
    }
}
