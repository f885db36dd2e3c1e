package com.huawei.wearengine.device;

/**
 * Stand-in for the wearable engine SDK's Device: name, id and connection state of one paired
 * wearable, as plain values.
 */
public class Device {
    private final String name;
    private final String uuid;
    private final boolean isConnected;

    public Device(String name, String uuid, boolean isConnected) {
        this.name = name;
        this.uuid = uuid;
        this.isConnected = isConnected;
    }

    public String getName() {
        return name;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isConnected() {
        return isConnected;
    }

    @Override
    public String toString() {
        return "Device{" + name + ", connected=" + isConnected + "}";
    }
}
