package com.huawei.hiai.pdk.dataservice;

/**
 * Stand-in for the AI platform SDK's caller metadata of a query: the calling app's uid.
 */
public class IdsEntitiesMetadata {
    private String callingUid;

    public String getCallingUid() {
        return callingUid;
    }

    public void setCallingUid(String callingUid) {
        this.callingUid = callingUid;
    }
}
