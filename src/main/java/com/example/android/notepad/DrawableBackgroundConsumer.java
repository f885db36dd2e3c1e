/*
 * Installs a received Drawable as the background of a tag drawer row's left drawable view.
 */
package com.example.android.notepad;

import android.graphics.drawable.Drawable;

import java.util.function.Consumer;

/**
 * 以图片原始尺寸设置为条目背景
 */
public final class DrawableBackgroundConsumer implements Consumer {
    public final FormTagAdapter.DrawerViewHolder holder;

    @Override
    public final void accept(Object drawable) {
        Drawable background = (Drawable) drawable;
        // Bounds are reset to the intrinsic size, e.g. 0, 0, 48, 48 for a 48 by 48 image; a
        // drawable without an intrinsic size reports -1.
        background.setBounds(0, 0, background.getIntrinsicWidth(), background.getIntrinsicHeight());
        holder.leftDrawableView.setBackground(background);
    }

    public DrawableBackgroundConsumer(FormTagAdapter.DrawerViewHolder drawerViewHolder) {
        this.holder = drawerViewHolder;
    }
}
