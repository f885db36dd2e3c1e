package com.huawei.distributed.data.kvstore.common;

/**
 * Stand-in for the distributed key-value store's ValueType: the type of a stored value, in the
 * order of Value's type codes 0 to 5.
 */
public enum ValueType {
    STRING,
    INT,
    FLOAT,
    BYTE_ARRAY,
    BOOLEAN,
    DOUBLE
}
