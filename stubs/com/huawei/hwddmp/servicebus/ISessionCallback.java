package com.huawei.hwddmp.servicebus;

/**
 * Stand-in for the service bus's ISessionCallback: told about new peer sessions, data ready to
 * read, and the death of the bus service.
 */
public interface ISessionCallback {
    boolean onNewClient(TcpSession session);

    boolean onDataAvailable(ISession session);

    void onServiceDied();
}
