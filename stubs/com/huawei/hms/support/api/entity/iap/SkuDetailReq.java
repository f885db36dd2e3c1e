package com.huawei.hms.support.api.entity.iap;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.core.aidl.a.a_2;

import java.util.List;

/**
 * Stand-in for the HMS IAP request entity that asks for product details.
 */
public class SkuDetailReq implements IMessageEntity {
    @a_2
    public int priceType;

    @a_2
    public List<String> skuIds;
}
