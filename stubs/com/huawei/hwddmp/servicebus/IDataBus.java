package com.huawei.hwddmp.servicebus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.huawei.hwddmp.discover.ConnectAddr;

import java.util.List;

/**
 * Stand-in for the service bus's IDataBus AIDL interface (the system data bus between nearby
 * devices). Only the calls its clients make; no such service runs here, so it is never bound and
 * its clients report no bus.
 */
public interface IDataBus extends IInterface {
    int createDataBus(String busName, IDataBusListener listener) throws RemoteException;

    int removeDataBus(String busName, IDataBusListener listener) throws RemoteException;

    TcpSession openSession(String busName, String deviceId, String groupId) throws RemoteException;

    int flushDevice(String deviceId, boolean isReboot) throws RemoteException;

    String getMyAuthInfo(String pkgName) throws RemoteException;

    List<String> getOnlineDevices(String pkgName) throws RemoteException;

    long openAuthChannel(String busName, String connectInfo, String extra) throws RemoteException;

    long openAuthChannelEx(String busName, ConnectAddr connectAddr, String deviceId,
            String extra) throws RemoteException;

    int closeAuthChannel(String pkgName, long channelId) throws RemoteException;

    int sendAuthMsg(String pkgName, long channelId, byte[] data) throws RemoteException;

    int setAuthResult(String pkgName, long channelId, byte[] result) throws RemoteException;

    int addAuthChannelListenerWithBusName(String pkgName, String busName,
            IAuthChannelListener listener) throws RemoteException;

    int removeChannelListener(String pkgName, String busName) throws RemoteException;

    int registerAuthListener(IAuthListener listener) throws RemoteException;

    int unregisterAuthListener(IAuthListener listener) throws RemoteException;

    int sendAuthData(String peerId, int type, byte[] data) throws RemoteException;

    /** Local binder base; a binder of another process is not spoken to, so it gives null. */
    abstract class Stub extends Binder implements IDataBus {
        public static final String DESCRIPTOR = "com.huawei.hwddmp.servicebus.IDataBus";

        /**
         * With no onTransact override, calls from other processes never reach these methods,
         * unlike AIDL-generated code.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local implementation behind the binder, or null when there is none. */
        public static IDataBus asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // Remote binders give null here; AIDL-generated code wraps them in a Proxy.
            return local instanceof IDataBus ? (IDataBus) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
