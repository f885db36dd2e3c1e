package com.huawei.hiai.asr;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the binder interface of the on-device speech recognition service. That service is
 * not on this device, so no binder for it is ever handed out; asInterface answers only for a local
 * implementation.
 */
public interface IAsrService extends IInterface {
    void init(Intent intent, IAsrListener listener) throws RemoteException;

    void startListening(Intent intent, IAsrListener listener) throws RemoteException;

    void stopListening(IAsrListener listener) throws RemoteException;

    void stopListeningWithIntent(Intent intent, IAsrListener listener) throws RemoteException;

    void cancel(IAsrListener listener) throws RemoteException;

    void destroy(IAsrListener listener) throws RemoteException;

    void writePcm(byte[] data, int length, IAsrListener listener) throws RemoteException;

    void updateLexicon(Intent intent, IAsrListener listener) throws RemoteException;

    void updateParams(Intent intent, IAsrListener listener) throws RemoteException;

    void setParameter(Intent intent, IAsrListener listener) throws RemoteException;

    boolean checkServerVersion(int version) throws RemoteException;

    /**
     * Local binder side of the service interface.
     */
    abstract class Stub extends Binder implements IAsrService {
        private static final String DESCRIPTOR = "com.huawei.hiai.asr.IAsrService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local service behind the binder, or null when there is none.
         *
         * @param binder binder
         * @return service or null
         */
        public static IAsrService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IAsrService) {
                return (IAsrService) local;
            }
            // A remote binder gives null here, unlike an AIDL-generated Stub, which wraps it in a
            // proxy forwarding each call.
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
