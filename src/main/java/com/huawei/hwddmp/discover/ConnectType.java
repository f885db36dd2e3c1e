/*
 * Lists the transport kinds a connection can use, each with its lowercase wire name; ERROR is the
 * value ConnectInfo falls back to for an unknown index.
 */
package com.huawei.hwddmp.discover;

public enum ConnectType {
    P2P("p2p"),
    LAN("lan"),
    BLE("ble"),
    BR("br"),
    COAP("coap"),
    ERROR("error");

    private String mValue;

    ConnectType(String v) {
        this.mValue = v;
    }

    /**
     * Exact, case-sensitive match; null if none matches.
     */
    public static ConnectType fromString(String v) {
        ConnectType[] types = values();
        int count = types.length;

        for(int i = 0; i < count; ++i) {
            ConnectType value = types[i];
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
