package com.huawei.wearengine.p2p;

import android.content.Context;

import com.huawei.wearengine.device.Device;

import app.log.HwNotePadLog;
import app.tasks.Task;
import app.tasks.TaskCompletionSource;

/**
 * Stand-in for the wearable engine SDK's P2pClient, which talks to the app on a paired watch. No
 * watch is paired here: registering a receiver or sending fails (the send callback gets
 * SEND_RESULT_FAILED), and unregistering succeeds.
 */
public class P2pClient {
    private static final String TAG = "P2pClient";

    /** Send result code of a failed send. */
    public static final int SEND_RESULT_FAILED = 206;

    private final Context context;
    private String peerPkgName;
    private String peerFingerPrint;

    public P2pClient(Context context) {
        this.context = context;
    }

    public void setPeerPkgName(String pkgName) {
        this.peerPkgName = pkgName;
    }

    public void setPeerFingerPrint(String fingerPrint) {
        this.peerFingerPrint = fingerPrint;
    }

    /**
     * Device and receiver are ignored here; the real client registers the receiver for messages
     * from that device's peer app.
     */
    public Task<Void> registerReceiver(Device device, Receiver receiver) {
        return failed("no watch paired, cannot register receiver");
    }

    public Task<Void> unregisterReceiver(Receiver receiver) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }

    /**
     * Device and message are ignored here; the real client sends the message to the peer app on
     * that device.
     */
    public Task<Void> send(Device device, Message message, SendCallback callback) {
        HwNotePadLog.warn(TAG, "send to ", peerPkgName, ": no watch paired");
        if (callback != null) {
            callback.onSendResult(SEND_RESULT_FAILED);
        }
        return failed("no watch paired, cannot send");
    }

    private static Task<Void> failed(String reason) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setException(new IllegalStateException(reason));
        return source.getTask();
    }
}
