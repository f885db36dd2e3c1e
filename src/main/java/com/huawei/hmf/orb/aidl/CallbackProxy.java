/*
 * Client-side proxy that writes a DataBuffer into a parcel under the callback descriptor and sends
 * it to the remote callback binder.
 */
package com.huawei.hmf.orb.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.hmf.orb.aidl.communicate.DataBuffer;

class CallbackProxy implements BufferCallback {
    private IBinder binder;

    CallbackProxy(IBinder impl) {
        this.binder = impl;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }

    @Override
    public void onBuffer(DataBuffer buffer) throws RemoteException {
        Parcel data = Parcel.obtain();

        try {
            data.writeInterfaceToken(
                "com.huawei.hmf.orb.aidl.IAIDLCallback");
            // The flag 1 tells the receiver a buffer follows, so buffer must not be null here.
            data.writeInt(1);
            buffer.writeToParcel(data, 0);
            // Flag 1 is one-way, so transact returns without waiting and no reply parcel is
            // needed.
            binder.transact(1, data, null, 1);
        } finally {
            data.recycle();
        }

    }
}
