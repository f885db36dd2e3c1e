/*
 * Extends BaseReq with a product number, an expiry time string and an int valid time, each exposed
 * by a getter alongside whatever BaseReq provides.
 */
package com.huawei.hms.support.api.entity.pay;

import com.huawei.hms.core.aidl.a.a_2;
import com.huawei.hms.support.api.entity.pay.internal.BaseReq;

public class ProductPayRequest extends BaseReq {
    @a_2
    public String expireTime;
    @a_2
    public String productNo;
    @a_2
    public int validTime;

    public String getExpireTime() {
        return this.expireTime;
    }

    public String getProductNo() {
        return this.productNo;
    }

    public int getValidTime() {
        return this.validTime;
    }
}
