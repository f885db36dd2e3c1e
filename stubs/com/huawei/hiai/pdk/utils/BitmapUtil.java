package com.huawei.hiai.pdk.utils;

import android.graphics.Bitmap;

/**
 * Stand-in for the AI SDK's bitmap helper: scales a bitmap locally.
 */
public final class BitmapUtil {
    private BitmapUtil() {
    }

    /**
     * Returns the bitmap scaled to the given size, or null for bad input.
     *
     * @param bitmap source
     * @param width target width
     * @param height target height
     * @return scaled bitmap or null
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || bitmap.isRecycled() || width <= 0 || height <= 0) {
            return null;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
