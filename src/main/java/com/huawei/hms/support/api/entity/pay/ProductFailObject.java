/*
 * Describes one failed product: its number, an int code and a message, read through getters only;
 * the fields are public and can be set directly.
 */
package com.huawei.hms.support.api.entity.pay;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.core.aidl.a.a_2;

public class ProductFailObject implements IMessageEntity {
    @a_2
    public int code;
    @a_2
    public String msg;
    @a_2
    public String productNo;

    public ProductFailObject() {
    }

    public int getCode() {
        return this.code;
    }

    public String getMsg() {
        return this.msg;
    }

    public String getProductNo() {
        return this.productNo;
    }
}
