package com.huawei.hiai.vision.common;

/**
 * Stand-in for the vision SDK's result callback: detectors report a result, an error code or progress through it.
 *
 * @param <T> result type
 */
public interface VisionCallback<T> {
    /**
     * Called with the detection result.
     *
     * @param result result
     */
    void onResult(T result);

    /**
     * Called with an error code when detection fails or no engine is present.
     *
     * @param errorCode error code
     */
    void onError(int errorCode);

    /**
     * Called with progress between 0 and 1.
     *
     * @param progress progress
     */
    void onProcessing(float progress);
}
