package com.huawei.hiai.pdk.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Stand-in for the AI SDK's Gson holder: one plain Gson and one that writes only @Expose fields.
 */
public final class GsonUtil {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static final Gson EXPOSE_GSON =
            new GsonBuilder().disableHtmlEscaping().excludeFieldsWithoutExposeAnnotation().create();

    private GsonUtil() {
    }

    public static Gson getGson() {
        return GSON;
    }

    public static Gson getExposeGson() {
        return EXPOSE_GSON;
    }
}
