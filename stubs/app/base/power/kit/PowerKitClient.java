package app.base.power.kit;

import android.content.Context;
import android.os.RemoteException;

import app.log.HwNotePadLog;

/**
 * Stand-in for the vendor PowerKit SDK's client (under its alias name): there is no power service
 * here, so the client never connects, the listener is never called, and each resource request is
 * refused with a RemoteException.
 */
public final class PowerKitClient {
    private static final String TAG = "PowerKitClient";

    private static PowerKitClient sInstance;

    private PowerKitClient() {
    }

    /**
     * Returns the shared client. No service is bound, so {@code listener} is not called.
     *
     * @param context  any context
     * @param listener told about the connection; never called here
     * @return the shared client
     */
    public static synchronized PowerKitClient getInstance(Context context, PowerKitListener listener) {
        if (sInstance == null) {
            HwNotePadLog.info(TAG, "power service not available");
            sInstance = new PowerKitClient();
        }
        return sInstance;
    }

    /**
     * Asks to hold a power resource; always refused, as no power service is available.
     *
     * @param packageName caller package
     * @param resourceType resource type bits
     * @param timeout hold time in ms
     * @param reason reason text
     * @return never returns normally
     * @throws RemoteException always: the service is not available
     */
    public boolean applyForResourceUse(String packageName, int resourceType, long timeout, String reason)
            throws RemoteException {
        throw new RemoteException("power service not available");
    }

    /**
     * Asks to release a power resource; always refused, as no power service is available.
     *
     * @param packageName caller package
     * @param resourceType resource type bits
     * @param reason reason text
     * @return never returns normally
     * @throws RemoteException always: the service is not available
     */
    public boolean unapplyForResourceUse(String packageName, int resourceType, String reason)
            throws RemoteException {
        throw new RemoteException("power service not available");
    }
}
