package com.huawei.hiai.asr.batchrecognize.batch;

import android.content.Intent;

/**
 * Stand-in for the speech SDK's in-process batch engine contract.
 */
public interface IBatchRecognizeEngineLocal {
    void init(Intent intent, IBatchRecognizeListenerLocal listener);

    void startListening(Intent intent);

    void cancelListening(Intent intent);

    void getResult(Intent intent);

    void destroy();
}
