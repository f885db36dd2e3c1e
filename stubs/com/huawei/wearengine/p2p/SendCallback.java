package com.huawei.wearengine.p2p;

/**
 * Stand-in for the wearable engine SDK's SendCallback: the result code and progress of one send.
 */
public interface SendCallback {
    void onSendResult(int resultCode);

    void onSendProgress(long progress);
}
