package com.huawei.hwddmp.deviceinfo;

/**
 * Stand-in for the device SDK's DeviceInfoType: which piece of a device's information changed.
 */
public enum DeviceInfoType {
    DEVICE_NAME,
    DEVICE_TYPE,
    NETWORK_ID,
    OTHER
}
