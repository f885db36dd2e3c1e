package com.huawei.hiai.vision.common;

/**
 * Stand-in for the vision SDK's service connection callback: told when the engine service connects or goes away.
 */
public interface ConnectionCallback {
    void onServiceConnect();

    void onServiceDisconnect();
}
