package com.intsig.scanner;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import app.log.HwNotePadLog;

/**
 * Stand-in for the document scanner SDK (page edge detection, cropping, enhancement). The vendor
 * library and its licence service are not here, so the licence check stays in force and refuses
 * every key: the constructor throws {@link IllegalAppException} and callers fall back to the raw
 * image. The image calls, if reached, do no processing: an image is handed back unchanged (no
 * rotation, no crop), edge detection finds no border and cropping is refused.
 * Method names follow the library's own short names, which the callers use.
 */
public class ScannerSDK {
    private static final String TAG = "ScannerSDK";

    private final AtomicInteger mNextHandle = new AtomicInteger(1);

    private final Map<Integer, byte[]> mImages = new ConcurrentHashMap<>();

    /**
     * Checks the app's licence key; without the vendor's licence service every key is refused.
     *
     * @param context context
     * @param appKey the app's licence key
     * @throws IllegalAppException always: the licence cannot be confirmed here
     */
    public ScannerSDK(Context context, String appKey) throws IllegalAppException {
        HwNotePadLog.warn(TAG, "scanner licence cannot be confirmed on this device; scanner not available");
        throw new IllegalAppException("scanner licence not confirmed");
    }

    /**
     * Creates a thread context.
     *
     * @return its handle
     */
    public int f() {
        return mNextHandle.getAndIncrement();
    }

    /**
     * Releases a thread context.
     *
     * @param threadContext handle
     */
    public void b(int threadContext) {
        HwNotePadLog.debug(TAG, "release thread context " + threadContext);
    }

    /**
     * Loads encoded image bytes into an image context.
     *
     * @param data encoded image
     * @param format input format code
     * @return image handle
     */
    public int a(byte[] data, int format) {
        int handle = mNextHandle.getAndIncrement();
        mImages.put(handle, data == null ? new byte[0] : data.clone());
        return handle;
    }

    /**
     * Releases an image context.
     *
     * @param imageContext handle
     */
    public void g(int imageContext) {
        mImages.remove(imageContext);
    }

    /**
     * Encodes the image of a context; no processing happens here, so the image comes back as it
     * was loaded, without rotation.
     *
     * @param imageContext handle
     * @param rotate requested rotation, not applied
     * @return the loaded image bytes, empty for an unknown handle
     */
    public byte[] h(int imageContext, int rotate) {
        HwNotePadLog.info(TAG, "no scanner processing: image handed back unchanged");
        byte[] data = mImages.get(imageContext);
        return data == null ? new byte[0] : data.clone();
    }

    /**
     * Finds the page border in an image context.
     *
     * @param threadContext thread handle
     * @param imageContext image handle
     * @return null: no border found
     */
    public int[] c(int threadContext, int imageContext) {
        HwNotePadLog.info(TAG, "no scanner processing: no border found");
        return null;
    }

    /**
     * Crops the image of a context to the given border.
     *
     * @param threadContext thread handle
     * @param imageContext image handle
     * @param bounds border corners
     * @return false: no cropping is done here
     */
    public boolean j(int threadContext, int imageContext, int[] bounds) {
        HwNotePadLog.info(TAG, "no scanner processing: image not cropped");
        return false;
    }

    /**
     * Finds the page border in a raw preview frame.
     *
     * @param threadContext thread handle
     * @param data frame bytes
     * @param format frame format code
     * @param width frame width
     * @param height frame height
     * @return an empty array: no border found
     */
    public int[] d(int threadContext, byte[] data, int format, int width, int height) {
        return new int[0];
    }

    /**
     * Thrown when the app's licence key is not accepted.
     */
    public static class IllegalAppException extends Exception {
        private static final long serialVersionUID = 1L;

        public IllegalAppException(String message) {
            super(message);
        }
    }
}
