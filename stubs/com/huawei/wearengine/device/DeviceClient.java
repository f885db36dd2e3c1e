package com.huawei.wearengine.device;

import android.content.Context;

import app.tasks.Task;
import app.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the wearable engine SDK's DeviceClient. No watch is paired with this device, so
 * the bonded device list is empty.
 */
public class DeviceClient {
    private final Context context;

    public DeviceClient(Context context) {
        this.context = context;
    }

    /** The paired wearables: none. */
    public Task<List<Device>> getBondedDevices() {
        TaskCompletionSource<List<Device>> source = new TaskCompletionSource<>();
        source.setResult(new ArrayList<>());
        return source.getTask();
    }
}
