package com.huawei.distributed.data.kvstore.common;

/**
 * Stand-in for the distributed key-value store's SecurityLevel: how sensitive a store's data is,
 * with the code written to a Parcel.
 */
public enum SecurityLevel {
    NO_LEVEL(0),
    S0(1),
    S1(2),
    S2(3),
    S3(4),
    S4(5);

    private final int code;

    SecurityLevel(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
