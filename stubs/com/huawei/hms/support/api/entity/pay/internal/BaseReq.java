package com.huawei.hms.support.api.entity.pay.internal;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.core.aidl.a.a_2;

/**
 * Stand-in for the HMS pay SDK's BaseReq: the fields every pay request carries (merchant,
 * application, amount, product, request id, signature), as plain values.
 */
public class BaseReq implements IMessageEntity {
    @a_2
    public String merchantId;

    @a_2
    public String applicationID;

    @a_2
    public String amount;

    @a_2
    public String productName;

    @a_2
    public String productDesc;

    @a_2
    public String requestId;

    @a_2
    public String sign;

    public String getMerchantId() {
        return merchantId;
    }

    public String getApplicationID() {
        return applicationID;
    }

    public String getAmount() {
        return amount;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getSign() {
        return sign;
    }
}
