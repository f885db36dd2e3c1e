/*
 * Holds one purchased SKU's entitlement record as plain mutable fields that setters store
 * unchanged and getters return, with no validation or derived values.
 */
package com.huawei.notepad.asr.mall.remote.connect.bean;

public class UserSkuRightsBean {
    // 此次购买商品的ID
    private String skuId;

    // 用户购买的商品的有效时长
    private int usableDuration;

    // 购买时间
    private String orderTime;

    // 用户购买的商品的有效时长单位
    private String durationUnit;

    // 商品是否为免费商品
    private boolean freeSkuFlag;

    // 是否自动续费
    private boolean autoRenewFlag;

    /**
     * Null until set; any string is accepted, so the unit is not checked against known values.
     */
    public String getDurationUnit() {
        return durationUnit;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getSkuId() {
        return skuId;
    }

    /**
     * Only meaningful together with the duration unit; defaults to 0 when never set.
     */
    public int getUsableDuration() {
        return usableDuration;
    }

    public boolean isAutoRenewFlag() {
        return autoRenewFlag;
    }

    /**
     * Defaults to false when never set.
     */
    public boolean isFreeSkuFlag() {
        return freeSkuFlag;
    }

    public void setAutoRenewFlag(boolean autoRenewFlag) {
        this.autoRenewFlag = autoRenewFlag;
    }

    public void setDurationUnit(String durationUnit) {
        this.durationUnit = durationUnit;
    }

    public void setFreeSkuFlag(boolean freeSkuFlag) {
        this.freeSkuFlag = freeSkuFlag;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    /**
     * Accepts any int, including zero or negative values.
     */
    public void setUsableDuration(int usableDuration) {
        this.usableDuration = usableDuration;
    }
}
