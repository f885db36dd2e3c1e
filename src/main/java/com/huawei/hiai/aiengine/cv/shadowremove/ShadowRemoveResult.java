/*
 * Mutable result holder passed to the native process call, keeping a result code and an output
 * image.
 */
package com.huawei.hiai.aiengine.cv.shadowremove;

/**
 * Results of image text shadow remove.
 */
public class ShadowRemoveResult {
    private ImageData resultImg;
    private int resultCode;

    public ShadowRemoveResult() {
    }

    public ShadowRemoveResult(ImageData resultImg, int resultCode) {
        this.resultImg = resultImg;
        this.resultCode = resultCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public ImageData getResultImg() {
        return resultImg;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * Delegates to ImageData.createFromByteArray, so a null array or a JPEG whose size is not
     * width*height*4 leaves resultImg null.
     */
    public void setResultImg(byte[] byteAray, int width, int height, int rotation, int format) {
        this.resultImg = ImageData.createFromByteArray(byteAray, width, height, rotation, format);
    }
}
