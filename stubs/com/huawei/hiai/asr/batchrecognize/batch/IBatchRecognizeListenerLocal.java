package com.huawei.hiai.asr.batchrecognize.batch;

/**
 * Stand-in for the speech SDK's in-process batch listener: told each job event (as JSON) and each error.
 */
public interface IBatchRecognizeListenerLocal {
    void onEvent(int eventType, String event);

    void onError(int errorCode, String message);
}
