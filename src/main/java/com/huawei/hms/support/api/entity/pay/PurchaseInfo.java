/*
 * Describes a single purchase record: app, merchant, product and request IDs plus trade time. Its
 * fields are private, so getters and setters are the only access from outside the class.
 */
package com.huawei.hms.support.api.entity.pay;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.core.aidl.a.a_2;

public class PurchaseInfo implements IMessageEntity {
    @a_2
    private String appId;
    @a_2
    private String merchantId;
    @a_2
    private String productId;
    @a_2
    private String requestId;
    /**
     * Kept as a String; no parsing or format check happens here.
     */
    @a_2
    private String tradeTime;

    /**
     * Leaves all five fields null until their setters run.
     */
    public PurchaseInfo() {
    }

    public String getAppId() {
        return this.appId;
    }

    public String getMerchantId() {
        return this.merchantId;
    }

    public String getProductId() {
        return this.productId;
    }

    public String getRequestId() {
        return this.requestId;
    }

    public String getTradeTime() {
        return this.tradeTime;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setTradeTime(String tradeTime) {
        this.tradeTime = tradeTime;
    }
}
