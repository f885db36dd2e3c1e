package com.huawei.hiai.asr.cloud;

/**
 * Stand-in for the speech SDK's device payload of a cancel-privacy request: the device category and name.
 */
public class DevicePayload extends Payload {
    private final String deviceCategory;

    private final String deviceName;

    public DevicePayload(String deviceCategory, String deviceName) {
        this.deviceCategory = deviceCategory;
        this.deviceName = deviceName;
    }

    public String getDeviceCategory() {
        return deviceCategory;
    }

    public String getDeviceName() {
        return deviceName;
    }
}
