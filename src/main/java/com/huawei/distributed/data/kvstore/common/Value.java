package com.huawei.distributed.data.kvstore.common;

import app.common.util.AppUtils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Objects;

/**
 * A typed value stored as raw bytes. typeCode 0..5 selects the ValueType.
 */
public class Value implements Parcelable {
    private byte typeCode;

    private byte[] data;

    public final static Parcelable.Creator<Value> CREATOR = new Parcelable.Creator<Value>() {

        /**
         * Create a new instance of a Parcelable class, instantiating from the given Parcel whose
         * data had previously been written by {@link Parcelable#writeToParcel Parcelable.writeToParcel()}.
         *
         * @param source The Parcel to read the object's data from.
         * @return Returns a new instance of the Parcelable class.
         */
        @Override
        public Value createFromParcel(Parcel source) {
            return new Value(source);
        }

        /**
         * Create a new array of the Parcelable class.
         *
         * @param size Size of the array.
         * @return Returns an array of the Parcelable class, with every entry initialized to null.
         */
        @Override
        public Value[] newArray(int size) {
            return new Value[size];
        }
    };

    /**
     * Layout: -1 for no data; otherwise 1, the type byte, the length and the bytes. A length
     * outside 0..4194303 gives empty data without reading the bytes.
     */
    Value(Parcel source) {
        if (source.readInt() != -1) {
            this.typeCode = source.readByte();
            int length = source.readInt();
            if (length < 0 || length > 4194303) {
                AppUtils.logError("Value", "Construct with Parcel failed: invalid value length.");
                this.data = new byte[0];
                return;
            }
            this.data = new byte[length];
            source.readByteArray(this.data);
        }
    }

    /**
     * Maps typeCode 0..5 to a ValueType. Any other code throws INVALID_VALUE_TYPE, and a mismatch
     * throws with an "expect X, get Y" message.
     */
    private void assertValueType(ValueType type) {
        ValueType actualType;
        switch (this.typeCode) {
            case 0:
                actualType = ValueType.STRING;
                break;
            case 1:
                actualType = ValueType.INT;
                break;
            case 2:
                actualType = ValueType.FLOAT;
                break;
            case 3:
                actualType = ValueType.BYTE_ARRAY;
                break;
            case 4:
                actualType = ValueType.BOOLEAN;
                break;
            case 5:
                actualType = ValueType.DOUBLE;
                break;
            default:
                throw new KvStoreException(KvStoreErrorCode.INVALID_VALUE_TYPE);
        }
        if (actualType != type) {
            StringBuilder builder = new StringBuilder();
            builder.append("expect ")
                    .append(type)
                    .append(", get ")
                    .append(actualType);
            throw new KvStoreException(KvStoreErrorCode.INVALID_VALUE_TYPE, builder.toString());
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
        Value value = (Value) obj;
        // Compares byte contents rather than array identity, which matches hashCode's use of
        // Arrays.hashCode.
        return this.typeCode == value.typeCode && Arrays.equals(this.data, value.data);
    }

    @Override
    public int hashCode() {
        int result = Objects.hash(this.typeCode);
        result = 31 * result + Arrays.hashCode(this.data);
        return result;
    }

    /**
     * Flatten Value into Parcelable.
     *
     * @param dest  The Parcelable in which the Parcelable should be written.
     * @param flags Additional flags about how the object should be written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null data is written only as -1, and the constructor then leaves both fields at their
        // defaults.
        if (this.data == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(1);
            dest.writeByte(this.typeCode);
            dest.writeInt(this.data.length);
            dest.writeByteArray(this.data);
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
}
