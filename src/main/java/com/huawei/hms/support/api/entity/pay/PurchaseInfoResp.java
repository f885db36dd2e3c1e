/*
 * Holds a page of purchase results: the total page count, a list of PurchaseInfo entries, a string
 * return code and a signature, all private behind getters and setters.
 */
package com.huawei.hms.support.api.entity.pay;

import com.huawei.hms.core.aidl.AbstractMessageEntity;
import com.huawei.hms.core.aidl.a.a_2;

import java.util.List;

public class PurchaseInfoResp extends AbstractMessageEntity {
    @a_2
    private long pageCount;
    /**
     * Null until setPurchaseInfoList runs; the setter stores the caller's list reference and the
     * getter hands that same reference back.
     */
    @a_2
    private List<PurchaseInfo> purchaseInfoList;
    @a_2
    private String rtnCode;
    @a_2
    private String sign;

    public PurchaseInfoResp() {
    }

    public long getPageCount() {
        return this.pageCount;
    }

    public List<PurchaseInfo> getPurchaseInfoList() {
        return this.purchaseInfoList;
    }

    public String getRtnCode() {
        return this.rtnCode;
    }

    public String getSign() {
        return this.sign;
    }

    public void setPageCount(long pageCount) {
        this.pageCount = pageCount;
    }

    public void setPurchaseInfoList(List<PurchaseInfo> purchaseInfoList) {
        this.purchaseInfoList = purchaseInfoList;
    }

    public void setRtnCode(String rtnCode) {
        this.rtnCode = rtnCode;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
