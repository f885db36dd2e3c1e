package com.huawei.hiai.pdk.dataservice.kv.bean;

/**
 * Stand-in for the AI platform SDK's resource metadata result: one entry and its data version.
 */
public class ResMetaDataValues {
    private final ResMetaQueryValue value;

    private final int dataVersion;

    public ResMetaDataValues(ResMetaQueryValue value, int dataVersion) {
        this.value = value;
        this.dataVersion = dataVersion;
    }

    public ResMetaQueryValue getValue() {
        return value;
    }

    public int getDataVersion() {
        return dataVersion;
    }
}
