/*
 * Maps one raw IdsDataValues entry to a PublicDataResponseNameSpace by parsing its value string as
 * JSON with the Gson instance from GsonUtil.
 */
package com.huawei.hiai.pdk.dataservice.kv.impl;

import com.google.gson.reflect.TypeToken;
import com.huawei.hiai.pdk.dataservice.IdsMainData;
import com.huawei.hiai.pdk.dataservice.kv.bean.PublicDataResponseNameSpace;
import com.huawei.hiai.pdk.utils.GsonUtil;

import java.util.function.Function;

public final class PublicDataResponseMapper implements Function<IdsMainData.IdsDataValues, PublicDataResponseNameSpace>{
    public PublicDataResponseMapper(EntitiesPublicDataOperation.EntitiesPublicDataQueryOperation operation) {
        this.operation = operation;
    }

    public final EntitiesPublicDataOperation.EntitiesPublicDataQueryOperation operation;

    @Override
    public final PublicDataResponseNameSpace apply(IdsMainData.IdsDataValues dataValues) {
        // The anonymous TypeToken subclass carries the target type; for this non-generic class it
        // resolves to PublicDataResponseNameSpace itself.
        return GsonUtil.getGson().fromJson(dataValues.getValue(),
                new TypeToken<PublicDataResponseNameSpace>() {
                }.getType());
    }
}
