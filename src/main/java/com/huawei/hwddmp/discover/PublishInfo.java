/*
 * Carries publish settings across Binder as a Parcelable: an id, four enum choices and an optional
 * byte payload. Instances come from Builder, which fills one object field by field, or from
 * CREATOR, which rebuilds one from a Parcel. writeToParcel and the Parcel constructor must handle
 * the same six values in the same order: id, discover mode, medium, frequency, capability, then
 * the byte array. A null enum travels as -1 and comes back as null.
 */
package com.huawei.hwddmp.discover;

import android.os.Parcel;
import android.os.Parcelable;

public class PublishInfo implements Parcelable {
    /**
     * Each enum field and the payload may be null; only the id always has a value, 0 by default.
     */
    private int mPublishId;
    private DiscoverMode mDiscoverMode;
    private ExchangeMedium mMedium;
    private ExchangeFreq mFreq;
    private Capability mCapability;
    private byte[] mCustData;

    /**
     * Used by IDiscoverService's Stub to rebuild the object after the presence flag.
     */
    public static final Creator<PublishInfo> CREATOR = new Creator<PublishInfo>() {
        public PublishInfo createFromParcel(Parcel in) {
            return new PublishInfo(in);
        }

        public PublishInfo[] newArray(int size) {
            return new PublishInfo[size];
        }
    };

    /**
     * Leaves the id at 0 and every other field null until Builder setters fill them.
     */
    protected PublishInfo () {

    }

    public Capability getCapability() {
        return mCapability;
    }

    public byte[] getCustData() {
        return mCustData;
    }

    public DiscoverMode getDiscoverMode() {
        return mDiscoverMode;
    }

    public ExchangeFreq getExchangeFreq() {
        return mFreq;
    }

    public ExchangeMedium getExchangeMedium() {
        return mMedium;
    }

    public int getPublishId() {
        return mPublishId;
    }

    @Override
    public String toString() {
        return "PublishInfo{" +
            "mPublishId=" + mPublishId +
            ", mDiscoverMode=" + mDiscoverMode +
            ", mMedium=" + mMedium +
            ", mFreq=" + mFreq +
            ", mCapability=" + mCapability +
            ", mCustData=" + mCustData +
            '}';
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is not used; the write order here is the read order of the Parcel
     * constructor.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mPublishId);
        // -1 stands for null, since no ordinal is negative. Example: a null discover mode writes
        // -1, which fails the range check on reading and leaves the field null.
        if (mDiscoverMode == null) {
            out.writeInt(-1);
        } else {
            out.writeInt(mDiscoverMode.ordinal());
        }
        if (mMedium == null) {
            out.writeInt(-1);
        } else {
            out.writeInt(mMedium.ordinal());
        }
        if (mFreq == null) {
            out.writeInt(-1);
        } else {
            out.writeInt(mFreq.ordinal());
        }
        if (mCapability == null) {
            out.writeInt(-1);
        } else {
            out.writeInt(mCapability.ordinal());
        }
        // writeByteArray records a null array as length -1, which createByteArray turns back into
        // null.
        out.writeByteArray(mCustData);
    }

    protected PublishInfo(Parcel in) {
        mPublishId = in.readInt();
        // Any value outside 0 to values().length - 1, including the -1 null marker, leaves the
        // field null instead of throwing.
        int tmpDiscoverMode = in.readInt();
        if (tmpDiscoverMode >= 0 && tmpDiscoverMode < DiscoverMode.values().length) {
            mDiscoverMode = DiscoverMode.values()[tmpDiscoverMode];
        }

        int tmpExchangeMedium = in.readInt();
        if (tmpExchangeMedium >= 0 && tmpExchangeMedium < ExchangeMedium.values().length) {
            mMedium = ExchangeMedium.values()[tmpExchangeMedium];
        }

        int tmpExchangeFreq = in.readInt();
        if (tmpExchangeFreq >= 0 && tmpExchangeFreq < ExchangeFreq.values().length) {
            mFreq = ExchangeFreq.values()[tmpExchangeFreq];
        }

        int tmpCapability = in.readInt();
        if (tmpCapability >= 0 && tmpCapability < Capability.values().length) {
            mCapability = Capability.values()[tmpCapability];
        }

        // Must be read last, since it was written last.
        mCustData = in.createByteArray();
    }

    public static class Builder {
        /**
         * build returns this same object, so setter calls made after build still change the built
         * instance.
         */
        PublishInfo publishInfo;

        public Builder() {
            publishInfo = new PublishInfo();
        }

        public PublishInfo build() {
            return publishInfo;
        }

        public Builder setCapability(Capability capability) {
            publishInfo.mCapability = capability;
            return this;
        }

        public Builder setCustData(byte[] data) {
            publishInfo.mCustData = data;
            return this;
        }

        public Builder setDiscoverMode(DiscoverMode mode) {
            publishInfo.mDiscoverMode = mode;
            return this;
        }

        public Builder setExchangeFreq(ExchangeFreq freq) {
            publishInfo.mFreq = freq;
            return this;
        }

        public Builder setExchangeMedium(ExchangeMedium medium) {
            publishInfo.mMedium = medium;
            return this;
        }

        public Builder setPublishId(int publishId) {
            publishInfo.mPublishId = publishId;
            return this;
        }
    }
}
