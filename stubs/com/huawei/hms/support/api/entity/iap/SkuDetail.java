package com.huawei.hms.support.api.entity.iap;

/**
 * Stand-in for the HMS IAP SkuDetail: one product's id, name and price, as plain values.
 */
public class SkuDetail {
    public String productId;
    public String productName;
    public String price;
    public String currency;
    public String productDesc;

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public String getProductDesc() {
        return productDesc;
    }
}
