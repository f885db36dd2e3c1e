package com.huawei.hiai.asr.authentication.util;

import okhttp3.Response;

/**
 * Stand-in for the speech SDK's small helpers: the loudness of a PCM buffer and closing an HTTP response.
 */
public final class AsrUtils {
    private static final double MIN_ENERGY = 1.0d;

    private static final double DB_FACTOR = 10.0d;

    private AsrUtils() {
    }

    /**
     * Loudness of 16-bit little-endian PCM as decibels of the mean energy.
     *
     * @param data PCM bytes
     * @return loudness in dB, 0 for no data
     */
    public static float calcVolumeEnergy(byte[] data) {
        if (data == null || data.length < 2) {
            return 0f;
        }
        int samples = data.length / 2;
        double sum = 0d;
        for (int i = 0; i < samples; i++) {
            int sample = (short) ((data[2 * i] & 0xff) | (data[2 * i + 1] << 8));
            sum += (double) sample * sample;
        }
        double mean = sum / samples;
        return (float) (DB_FACTOR * Math.log10(Math.max(mean, MIN_ENERGY)));
    }

    /**
     * Closes a response; null is ignored.
     *
     * @param response response
     */
    public static void close(Response response) {
        if (response != null) {
            response.close();
        }
    }
}
