package com.huawei.android.media;

/**
 * Stand-in for the vendor framework's AudioManagerEx: whether another app holds an audio input
 * source is not open to apps without the vendor extension, so no source is reported active.
 */
public final class AudioManagerEx {
    private AudioManagerEx() {
    }

    public static boolean isSourceActive(int source) {
        return false;
    }
}
