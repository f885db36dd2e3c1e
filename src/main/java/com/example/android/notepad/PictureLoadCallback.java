/*
 * Draws a loaded bitmap into a picture row only if the row's image tag still equals the path that
 * was requested, so a recycled row does not show a stale picture.
 */
package com.example.android.notepad;

import android.graphics.Bitmap;

import com.huawei.android.notepad.readlater.util.cache.BitmapCallback;

/**
 * 图片加载回调
 */
public final class PictureLoadCallback implements BitmapCallback {
    public final PictureAdapter.PictureViewHolder holder;

    public final String path;

    public PictureLoadCallback(PictureAdapter.PictureViewHolder pictureViewHolder, String path) {
        this.holder = pictureViewHolder;
        this.path = path;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
        PictureAdapter.PictureViewHolder pictureViewHolder = this.holder;
        Object tag = pictureViewHolder.image.getTag();
        // A row bound to a.jpg and then rebound to b.jpg drops a late a.jpg bitmap. A null bitmap
        // leaves the placeholder in place.
        if (bitmap != null && tag != null && tag.toString().equals(path)) {
            pictureViewHolder.image.setImageBitmap(bitmap);
        }
    }
}
