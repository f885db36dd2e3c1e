package com.huawei.hms.support.api.entity.iap;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.huawei.hms.core.aidl.AbstractMessageEntity;
import com.huawei.hms.core.aidl.a.a_2;

import java.security.SecureRandom;

/**
 * Payment response entity
 */
public class BuyIntentResp extends AbstractMessageEntity {
    /**
     * Error message
     */
    @a_2
    public String errMsg;

    /**
     * This parameter is used to notify developers of the result of a purchase.
     */
    @a_2
    public String inAppPurchaseData;

    /**
     * Signature of purchase
     */
    @a_2
    public String inAppSignature;

    /**
     * Payment data.
     */
    @a_2
    public String paymentData;

    /**
     * Signature of payment data.
     */
    @a_2
    public String paymentSignature;

    /**
     * This parameter is used to start the payment page.
     */
    @a_2
    public PendingIntent pendingIntent;

    /**
     * Result code
     */
    @a_2
    public int retCode;

    /**
     * Getters return the fields as received, with no null checks.
     */
    public String getErrMsg() {
        return errMsg;
    }

    public String getInAppPurchaseData() {
        return inAppPurchaseData;
    }

    public String getInAppSignature() {
        return inAppSignature;
    }

    /**
     * Get Payment data.
     * @return paymentData
     */
    public String getPaymentData() {
        return paymentData;
    }

    /**
     * Get Signature of payment data.
     * @return paymentSignature
     */
    public String getPaymentSignature() {
        return paymentSignature;
    }

    /**
     * Null until a PendingIntent is set, either by the sender or through setPendingIntent.
     */
    public PendingIntent getPendingIntent() {
        return this.pendingIntent;
    }

    /**
     * Named getReturnCode but reads retCode; the field name is what gets marshalled.
     */
    public int getReturnCode() {
        return this.retCode;
    }

    /**
     * Each call uses a fresh random request code, so intents built here do not replace one
     * another; FLAG_UPDATE_CURRENT refreshes extras only if a code repeats.
     */
    public void setPendingIntent(Context context, Intent intent) {
        // 134217728 is PendingIntent.FLAG_UPDATE_CURRENT
        this.pendingIntent = PendingIntent.getActivity(context, new SecureRandom().nextInt(), intent, 134217728);
    }
}
