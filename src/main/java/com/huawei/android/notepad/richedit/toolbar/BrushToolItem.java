/*
 * Toolbar button that remembers its icon resource so an overlay can be stacked on it. It also
 * carries a brush type number that callers set and read.
 */
package com.huawei.android.notepad.richedit.toolbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;

import androidx.annotation.DrawableRes;

/**
 * 笔刷
 */
public class BrushToolItem extends ToolBarItem {
    private int brushType;
    private int drawableRes;

    public BrushToolItem(Context context, @DrawableRes int resId,
                         String contenDescription, View.OnClickListener listener, int viewId) {
        super(context, resId, contenDescription, listener, viewId);
        drawableRes = resId;
    }

    /**
     * 添加蒙版
     */
    public void addBrushOverlay(Drawable overlay, Context context) {
        if (context == null) {
            return;
        }
        // Layer 0 is a fresh copy of the base icon and layer 1 the overlay, both with zero insets
        // so they share bounds. Each call replaces the previous stack instead of adding to it.
        Drawable[] drawes = new Drawable[2];
        drawes[0] = context.getDrawable(drawableRes);
        drawes[1] = overlay;
        LayerDrawable layerDrawable = new LayerDrawable(drawes);
        layerDrawable.setLayerInset(0, 0, 0, 0, 0);
        layerDrawable.setLayerInset(1, 0, 0, 0, 0);
        setImageDrawable(layerDrawable);
    }

    public int getBrushType() {
        return brushType;
    }

    public void setBrushType(int type) {
        brushType = type;
    }
}
