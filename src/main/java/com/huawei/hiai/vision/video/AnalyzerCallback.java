package com.huawei.hiai.vision.video;

import android.os.Bundle;

import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.visionkit.video.VideoAnalyzeResult;

/**
 * Video analysis interface inheritance callback
 */
public abstract class AnalyzerCallback<T> implements VisionCallback<VideoAnalyzeResult> {
    private static final String TAG = "VideoAnalyzer";

    /**
     * A one-element array that the caller also holds, so an error code set here can be read after
     * the call, for example by VideoAnalyzer.detect.
     */
    private int[] resultCode;

    private boolean isAsync;

    private boolean isOnContinue;

    private Bundle videoParameter;

    private VisionCallback<T> callback;

    /**
     * VideoCallback
     *
     * @param onContinue        continue analysis
     * @param videoParameter    video parameter
     * @param resultCode        result Code
     * @param callback          asynchronous callback, null for synchronous
     */
    public AnalyzerCallback(boolean onContinue, Bundle videoParameter, int[] resultCode,
        VisionCallback<T> callback) {
        // A null callback means synchronous mode; the error and progress calls then skip
        // forwarding.
        this.isAsync = callback != null;
        this.isOnContinue = onContinue;
        this.videoParameter = videoParameter;
        this.resultCode = resultCode;
        this.callback = callback;
    }

    /**
     * get asynchronous
     *
     * @return whether the callback is asynchronous
     */
    boolean getAsync() {
        return this.isAsync;
    }

    /**
     * get Current continue state
     *
     * @return The continue type
     */
    boolean getOnContinue() {
        return this.isOnContinue;
    }

    /**
     * get Result Code
     *
     * @return The result code
     */
    int[] getResultCode() {
        return this.resultCode;
    }

    /**
     * get  video Parameter
     *
     * @return The videoParameters
     */
    Bundle getVideoParameter() {
        return videoParameter;
    }

    /**
     * onError method, Exception encoding
     *
     * @param resultCode  resultCode
     */
    @Override
    public void onError(int resultCode) {
        HiAILog.e(TAG, "onError");
        // Always recorded first, even in asynchronous mode, so the analyzer can inspect the code
        // afterwards.
        this.resultCode[0] = resultCode;
        if (this.isAsync) {
            this.callback.onError(resultCode);
        }
    }

    /**
     * Does nothing here; subclasses receive analysis results by overriding this.
     */
    @Override
    public void onResult(VideoAnalyzeResult result) {
    }

    /**
     * onProcessing method, analyze the progress of the content
     *
     * @param progress  the progress
     */
    @Override
    public void onProcessing(float progress) {
        if (this.isAsync) {
            callback.onProcessing(progress);
        }
    }
}
