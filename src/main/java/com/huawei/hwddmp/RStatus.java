package com.huawei.hwddmp;

import app.common.util2.CommonUtils;

/**
 * Remote call result.
 */
@SuppressWarnings("WeakerAccess")
public class RStatus {
    /**
     * Data returned with the call result
     */
    public String data;

    public Status status;

    /**
     * Data defaults to null, which toString prints as "null".
     */
    RStatus(Status status) {
        this(status, null);
    }

    /**
     * To string status of the call
     *
     * @return the status of the call as String.
     */
    @Override
    public String toString() {
        // Status must not be null here or name() throws.
        StringBuilder builder = CommonUtils.newBuilderFrom("status=").append(status.name());
        return builder.append(", data=").append(data == null ? "null" : data).toString();
    }

    RStatus(Status status, String data) {
        this.data = data;
        this.status = status;
    }

    /**
     * Remote call result.
     */
    public enum Status {
        SUCC, // call succeed.
        DISCONNECTED, // call failed since device disconnected.
        TIMEOUT, // timeout
        TRANSFERERR, // data transfer error
        INTERNALERR // internal error
    }
}
