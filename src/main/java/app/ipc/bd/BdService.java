/*
 * Defines a binder interface with one call, reportEvent, and a client proxy that sends that call
 * to another process. BdServiceStub.asInterface turns an IBinder into a BdService: it returns a
 * same-process implementation directly, or else wraps the binder in BdServiceProxy. The proxy
 * packs the four arguments into a Parcel and transacts without waiting for a reply.
 */
package app.ipc.bd;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface BdService extends IInterface {
    void reportEvent(String eventId, int resultCode, String resultMsg, int type) throws RemoteException;

    public abstract class BdServiceStub extends Binder implements BdService {
        public static final int FALLBACK_CODE;

        static {
            FALLBACK_CODE = 0;
        }

        private static class BdServiceProxy implements BdService {
            private IBinder remote;

            BdServiceProxy(IBinder binder) {
                this.remote = binder;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public void reportEvent(String eventId, int resultCode, String resultMsg, int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    // The token and the write order of the four fields must match what the
                    // receiving side reads, or that side rejects or misreads the call.
                    data.writeInterfaceToken("com.huawei.bd.IBDService");
                    data.writeString(eventId);
                    data.writeInt(resultCode);
                    data.writeString(resultMsg);
                    data.writeInt(type);
                    // One-way call: a failed transaction is not reported back
                    if (!this.remote.transact(1, data, null, 1)) {
                        int fallbackCode = BdServiceStub.FALLBACK_CODE;
                    }
                } finally {
                    // Recycled in finally so the pooled Parcel is returned even when transact
                    // throws.
                    data.recycle();
                }
            }
        }

        public static BdService asInterface(IBinder binder) {
            IInterface iInterface = binder.queryLocalInterface("com.huawei.bd.IBDService");
            if (iInterface == null || !(iInterface instanceof BdService)) {
                return new BdServiceProxy(binder);
            }
            return (BdService) iInterface;
        }
    }
}
