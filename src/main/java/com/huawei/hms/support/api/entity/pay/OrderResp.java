/*
 * Holds an order response: order ID, times, request ID, return code and description, signature and
 * status. Every field is public and also has a getter and setter that read or write it directly,
 * so either path sees the same value.
 */
package com.huawei.hms.support.api.entity.pay;

import com.huawei.hms.core.aidl.AbstractMessageEntity;
import com.huawei.hms.core.aidl.a.a_2;

public class OrderResp extends AbstractMessageEntity {
    /**
     * Returns value untouched, so getters that wrap a field in it return exactly that field.
     */
    private static <T> T get(T value) {
        return value;
    }

    @a_2
    public String orderID;
    @a_2
    public String orderTime;
    @a_2
    public String requestId;
    /**
     * Primitive int, so it reads 0 until set.
     */
    @a_2
    public int returnCode;
    @a_2
    public String returnDesc;
    @a_2
    public String sign;
    @a_2
    public String status;
    @a_2
    public String tradeTime;

    public OrderResp() {
    }

    public String getOrderID() {
        return get(this.orderID);
    }

    public String getOrderTime() {
        return get(this.orderTime);
    }

    public String getRequestId() {
        return get(this.requestId);
    }

    public int getReturnCode() {
        // Integer.valueOf boxes the field and the int return type unboxes it again, so a stored 7
        // comes back as 7.
        return Integer.valueOf(this.returnCode);
    }

    public String getReturnDesc() {
        return get(this.returnDesc);
    }

    public String getSign() {
        return get(this.sign);
    }

    public String getStatus() {
        return this.status;
    }

    public String getTradeTime() {
        return this.tradeTime;
    }

    public void setOrderID(String orderId) {
        this.orderID = orderId;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public void setReturnDesc(String returnDesc) {
        this.returnDesc = returnDesc;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTradeTime(String tradeTime) {
        this.tradeTime = tradeTime;
    }
}
