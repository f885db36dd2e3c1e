package com.huawei.hwddmp.servicebus;

/**
 * Stand-in for the service bus's ISessionManager: the base of a session manager (bind to the bus
 * service, open and close sessions), which TcpSessionManager implements.
 */
public abstract class ISessionManager {
    /** Told when the bus service is bound or lost. */
    public interface ServiceBindListener {
        void onServiceConnected();

        void onServiceDisconnected();
    }

    public abstract String getBusName();

    public abstract void bindBusService();

    public abstract boolean bindBusServiceSync();

    public abstract void unbindBusService();

    public abstract boolean init(ISessionCallback callback);

    public abstract void clean();

    public abstract ISession openSession(String deviceId, String groupId);

    public abstract ISession openSession(String deviceId, String groupId, int busType);

    public abstract ISession openSession(String deviceId, String groupId, String busName);

    public abstract ISession openSession(String deviceId, String groupId, String busName, int busType);

    public abstract int flushDevice(String deviceId, boolean isReboot);

    public abstract void closeSessionByDeviceId(String deviceId);

    public abstract boolean closeSession(ISession session);
}
