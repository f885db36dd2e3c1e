package com.huawei.wearengine.p2p;

/**
 * Stand-in for the wearable engine SDK's Receiver: told each message a wearable sends.
 */
public interface Receiver {
    void onReceiveMessage(Message message);
}
