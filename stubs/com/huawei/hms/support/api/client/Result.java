package com.huawei.hms.support.api.client;

/**
 * Stand-in for the HMS SDK's Result: the base of every API result, carrying its Status.
 */
public abstract class Result {
    private Status status;

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }
}
