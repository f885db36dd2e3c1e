/*
 * Holds one image plane's index, crop width and pixel stride; `readYuvPlanes` builds one per
 * strided row and `copyPixelsForChannel` reads it.
 */
package com.huawei.android.notepad.scandocument.util;

public class PlaneInfo {
    private int planeIndex;
    private int pixelStride;
    private int width;

    public PlaneInfo(int planeIndex, int width, int pixelStride) {
        this.planeIndex = planeIndex;
        this.width = width;
        this.pixelStride = pixelStride;
    }

    public int getPlaneIndex() {
        return this.planeIndex;
    }

    public int getPixelStride() {
        return this.pixelStride;
    }

    public int getWidth() {
        return this.width;
    }
}
