/*
 * Two discovery modes, each stored as one byte; fromByte returns the matching mode or null.
 */
package com.huawei.hwddmp.discover;

public enum DiscoverMode {
    PASSIVE((byte)85),
    /**
     * (byte)170 is stored as -86, so callers must pass that signed byte to fromByte.
     */
    ACTIVE((byte)170);

    private byte mValue;

    DiscoverMode(byte v) {
        this.mValue = v;
    }

    public static DiscoverMode fromByte(byte v) {
        DiscoverMode[] modes = values();
        int count = modes.length;

        for(int i = 0; i < count; ++i) {
            DiscoverMode value = modes[i];
            if (value.toByte() == v) {
                return value;
            }
        }

        return null;
    }

    public byte toByte() {
        return this.mValue;
    }
}
