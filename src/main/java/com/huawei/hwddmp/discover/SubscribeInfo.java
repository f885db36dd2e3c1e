/*
 * Carries discovery settings across Binder as a Parcelable: a subscribe id, four enum choices and
 * two flags. Instances come only from Builder, which fills one object field by field, or from
 * CREATOR, which rebuilds one from a Parcel. writeToParcel and the Parcel constructor must handle
 * the same seven values in the same order: id, discover mode, medium, frequency, capability,
 * same-account flag, then wake-remote flag. A null enum travels as -1 and comes back as null.
 */
package com.huawei.hwddmp.discover;

import android.os.Parcel;
import android.os.Parcelable;

public class SubscribeInfo implements Parcelable {
    private int mSubscribeId;
    private DiscoverMode mDiscoverMode;
    private ExchangeMedium mMedium;
    private ExchangeFreq mFreq;
    /**
     * Both flags default to false when the builder does not set them.
     */
    private boolean mIsSameAccount;
    private boolean mIsWakeRemote;
    private Capability mCapability;

    /**
     * Used by IDiscoverService's Stub to rebuild the object after the presence flag.
     */
    public static final Creator<SubscribeInfo> CREATOR = new Creator<SubscribeInfo>() {
        public SubscribeInfo createFromParcel(Parcel in) {
            return new SubscribeInfo(in);
        }

        public SubscribeInfo[] newArray(int size) {
            return new SubscribeInfo[size];
        }
    };

    /**
     * Private, so code outside this class obtains instances only through Builder or CREATOR.
     */
    private SubscribeInfo() {

    }

    public Capability getCapability() {
        return mCapability;

    }

    public DiscoverMode getDiscoverMode() {
        return mDiscoverMode;

    }

    public ExchangeFreq getExchangeFreq() {
        return mFreq;

    }

    public ExchangeMedium getExchangeMedium () {
        return mMedium;
    }

    public int getSubscribeId() {
        return mSubscribeId;
    }

    /**
     * Boxes the primitive field, so the result is never null.
     */
    public Boolean isSameAccount() {
        return mIsSameAccount;
    }

    public Boolean isWakeRemote() {
        return mIsWakeRemote;
    }

    @Override
    public String toString() {
        return "SubscribeInfo{" +
            "mSubscribeId=" + mSubscribeId +
            ", mDiscoverMode=" + mDiscoverMode +
            ", mMedium=" + mMedium +
            ", mFreq=" + mFreq +
            ", mIsSameAccount=" + mIsSameAccount +
            ", mIsWakeRemote=" + mIsWakeRemote +
            ", mCapability=" + mCapability +
            '}';
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is not used; the write order must match the Parcel constructor's read
     * order.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mSubscribeId);
        // -1 marks a null enum, since ordinals are never negative.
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
        // Flags are written after capability, not in field declaration order, each as 1 for true
        // and 0 for false.
        out.writeInt(mIsSameAccount ? 1 : 0);
        out.writeInt(mIsWakeRemote ? 1 : 0);
    }

    protected SubscribeInfo(Parcel in) {
        mSubscribeId = in.readInt();
        int tmpDiscoverMode = in.readInt();
        // Values outside 0 to values().length - 1, such as the -1 null marker, leave the field
        // null instead of throwing.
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

        // Only exactly 1 reads as true; 0 or any other value gives false.
        mIsSameAccount = in.readInt() == 1 ? true : false;
        mIsWakeRemote = in.readInt() == 1 ? true : false;
    }

    public static class Builder {
        /**
         * build returns this same object, so setters called after build still change the built
         * instance.
         */
        SubscribeInfo subscribeInfo;

        public Builder() {
            subscribeInfo = new SubscribeInfo();
        }

        public SubscribeInfo build() {
            return subscribeInfo;
        }

        /**
         * When not called, the flag stays false.
         */
        public Builder isSameAccount(boolean isSameAccount) {
            subscribeInfo.mIsSameAccount = isSameAccount;
            return this;
        }

        public Builder isWakeRemote(boolean isWakeRemote) {
            subscribeInfo.mIsWakeRemote = isWakeRemote;
            return this;
        }

        public Builder setCapability(Capability capability) {
            subscribeInfo.mCapability = capability;
            return this;
        }

        public Builder setDiscoverMode(DiscoverMode mode) {
            subscribeInfo.mDiscoverMode = mode;
            return this;
        }

        public Builder setExchangeFreq(ExchangeFreq freq) {
            subscribeInfo.mFreq = freq;
            return this;
        }

        public Builder setExchangeMedium(ExchangeMedium medium) {
            subscribeInfo.mMedium = medium;
            return this;
        }

        public Builder setSubscribeId(int subscribeId) {
            subscribeInfo.mSubscribeId = subscribeId;
            return this;
        }
    }
}
