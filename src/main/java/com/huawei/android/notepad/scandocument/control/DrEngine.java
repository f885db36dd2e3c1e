/*
 * Wraps the scanner SDK object and packages its output in DetectResult, a holder of trimmed image
 * bytes, detected bounds, and the bitmap, URI and file path that callers add later. If the SDK
 * cannot be created, sdk stays null; each method that needs it then returns an empty result, an
 * empty array or -1, or does nothing, and isInitialized lets callers check. detectAndTrim and
 * trimImage obtain a thread context and a data handle on every call and pass both to the same pair
 * of calls before every return. By contrast, initThreadContext and destroyThreadContext let a
 * caller keep one thread context across many detectBounds calls.
 */
package com.huawei.android.notepad.scandocument.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import app.common.util2.CommonUtils;
import app.log.HwNotePadLog;

import com.huawei.notepad.R;
import com.intsig.scanner.ScannerSDK;

public class DrEngine {
    private ScannerSDK sdk = null;

    /**
     * Copies its byte and bound arrays on the way in and on the way out, so callers cannot change
     * the stored arrays through a shared reference. The constructor needs non-null arrays, while
     * the setters ignore null.
     */
    public static class DetectResult {
        private Bitmap bitmap;
        private int[] bounds;
        private boolean card;
        private Uri uri;
        private boolean done;
        private String filePath;
        private byte[] imageData;
        private String name;
        private Bitmap thumbnail;

        public DetectResult(byte[] data, int[] bounds) {
            this.imageData = data.clone();
            this.bounds = bounds.clone();
        }

        /**
         * After this call, getImageData returns a new empty array rather than null.
         */
        public void clearImageData() {
            if (this.imageData != null) {
                this.imageData = null;
            }
        }

        public Bitmap getBitmap() {
            return this.bitmap;
        }

        public int[] getBounds() {
            if (this.bounds != null) {
                return this.bounds.clone();
            }
            return new int[0];
        }

        public boolean isDone() {
            return this.done;
        }

        public byte[] getImageData() {
            if (this.imageData != null) {
                return this.imageData.clone();
            }
            return new byte[0];
        }

        public String getFilePath() {
            return this.filePath;
        }

        public String getName() {
            return this.name;
        }

        public Bitmap getThumbnail() {
            return this.thumbnail;
        }

        public boolean isCard() {
            return this.card;
        }

