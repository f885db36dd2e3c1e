package com.huawei.hiai.vision.visionkit.common;

import android.graphics.Bitmap;

/**
 * Stand-in for the vision SDK's input frame: holds a bitmap (or a file path) and, for large bitmaps,
 * a scaled-down target bitmap and the scale used to make it.
 */
public class Frame {
    /** Longest side a detector gets; larger bitmaps are scaled down to it. */
    private static final int MAX_SIDE = 4096;

    private Bitmap mBitmap;

    private String mFilePath;

    private int mImageSourceType;

    private float mScale = 1.0f;

    public Bitmap getBitmap() {
        return mBitmap;
    }

    /**
     * Sets the bitmap and works out whether it must be scaled down.
     *
     * @param bitmap bitmap
     */
    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        mScale = 1.0f;
        if (bitmap != null && !bitmap.isRecycled()) {
            int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (longest > MAX_SIDE) {
                mScale = (float) MAX_SIDE / (float) longest;
            }
        }
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public int getImageSourceType() {
        return mImageSourceType;
    }

    public void setImageSourceType(int imageSourceType) {
        mImageSourceType = imageSourceType;
    }

    public boolean isNeedResize() {
        return mScale < 1.0f;
    }

    public float getScale() {
        return mScale;
    }

    /**
     * Returns the bitmap to send: a scaled copy when it is too large, else the bitmap itself.
     *
     * @return target bitmap
     */
    public Bitmap getTargetBitmap() {
        if (mBitmap == null || !isNeedResize()) {
            return mBitmap;
        }
        int width = Math.max(1, (int) (mBitmap.getWidth() * mScale));
        int height = Math.max(1, (int) (mBitmap.getHeight() * mScale));
        return BitmapUtils.resizeBitmap(mBitmap, width, height, Bitmap.Config.ARGB_8888);
    }
}
