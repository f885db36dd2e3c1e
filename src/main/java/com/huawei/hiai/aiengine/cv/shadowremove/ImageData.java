/*
 * Image holder whose factory validates a byte array and copies it in, and whose getter copies it
 * back out, so callers never share the stored buffer.
 */
package com.huawei.hiai.aiengine.cv.shadowremove;

import android.graphics.ImageFormat;
import android.util.Log;

import java.util.Arrays;

/**
 * ImageData for text image shadow remove.
 */
public class ImageData {
    private static final String TAG = "ImageData";

    private int width;
    private int height;
    private byte[] buffer;
    private int format;

    private ImageData(byte[] byteAray, int width, int height, int rotation, int format) {
        if (byteAray != null) {
            Log.d(TAG, "ImageData new size:" + byteAray.length);
            buffer = Arrays.copyOf(byteAray, byteAray.length);
        }
        this.width = width;
        this.height = height;
        this.format = format;
    }

    public static ImageData createFromByteArray(byte[] byteAray, int width, int height, int rotation, int format) {

        if (byteAray == null) {
            Log.e(TAG, "Create ImageData failed, byte array is null!");
            return null;
        }
        // For JPEG the length must equal width*height*4, so 100x50 needs exactly 20000 bytes;
        // other formats skip the size check.
        if ((format == ImageFormat.JPEG) &&
            ((width * height * 4) != byteAray.length)) {
            Log.e(TAG, "Create ImageData failed, byte array not equal w * h * 4!");
            return null;
        }
        return new ImageData(byteAray, width, height, 0, format);
    }

    public byte[] getBuffer() {
        if (buffer == null) {
            return new byte[0];
        }
        // Each call allocates a new copy, so callers may modify the returned array without
        // affecting this object.
        return Arrays.copyOf(buffer, buffer.length);
    }

    public int getFormat() {
        return format;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }
}
