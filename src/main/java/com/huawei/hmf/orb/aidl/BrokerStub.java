/*
 * Server side of the broker binder interface. Transaction code 1 unmarshals an optional
 * GetServiceRequest and a callbacks binder and passes both to getService, which requires the
 * concrete subclass to be a ServiceStub. A callbacks object living in this process is used
 * directly, while a remote one is wrapped in ServiceCallbacksProxy.
 */
package com.huawei.hmf.orb.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.hmf.orb.aidl.impl.GetServiceRequest;
import com.huawei.hmf.orb.aidl.impl.ServiceStub;

public abstract class BrokerStub extends Binder implements IInterface {
    public BrokerStub() {
        // Registering under the descriptor lets queryLocalInterface return this object to callers
        // in the same process.
        attachInterface(this, descriptor);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString(descriptor);
                return true;
            }

            case 1: {
                data.enforceInterface(descriptor);
                GetServiceRequest request;

                // A leading int flags whether a request parcelable follows; zero means the sender
                // wrote none and request stays null.
                if (0 != data.readInt()) {
                    request = GetServiceRequest.CREATOR.createFromParcel(data);
                } else {
                    request = null;
                }

                ServiceCallbacks callbacks;

                IBinder binder = data.readStrongBinder();

                if (null != binder) {
                    // This name matches the interface token that ServiceCallbacksProxy writes, so
                    // a local callbacks object is found under the same descriptor.
                    IInterface localInterface =
                        binder.queryLocalInterface("com.huawei" +
                            ".hmf.orb.aidl" + ".IRemoteServiceCallbacks");

                    if ((null != localInterface) && (localInterface instanceof ServiceCallbacks)) {
                        callbacks = (ServiceCallbacks) localInterface;
                    } else {
                        callbacks = new ServiceCallbacksProxy(binder);
                    }
                } else {
                    callbacks = null;
                }

                ((ServiceStub) this).getService(request, callbacks);
                // The reply holds only the no-exception header, so getService sends nothing back
                // through it.
                reply.writeNoException();
                return true;
            }
        }

        // Codes other than these go to Binder's default handling, which returns false for codes it
        // does not know.
        return super.onTransact(code, data, reply, flags);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    private static final String descriptor =
        "com.huawei.hmf.orb.aidl.IRemoteServiceBroker";
}
