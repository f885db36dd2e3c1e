package com.huawei.hms.support.api.entity.iap;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.core.aidl.a.a_2;

/**
 * Stand-in for the HMS IAP request entity that lists purchases: product type and page token.
 */
public class GetPurchaseReq implements IMessageEntity {
    @a_2
    public int priceType;

    @a_2
    public String continuationToken;
}
