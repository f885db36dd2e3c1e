package com.huawei.hms.support.api.entity.iap;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.core.aidl.a.a_2;

/**
 * Payment request entity
 */
public class GetBuyIntentReq implements IMessageEntity {
    /**
     * Developer payload
     */
    @a_2
    public String developerPayload;

    /**
     * HMS Pay product ID
     */
    @a_2
    public String productId;

    /**
     * HMS Pay product type
     */
    @a_2
    public int priceType;

    /**
     * Transaction ID
     */
    @a_2
    public String transactionId;

    /**
     * Get transaction ID
     *
     * @return String transactionId
     */
    public String getTransactionId() {
        return this.transactionId;
    }

    public GetBuyIntentReq() {
    }

    /**
     * Copies product, price type and payload from an earlier request but takes a new transaction
     * ID, so one request can be resent under another transaction.
     */
    public GetBuyIntentReq(GetBuyIntentReq req, String transactionId) {
        this.productId = req.productId;
        this.priceType = req.priceType;
        this.developerPayload = req.developerPayload;
        this.transactionId = transactionId;
    }
}
