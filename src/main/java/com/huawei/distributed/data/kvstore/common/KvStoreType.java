/*
 * Names the two store types, each with a numeric code that getCode returns.
 */
package com.huawei.distributed.data.kvstore.common;

public enum KvStoreType {
    DEVICE_COLLABORATION(0),

    SINGLE_VERSION(1);

    private int code;

    KvStoreType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
