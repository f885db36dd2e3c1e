package com.huawei.wearengine;

import android.content.Context;

import com.huawei.wearengine.device.DeviceClient;
import com.huawei.wearengine.p2p.P2pClient;

/**
 * Stand-in for the wearable engine SDK's entry point HiWear: hands out the device and message
 * clients. No watch is paired here, so the device client lists none.
 */
public final class HiWear {
    private HiWear() {
    }

    public static DeviceClient getDeviceClient(Context context) {
        return new DeviceClient(context);
    }

    public static P2pClient getP2pClient(Context context) {
        return new P2pClient(context);
    }
}
