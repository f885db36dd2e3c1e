package com.huawei.haf.common.utils;

/**
 * Empty arrays
 *
 */
public class EmptyArrays {
    /**
     * EMPTY_STRINGS
     */
    public static final String[] EMPTY_STRINGS = new String[0];

    /**
     * EMPTY_OBJECTS
     */
    public static final Object[] EMPTY_OBJECTS = new Object[0];
}
