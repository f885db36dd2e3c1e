/*
 * Defines a Binder callback with three calls: one shows progress, one hides it, and basicTypes
 * takes one value of each primitive kind plus a string. Stub receives incoming transactions and
 * dispatches them to its own abstract methods. Proxy turns each method call into a transaction on
 * a remote binder, and asInterface chooses between the two. Both sides must agree on the
 * descriptor, the transaction codes and the order in which each argument is written and read.
 */
package com.huawei.hiai.pdk.interfaces.visionkit;

public interface IShowProgressListener extends android.os.IInterface {

    void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws android.os.RemoteException;

    void onHideProgress() throws android.os.RemoteException;

    void onShowProgress() throws android.os.RemoteException;

    abstract class Stub extends android.os.Binder implements IShowProgressListener {
        /**
         * Proxy writes this first into every request, and enforceInterface checks it in
         * onTransact, so a parcel built for another interface is rejected.
         */
        private static final String DESCRIPTOR = "com.huawei.hiai.pdk.interfaces.visionkit.IShowProgressListener";

        static final int TRANSACTION_basicTypes = 1;

        /**
         * Codes are not in declaration order: show is 2 and hide is 3. A peer must use the same
         * numbers, or the wrong callback runs.
         */
        static final int TRANSACTION_onHideProgress = 3;

        static final int TRANSACTION_onShowProgress = 2;

        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface return it
            // directly when the caller lives in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IShowProgressListener asInterface(android.os.IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // A non-null result means the binder is a local Stub, so calls go straight to it
            // without parceling; otherwise a Proxy wraps the remote binder.
            android.os.IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof IShowProgressListener)) {
                return new Proxy(iBinder);
            }
            return (IShowProgressListener) localInterface;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // Answers the framework's descriptor query without any interface check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_basicTypes:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads must follow the Proxy's write order exactly: int, long, a boolean sent
                    // as an int where any non-zero value means true, float, double, string.
                    basicTypes(data.readInt(), data.readLong(), 0 != data.readInt(), data.readFloat(), data.readDouble(), data.readString());
                    // Marks the reply as successful, so the Proxy's readException returns
                    // normally.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onShowProgress:
                    data.enforceInterface(DESCRIPTOR);
                    onShowProgress();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onHideProgress:
                    data.enforceInterface(DESCRIPTOR);
                    onHideProgress();
                    reply.writeNoException();
                    return true;
                default:
                    // Unknown codes fall through to Binder, which handles the remaining system
                    // codes and otherwise returns false.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IShowProgressListener {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public android.os.IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override
            public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(anInt);
                    data.writeLong(aLong);
                    // Booleans travel as 1 or 0, matching the non-zero test on the receiving side.
                    data.writeInt(aBoolean ? 1 : 0);
                    data.writeFloat(aFloat);
                    data.writeDouble(aDouble);
                    data.writeString(aString);
                    // Flags 0 makes this a blocking call: the thread waits until the remote
                    // onTransact has run and filled the reply.
                    this.mRemote.transact(Stub.TRANSACTION_basicTypes, data, reply, 0);
                    // Rethrows on this side any exception the remote side recorded in the reply in
                    // place of writeNoException.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onShowProgress() throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_onShowProgress, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onHideProgress() throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_onHideProgress, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
