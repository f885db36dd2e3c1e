/*
 * Static helpers for camera capture and image files. They pick a preview size from the camera's
 * output sizes, copy a camera `Image` into a byte array, decode and rotate bitmaps, write bytes to
 * a file and return a content URI, and set up a full-screen window. `getPreviewSize` feeds
 * `chooseOptimalSize`. `getDataFromImage` feeds `readYuvPlanes`, which calls
 * `copyPixelsForChannel` with a `PlaneInfo` for each chroma row. `saveFileAndGetUri` calls
 * `writeFile`, which relies on `makeAndCheckDirectory`, `closeSilently` and `deleteFile`. The only
 * shared state is the static `NOTCH_ENABLED` flag, and most failures are logged and returned as
 * null, false or an empty array.
 */
package com.huawei.android.notepad.scandocument.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.net.Uri;
import android.util.Size;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.FileProvider;

import app.common.util2.CommonUtils;
import app.log.HwNotePadLog;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.haf.common.utils.bitmap.BitmapUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DocUtil {

    public static final int NO_FLAGS = 0;

    /**
     * Set to true in the static block, so `enableNotchScreen` always merges with the current
     * visibility and takes its branch that clears `FLAG_TRANSLUCENT_STATUS`.
     */
    private static final boolean NOTCH_ENABLED;

    static {
        SystemPropertiesEx.getBoolean("ro.config.hw_tint", false);
        NOTCH_ENABLED = true;
    }

    /**
     * Orders sizes by pixel count, as used by `Collections.min` and `Collections.max` in
     * `chooseOptimalSize`.
     */
    static class CompareSizesByArea implements Comparator<Size>, Serializable {
        @Override
        public int compare(Size lhs, Size rhs) {
            // Widening to long before multiplying keeps large width times height products from
            // overflowing int, and `signum` reduces the difference to -1, 0 or 1.
            return Long.signum((((long) lhs.getWidth()) * ((long) lhs.getHeight())) - (((long) rhs.getWidth()) * ((long) rhs.getHeight())));
        }
    }

    /**
     * Picks a size with the aspect ratio of the given size. The bounds hold the minimum width and height
     * followed by the maximum width and height.
     */
    public static Size chooseOptimalSize(Size[] choices, int[] bounds, Size aspectRatio) {
        // `bounds` is not checked here and must hold at least four entries.
        if (choices == null || choices.length <= 0 || aspectRatio == null) {
            HwNotePadLog.warn("DocUtil", "chooseOptimalSize parameters are invalided");
            return null;
        }
        ArrayList<Size> bigEnough = new ArrayList<>();
        ArrayList<Size> notBigEnough = new ArrayList<>();
        int width = aspectRatio.getWidth();
        int height = aspectRatio.getHeight();
        for (Size option : choices) {
            // Integer division makes the aspect test exact only when `width * height / width`
            // divides evenly, and an aspect width of 0 rejects every option, so the method falls
            // through to `choices[0]`.
            if (width != 0 && option.getWidth() <= bounds[2] && option.getHeight() <= bounds[3]
                    && option.getHeight() == option.getWidth() * height / width) {
                if (option.getWidth() >= bounds[0] && option.getHeight() >= bounds[1]) {
                    bigEnough.add(option);
                } else {
                    notBigEnough.add(option);
                }
            }
        }
        // For example, with aspect 4x3 and bounds {640, 480, 1920, 1080}: 1920x1440 is too tall,
        // 1440x1080 and 800x600 are big enough, and 320x240 is not. The smallest big-enough size,
        // 800x600, is returned.
        if (bigEnough.size() > 0) {
            return Collections.min(bigEnough, new CompareSizesByArea());
        }
        if (notBigEnough.size() > 0) {
            return Collections.max(notBigEnough, new CompareSizesByArea());
        }
        HwNotePadLog.error("DocUtil", "Couldn't find any suitable preview size");
        // When no option matches, the first size is returned as a fallback rather than null.
        return choices[0];
    }

    /**
     * Null is logged and ignored, and an `IOException` from `close` is logged and swallowed, so
     * callers can use this on every exit path.
     */
    public static void closeSilently(Closeable closeable) {
        if (closeable == null) {
            HwNotePadLog.warn("DocUtil", "fileOutputStream is null");
            return;
        }
        try {
            closeable.close();
        } catch (IOException unused) {
            HwNotePadLog.error("DocUtil", "closeSilently got exception");
        }
    }

    public static void deleteFile(String path) {
        if (isEmpty(path)) {
            HwNotePadLog.warn("DocUtil", "tmpPath is empty");
            return;
        }
        try {
            File canonicalFile = new File(path).getCanonicalFile();
            // `delete` also returns false when the file does not exist, and in that case only a
            // `deleteOnExit` request is registered.
            if (!canonicalFile.delete()) {
                HwNotePadLog.warn("DocUtil", "delete fail, use the deleteOnExit");
                canonicalFile.deleteOnExit();
            }
        } catch (IOException unused) {
            HwNotePadLog.error("DocUtil", "deleteFile failed, getCanonicalFile happened IOException");
        }
    }

    public static int dpToPx(float dp, Context context) {
        if (context == null) {
            return (int) dp;
        }
        // For example, 16 dp at density 2.75 gives `Math.round(44.0)` = 44. Without a context,
        // `dp` is only truncated to int.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Returns an empty array when the planes or crop rect are missing, or when the image throws
     * `IllegalStateException`, as it does once closed.
     */
    public static byte[] getDataFromImage(Image image, boolean isNv21) {
        try {
            Rect cropRect = image.getCropRect();
            int format = image.getFormat();
            Image.Plane[] planes = image.getPlanes();
            if (planes == null || cropRect == null) {
                HwNotePadLog.warn("DocUtil", "Get datas from image: planes or crop is null.");
                return new byte[0];
            } else if (format == 256) {
                ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                byte[] data = new byte[buffer.remaining()];
                // `mark` and `reset` restore the buffer position, so the plane can be read again
                // after this copy.
                buffer.mark();
                buffer.get(data);
                buffer.reset();
                return data;
            } else {
                return readYuvPlanes(planes, cropRect, format, isNv21);
            }
        } catch (IllegalStateException unused) {
            HwNotePadLog.error("DocUtil", "getDataFromImage happend IllegalStateException");
            return new byte[0];
        }
    }

    /**
     * Packs the crop rect of every plane into one array: luma rows first, then chroma. Chroma is
     * either copied plane after plane or interleaved into alternating bytes.
     */
    private static byte[] readYuvPlanes(Image.Plane[] planes, Rect rect, int format, boolean isNv21) {
        int cropWidth = rect.width();
        int pixelCount = rect.height() * cropWidth;
        // For a format with 12 bits per pixel, a 640x480 crop gives 307200 * 12 / 8 = 460800
        // bytes, and `bytesPerPixel` is 12 / 8 = 1.
        byte[] data = new byte[ImageFormat.getBitsPerPixel(format) * pixelCount / 8];
        int bytesPerPixel = ImageFormat.getBitsPerPixel(format) / 8;
        int offset = 0;
        int uOffset = 0;
        int vOffset = 0;
        for (int planeIndex = 0; planeIndex < planes.length; planeIndex++) {
            ByteBuffer buffer = planes[planeIndex].getBuffer();
            int rowStride = planes[planeIndex].getRowStride();
            int pixelStride = planes[planeIndex].getPixelStride();
            // chroma planes are subsampled by two in both directions
            int shift = planeIndex == 0 ? 0 : 1;
            int width = rect.width() >> shift;
            int height = rect.height() >> shift;
            buffer.position(((rect.top >> shift) * rowStride) + ((rect.left >> shift) * pixelStride));
            for (int row = 0; row < height; row++) {
                int length;
                // Luma rows with tightly packed pixels are bulk-copied. Chroma is bulk-copied only
                // when its stride equals `bytesPerPixel` and NV21 output is not requested, which
                // places whole U and V planes one after the other.
                if (pixelStride == bytesPerPixel && (planeIndex == 0 || !isNv21)) {
                    length = width * bytesPerPixel;
                    buffer.get(data, offset, length);
                    offset += length;
                    // Once the last luma row is copied these point at the first chroma slot. NV21
                    // puts V first, so for 640x480, `vOffset` = 307200 and `uOffset` = 307201.
                    uOffset = isNv21 ? offset + 1 : offset;
                    vOffset = isNv21 ? offset : offset + 1;
                } else {
                    // Reads from the first pixel up to the last pixel's byte rather than a whole
                    // `rowStride`, so the skip below adds `rowStride - length` to reach the next
                    // row.
                    length = ((width - 1) * pixelStride) + bytesPerPixel;
                    byte[] rowData = new byte[planes[0].getRowStride()];
                    buffer.get(rowData, 0, length);
                    PlaneInfo planeInfo = new PlaneInfo(planeIndex, width, pixelStride);
                    // Only one of these two calls writes for a given plane: plane 1 advances
                    // `uOffset` and plane 2 advances `vOffset`, each stepping by two so they
                    // interleave.
                    uOffset = copyPixelsForChannel(data, rowData, planeInfo, 1, uOffset);
                    vOffset = copyPixelsForChannel(data, rowData, planeInfo, 2, vOffset);
                }
                // The skip is omitted after the final row, where the buffer may end without row
                // padding.
                if (row < height - 1) {
                    buffer.position(buffer.position() + rowStride - length);
                }
            }
        }
        return data;
    }

    /**
     * Returns `offset` unchanged unless `planeInfo` is for `channel`. With width 320 and pixel
     * stride 2, it copies `rowData[0]`, `rowData[2]` and so on up to `rowData[638]` into
     * `output[offset]`, `output[offset + 2]` and so on, and stops early at the end of `output`.
     */
    private static int copyPixelsForChannel(byte[] output, byte[] rowData, PlaneInfo planeInfo, int channel, int offset) {
        if (planeInfo.getPlaneIndex() != channel) {
            return offset;
        }
        int width = planeInfo.getWidth();
        int position = offset;
        int column = 0;
        while (column < width && position < output.length) {
            output[position] = rowData[planeInfo.getPixelStride() * column];
            column++;
            position += 2;
        }
        return position;
    }

    /**
     * Returns null when the camera reports no stream configuration map. A missing sensor
     * orientation is treated as 0.
     */
    public static Size getPreviewSize(Activity activity, CameraCharacteristics cameraCharacteristics, int targetWidth, int targetHeight, Size aspectRatio) {
        int sensorOrientation;
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        if (cameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION) != null) {
            sensorOrientation = cameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION).intValue();
        } else {
            sensorOrientation = 0;
        }
        boolean swappedDimensions = false;
        // Dimensions are swapped when the display rotation and the sensor orientation are a
        // quarter turn apart. Rotations 0 and 2 swap for sensors at 90 or 270, and rotations 1 and
        // 3 swap for sensors at 0 or 180.
        if (rotation == 0) {
            swappedDimensions = sensorOrientation == 90 || sensorOrientation == 270;
        } else if (rotation == 1) {
            swappedDimensions = sensorOrientation == 0 || sensorOrientation == 180;
        } else if (rotation == 2) {
            swappedDimensions = sensorOrientation == 90 || sensorOrientation == 270;
        } else if (rotation != 3) {
            HwNotePadLog.error("DocUtil", CommonUtils.concatStringInt("Display rotation is invalid: ", rotation));
        } else {
            swappedDimensions = sensorOrientation == 0 || sensorOrientation == 180;
        }
        Point displaySize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(displaySize);
        int displayWidth = displaySize.x;
        int displayHeight = displaySize.y;
        // For example, a 1080x2340 display at rotation 0 with a 90 degree sensor and a 1080x1440
        // target becomes display 2340x1080 and target 1440x1080, so the bounds are {1440, 1080,
        // 1920, 1080}.
        if (swappedDimensions) {
            int swap = displayHeight;
            displayHeight = displayWidth;
            displayWidth = swap;
            swap = targetHeight;
            targetHeight = targetWidth;
            targetWidth = swap;
        }
        // The target sets the minimum size, and the display size capped at 1920x1080 sets the
        // maximum.
        int[] bounds = {targetWidth, targetHeight, displayWidth > 1920 ? 1920 : displayWidth, displayHeight > 1080 ? 1080 : displayHeight};
        StreamConfigurationMap streamConfigurationMap = cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        if (streamConfigurationMap == null) {
            return null;
        }
        return chooseOptimalSize(streamConfigurationMap.getOutputSizes(SurfaceTexture.class), bounds, aspectRatio);
    }

    /**
     * Returns the cache directory path followed by `scanimage` with a trailing slash, or "" when
     * `context` is null.
     */
    public static String getScanDocumentDir(Context context) {
        if (context == null) {
            HwNotePadLog.error("DocUtil", "getScanDocumentDir context is null");
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(context.getCacheDir().getPath());
        sb.append("/");
        sb.append("scanimage");
        sb.append("/");
        return sb.toString();
    }

    /**
     * Whitespace-only text also counts as empty.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().equals("");
    }

    /**
     * Creates any missing parent directories. Returns true only when the path ends up as a
     * writable directory, so an existing plain file at `path` gives false.
     */
    public static boolean makeAndCheckDirectory(String path) {
        boolean isEmpty = isEmpty(path);
        boolean isWritableDirectory = false;
        if (isEmpty) {
            return false;
        }
        try {
            File canonicalFile = new File(path).getCanonicalFile();
            if (!canonicalFile.exists()) {
                if (!canonicalFile.mkdirs()) {
                    return false;
                }
            } else {
                HwNotePadLog.debug("DocUtil", "normal brach, do nothing");
            }
            if (canonicalFile.isDirectory() && canonicalFile.canWrite()) {
                isWritableDirectory = true;
            }
            return isWritableDirectory;
        } catch (IOException unused) {
            HwNotePadLog.error("DocUtil", "makeAndCheckDirectory happened IOException.");
            return false;
        }
    }

    /**
     * Two passes: the first reads only the bounds, the second decodes with a sample size taken
     * from the larger of the two size ratios.
     */
    public static Bitmap decodeSampledBitmap(byte[] data, int reqWidth, int reqHeight) {
        BitmapFactory.Options options;
        if (data == null || data.length == 0) {
            return null;
        }
        if (reqWidth > 0 && reqHeight > 0) {
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapUtil.decodeByteArray(data, 0, data.length, options);
            int outWidth = options.outWidth;
            // A bounds value of -1 means the data could not be decoded, and a cancelled decode
            // also yields null.
            boolean isInvalid = outWidth == -1 || options.outHeight == -1;
            if (options.mCancel || isInvalid) {
                return null;
            }
            // For example, 4000x3000 with a 1000x1000 request gives ratios 4.0 and 3.0, so
            // `inSampleSize` is 4. The float ratio is truncated, so a ratio below 1 gives 0.
            float widthRatio = ((float) outWidth) / ((float) (reqWidth * 1));
            float heightRatio = ((float) options.outHeight) / ((float) (reqHeight * 1));
            if (widthRatio > heightRatio) {
                options.inSampleSize = (int) widthRatio;
            } else {
                options.inSampleSize = (int) heightRatio;
            }
            options.inJustDecodeBounds = false;
            options.inInputShareable = true;
            options.inPurgeable = true;
        } else {
            // A non-positive requested size decodes the image at full size.
            options = null;
        }
        try {
            return BitmapUtil.decodeByteArray(data, 0, data.length, options);
        } catch (OutOfMemoryError unused) {
            HwNotePadLog.error("DocUtil", "Got oom exception.");
            return null;
        }
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // Degrees are reduced modulo 360. `Bitmap.createBitmap` may return the source object
        // itself when the matrix leaves it unchanged.
        matrix.setRotate(degrees % 360.0f);
        Bitmap createBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
        if (createBitmap.equals(bitmap)) {
        }
        return createBitmap;
    }

    /**
     * Rounds to the nearest multiple of 90 within 0 to 270. For example, 50 gives 95 / 90 * 90 =
     * 90, and 320 gives 360 % 360 = 0.
     */
    public static int normalizeRotation(int orientation) {
        return ((orientation + 45) / 90) * 90 % 360;
    }

    public static void runOnUiThread(Activity activity, Runnable runnable) {
        if (activity != null && runnable != null) {
            // On the main thread the runnable runs at once and synchronously; otherwise it is
            // posted. A null activity or runnable does nothing.
            if (Thread.currentThread() == activity.getMainLooper().getThread()) {
                runnable.run();
            } else {
                activity.runOnUiThread(runnable);
            }
        }
    }

    /**
     * Returns null when `context` is null, when the write fails, or when the path is outside the
     * provider's configured roots, which makes `FileProvider` throw `IllegalArgumentException`.
     */
    public static Uri saveFileAndGetUri(Context context, byte[] data, String path) {
        Uri uri;
        if (context == null) {
            HwNotePadLog.error("DocUtil", "saveData context is null");
            return null;
        } else if (writeFile(data, path)) {
            try {
                uri = FileProvider.getUriForFile(context, "com.huawei.notepad", new File(path));
            } catch (IllegalArgumentException unused) {
                HwNotePadLog.warn("DocUtil", "maybe Failed to find configured root that contains");
                uri = null;
            }
            return uri;
        } else {
            return null;
        }
    }

    /**
     * Ensures the parent directory exists and is writable before writing. A path with no parent
     * fails that check, because `isEmpty(null)` is true.
     */
    private static boolean writeFile(byte[] data, String path) {
        if (path == null) {
            HwNotePadLog.error("DocUtil", "writeFile: path is null");
            return false;
        }
        if (makeAndCheckDirectory(new File(path).getParent())) {
            FileOutputStream fileOutputStream = null;
            try {
                long currentTimeMillis = System.currentTimeMillis();
                FileOutputStream stream = new FileOutputStream(path);
                try {
                    stream.write(data);
                    HwNotePadLog.verbose("DocUtil", "writeFile cost:" + (System.currentTimeMillis() - currentTimeMillis));
                    closeSilently(stream);
                    return true;
                } catch (IOException unused) {
                    // A failed write deletes the partial file before closing the stream.
                    fileOutputStream = stream;
                    deleteFile(path);
                    HwNotePadLog.error("DocUtil", "writeFile got exception");
                    closeSilently(fileOutputStream);
                    return false;
                } catch (Throwable error) {
                    fileOutputStream = stream;
                    closeSilently(fileOutputStream);
                    throw error;
                }
            } catch (IOException unused) {
                deleteFile(path);
                HwNotePadLog.error("DocUtil", "writeFile got exception");
                closeSilently(fileOutputStream);
                return false;
            } catch (Throwable error) {
                closeSilently(fileOutputStream);
                throw error;
            }
        } else {
            HwNotePadLog.error("DocUtil", "writeFile directory is not available path");
            return false;
        }
    }

    /**
     * Makes the window full screen and lets it extend into the display cutout on the short edges.
     */
    public static void enableNotchScreen(Activity activity) {
        if (activity == null) {
            HwNotePadLog.warn("DocUtil", "setActivityUseNotchScreen activity is null");
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            HwNotePadLog.warn("DocUtil", "setActivityUseNotchScreen win is null");
            return;
        }
        // full screen layout that also extends into the display cutout
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        int visibility = 3076;
        // The fixed visibility bits are OR'd with the current ones so existing system UI flags are
        // kept.
        if (NOTCH_ENABLED) {
            visibility = 3076 | window.getDecorView().getSystemUiVisibility();
        }
        window.getDecorView().setSystemUiVisibility(visibility);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(attributes);
        // Instead of a translucent status bar, the window draws the system bar backgrounds itself.
        if (NOTCH_ENABLED) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            return;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}
