/*
 * Callbacks through which AuthMsgService reports channel events, incoming messages and loss of the
 * remote service.
 */
package com.huawei.hwddmp.authmsgservice;

public interface IAuthMsgListener {
    void onChannelClosed(long channelId, String deviceId);

    void onChannelOpened(long channelId, String deviceId, String extra, boolean isServer);

    void onMsgReceived(long channelId, byte[] data);

    void onServiceDied();
}
