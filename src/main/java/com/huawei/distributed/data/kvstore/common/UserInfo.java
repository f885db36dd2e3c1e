package com.huawei.distributed.data.kvstore.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * The user identity sent with KvManagerConfig. The type is sent by ordinal.
 */
public class UserInfo implements Parcelable {
    public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
        /**
         * Create a new instance of a Parcelable class, instantiating from the given Parcel whose
         * data had previously been written by {@link Parcelable#writeToParcel Parcelable.writeToParcel()}.
         *
         * @param source The Parcel to read the object's data from.
         * @return Returns a new instance of the Parcelable class.
         */
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        /**
         * Create a new array of the Parcelable class.
         *
         * @param size Size of the array.
         * @return Returns an array of the Parcelable class, with every entry initialized to null.
         */
        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    private String userId;

    private UserType userType;

    /**
     * Defaults to an empty id and SAME_USER_ID, so writeToParcel never meets a null type.
     */
    public UserInfo() {
        this.userId = "";
        this.userType = UserType.SAME_USER_ID;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        if (obj instanceof UserInfo) {
            UserInfo that = (UserInfo) obj;
            return Objects.equals(this.userId, that.userId) && this.userType == that.userType;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(userId, userType);
    }

    /**
     * Set user type.
     *
     * @param userType {@link UserType}
     */
    public void setUserType(UserType userType) {
        if (userType != null) {
            this.userType = userType;
        } else {
            this.userType = UserType.SAME_USER_ID;
        }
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

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        // Sent as an ordinal, so reordering UserType constants changes what the other side reads.
        dest.writeInt(this.userType.ordinal());
    }

    UserInfo(Parcel source) {
        this.userId = source.readString();
        int type = source.readInt();
        // An ordinal out of range, for example -1 or one at or beyond the number of constants,
        // falls back to SAME_USER_ID.
        if (type < 0 || type >= UserType.values().length) {
            this.userType = UserType.SAME_USER_ID;
        } else {
            this.userType = UserType.values()[type];
        }
    }
}
