/*
 * Carries a priced purchase request: product, amount, currency, country and channel fields plus a
 * transaction ID. The copying constructor lets a caller reuse one request's data under a new
 * transaction ID.
 */
package com.huawei.hms.support.api.entity.iap;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.core.aidl.a.a_2;

public class GetBuyIntentWithPriceReq implements IMessageEntity {
    /**
     * Cost of the product
     */
    @a_2
    public String amount;

    /**
     * Product currency
     */
    @a_2
    public String currency;

    /**
     * Developer payload
     */
    @a_2
    public String developerPayload;

    @a_2
    public String country;

    /**
     * HMS Pay product ID
     */
    @a_2
    public String productId;

    /**
     * HMS Pay product name
     */
    @a_2
    public String productName;

    /**
     * HMS Pay product type
     */
    @a_2
    public int priceType;

    @a_2
    public String sdkChannel;

    @a_2
    public String serviceCatalog;

    /**
     * Transaction ID
     */
    @a_2
    public String transactionId;

    public GetBuyIntentWithPriceReq() {
    }

    /**
     * Copies every field of request except transactionId, which takes the argument instead;
     * request must not be null, since its fields are read directly.
     */
    public GetBuyIntentWithPriceReq(GetBuyIntentWithPriceReq request, String transactionId) {
        this.productId = request.productId;
        this.priceType = request.priceType;
        this.productName = request.productName;
        this.amount = request.amount;
        this.country = request.country;
        this.currency = request.currency;
        this.sdkChannel = request.sdkChannel;
        this.serviceCatalog = request.serviceCatalog;
        this.developerPayload = request.developerPayload;
        this.transactionId = transactionId;
    }

    /**
     * Returns only what was set or copied; the no-argument constructor leaves it null.
     */
    public String getTransactionId() {
        return this.transactionId;
    }
}
