/*
 * Defines a binder interface whose decide call sends a Map and a callback to another process and
 * waits for the result. DecisionServiceStub.asInterface returns a same-process implementation or
 * wraps the binder in DecisionServiceProxy. The proxy marshals the arguments, transacts
 * synchronously and rethrows any exception the remote side reported.
 */
package app.ipc.decision;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface DecisionService extends IInterface {
    void decide(Map map, DecisionCallback decisionCallback) throws RemoteException;

    public abstract class DecisionServiceStub extends Binder implements DecisionService {
        public static final int FALLBACK_CODE;

        static {
            FALLBACK_CODE = 0;
        }

        private static class DecisionServiceProxy implements DecisionService {
            private IBinder remote;

            DecisionServiceProxy(IBinder binder) {
                this.remote = binder;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public void decide(Map map, DecisionCallback decisionCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.common.service.IDecision");
                    // writeMap tags each value with its type, and a key or value that Parcel
                    // cannot marshal makes this throw before any transaction is sent.
                    data.writeMap(map);
                    // A null callback is sent as a null binder rather than skipped, which keeps
                    // the field layout the receiver reads fixed.
                    data.writeStrongBinder(decisionCallback != null ? decisionCallback.asBinder() : null);
                    if (!this.remote.transact(1, data, reply, 0)) {
                        int fallbackCode = DecisionServiceStub.FALLBACK_CODE;
                    }
                    // Rethrows an exception that the remote implementation wrote into the reply,
                    // so remote failures reach the caller.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public static DecisionService asInterface(IBinder binder) {
            // A null binder yields null instead of a proxy.
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface("com.huawei.common.service.IDecision");
            if (iInterface == null || !(iInterface instanceof DecisionService)) {
                return new DecisionServiceProxy(binder);
            }
            return (DecisionService) iInterface;
        }
    }
}
