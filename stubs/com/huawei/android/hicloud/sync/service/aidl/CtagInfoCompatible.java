package com.huawei.android.hicloud.sync.service.aidl;

/**
 * Stand-in for the cloud sync SDK's CtagInfoCompatible: the change tag of one data type
 * (name and value), held as plain values.
 */
public class CtagInfoCompatible {
    private String ctagName;
    private String ctagValue;

    public String getCtagName() {
        return ctagName;
    }

    public void setCtagName(String ctagName) {
        this.ctagName = ctagName;
    }

    public String getCtagValue() {
        return ctagValue;
    }

    public void setCtagValue(String ctagValue) {
        this.ctagValue = ctagValue;
    }

    @Override
    public String toString() {
        return "CtagInfo{" + ctagName + "=" + ctagValue + "}";
    }
}
