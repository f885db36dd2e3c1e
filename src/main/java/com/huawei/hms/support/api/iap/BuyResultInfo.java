/*
 * Plain holder for the outcome of a purchase screen, filled by
 * HuaweiIapApiImpl.getBuyResultInfoFromIntent from the returned intent's extras; it does not
 * extend Result, so it carries no status.
 */
package com.huawei.hms.support.api.iap;

public class BuyResultInfo {
    private String errMsg;

    private String inAppDataSignature;

    private String inAppPurchaseData;

    /**
     * Stays 0 until set; the intent reader also stores 0 when the returnCode extra is absent.
     */
    private int returnCode;

    public String getErrMsg() {
        return this.errMsg;
    }

    public String getInAppDataSignature() {
        return this.inAppDataSignature;
    }

    public String getInAppPurchaseData() {
        return this.inAppPurchaseData;
    }

    public int getReturnCode() {
        return this.returnCode;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setInAppDataSignature(String inAppDataSignature) {
        this.inAppDataSignature = inAppDataSignature;
    }

    public void setInAppPurchaseData(String inAppPurchaseData) {
        this.inAppPurchaseData = inAppPurchaseData;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }
}
