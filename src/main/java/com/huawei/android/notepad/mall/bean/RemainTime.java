package com.huawei.android.notepad.mall.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Remaining time of one bought product: its id, its kind (monthly duration or value-added
 * package), the usable seconds left and the product's description.
 */
public class RemainTime implements Parcelable {
    /**
     * Required by Parcelable; it lets the list extra "remainTime" be rebuilt into RemainTime
     * objects.
     */
    public static final Creator<RemainTime> CREATOR = new Creator<RemainTime>() {
        @Override
        public RemainTime createFromParcel(Parcel source) {
            return new RemainTime(source);
        }

        @Override
        public RemainTime[] newArray(int size) {
            return new RemainTime[size];
        }
    };

    private String skuId;

    private boolean productType;

    private int usableDuration;

    private String productDesc;

    /**
     * Used for building an entry field by field through the setters.
     */
    public RemainTime() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: skuId, productType, usableDuration,
     * productDesc. Changing one order without the other scrambles the fields.
     */
    protected RemainTime(Parcel source) {
        skuId = source.readString();
        // Written as 1 or 0; any nonzero int reads back as true.
        productType = source.readInt() != 0;
        usableDuration = source.readInt();
        productDesc = source.readString();
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    /**
     * The product's kind, as {@link NotePadProductInfo#getProductType()}.
     *
     * @return the kind flag
     */
    public boolean getProductType() {
        return productType;
    }

    public void setProductType(boolean productType) {
        this.productType = productType;
    }

    /**
     * Usable time left, in seconds.
     *
     * @return seconds left
     */
    public int getUsableDuration() {
        return usableDuration;
    }

    public void setUsableDuration(int usableDuration) {
        this.usableDuration = usableDuration;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(skuId);
        dest.writeInt(productType ? 1 : 0);
        dest.writeInt(usableDuration);
        dest.writeString(productDesc);
    }
}
