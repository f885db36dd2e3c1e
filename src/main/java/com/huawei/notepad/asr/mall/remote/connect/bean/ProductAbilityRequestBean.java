package com.huawei.notepad.asr.mall.remote.connect.bean;

import com.huawei.haf.common.utils.GsonUtil;

/**
 * Body of the query for the shop's ability id. The query is sent as constructed: it carries no
 * device, user or product values.
 */
public class ProductAbilityRequestBean {
    /**
     * To json string.
     *
     * @return this request as JSON
     */
    public String toJsonString() {
        return GsonUtil.toJson(this);
    }
}
