package com.huawei.hms.framework.network.restclient.hwhttp.trans;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Stand-in for the HMS rest client's ByteString: an immutable run of bytes.
 */
public final class ByteString {
    private final byte[] data;

    private ByteString(byte[] data) {
        this.data = data;
    }

    public static ByteString of(byte[] data) {
        return new ByteString(data == null ? new byte[0] : data.clone());
    }

    public static ByteString encodeUtf8(String text) {
        return new ByteString(text.getBytes(StandardCharsets.UTF_8));
    }

    public byte[] toByteArray() {
        return data.clone();
    }

    public int size() {
        return data.length;
    }

    public String utf8() {
        return new String(data, StandardCharsets.UTF_8);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ByteString && Arrays.equals(data, ((ByteString) other).data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }
}
