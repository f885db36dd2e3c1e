/*
 * Names pay operations as dotted "pay." keys; interface fields are implicitly public static final,
 * so these are compile-time constants.
 */
package com.huawei.hms.support.api.entity.pay;

public interface PayNaming {
    String GET_ORDER_DETAIL = "pay.getOrderDetail";
    String GET_WALLET_INTENT = "pay.getwalletintent";
    String INTERNAL_PAY = "pay.inner.walletPay";
    String PAY = "pay.pay";
    String PMS = "pay.productPay";
    String PRODUCT_DETAIL = "pay.productdetail";
    String PURCHASE_INFO = "pay.purchaseinfo";
    String WALLET_QUERY = "pay.inner.walletquery";
    String WITHHOLD = "pay.withhold";
}
