/*
 * Bundles the key type, merchant ID, request ID, signature and time of an order request as public
 * fields with matching accessors; nothing is validated or derived, so callers fill each field
 * themselves.
 */
package com.huawei.hms.support.api.entity.pay;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.core.aidl.a.a_2;

public class OrderRequest implements IMessageEntity {
    /**
     * Returns value as given, so getKeyType reads the same as the other getters.
     */
    private static <T> T get(T value) {
        return value;
    }

    @a_2
    public String keyType;
    @a_2
    public String merchantId;
    @a_2
    public String requestId;
    /**
     * Stored as given; nothing here computes it or checks it against the other fields.
     */
    @a_2
    public String sign;
    @a_2
    public String time;

    public OrderRequest() {
    }

    public String getKeyType() {
        return get(this.keyType);
    }

    public String getMerchantId() {
        return this.merchantId;
    }

    public String getRequestId() {
        return this.requestId;
    }

    public String getSign() {
        return this.sign;
    }

    public String getTime() {
        return this.time;
    }

    public void setKeyType(String keyType) {
        this.keyType = keyType;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
