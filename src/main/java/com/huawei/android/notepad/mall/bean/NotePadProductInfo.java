package com.huawei.android.notepad.mall.bean;

import java.io.Serializable;

/**
 * One product of the voice-to-text shop as the account screen shows it: its id, description,
 * price, kind (monthly duration or value-added package), whether it is free, and its auto-renew
 * status.
 */
public class NotePadProductInfo implements Serializable {
    /**
     * Fixed so serialized copies stay readable across compatible field changes; this object
     * travels as the Serializable extra "productInfo".
     */
    private static final long serialVersionUID = 1L;

    private String productId;

    private String productDesc;

    /**
     * Starts non-null so callers can chain getProductPrice().getPrice() without a check. Passing
     * null to setProductPrice removes that guarantee.
     */
    private ProductPrice productPrice = new ProductPrice();

    /**
     * The field is not named isProductType, so the accessor is getProductType, not isProductType.
     */
    private boolean productType;

    private boolean freeType;

    private String renewStatus;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public ProductPrice getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(ProductPrice productPrice) {
        this.productPrice = productPrice;
    }

    /**
     * The product's kind: true for the monthly duration products, false for the value-added
     * packages.
     *
     * @return the kind flag
     */
    public boolean getProductType() {
        return productType;
    }

    public void setProductType(boolean productType) {
        this.productType = productType;
    }

    public boolean isFreeType() {
        return freeType;
    }

    public void setFreeType(boolean freeType) {
        this.freeType = freeType;
    }

    /**
     * The auto-renew status the shop reports, e.g. "AUTO_RENEWING"; null when it reports none.
     *
     * @return the status
     */
    public String getRenewStatus() {
        return renewStatus;
    }

    public void setRenewStatus(String renewStatus) {
        this.renewStatus = renewStatus;
    }

    /**
     * Price of a product: the price to pay, and the price before a sale when it is on sale.
     */
    public static class ProductPrice implements Serializable {
        /**
         * Serialized inside NotePadProductInfo, so it needs its own fixed id as well.
         */
        private static final long serialVersionUID = 1L;

        /**
         * Prices are display strings, shown as they arrive with no parsing or currency handling.
         */
        private String price;

        private String originalPrice;

        private boolean isSale;

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getOriginalPrice() {
            return originalPrice;
        }

        public void setOriginalPrice(String originalPrice) {
            this.originalPrice = originalPrice;
        }

        public boolean getIsSale() {
            return isSale;
        }

        public void setIsSale(boolean isSale) {
            this.isSale = isSale;
        }
    }
}
