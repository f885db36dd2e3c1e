/*
 * Names the capabilities a device can advertise, each tied to the exact string it travels as;
 * toString returns that string and fromString maps it back.
 */
package com.huawei.hwddmp.discover;

public enum Capability {
    HEART_BEAT("HeartBeat"),
    CAST_PLUS("castPlus"),
    DVKIT("dvKit"),
    PC_COLLABORATION("pc_collaboration"),
    OSD("osdCapability");

    private String mValue;

    Capability(String v) {
        this.mValue = v;
    }

    /**
     * Exact, case-sensitive match on the wire string; returns null when nothing matches, including
     * for null input.
     */
    public static Capability fromString(String v) {
        Capability[] capabilities = values();
        int count = capabilities.length;

        for(int i = 0; i < count; ++i) {
            Capability value = capabilities[i];
            if (value.toString().equals(v)) {
                return value;
            }
        }

        return null;
    }

    public String toString() {
        return this.mValue;
    }
}
