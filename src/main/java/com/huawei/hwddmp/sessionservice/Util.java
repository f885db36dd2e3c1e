/*
 * Static helpers that copy arrays, convert between an int and four big-endian bytes, and swap an
 * int's byte order; int2ByteArray and int2Byte write the layout that byte2Int reads back.
 */
package com.huawei.hwddmp.sessionservice;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Util {
    public static void arraycopy(Object src, int srcPos, Object dst, int dstPos, int size) {
        System.arraycopy(src, srcPos, dst, dstPos, size);
    }

    public static void int2ByteArray(int v, byte[] buf) {
        for (int i = 0; i < 4; i++) {
            // Byte i takes bits 31-8i down to 24-8i, so 0x01020304 fills buf with 01 02 03 04; buf
            // needs at least four slots.
            buf[i] = (byte) ((v >> (32 - ((i + 1) * 8))) & 0xFF);
        }
    }

    public static int byte2Int(byte[] buf) {
        int v = 0;
        for (int i = 0; i < 4; i++) {
            v |= buf[i] & 0xFF;
            if (i < 3) {
                // The shift is skipped after the last byte so that all four bytes land in place
                // without shifting the first one out.
                v = v << 8;
            }
        }
        return v;
    }

    public static byte[] int2Byte(int v) {
        byte[] buf = new byte[4];
        for (int i = 0; i < 4; i++) {
            buf[i] = (byte) ((v >> (32 - ((i + 1) * 8))) & 0xFF);
        }
        return buf;
    }

    public static int reverseEndian(int v) {
        ByteBuffer buf = ByteBuffer.wrap(new byte[4]);
        buf.putInt(v);
        buf.rewind();
        // The ByteBuffer writes big-endian by default, so reading the same bytes as little-endian
        // turns 0x01020304 into 0x04030201.
        buf.order(ByteOrder.LITTLE_ENDIAN);
        return buf.getInt();
    }
}
