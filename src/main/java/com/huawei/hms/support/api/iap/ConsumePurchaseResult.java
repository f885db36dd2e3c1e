/*
 * Result delivered when a consume call finishes, holding the returned purchase data, its
 * signature, the return code and the error message; ConsumePurchasePendingResult in
 * HuaweiIapApiImpl fills every field and sets the inherited status from the response's common
 * status.
 */
package com.huawei.hms.support.api.iap;

import com.huawei.hms.support.api.client.Result;

public class ConsumePurchaseResult extends Result {
    private String consumePurchaseData;

    private String dataSignature;

    private String errMsg;

    private int returnCode;

    public String getConsumePurchaseData() {
        return this.consumePurchaseData;
    }

    public String getDataSignature() {
        return this.dataSignature;
    }

    public String getErrMsg() {
        return this.errMsg;
    }

    public int getReturnCode() {
        return this.returnCode;
    }

    public void setConsumePurchaseData(String consumePurchaseData) {
        this.consumePurchaseData = consumePurchaseData;
    }

    public void setDataSignature(String dataSignature) {
        this.dataSignature = dataSignature;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }
}
