package com.huawei.hiai.pdk.dataservice.kv.bean;

/**
 * Stand-in for the AI platform SDK's resource metadata entry, read from the data service's JSON.
 */
public class ResMetaQueryValue {
    private String resId;

    private String resVersion;

    private String resUrl;

    public String getResId() {
        return resId;
    }

    public String getResVersion() {
        return resVersion;
    }

    public String getResUrl() {
        return resUrl;
    }
}
