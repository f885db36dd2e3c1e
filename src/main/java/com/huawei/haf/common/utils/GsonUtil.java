package com.huawei.haf.common.utils;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

import app.log.HwNotePadLog;

public final class GsonUtil {
    private static final String TAG = "GsonUtil";
    private static final Gson GSON = new Gson();

    private GsonUtil() {
    }

    /**
     * get fromJson
     *
     * @param json     json
     * @param classOfT classOfT
     * @param <T>      T
     * @return T
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        try {
            // Only syntax errors are caught and turned into null; a JsonIOException from a broken
            // reader still propagates. Null or empty input yields null from Gson.
            return GSON.fromJson(json, classOfT);
        } catch (JsonSyntaxException e) {
            HwNotePadLog.error(TAG, "fromJson exception");
            return null;
        }
    }

    /**
     * get fromJson with fail exception
     *
     * @param json     json
     * @param classOfT classOfT
     * @param <T>      T
     * @return T
     * @throws JsonSyntaxException JsonSyntaxException
     */
    public static <T> T fromJsonWithException(String json, Class<T> classOfT) throws JsonSyntaxException {
        return GSON.fromJson(json, classOfT);
    }

    /**
     * get tojson
     *
     * @param object object
     * @return String
     */
    public static String toJson(Object object) {
        try {
            // Returns an empty string on failure, so callers cannot tell a failure from empty
            // output.
            return GSON.toJson(object);
        } catch (JsonIOException | JsonSyntaxException e) {
            HwNotePadLog.error(TAG, "fromJson exception");
            return "";
        }
    }

    /**
     * get fromJson
     *
     * @param json     json
     * @param typeOfT  typeOfT
     * @param <T>      T
     * @return T
     */
    public static <T> T fromJson(String json, Type typeOfT) {
        try {
            // Same as the Class overload, but takes a Type so generic targets such as lists keep
            // their element type.
            return GSON.fromJson(json, typeOfT);
        } catch (JsonSyntaxException e) {
            HwNotePadLog.error(TAG, "fromJson exception");
            return null;
        }
    }
}
