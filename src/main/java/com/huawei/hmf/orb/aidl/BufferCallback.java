/*
 * Binder callback that receives a DataBuffer; CallbackProxy implements it across processes.
 */
package com.huawei.hmf.orb.aidl;

import android.os.IInterface;
import android.os.RemoteException;

import com.huawei.hmf.orb.aidl.communicate.DataBuffer;

public interface BufferCallback extends IInterface {
    void onBuffer(DataBuffer info) throws RemoteException;
}
