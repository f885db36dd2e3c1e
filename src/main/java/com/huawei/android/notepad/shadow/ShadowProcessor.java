/*
 * Wraps an on-device shadow removal engine behind a lazily created singleton. Callers first run
 * checkSupport, which starts and stops the engine and caches whether start-up returned 0, then
 * read that flag through isSupported. removeShadow copies a bitmap's raw pixels into a byte array,
 * runs the engine on them, stops it again, and turns the returned pixels into JPEG bytes inside a
 * ProcessResult. mEngineState is 0 only while the engine is started; init returns early in that
 * state and destroy returns early in any other.
 */
package com.huawei.android.notepad.shadow;

import android.graphics.Bitmap;

import app.common.util2.CommonUtils;
import app.log.HwNotePadLog;

import com.huawei.hiai.aiengine.cv.shadowremove.ImageData;
import com.huawei.hiai.aiengine.cv.shadowremove.ShadowRemove;
import com.huawei.hiai.aiengine.cv.shadowremove.ShadowRemoveResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class ShadowProcessor {
    private static final Object LOCK = new Object();
    private static ShadowProcessor sInstance;
    // 0 while the shadow remove engine is initialized
    private int mEngineState = -1;
    /**
     * Result of the last checkSupport call; stays false until checkSupport runs.
     */
    private boolean mIsSupported = false;
    /**
     * One engine object reused across every init and stop cycle.
     */
    private ShadowRemove mShadowRemove = new ShadowRemove();

    private ShadowProcessor() {
    }

    /**
     * Starts with code -1 (failure) and an empty array, so a failure path can return it without
     * setting anything.
     */
    public static class ProcessResult {
        private int mResultCode = -1;
        private byte[] mResultData = new byte[0];

        public int getResultCode() {
            return this.mResultCode;
        }

        public byte[] getResultData() {
            // Hands out a copy so callers cannot change the stored bytes.
            byte[] data = this.mResultData;
            if (data != null) {
                return data.clone();
            }
            return new byte[0];
        }

        public void setResultCode(int result) {
            this.mResultCode = result;
        }

        public void setResultData(byte[] recogData) {
            // Null or empty input is ignored, which keeps the previous data, initially an empty
            // array.
            if (recogData != null && recogData.length != 0) {
                this.mResultData = recogData.clone();
            }
        }
    }

    public static ShadowProcessor getInstance() {
        // Creation happens under LOCK so two threads cannot each build an instance.
        synchronized (LOCK) {
            if (sInstance == null) {
                sInstance = new ShadowProcessor();
            }
            return sInstance;
        }
    }

    public void destroy() {
        int result = -1;
        if (this.mEngineState != 0) {
            HwNotePadLog.info("ShadowProcess", "shadow engine is uninitialized");
            return;
        }
        ShadowRemove shadowRemove = this.mShadowRemove;
        if (shadowRemove != null) {
            // If stop throws, result stays -1 and only the error is logged.
            try {
                result = shadowRemove.stop();
            } catch (Exception e) {
                HwNotePadLog.error("ShadowProcess", "destroy exception occur");
            }
        }
        // Reset even when stop failed, so the next init tries to start the engine again.
        this.mEngineState = -1;
        HwNotePadLog.info("ShadowProcess", CommonUtils.concatStringInt("shadow engine destroy result : ", result));
    }

    public void checkSupport() {
        // If the engine was already started, init returns early, the flag becomes true, and
        // destroy still stops the engine.
        init();
        this.mIsSupported = this.mEngineState == 0;
        destroy();
        HwNotePadLog.info("ShadowProcess", CommonUtils.newBuilderFrom("get shadow remove ability, result is ").append(this.mIsSupported).toString());
    }

    public void init() {
        if (this.mEngineState == 0) {
            HwNotePadLog.info("ShadowProcess", "shadow engine already initialized");
            return;
        }
        ShadowRemove shadowRemove = this.mShadowRemove;
        if (shadowRemove != null) {
            try {
                // If init throws, mEngineState keeps its old non-zero value, so the engine counts
                // as not started.
                this.mEngineState = shadowRemove.init();
            } catch (Exception e) {
                HwNotePadLog.error("ShadowProcess", "init exception occur");
            }
        } else {
            this.mEngineState = -1;
        }
        HwNotePadLog.info("ShadowProcess", CommonUtils.newBuilderFrom("shadow engine init result : ").append(this.mEngineState).toString());
    }

    public boolean isSupported() {
        HwNotePadLog.info("ShadowProcess", CommonUtils.newBuilderFrom("get if support shadow remove ability : ").append(this.mIsSupported).toString());
        return this.mIsSupported;
    }

    public synchronized ProcessResult removeShadow(Bitmap originalBitmap) {
        ProcessResult processResult = new ProcessResult();
        processResult.setResultCode(-1);
        // init runs before the null check, so the null path must call destroy to stop the engine
        // again.
        init();
        if (originalBitmap == null) {
            HwNotePadLog.error("ShadowProcess", "shadow remove image decode byte array error");
            destroy();
            return processResult;
        }
        // getByteCount covers every row of pixels, e.g. a 100x50 ARGB_8888 bitmap gives 100*4*50 =
        // 20000 bytes; array() returns the buffer's own backing array.
        ByteBuffer pixelBuffer = ByteBuffer.allocate(originalBitmap.getByteCount());
        originalBitmap.copyPixelsToBuffer(pixelBuffer);
        byte[] imageData = pixelBuffer.array();
        int width = originalBitmap.getWidth();
        int height = originalBitmap.getHeight();
        ShadowRemoveResult shadowRemoveResult = new ShadowRemoveResult();
        try {
            int result = this.mShadowRemove.imageProcess(ImageData.createFromByteArray(imageData, width, height, 0, 256), shadowRemoveResult);
            // Called before the result check, so the engine is stopped whether it returned 0 or an
            // error code.
            destroy();
            if (result != 0) {
                HwNotePadLog.error("ShadowProcess", "shadow remove image process error");
                return processResult;
            }
        } catch (Exception e) {
            HwNotePadLog.error("ShadowProcess", "shadow remove process exception occur");
            return processResult;
        }
        // Only engine code 1 with an image counts as success, so a successful ProcessResult
        // carries code 1, not 0.
        if (shadowRemoveResult.getResultCode() == 1 && shadowRemoveResult.getResultImg() != null) {
            byte[] buff = shadowRemoveResult.getResultImg().getBuffer();
            if (buff == null || buff.length == 0) {
                HwNotePadLog.error("ShadowProcess", "shadow remove result buff is null");
                return processResult;
            }
            processResult.setResultCode(shadowRemoveResult.getResultCode());
            // The output pixels are read with the input's width and height.
            processResult.setResultData(convertArgbToJpg(buff, width, height));
            long currentTimeMillis = System.currentTimeMillis();
            HwNotePadLog.info("ShadowProcess", "shadow remove image width : " + width + " height : " + height + " cost : "
                    + (System.currentTimeMillis() - currentTimeMillis));
            return processResult;
        }
        HwNotePadLog.error("ShadowProcess", "shadow remove result return error, result code : " + shadowRemoveResult.getResultCode());
        // Passes the engine's own code through so callers can tell its failure from the -1
        // default.
        processResult.setResultCode(shadowRemoveResult.getResultCode());
        return processResult;
    }

    /**
     * Reads argbBytes into an ARGB_8888 bitmap, which needs at least width*height*4 bytes, then
     * encodes it as JPEG at quality 100. If compress returns false, the stream stays empty and an
     * empty array is returned.
     */
    private static byte[] convertArgbToJpg(byte[] argbBytes, int width, int height) {
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bmp.copyPixelsFromBuffer(ByteBuffer.wrap(argbBytes));
        ByteArrayOutputStream stream = null;
        byte[] jpgBytes = new byte[0];
        try {
            stream = new ByteArrayOutputStream();
            if (bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream)) {
                stream.flush();
            }
            jpgBytes = stream.toByteArray();
            try {
                stream.close();
            } catch (IOException e) {
                HwNotePadLog.error("ShadowProcess", "convert argb to jpg data close io exception occur");
            }
        } catch (IOException e) {
            HwNotePadLog.error("ShadowProcess", "convert argb to jpg data compress io exception occur");
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException closeError) {
                    HwNotePadLog.error("ShadowProcess", "convert argb to jpg data close io exception occur");
                }
            }
        } catch (Throwable error) {
            // Any other throwable still closes the stream before being rethrown.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException closeError) {
                    HwNotePadLog.error("ShadowProcess", "convert argb to jpg data close io exception occur");
                }
            }
            throw error;
        }
        return jpgBytes;
    }
}
