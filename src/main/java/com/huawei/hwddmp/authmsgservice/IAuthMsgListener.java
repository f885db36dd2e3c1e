package com.huawei.hwddmp.authmsgservice;

/**
 * Callbacks forwarded from the data bus service; onServiceDied fires after the client has dropped
 * its binder handle.
 */
public interface IAuthMsgListener {
    void onChannelClosed(long j, String str);

    void onChannelOpened(long j, String str, String str2, boolean z);

    void onMsgReceived(long j, byte[] bArr);

    void onServiceDied();
}
