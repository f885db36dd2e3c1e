package com.huawei.hiai.pdk.dataservice.kv.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AI platform SDK's entry of apps a device supports, read from the data service's JSON.
 */
public class DevSupportedAppOperateValue {
    private String deviceType;

    private List<String> packageNames = new ArrayList<>();

    public String getDeviceType() {
        return deviceType;
    }

    public List<String> getPackageNames() {
        return packageNames;
    }
}
