/*
 * Defines the binder callback that reports a result code and message, with a Stub that turns
 * incoming transactions into onResult calls. Subclasses implement only onResult; the Stub answers
 * the descriptor query and unpacks transaction 0.
 */
package app.common.util;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface StatusReceiver extends IInterface {
    void onResult(int resultCode, String resultMsg);

    public abstract class Stub extends Binder implements StatusReceiver {
        public Stub() {
            this.attachInterface(this, "StatusReceiver");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("StatusReceiver");
                    return true;
                case 0:
                    // Transaction 0 must carry this interface token; data then holds the result
                    // code followed by the message string.
                    data.enforceInterface("OHOS.Appexecfwk.IStatusReceiver");
                    int resultCode = data.readInt();
                    String action = data.readString();
                    this.onResult(resultCode, action);
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}
