package com.huawei.hms.core.aidl;

import com.huawei.hms.support.api.client.Status;

/**
 * Stand-in for the HMS base SDK's AbstractMessageEntity: a response entity that also carries the
 * common status of the call.
 */
public abstract class AbstractMessageEntity implements IMessageEntity {
    private Status commonStatus;

    public Status getCommonStatus() {
        return commonStatus;
    }

    public void setCommonStatus(Status commonStatus) {
        this.commonStatus = commonStatus;
    }
}
