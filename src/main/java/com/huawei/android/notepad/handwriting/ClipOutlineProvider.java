package com.huawei.android.notepad.handwriting;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Outline of the tool box: its current clip bounds with the layout's corner radius, so the shadow
 * and the clipping follow the clipped shape.
 */
class ClipOutlineProvider extends ViewOutlineProvider {
    private final DeformationLayoutEx layout;

    ClipOutlineProvider(DeformationLayoutEx layout) {
        this.layout = layout;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // With a null layout the outline stays empty, so the view casts no shadow from it.
        if (layout == null || outline == null) {
            return;
        }
        // The bounds are read on each call, so invalidateOutline() is needed after they change for
        // the outline to follow.
        outline.setRoundRect(layout.getClipBounds(), layout.getRadiusPx());
    }
}
