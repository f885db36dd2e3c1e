package com.huawei.hwddmp.servicebus;

import java.io.FileDescriptor;

/**
 * Stand-in for the service bus's ISession: one open data session with a peer device (its ids,
 * socket, encryption and send/receive), as TcpSession implements it.
 */
public interface ISession {
    /** Data a session user keeps with the session. */
    interface IDataCache {
    }

    String getBusName();

    int getBusVersion();

    String getDeviceId();

    String getGroupId();

    FileDescriptor getFileDescriptor();

    int getHandle();

    int getPid();

    int getUid();

    int getRouteType();

    int getEncryptOverhead();

    boolean isAccepted();

    boolean isAlive();

    IDataCache getDataCache();

    void setDataCache(IDataCache dataCache);

    int encrypt(byte[] data, int dataStart, int dataLen, byte[] encryptData, int encryptStart);

    int decrypt(byte[] encryptData, int encryptStart, int encryptLen, byte[] decryptData, int decryptStart);

    long send(byte[] buffer, long bufferType, int timeout);

    long recv(byte[] buffer, long maxLen, long timeout, int flag);
}
