package com.huawei.hms.support.api.entity.iap;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.core.aidl.a.a_2;

/**
 * Stand-in for the HMS IAP request entity that consumes a purchase: its token and challenge.
 */
public class ConsumePurchaseReq implements IMessageEntity {
    @a_2
    public String purchaseToken;

    @a_2
    public String developerChallenge;
}
