/*
 * Holds one user type; UserInfo parcels it by ordinal, not by this code.
 */
package com.huawei.distributed.data.kvstore.common;

public enum UserType {
    SAME_USER_ID(0);

    private int type;

    UserType(int code) {
        this.type = code;
    }
}
