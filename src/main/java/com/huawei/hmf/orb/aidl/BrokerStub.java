package com.huawei.hmf.orb.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.hmf.orb.aidl.impl.GetServiceRequest;
import com.huawei.hmf.orb.aidl.impl.ServiceStub;

/**
 * Server side of the broker interface; code 1 asks for a service and passes the callbacks.
 */
public abstract class BrokerStub extends Binder implements IInterface {
    public BrokerStub() {
        attachInterface(this, descriptor);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException {
        switch (code) {
            // Answers the descriptor query that clients use to check the interface.
            case INTERFACE_TRANSACTION: {
                reply.writeString(descriptor);
                return true;
            }

            case 1: {
                // Stops parsing if the caller's interface token does not match.
                data.enforceInterface(descriptor);
                GetServiceRequest arg0;

                // An int of 0 means the request was sent as null.
                if (0 != data.readInt()) {
                    arg0 = GetServiceRequest.CREATOR.createFromParcel(data);
                } else {
                    arg0 = null;
                }

                ServiceCallbacks arg1;

                IBinder obj1 = data.readStrongBinder();

                if (null != obj1) {
                    IInterface iif =
                        obj1.queryLocalInterface("com.huawei" +
                            ".hmf.orb.aidl" + ".IRemoteServiceCallbacks");

                    // Same-process callbacks are called directly; others are wrapped in a proxy.
                    if ((null != iif) && (iif instanceof ServiceCallbacks)) {
                        arg1 = (ServiceCallbacks) iif;
                    } else {
                        arg1 = new ServiceCallbacksProxy(obj1);
                    }
                } else {
                    arg1 = null;
                }

                ((ServiceStub) this).getService(arg0, arg1);
                // Sent after getService returns, so any result goes back through the callbacks,
                // not the reply.
                reply.writeNoException();
                return true;
            }
        }

        return super.onTransact(code, data, reply, flags);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    private static final String descriptor =
        "com.huawei.hmf.orb.aidl.IRemoteServiceBroker";
}
