package com.huawei.notepad.asr.mall.remote.connect.bean;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.log.HwNotePadLog;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.huawei.notepad.asr.mall.remote.connect.NetError;
import com.huawei.notepad.asr.mall.remote.connect.ResultParser;

/**
 * Parses the shop's answer into a {@link HagResponseBean}: an empty or non-JSON answer gives no
 * result, and an answer whose "code" is not 0 is reported as a {@link NetError} with that code.
 */
public class ParseResponseBean implements ResultParser<HagResponseBean> {
    private static final String TAG = "ParseResponseBean";

    @Nullable
    @Override
    public HagResponseBean getResult(String response) throws NetError {
        JsonObject body = parseObject(response);
        if (body == null) {
            return null;
        }
        int code = readCode(body);
        if (code != 0) {
            throw new NetError(code, "server answered with code " + code);
        }
        return new HagResponseBean(code, body);
    }

    /**
     * Parses a JSON object, or gives null for an empty or malformed answer.
     *
     * @param response raw answer
     * @return the object, or null
     */
    @Nullable
    static JsonObject parseObject(String response) {
        if (TextUtils.isEmpty(response)) {
            HwNotePadLog.error(TAG, "empty response");
            return null;
        }
        try {
            JsonElement element = JsonParser.parseString(response);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (JsonParseException | IllegalStateException e) {
            HwNotePadLog.error(TAG, "response is not JSON");
            return null;
        }
    }

    /**
     * Reads the numeric "code" member, 0 when there is none and -1 when it is not a number.
     *
     * @param body parsed answer
     * @return the code
     */
    static int readCode(JsonObject body) {
        JsonElement code = body.get("code");
        if (code == null || code.isJsonNull()) {
            return 0;
        }
        try {
            return code.getAsInt();
        } catch (NumberFormatException | UnsupportedOperationException | IllegalStateException e) {
            return -1;
        }
    }
}
