package com.huawei.hwddmp.servicebus;

import java.util.Arrays;

/**
 * Stand-in for the service bus's SessionAttribute: the options of a session to open, as the int
 * array the native layer takes.
 */
public class SessionAttribute {
    private final int[] attrArray;

    public SessionAttribute(int... attrs) {
        this.attrArray = attrs == null ? new int[0] : Arrays.copyOf(attrs, attrs.length);
    }

    public int[] getAttrArray() {
        return Arrays.copyOf(attrArray, attrArray.length);
    }
}
