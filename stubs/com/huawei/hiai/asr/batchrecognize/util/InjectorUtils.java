package com.huawei.hiai.asr.batchrecognize.util;

import android.content.Context;

import com.google.gson.Gson;
import com.huawei.hiai.asr.batchrecognize.net.api.BatchApi;

import java.util.Optional;

import app.log.HwNotePadLog;
import okhttp3.OkHttpClient;

/**
 * Stand-in for the speech SDK's service wiring. The HTTP client is built for real; the batch
 * transcription server is not reachable from here, so no server API is provided and batch jobs
 * fail as "not available".
 */
public final class InjectorUtils {
    private static final String TAG = "InjectorUtils";

    private InjectorUtils() {
    }

    /**
     * Builds the plain HTTP client.
     *
     * @param context context
     * @param builder client builder
     * @return the client
     */
    public static OkHttpClient provideNormalClient(Context context, OkHttpClient.Builder builder) {
        return builder.build();
    }

    /**
     * Provides the batch server API; there is no server to talk to here.
     *
     * @param context context
     * @param client HTTP client
     * @param gson JSON converter
     * @return empty
     */
    public static Optional<BatchApi> provideBatchService(Context context, OkHttpClient client, Gson gson) {
        HwNotePadLog.warn(TAG, "provideBatchService: batch transcription server not available");
        return Optional.empty();
    }
}
