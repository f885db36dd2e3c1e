package com.huawei.distributed.data.kvstore.common;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * Identifies the caller by package name and user. Both fields take part in equality.
 */
public class KvManagerConfig implements Parcelable {
    public static final Parcelable.Creator<KvManagerConfig> CREATOR = new Parcelable.Creator<KvManagerConfig>() {
        /**
         * Create a new instance of a Parcelable class, instantiating from the given Parcel whose
         * data had previously been written by {@link Parcelable#writeToParcel Parcelable.writeToParcel()}.
         *
         * @param source The Parcel to read the object's data from.
         * @return Returns a new instance of the Parcelable class.
         */
        @Override
        public KvManagerConfig createFromParcel(Parcel source) {
            return new KvManagerConfig(source);
        }

        /**
         * Create a new array of the Parcelable class.
         *
         * @param size Size of the array.
         * @return Returns an array of the Parcelable class, with every entry initialized to null.
         */
        @Override
        public KvManagerConfig[] newArray(int size) {
            return new KvManagerConfig[size];
        }
    };

    private UserInfo userInfo;

    private String packageName;

    /**
     * With a null context, both fields stay null, and writeToParcel would then fail on the null
     * userInfo.
     */
    public KvManagerConfig(Context context) {
        if (context != null) {
            this.packageName = context.getPackageName();
            this.userInfo = new UserInfo();
            this.userInfo.setUserType(UserType.SAME_USER_ID);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        KvManagerConfig config = (KvManagerConfig) obj;
        return Objects.equals(userInfo, config.userInfo) && Objects.equals(packageName, config.packageName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(packageName, userInfo);
    }

    /**
     * Set user information.
     *
     * @param userInfo {@link UserInfo}
     */
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor: user info first, then the package
        // name.
        this.userInfo.writeToParcel(dest, flags);
        dest.writeString(this.packageName);
    }

    KvManagerConfig(Parcel source) {
        this.userInfo = UserInfo.CREATOR.createFromParcel(source);
        this.packageName = source.readString();
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable
     * instance's marshaled representation.
     *
     * @return a bitmask indicating the set of special object types marshaled
     * by the Parcelable.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
