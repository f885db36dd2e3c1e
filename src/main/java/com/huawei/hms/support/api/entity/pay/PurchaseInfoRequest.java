/*
 * Holds query parameters for purchase info: app, merchant and product IDs, price type, a
 * signature, a timestamp and a page number. Fields are public and mirrored by plain getters and
 * setters.
 */
package com.huawei.hms.support.api.entity.pay;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.core.aidl.a.a_2;

public class PurchaseInfoRequest implements IMessageEntity {
    @a_2
    public String appId;
    @a_2
    public String merchantId;
    /**
     * Paging starts at 1: the constructor sets it, so a request left untouched asks for page 1
     * rather than 0.
     */
    @a_2
    public long pageNo;
    @a_2
    public String priceType;
    @a_2
    public String productId;
    @a_2
    public String sign;
    /**
     * Primitive long, so it reads 0 until setTs runs.
     */
    @a_2
    public long ts;

    /**
     * Subclass constructors run this first, so they inherit the page 1 default unless they set
     * pageNo afterwards.
     */
    public PurchaseInfoRequest() {
        this.pageNo = 1;
    }

    public String getAppId() {
        return this.appId;
    }

    public String getMerchantId() {
        return this.merchantId;
    }

    public long getPageNo() {
        return this.pageNo;
    }

    public String getPriceType() {
        return this.priceType;
    }

    public String getProductId() {
        return this.productId;
    }

    public String getSign() {
        return this.sign;
    }

    public long getTs() {
        return this.ts;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setPageNo(long pageNo) {
        this.pageNo = pageNo;
    }

    public void setPriceType(String priceType) {
        this.priceType = priceType;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }
}
