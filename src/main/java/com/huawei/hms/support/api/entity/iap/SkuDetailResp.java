package com.huawei.hms.support.api.entity.iap;

import com.huawei.hms.core.aidl.AbstractMessageEntity;
import com.huawei.hms.core.aidl.a.a_2;

import java.util.List;

/**
 * Product details response entity
 */
public class SkuDetailResp extends AbstractMessageEntity {
    /**
     * Error message
     */
    @a_2
    public String errMsg;

    /**
     * Result code
     */
    @a_2
    public int returnCode;

    /**
     * Detail list of HMS Pay products
     */
    @a_2
    public List<SkuDetail> skuList;

    public String getErrMsg() {
        return errMsg;
    }

    public int getReturnCode() {
        return returnCode;
    }

    /**
     * The list is returned as received, so it may be null or empty; callers should check both.
     */
    public List<SkuDetail> getSkuList() {
        return skuList;
    }
}
