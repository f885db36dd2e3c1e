/*
 * Server side of the invoke binder interface, dispatching to a CallDispatcher subclass. Code 1
 * passes an optional DataBuffer to handleLocal and writes a reply header. Code 2 passes an
 * optional DataBuffer and a BufferCallback to handleRemote. A callback living in this process is
 * used directly, while a remote one is wrapped in CallbackProxy.
 */
package com.huawei.hmf.orb.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.hmf.orb.aidl.communicate.CallDispatcher;
import com.huawei.hmf.orb.aidl.communicate.DataBuffer;

/**
 * 系统接口
 */
public abstract class InvokeStub extends Binder implements IInterface {
    public InvokeStub() {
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
                DataBuffer buffer;

                // A zero flag means the sender wrote no buffer, and handleLocal then receives
                // null.
                if (0 != data.readInt()) {
                    buffer = DataBuffer.CREATOR.createFromParcel(data);
                } else {
                    buffer = null;
                }

                ((CallDispatcher) this).handleLocal(buffer);
                reply.writeNoException();
                return true;
            }

            case 2: {
                data.enforceInterface(descriptor);
                DataBuffer buffer;

                if (0 != data.readInt()) {
                    buffer = DataBuffer.CREATOR.createFromParcel(data);
                } else {
                    buffer = null;
                }

                BufferCallback callback;
                IBinder binder = data.readStrongBinder();

                if (null != binder) {
                    IInterface localInterface =
                        binder.queryLocalInterface("com.huawei" +
                            ".hmf.orb.aidl" + ".IAIDLCallback");

                    if ((null != localInterface) && (localInterface instanceof BufferCallback)) {
                        callback = (BufferCallback) localInterface;
                    } else {
                        callback = new CallbackProxy(binder);
                    }
                } else {
                    // A null binder gives handleRemote a null callback, so it has nowhere to send
                    // results.
                    callback = null;
                }

                ((CallDispatcher) this).handleRemote(buffer, callback);
                // Unlike code 1, no reply header is written, so a code 2 caller reads nothing back
                // from the reply parcel.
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
        "com.huawei.hmf.orb.aidl.IAIDLInvoke";
}