        public Uri getUri() {
            return this.uri;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public void setBounds(int[] bounds) {
            if (bounds != null) {
                this.bounds = bounds.clone();
            }
        }

        public void setDone(boolean done) {
            this.done = done;
        }

        public void setImageData(byte[] imageData) {
            if (imageData != null) {
                this.imageData = imageData.clone();
            }
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setThumbnail(Bitmap thumbnail) {
            this.thumbnail = thumbnail;
        }

        public void setCard(boolean card) {
            this.card = card;
        }

        public void setUri(Uri uri) {
            this.uri = uri;
        }
    }

    /**
     * An IllegalAppException, a missing native library or a missing class is logged and swallowed,
     * which leaves sdk null.
     */
    public DrEngine(Context context) {
        try {
            this.sdk = new ScannerSDK(context, context.getString(R.string.scandoc_apikey));
        } catch (ScannerSDK.IllegalAppException e) {
            HwNotePadLog.error("DrEngine", "sdk exception");
        } catch (UnsatisfiedLinkError e) {
            HwNotePadLog.error("DrEngine", "load library exception");
        } catch (NoClassDefFoundError e) {
            HwNotePadLog.error("DrEngine", "NoClassDefFoundError exception");
        }
    }

    /**
     * Runs without a thread context. The result carries only image data, with empty bounds.
     */
    DetectResult decodeImage(byte[] data, int rotate) {
        DetectResult result = new DetectResult(new byte[0], new int[0]);
        if (this.sdk == null) {
            return result;
        }
        long start = System.currentTimeMillis();
        int context = this.sdk.a(data, 8);
        byte[] imageData = this.sdk.h(context, rotate);
        this.sdk.g(context);
        result.setImageData(imageData);
        HwNotePadLog.info("DrEngine", CommonUtils.appendElapsedMillis(start, CommonUtils.newBuilderFrom("decode image cost : ")));
        return result;
    }

    void destroyThreadContext(int threadContext) {
        if (this.sdk == null) {
            return;
        }
        HwNotePadLog.info("DrEngine", "destroyThreadContext ");
        this.sdk.b(threadContext);
    }

    /**
     * Bounds are stored before trimming, so a result whose trim step fails still carries bounds
     * but has empty image data; callers treat zero-length data as failure. Every return path after
     * the handles are obtained makes the same two calls on them, and any new early return must do
     * the same.
     */
    DetectResult detectAndTrim(byte[] data, int rotate) {
        DetectResult result = new DetectResult(new byte[0], new int[0]);
        if (this.sdk == null) {
            return result;
        }
        long start = System.currentTimeMillis();
        int threadContext = this.sdk.f();
        HwNotePadLog.info("DrEngine", CommonUtils.concatStringInt("start threadContext == ", threadContext));
        int context = this.sdk.a(data, 8);
        int[] bounds = this.sdk.c(threadContext, context);
        // No bounds were found, so the result goes back with empty bounds and empty data.
        if (bounds == null) {
            this.sdk.g(context);
            this.sdk.b(threadContext);
            return result;
        }
        result.setBounds(bounds);
        if (!this.sdk.j(threadContext, context, bounds)) {
            this.sdk.g(context);
            this.sdk.b(threadContext);
            return result;
        }
        byte[] trimedData = this.sdk.h(context, rotate);
        this.sdk.g(context);
        this.sdk.b(threadContext);
        result.setImageData(trimedData);
        HwNotePadLog.info("DrEngine", CommonUtils.appendElapsedMillis(start, CommonUtils.newBuilderFrom("detect and trim image cost : ")));
        return result;
    }

    /**
     * Uses a thread context from initThreadContext. The caller owns that context and later passes
     * it to destroyThreadContext.
     */
    int[] detectBounds(int threadContext, byte[] data, int width, int height) {
        if (this.sdk == null) {
            return new int[0];
        }
        return this.sdk.d(threadContext, data, 7, width, height);
    }

    /**
     * Returns -1 when there is no SDK, which is the same value PreviewDetector uses to mean that
     * no context is held.
     */
    int initThreadContext() {
        if (this.sdk == null) {
            return -1;
        }
        int threadContext = this.sdk.f();
        HwNotePadLog.info("DrEngine", CommonUtils.concatStringInt("initThreadContext threadContext == ", threadContext));
        return threadContext;
    }

    boolean isInitialized() {
        return this.sdk != null;
    }

    /**
     * Works like detectAndTrim but takes bounds from the caller and returns raw bytes. An empty
     * array means there is no SDK or the trim failed.
     */
    public byte[] trimImage(byte[] data, int[] bounds, int rotate) {
        if (this.sdk == null) {
            return new byte[0];
        }
        long start = System.currentTimeMillis();
        int threadContext = this.sdk.f();
        HwNotePadLog.info("DrEngine", CommonUtils.concatStringInt("trim image start threadContext == ", threadContext));
        int dataInContext = this.sdk.a(data, 8);
        if (this.sdk.j(threadContext, dataInContext, bounds)) {
            byte[] trimedData = this.sdk.h(dataInContext, rotate);
            this.sdk.g(dataInContext);
            this.sdk.b(threadContext);
            HwNotePadLog.info("DrEngine", CommonUtils.appendElapsedMillis(start, CommonUtils.newBuilderFrom("trim image cost : ")));
            return trimedData;
        }
        this.sdk.g(dataInContext);
        this.sdk.b(threadContext);
        return new byte[0];
    }
}
