package com.huawei.hiai.vision.visionkit.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the vision SDK's bitmap helpers: scaling and NV21 decoding, done locally with the platform APIs.
 */
public final class BitmapUtils {
    private static final int JPEG_QUALITY = 100;

    private BitmapUtils() {
    }

    /**
     * Returns a copy of the bitmap scaled to the given size and config, or null for bad input.
     *
     * @param bitmap source
     * @param width target width
     * @param height target height
     * @param config target config
     * @return scaled copy or null
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height, Bitmap.Config config) {
        if (bitmap == null || bitmap.isRecycled() || width <= 0 || height <= 0) {
            return null;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        if (config != null && scaled.getConfig() != config) {
            Bitmap converted = scaled.copy(config, false);
            if (converted != null) {
                return converted;
            }
        }
        return scaled;
    }

    /**
     * Decodes an NV21 camera frame into a bitmap, or null for bad input.
     *
     * @param bytes NV21 data
     * @param width frame width
     * @param height frame height
     * @return bitmap or null
     */
    public static Bitmap decodeNv21ToBitmap(byte[] bytes, int width, int height) {
        if (bytes == null || width <= 0 || height <= 0) {
            return null;
        }
        YuvImage yuvImage = new YuvImage(bytes, ImageFormat.NV21, width, height, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!yuvImage.compressToJpeg(new Rect(0, 0, width, height), JPEG_QUALITY, out)) {
            return null;
        }
        byte[] jpeg = out.toByteArray();
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }
}
