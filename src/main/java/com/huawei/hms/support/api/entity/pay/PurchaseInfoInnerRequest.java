/*
 * Extends PurchaseInfoRequest with an SDK version name that both constructors set to the same
 * fixed string.
 */
package com.huawei.hms.support.api.entity.pay;

import com.huawei.hms.core.aidl.a.a_2;

public class PurchaseInfoInnerRequest extends PurchaseInfoRequest {
    @a_2
    private String hmsSdkVersionName;

    public PurchaseInfoInnerRequest() {
        this.hmsSdkVersionName = "2.7.1.303";
    }

    public String getHmsSdkVersionName() {
        return this.hmsSdkVersionName;
    }

    public void setHmsSdkVersionName(String hmsSdkVersionName) {
        this.hmsSdkVersionName = hmsSdkVersionName;
    }

    /**
     * Copies all seven inherited fields from request via setters; the implicit super() first sets
     * pageNo to 1, then setPageNo overwrites it with request's value.
     */
    public PurchaseInfoInnerRequest(PurchaseInfoRequest request) {
        setSign(request.getSign());
        setTs(request.getTs());
        setPageNo(request.getPageNo());
        setPriceType(request.getPriceType());
        setAppId(request.getAppId());
        setMerchantId(request.getMerchantId());
        setProductId(request.getProductId());
        this.hmsSdkVersionName = "2.7.1.303";
    }
}
