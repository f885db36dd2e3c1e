package com.huawei.notepad.asr.mall.remote.connect.bean;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Answer of the voice-to-text shop to one request: the result code the body carries (0 when it
 * carries none) and the body itself, from which each caller reads the members of its request type.
 */
public class HagResponseBean {
    private final int code;

    private final JsonObject body;

    /**
     * Creates the answer from a parsed body.
     *
     * @param code result code of the body
     * @param body the body
     */
    public HagResponseBean(int code, @NonNull JsonObject body) {
        this.code = code;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    @NonNull
    public JsonObject getBody() {
        return body;
    }

    /**
     * Get a member of the body.
     *
     * @param name member name
     * @return the member, or null when the body has none of that name
     */
    @Nullable
    public JsonElement get(String name) {
        return body.get(name);
    }
}
