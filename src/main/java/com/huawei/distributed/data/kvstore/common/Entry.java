package com.huawei.distributed.data.kvstore.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * A key and Value pair that is sent across processes. Equality compares both fields.
 */
public class Entry implements Parcelable {
    /**
     * Key field.
     */
    private String key;

    /**
     * Value field.
     */
    private Value value;

    /**
     * The Parcelable Creator object.
     */
    public static final Parcelable.Creator<Entry> CREATOR = new Parcelable.Creator<Entry>() {
        /**
         * Create a new instance of a Parcelable class, instantiating from the given Parcel whose
         * data had previously been written by {@link Parcelable#writeToParcel Parcelable.writeToParcel()}.
         *
         * @param source The Parcel to read the object's data from.
         * @return Returns a new instance of the Parcelable class.
         */
        @Override
        public Entry createFromParcel(Parcel source) {
            return new Entry(source);
        }

        /**
         * Create a new array of the Parcelable class.
         *
         * @param size Size of the array.
         * @return Returns an array of the Parcelable class, with every entry initialized to null.
         */
        @Override
        public Entry[] newArray(int size) {
            return new Entry[size];
        }
    };

    public Entry() {

    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A half-filled entry (null key or null value) is written only as -1. It reads back with
        // both fields null.
        if (Objects.isNull(value) || Objects.isNull(key)) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(1);
            dest.writeString(this.key);
            this.value.writeToParcel(dest, flags);
        }
    }

    /**
     * On any marker other than 1, nothing more is read, which keeps the reader in step with the -1
     * that writeToParcel writes alone.
     */
    Entry(Parcel source) {
        if (source.readInt() == 1) {
            this.key = source.readString();
            this.value = Value.CREATOR.createFromParcel(source);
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

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        Entry entry = (Entry) obj;
        return Objects.equals(key, entry.key) && Objects.equals(value, entry.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, value);
    }

    /**
     * Set value object.
     *
     * @param value {@link Value}
     */
    public void setValue(Value value) {
        if (value == null) {
            throw new KvStoreException(KvStoreErrorCode.INVALID_ARGUMENT);
        }
        this.value = value;
    }
}
