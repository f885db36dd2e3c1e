/*
 * Maps device kinds to fixed numeric codes and converts those codes to and from an int, a
 * little-endian byte array, a hex string and a single byte. Each from-method scans every constant
 * and returns null when nothing matches.
 */
package com.huawei.hwddmp.discover;

import java.util.Locale;

public enum DeviceType {
    SET_TOP_BOX(3),
    SMART_SPEAKER(10),
    DESKTOP_PC(11),
    LAPTOP(12),
    SMART_PHONE(14),
    SMART_PAD(17),
    THIRD_TV(46),
    SMART_WATCH(109),
    SMART_CAR(131),
    CHILDREN_WATCH(133),
    PROJECTOR(152),
    SMART_TV(156),
    THIRD_PHONE(157),
    THIRD_PAD(158),
    THIRD_LAPTOP(160),
    THIRD_SPEAKERS(167),
    LOUD_SPEAKER(174),
    SCREEN_THROWER(177),
    WHITEBOARD(178),
    LITE_HARMONY_L0(240),
    LITE_HARMONY_L1(241),
    WIFI_CAMERA(8),
    HICAR(2560),
    MOBILE_ELLIGENT_VISION(2561),
    SMART_DISPLAY(2562),
    DATA_CENTER(2563);

    private int mValue;

    DeviceType(int v) {
        this.mValue = v;
    }

    public static DeviceType fromInt(int v) {
        DeviceType[] types = values();
        int count = types.length;

        for(int i = 0; i < count; ++i) {
            DeviceType value = types[i];
            if (value.getValue() == v) {
                return value;
            }
        }

        return null;
    }

    // Bytes are read little-endian
    public static DeviceType fromBytes(byte[] bytes) {
        // Each byte is masked to 0..255 before being shifted into place; e.g. {0x00, 0x0A} gives
        // 0x0A00 = 2560, which is HICAR. An empty array gives 0, which matches no code and so
        // returns null.
        int v = 0;
        int bytesSize = bytes.length;

        for(int i = 0; i < bytesSize; ++i) {
            v |= (255 & bytes[i]) << 8 * i;
        }

        return fromInt(v);
    }

    public static DeviceType fromHexString(String v) {
        DeviceType[] types = values();
        int count = types.length;

        for(int i = 0; i < count; ++i) {
            DeviceType type = types[i];
            // Case is ignored, so "09c" still finds SMART_TV.
            if (type.toHexString().equalsIgnoreCase(v)) {
                return type;
            }
        }

        return null;
    }

    public int getValue() {
        return this.mValue;
    }

    public String toHexString() {
        // Pads to at least three uppercase hex digits: SMART_TV (156) gives "09C" and HICAR (2560)
        // gives "A00".
        return String.format(Locale.ENGLISH, "%03X", this.mValue);
    }

    /**
     * Keeps only the low 8 bits, so codes above 255 lose information; e.g. HICAR (2560) becomes 0.
     */
    public byte toByte() {
        return (byte)(this.mValue & 255);
    }

    // Little-endian bytes, with trailing zero bytes dropped
    public byte[] toBytes() {
        byte[] bytes = new byte[]{(byte)(this.mValue & 255), (byte)(this.mValue >> 8 & 255), (byte)(this.mValue >> 16 & 255), (byte)(this.mValue >> 24 & 255)};
        // size ends one past the highest nonzero byte: for HICAR the bytes are {0x00, 0x0A, 0, 0},
        // so size is 2 and the result {0x00, 0x0A} goes back through fromBytes to 2560.
        int size = 0;

        for(int i = 0; i < 4; ++i) {
            if (bytes[i] != 0) {
                size = i + 1;
            }
        }

        byte[] result = new byte[size];
        System.arraycopy(bytes, 0, result, 0, size);
        return result;
    }
}
