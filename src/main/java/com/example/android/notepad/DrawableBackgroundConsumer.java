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
        FormTagAdapter.DrawerViewHolder drawerViewHolder = this.holder;
        Drawable drawable2 = (Drawable) drawable;
        // Bounds are set to the drawable's intrinsic size. A drawable without an intrinsic size
        // reports -1.
        drawable2.setBounds(0, 0, drawable2.getIntrinsicWidth(), drawable2.getIntrinsicHeight());
        drawerViewHolder.leftDrawableView.setBackground(drawable2);
    }

    public DrawableBackgroundConsumer(FormTagAdapter.DrawerViewHolder drawerViewHolder) {
        this.holder = drawerViewHolder;
    }
}
