/*
 * Lazily created, process-wide receiver for point-to-point messages from the watch. It holds one
 * callback at a time. Each incoming message is handed to a new receive thread of the client behind
 * that callback. A message that arrives while no callback is set is only logged.
 */
package com.huawei.android.notepad.devicesync.wear;

import app.log.HwNotePadLog;

import com.huawei.wearengine.p2p.Message;
import com.huawei.wearengine.p2p.Receiver;

public class WearMessageReceiver implements Receiver {
    private static volatile WearMessageReceiver instance = null;
    private static final Object LOCK = new Object();
    private static final String TAG = "o";
    private MessageCallback callback;

    interface MessageCallback {
    }

    /**
     * Double-checked locking. Because the field is volatile, other threads see a fully built
     * instance once it is published.
     */
    public static WearMessageReceiver getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new WearMessageReceiver();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the singleton so the call can be passed straight into receiver registration. Passing
     * null detaches the current client.
     */
    public WearMessageReceiver setCallback(MessageCallback callback) {
        this.callback = callback;
        return instance;
    }

    @Override
    public void onReceiveMessage(Message message) {
        HwNotePadLog.info(TAG, "onReceiveMessage " + message.toString());
        MessageCallback messageCallback = this.callback;
        if (messageCallback != null) {
            ((ReceiverCallbackAdapter) messageCallback).adapter.new ReceiveThread().launchThread(message);
        }
    }
}
