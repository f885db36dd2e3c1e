package com.huawei.notepad.asr.mall.bean;

/**
 * Plain holder for the two ids sent when creating a product order; both fields stay null until set
 * and are never checked here.
 */
public class ProductInfo {
    private String priceGroupId;
    private String productId;

    /**
     * Get price group id.
     *
     * @return price group id
     */
    public String getPriceGroupId() {
        return priceGroupId;
    }

    /**
     * Get product id.
     *
     * @return product id
     */
    public String getProductId() {
        return productId;
    }

    /**
     * Set price Group id.
     *
     * @param priceGroupId price group id
     */
    public void setPriceGroupId(String priceGroupId) {
        this.priceGroupId = priceGroupId;
    }

    /**
     * Stores the id as given, null included.
     */
    public void setProductId(String productId) {
        this.productId = productId;
    }
}
