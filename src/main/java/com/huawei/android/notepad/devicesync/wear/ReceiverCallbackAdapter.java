/*
 * Ties the shared message receiver to one sync client. The receiver casts its callback to this
 * type to reach that client.
 */
package com.huawei.android.notepad.devicesync.wear;

public final class ReceiverCallbackAdapter implements WearMessageReceiver.MessageCallback {
    public final WearSyncClient adapter;

    public ReceiverCallbackAdapter(WearSyncClient adapter) {
        this.adapter = adapter;
    }
}
