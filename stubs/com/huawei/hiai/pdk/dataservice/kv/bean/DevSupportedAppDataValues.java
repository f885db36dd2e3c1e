package com.huawei.hiai.pdk.dataservice.kv.bean;

/**
 * Stand-in for the AI platform SDK's supported-apps result: one entry and its data version.
 */
public class DevSupportedAppDataValues {
    private final DevSupportedAppOperateValue value;

    private final int dataVersion;

    public DevSupportedAppDataValues(DevSupportedAppOperateValue value, int dataVersion) {
        this.value = value;
        this.dataVersion = dataVersion;
    }

    public DevSupportedAppOperateValue getValue() {
        return value;
    }

    public int getDataVersion() {
        return dataVersion;
    }
}
