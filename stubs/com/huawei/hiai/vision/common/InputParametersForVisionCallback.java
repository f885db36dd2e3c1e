package com.huawei.hiai.vision.common;

/**
 * Stand-in for the vision SDK's holder that pairs a caller's callback with the result object it fills.
 *
 * @param <T> result type
 */
public class InputParametersForVisionCallback<T> {
    private VisionCallback<T> mVisionCallBack;

    private T mAsyncResult;

    public VisionCallback<T> getVisionCallBack() {
        return mVisionCallBack;
    }

    public void setVisionCallBack(VisionCallback<T> visionCallBack) {
        mVisionCallBack = visionCallBack;
    }

    public T getAsyncResult() {
        return mAsyncResult;
    }

    public void setAsyncResult(T asyncResult) {
        mAsyncResult = asyncResult;
    }
}
