package com.huawei.hms.support.api.entity.iap;

import com.huawei.hms.core.aidl.AbstractMessageEntity;
import com.huawei.hms.core.aidl.a.a_2;

/**
 * Stand-in for the HMS IAP response entity of a consume call, as plain values.
 */
public class ConsumePurchaseResp extends AbstractMessageEntity {
    @a_2
    public int returnCode;

    @a_2
    public String errMsg;

    @a_2
    public String consumePurchaseData;

    @a_2
    public String dataSignature;

    public int getReturnCode() {
        return returnCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getConsumePurchaseData() {
        return consumePurchaseData;
    }

    public String getDataSignature() {
        return dataSignature;
    }
}
