/*
 * Result delivered when a buy or buy-with-price call finishes; BuyIntentPendingResult copies each
 * field from the response and builds the inherited status itself from the return code, error
 * message and pending intent. It carries two data/signature pairs: payment data with its
 * signature, and in-app purchase data with its signature.
 */
package com.huawei.hms.support.api.iap;

import com.huawei.hms.support.api.client.Result;

public class GetBuyIntentResult extends Result {
    private String errMsg;

    private String inAppPurchaseData;

    private String inAppSignature;

    private String paymentData;

    private String paymentSignature;

    /**
     * Holds the same value as the code inside the inherited status, since both are set from the
     * response's return code.
     */
    private int returnCode;

    public String getErrMsg() {
        return this.errMsg;
    }

    public String getInAppPurchaseData() {
        return this.inAppPurchaseData;
    }

    public String getInAppSignature() {
        return this.inAppSignature;
    }

    public String getPaymentData() {
        return this.paymentData;
    }

    public String getPaymentSignature() {
        return this.paymentSignature;
    }

    public int getReturnCode() {
        return this.returnCode;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setInAppPurchaseData(String inAppPurchaseData) {
        this.inAppPurchaseData = inAppPurchaseData;
    }

    public void setInAppSignature(String inAppSignature) {
        this.inAppSignature = inAppSignature;
    }

    public void setPaymentData(String paymentData) {
        this.paymentData = paymentData;
    }

    public void setPaymentSignature(String paymentSignature) {
        this.paymentSignature = paymentSignature;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }
}
