/*
 * Handles a captured JPEG by starting a background thread that trims the photo to the detected
 * document, saves it as a file and hands a DetectResult to the host's UI component or queues it on
 * the host. onPictureTaken shows progress on the UI thread and starts a TrimThread, which drives
 * the engine and file helpers and then builds the result. The trimming flag is guarded by the
 * CaptureCallback class lock and makes onPictureTaken drop a new capture while a thread is still
 * inside run.
 */
package com.huawei.android.notepad.scandocument.control;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import app.log.HwNotePadLog;


import com.huawei.android.notepad.scandocument.util.DocUtil;
import com.huawei.android.notepad.scandocument.util.ImageNameGenerator;
import com.huawei.haf.common.utils.bitmap.BitmapUtil;

import java.util.Optional;
import com.huawei.android.notepad.utils.FileUtils;

public class CaptureCallback {

    private static final String TAG = "i";

    private Context context;

    /**
     * Passed to each TrimThread. When it is 2 and a file name was generated, the saved file ends
     * in _card.jpg instead of .jpg.
     */
    private int mode;

    /**
     * True from the start to the end of a TrimThread run. It is read and written only under the
     * CaptureCallback class lock.
     */
    private boolean trimming = false;

    class TrimThread extends Thread {
        byte[] jpegData;
        int mode;

        TrimThread(byte[] data, int mode) {
            super("trimThread");
            this.jpegData = data;
            this.mode = mode;
        }

        private void showResult(DrEngine.DetectResult result) {
            CaptureCallback.this.scanHost.getComponent().showResult(result);
        }

        /**
         * Trims the capture, saves it and publishes the result. With no engine, or when trimming
         * yields no bytes, the untrimmed JPEG is saved instead. Nothing is published if the
         * context is null, since no path is built, or if it is not an Activity. Nothing is
         * published either if the save URI or the cropped bitmap is null.
         */
        private void dealWithDrDetectResult(DrEngine engine) {
            DrEngine.DetectResult engineResult;
            if (engine == null) {
                engineResult = new DrEngine.DetectResult(new byte[0], new int[0]);
            } else {
                engineResult = engine.detectAndTrim(this.jpegData, 100);
            }
            byte[] imageData = engineResult.getImageData();
            if (imageData.length == 0) {
                imageData = this.jpegData.clone();
            }
            String fileName = ImageNameGenerator.generateName(System.currentTimeMillis());
            Optional<String> filePath = CaptureCallback.this.context == null ? Optional.empty() : Optional.of(this.mode == 2 && fileName != null ? DocUtil.getScanDocumentDir(CaptureCallback.this.context) + fileName + "_card.jpg" : DocUtil.getScanDocumentDir(CaptureCallback.this.context) + fileName + ".jpg");
            if (!filePath.isPresent()) {
                HwNotePadLog.warn(CaptureCallback.TAG, "run: filePath is null");
                return;
            }
            String savePath = filePath.get();
            Uri uri = DocUtil.saveFileAndGetUri(CaptureCallback.this.context, imageData, savePath);
            FileUtils.refreshFile(savePath, CaptureCallback.this.context);
            Bitmap croppedBitmap = CaptureCallback.cropBitmap(CaptureCallback.this, imageData);
            boolean isSaveOK = croppedBitmap != null && uri != null && CaptureCallback.this.context instanceof Activity;
            if (isSaveOK) {
                // The thumbnail is decoded from the whole capture rather than the trimmed bytes,
                // and falls back to the raw JPEG when decoding returns nothing.
                byte[] tmpData = this.jpegData;
                if (engine != null) {
                    tmpData = engine.decodeImage(tmpData, 100).getImageData();
                }
                if (tmpData.length == 0) {
                    tmpData = this.jpegData;
                }
                engineResult.setThumbnail(BitmapUtil.decodeByteArray(tmpData, 0, tmpData.length, new BitmapFactory.Options()));
                engineResult.setBitmap(croppedBitmap);
                // Encoded bytes are dropped once the file and bitmap exist, so getImageData on
                // this result returns an empty array from here on.
                engineResult.clearImageData();
                engineResult.setUri(uri);
                engineResult.setFilePath(savePath);
                engineResult.setDone(true);
                engineResult.setCard(false);
                // With no component to show it, the finished result is queued on the host instead
                // of being posted to the UI thread.
                if (CaptureCallback.this.scanHost.getComponent() == null) {
                    CaptureCallback.this.scanHost.addDrDetectResult(engineResult);
                    return;
                }
                DocUtil.runOnUiThread((Activity) CaptureCallback.this.context, () -> showResult(engineResult));
            }
        }

        @Override
        public void run() {
            synchronized (CaptureCallback.class) {
                CaptureCallback.this.trimming = true;
            }
            // A null or empty capture resets the flag and ends the thread without touching the
            // engine.
            if (this.jpegData == null || this.jpegData.length == 0) {
                synchronized (CaptureCallback.class) {
                    CaptureCallback.this.trimming = false;
                }
                return;
            }
            dealWithDrDetectResult(CaptureCallback.this.scanHost.getEngine());
            synchronized (CaptureCallback.class) {
                CaptureCallback.this.trimming = false;
            }
        }
    }

    ScanHost scanHost;

    public void showProgress() {
        this.scanHost.getComponent().changeState(2);
    }

    public CaptureCallback(ScanHost scanHost, int mode) {
        this.context = scanHost.getContext();
        this.scanHost = scanHost;
        this.mode = mode;
    }

    /**
     * Decodes a sampled bitmap bounded by the shorter preview side and four thirds of it. For a
     * 1080x1920 preview, min is 1080 and the height bound is 360*4 = 1440. The division rounds
     * down first, so a min of 1000 gives 333*4 = 1332.
     */
    static Bitmap cropBitmap(CaptureCallback callback, byte[] data) {
        int min = Math.min(callback.scanHost.getPreviewSize().getWidth(), callback.scanHost.getPreviewSize().getHeight());
        return DocUtil.decodeSampledBitmap(data, min, (min / 3) * 4);
    }

    public void onPictureTaken(byte[] data) {
        HwNotePadLog.debug(TAG, "JpegCaptureCallback start");
        synchronized (CaptureCallback.class) {
            // A capture that arrives while a trim thread runs is dropped, and no progress is shown
            // for it.
            if (this.trimming) {
                return;
            }
        }
        if (this.context instanceof Activity) {
            if (this.scanHost.getComponent() != null) {
                DocUtil.runOnUiThread((Activity) this.context, new Runnable() {
                    public final void run() {
                        CaptureCallback.this.showProgress();
                    }
                });
            }
        }
        new TrimThread(data, this.mode).start();
        HwNotePadLog.debug(TAG, "JpegCaptureCallback end");
    }
}
