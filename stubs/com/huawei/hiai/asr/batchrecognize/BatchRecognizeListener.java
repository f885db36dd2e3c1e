package com.huawei.hiai.asr.batchrecognize;

/**
 * Stand-in for the speech SDK's public batch transcription listener: told each job event (as JSON) and each error.
 */
public interface BatchRecognizeListener {
    void onEvent(int eventType, String event);

    void onError(int errorCode, String message);
}
