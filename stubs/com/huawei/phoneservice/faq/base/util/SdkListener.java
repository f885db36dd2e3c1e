package com.huawei.phoneservice.faq.base.util;

/**
 * Stand-in for the FAQ SDK's SdkListener: what the host app is told by the feedback SDK (the
 * result of its start, values it lacks, and the result of a submit).
 */
public interface SdkListener {
    /**
     * True when the host can refresh the value under this key (for example a token).
     */
    boolean haveSdkErr(String key);

    /**
     * The SDK could not use the value under this key.
     */
    void onSdkErr(String key, String value);

    /**
     * The result of starting the SDK; 0 means ready.
     */
    void onSdkInit(int resultCode, int statusCode, String message);

    /**
     * The result of a submit; hosts that do not care need not implement it.
     */
    default void onSubmitResult(int resultCode, String feedbackId, String problemId, String srCode,
            String message) {
    }
}
