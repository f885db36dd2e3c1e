/*
 * Lists the media over which discovery data can be exchanged, each with its lowercase wire string;
 * fromString makes an exact, case-sensitive match and returns null otherwise.
 */
package com.huawei.hwddmp.discover;

public enum ExchangeMedium {
    AUTO("auto"),
    BLE("ble"),
    COAP("coap"),
    USB("usb");

    private String mValue;

    ExchangeMedium(String v) {
        this.mValue = v;
    }

    public static ExchangeMedium fromString(String v) {
        ExchangeMedium[] mediums = values();
        int count = mediums.length;

        for(int i = 0; i < count; ++i) {
            ExchangeMedium value = mediums[i];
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
