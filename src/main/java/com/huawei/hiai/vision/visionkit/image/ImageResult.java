package com.huawei.hiai.vision.visionkit.image;

import android.graphics.Bitmap;

/**
 * Result of an image processing call.
 *
 */
public class ImageResult {
    //image
    private Bitmap mBitmap;

    //byteArray
    private byte[] mByteArray;

    //ImageProcess resultCode
    private int mResultCode = -1;

    //mByteArray flag
    private  Boolean mIsByteArray = false;

    /**
     * Constructor.
     */
    public ImageResult() {}

    /**
     * Bitmap form of the result. mIsByteArray stays false.
     */
    public ImageResult(Bitmap bitmap, int resultCode) {
        mBitmap = bitmap;
        mResultCode = resultCode;
    }

    /**
     * The flag argument is ignored, and mIsByteArray is always set to true by this constructor.
     */
    public ImageResult(byte[] byteArray, int resultCode, Boolean flag) {
        mByteArray = byteArray;
        mResultCode = resultCode;
        mIsByteArray = true;
    }

    /**
     * Obtains ImageResult bitmap.
     *
     * @return bitmap.
     */
    public Bitmap getBitmap() {
        return mBitmap;
    }

    /**
     * Obtains ImageResult byteArray.
     *
     * @return byteArray.
     */
    public byte[] getByteArray() {
        return mByteArray;
    }

    /**
     * Obtains ImageResult resultCode.
     *
     * @return resultCode.
     */
    public int getResultCode() {
        return mResultCode;
    }

    /**
     * Set ImageResult image.
     *
     * @param bitmap image.
     */
    public void setBitmap(Bitmap bitmap) {
        this.mBitmap = bitmap;
    }

    /**
     * Set ImageResult byteArray.
     *
     * @param byteArray byteArray.
     */
    public void setByteArray(byte[] byteArray) {
        this.mByteArray = byteArray;
    }

    /**
     * Set ImageResult.
     *
     * @param imageResult param
     */
    public void setImageResult(ImageResult imageResult) {
        // A null argument leaves every field unchanged.
        if (imageResult == null) {
            return;
        }
        // Copies references and does not copy mIsByteArray, so the flag can disagree with which
        // payload is actually set.
        this.mBitmap = imageResult.getBitmap();
        this.mByteArray = imageResult.getByteArray();
        this.mResultCode = imageResult.getResultCode();
    }

    /**
     * Set ImageResult resultCode.
     *
     * @param resultCode resultCode.
     */
    public void setResultCode(int resultCode) {
        this.mResultCode = resultCode;
    }
}
