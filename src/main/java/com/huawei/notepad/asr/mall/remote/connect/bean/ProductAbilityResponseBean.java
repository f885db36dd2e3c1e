package com.huawei.notepad.asr.mall.remote.connect.bean;

import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.notepad.asr.mall.remote.connect.NetError;
import com.huawei.notepad.asr.mall.remote.connect.ResultParser;

/**
 * Parses the answer to the ability query into a {@link ProductAbilityInfo}: no result when the
 * answer is empty, not JSON or names no ability id; a {@link NetError} when its "code" is not 0.
 */
public class ProductAbilityResponseBean implements ResultParser<ProductAbilityInfo> {
    @Nullable
    @Override
    public ProductAbilityInfo getResult(String response) throws NetError {
        JsonObject body = ParseResponseBean.parseObject(response);
        if (body == null) {
            return null;
        }
        int code = ParseResponseBean.readCode(body);
        if (code != 0) {
            throw new NetError(code, "server answered with code " + code);
        }
        JsonElement abilityId = body.get("abilityId");
        if (abilityId == null || !abilityId.isJsonPrimitive()) {
            return null;
        }
        ProductAbilityInfo info = new ProductAbilityInfo();
        info.setAbilityId(abilityId.getAsString());
        return info;
    }
}
