package com.huawei.hwddmp.sdk.spe;

import android.content.Context;
import android.os.RemoteException;

import com.huawei.hwddmp.service.IBinderCallback;

import app.log.HwNotePadLog;

/**
 * Stand-in for the device SDK's SpeManager, which starts services on nearby devices. No nearby
 * device or start service is present: binding the service never connects (the listener is told
 * it is disconnected), and starting a remote service reports it disconnected to the callback.
 */
public class SpeManager {
    private static final String TAG = "SpeManager";

    /** Start status reported when no remote device can be reached. */
    public static final String STATUS_NO_DEVICE = "no_device";

    private final Context context;
    private final ServiceConnectionListener listener;

    /** Told when the start service is connected or lost. */
    public interface ServiceConnectionListener {
        void onServiceConnected();

        void onServiceDisconnected();
    }

    public SpeManager(Context context, ServiceConnectionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** There is no start service to bind: returns false and tells the listener. */
    public boolean bindSpeService() {
        HwNotePadLog.info(TAG, "start service not available");
        if (listener != null) {
            listener.onServiceDisconnected();
        }
        return false;
    }

    public void unbindSpeService() {
    }

    /** No device to start the service on: returns false and tells the callback. */
    public boolean bindRemoteService(String deviceId, String serviceName, IBinderCallback callback) {
        if (callback != null) {
            try {
                callback.onServiceDisconnected(deviceId, serviceName, STATUS_NO_DEVICE);
            } catch (RemoteException e) {
                HwNotePadLog.error(TAG, "callback failed: ", e.getMessage());
            }
        }
        return false;
    }
}
