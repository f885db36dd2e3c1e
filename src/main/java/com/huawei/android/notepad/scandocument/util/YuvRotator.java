/*
 * Rotates a frame with a full luma plane followed by interleaved chroma pairs at half height. Only
 * 90, 180 and 270 degrees after `% 360` are handled; any other value returns the input array
 * itself. Each rotation fills a new array the same length as the input. Width and height give the
 * layout of the luma plane. Every read and write is bounds-checked, so a short input leaves zero
 * bytes in the output instead of throwing.
 */
package com.huawei.android.notepad.scandocument.util;

import app.log.HwNotePadLog;

public class YuvRotator {
    private static final String TAG = "d";

    /**
     * Rotates a semi-planar YUV 4:2:0 frame (Y plane followed by interleaved chroma) by 90, 180 or 270 degrees.
     */
    public static byte[] rotateYuv(byte[] yuv, int width, int height, int degrees) {
        // A null frame is returned as is.
        if (yuv == null) {
            HwNotePadLog.warn(TAG, "rotateYuv yuv is null");
            return yuv;
        }
        // Negative angles stay negative here; -90, for example, does not match and returns the
        // input unchanged.
        int normalized = degrees % 360;
        if (normalized != 90) {
            if (normalized != 180) {
                if (normalized != 270) {
                    return yuv;
                }
                int length = yuv.length;
                byte[] rotated = new byte[length];
                int frameSize = width * height;
                int index = 0;
                // For 270 degrees, luma columns are read right to left, each from top to bottom.
                // For a 4x2 frame the output starts with `yuv[3]`, `yuv[7]`, `yuv[2]` and
                // `yuv[6]`.
                for (int x = width - 1; x >= 0; x--) {
                    for (int y = 0; y < height; y++) {
                        if (index < length) {
                            int source = width * y + x;
                            if (source < yuv.length) {
                                rotated[index] = yuv[source];
                            }
                        }
                        index++;
                    }
                }
                int uvIndex = 0;
                // Chroma is moved as two-byte pairs, stepping over column pairs from the right
                // across `height / 2` chroma rows, so both bytes of a pair stay together and in
                // order.
                for (int x = width - 2; x >= 0; x -= 2) {
                    for (int y = 0; y < height / 2; y++) {
                        int target = frameSize + uvIndex;
                        if (target < length) {
                            int source = width * y + frameSize + x;
                            if (source < yuv.length) {
                                rotated[target] = yuv[source];
                            }
                        }
                        if (++target < length) {
                            int source = width * y + frameSize + x + 1;
                            if (source < yuv.length) {
                                rotated[target] = yuv[source];
                            }
                        }
                        uvIndex += 2;
                    }
                }
                return rotated;
            }
            int length = yuv.length;
            byte[] rotated = new byte[length];
            int frameSize = width * height;
            // For 180 degrees, each luma byte goes to the mirrored index from the end of the luma
            // plane: source index i lands at `frameSize - 1 - i`.
            int lastLuma = frameSize - 1;
            int count = 0;
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int target = lastLuma - count;
                    if (target < length) {
                        int source = width * y + x;
                        if (source < yuv.length) {
                            rotated[target] = yuv[source];
                        }
                    }
                    count++;
                }
            }
            // Chroma pairs are reversed as whole pairs from the end of the chroma area, with the
            // first byte written at `target - 1` and the second at `target`. This keeps the order
            // within each pair.
            int lastChroma = frameSize * 3 / 2 - 1;
            int uvCount = 0;
            for (int y = 0; y < height / 2; y++) {
                for (int x = 0; x < width; x += 2) {
                    int target = lastChroma - uvCount;
                    int previousTarget = target - 1;
                    if (previousTarget < length) {
                        int source = width * y + frameSize + x;
                        if (source < yuv.length) {
                            rotated[previousTarget] = yuv[source];
                        }
                    }
                    if (lastLuma - uvCount < length) {
                        int source = width * y + frameSize + x + 1;
                        if (source < yuv.length) {
                            rotated[target] = yuv[source];
                        }
                    }
                    uvCount += 2;
                }
            }
            return rotated;
        }
        int length = yuv.length;
        byte[] rotated;
        try {
            rotated = new byte[length];
        } catch (OutOfMemoryError unused) {
            HwNotePadLog.error(TAG, "Got oom exception ");
            return yuv;
        }
        int frameSize = width * height;
        int index = 0;
        // For 90 degrees, luma columns are read left to right, each from bottom to top. For a 4x2
        // frame the output starts with `yuv[4]`, `yuv[0]`, `yuv[5]` and `yuv[1]`.
        for (int x = 0; x < width && index < length; x++) {
            for (int y = height - 1; y >= 0; y--) {
                if (index < length) {
                    int source = width * y + x;
                    if (source < yuv.length) {
                        rotated[index] = yuv[source];
                        index++;
                    }
                }
            }
        }
        int uvIndex = 0;
        // Chroma pairs follow the same pattern: column pairs from the left, chroma rows from the
        // bottom, two bytes per step.
        for (int x = 0; x < width && frameSize + uvIndex < length; x += 2) {
            for (int y = height / 2 - 1; y >= 0; y--) {
                int target = frameSize + uvIndex;
                if (target < length) {
                    int source = width * y + frameSize + x;
                    if (source < yuv.length) {
                        rotated[target] = yuv[source];
                    }
                }
                if (++target < length) {
                    int source = width * y + frameSize + x + 1;
                    if (source < yuv.length) {
                        rotated[target] = yuv[source];
                    }
                }
                uvIndex += 2;
            }
        }
        return rotated;
    }
}
