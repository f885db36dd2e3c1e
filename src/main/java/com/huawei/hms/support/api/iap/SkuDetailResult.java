/*
 * Result delivered when a SKU detail query finishes, holding the SKU list, return code and error
 * message; SkuDetailPendingResult fills each field and sets the inherited status from the
 * response's common status.
 */
package com.huawei.hms.support.api.iap;

import com.huawei.hms.support.api.client.Result;
import com.huawei.hms.support.api.entity.iap.SkuDetail;

import java.util.List;

public class SkuDetailResult extends Result {
    private String errMsg;

    private int returnCode;

    private List<SkuDetail> skuList;

    public String getErrMsg() {
        return this.errMsg;
    }

    public int getReturnCode() {
        return this.returnCode;
    }

    public List<SkuDetail> getSkuList() {
        return this.skuList;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    /**
     * Keeps the given list reference without copying it.
     */
    public void setSkuList(List<SkuDetail> skuList) {
        this.skuList = skuList;
    }
}
