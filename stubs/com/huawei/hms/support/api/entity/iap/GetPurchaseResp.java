package com.huawei.hms.support.api.entity.iap;

import com.huawei.hms.core.aidl.AbstractMessageEntity;
import com.huawei.hms.core.aidl.a.a_2;

import java.util.List;

/**
 * Stand-in for the HMS IAP response entity that lists purchases, as plain values.
 */
public class GetPurchaseResp extends AbstractMessageEntity {
    @a_2
    public int returnCode;

    @a_2
    public String errMsg;

    @a_2
    public String continuationToken;

    @a_2
    public List<String> itemList;

    @a_2
    public List<String> inAppPurchaseDataList;

    @a_2
    public List<String> inAppSignatureList;

    @a_2
    public List<String> placedInappPurchaseDataList;

    @a_2
    public List<String> placedInappSignatureList;

    public int getReturnCode() {
        return returnCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getContinuationToken() {
        return continuationToken;
    }

    public List<String> getItemList() {
        return itemList;
    }

    public List<String> getInAppPurchaseDataList() {
        return inAppPurchaseDataList;
    }

    public List<String> getInAppSignatureList() {
        return inAppSignatureList;
    }

    public List<String> getPlacedInappPurchaseDataList() {
        return placedInappPurchaseDataList;
    }

    public List<String> getPlacedInappSignatureList() {
        return placedInappSignatureList;
    }
}
