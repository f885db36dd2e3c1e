package com.huawei.hianalytics.c;

/**
 * Stand-in for the analytics SDK's resolved device id under its shortened name a_2: the kind
 * ({@code a()}) and the value ({@code b()}), held as given.
 */
public final class a_2 {
    private final b_2 mType;

    private final String mValue;

    public a_2(b_2 type, String value) {
        mType = type;
        mValue = value == null ? "" : value;
    }

    public b_2 a() {
        return mType;
    }

    public String b() {
        return mValue;
    }
}
