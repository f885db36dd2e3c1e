package com.huawei.distributed.data.kvstore.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Options implements Parcelable {
    /**
     * Implement member interface for Options.
     */
    public static final Parcelable.Creator<Options> CREATOR = new Parcelable.Creator<Options>() {
        /**
         * Create a new instance of a Parcelable class, instantiating from the given Parcel whose
         * data had previously been written by {@link Parcelable#writeToParcel Parcelable.writeToParcel()}.
         *
         * @param source The Parcel to read the object's data from.
         * @return Returns a new instance of the Parcelable class.
         */
        @Override
        public Options createFromParcel(Parcel source) {
            return new Options(source);
        }

        /**
         * Create a new array of the Parcelable class.
         *
         * @param size Size of the array.
         * @return Returns an array of the Parcelable class, with every entry initialized to null.
         */
        @Override
        public Options[] newArray(int size) {
            return new Options[size];
        }
    };

    /**
     * Define whether create database automatically.
     */
    private boolean createIfMissing;

    /**
     * Define whether encrypt database data.
     */
    private boolean encrypt;
    private boolean autoSync;
    private boolean localOnly;

    /**
     * Define database type.
     */
    private KvStoreType storeType = KvStoreType.DEVICE_COLLABORATION;

    /**
     * Define database version.
     */
    private short version = 1;

    /**
     * Define security level and default value is {@link SecurityLevel#NO_LEVEL}.
     */
    private SecurityLevel securityLevel = SecurityLevel.NO_LEVEL;

    public Options() {

    }

    /**
     * Construct a new Options object.
     *
     * @param source the Parcel to read the object's data from.
     */
    Options(Parcel source) {
        // Four booleans, each written as an int 1 or 0, followed by two packed enum ints, in the
        // same order as writeToParcel.
        this.createIfMissing = source.readInt() == 1;
        this.encrypt = source.readInt() == 1;
        this.autoSync = source.readInt() == 1;
        this.localOnly = source.readInt() == 1;
        this.storeType = readEnum(source, KvStoreType.class, this.storeType);
        // readEnum sets version from the high 16 bits of the store type int. The security level is
        // read only when that version is 1.
        if (this.version == 1) {
            this.securityLevel = readEnum(source, SecurityLevel.class, this.securityLevel);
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
     * Unpacks an int of the form (version << 16) + code. The code is matched against each
     * constant's getCode result. If there is no match or getCode cannot be called, defaultValue is
     * returned, though version has already been updated.
     */
    private <T> T readEnum(Parcel source, Class<T> category, T defaultValue) {
        try {
            if (category.isEnum()) {
                int value = source.readInt();
                version = (short) (value >> 16);
                Method getCode = category.getMethod("getCode");
                value = value & 0xFFFF;
                for (T item : category.getEnumConstants()) {
                    if (value == ((Integer) getCode.invoke(item)).intValue()) {
                        return item;
                    }
                }
            }
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            //do nothing
        }
        return defaultValue;
    }

    /**
     * Packs version into the high 16 bits and the enum's getCode value into the low 16. For
     * example, version 1 and code 1 give 65537. If getCode fails, only version << 16 is written.
     */
    private <T> void writeEnum(Parcel dest, T category, short version) {
        Class<?> enumClass = category.getClass();
        if (enumClass.isEnum()) {
            int vender = version << 16;
            int code = 0;
            try {
                Method getCode = enumClass.getMethod("getCode");
                code = vender + ((int) getCode.invoke(category));
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                code = vender + code;
            }
            dest.writeInt(code);
        }
    }

    /**
     * Flatten Options into Parcelable.
     *
     * @param dest  The Parcelable in which the Parcelable should be written.
     * @param flags Additional flags about how the object should be written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.createIfMissing ? 1 : 0);
        dest.writeInt(this.encrypt ? 1 : 0);
        dest.writeInt(this.autoSync ? 1 : 0);
        dest.writeInt(this.localOnly ? 1 : 0);
        // The store type is written with version 1, which is what makes the reader go on to read
        // the security level.
        writeEnum(dest, this.storeType, (short) 1);
        writeEnum(dest, this.securityLevel, (short) 0);
    }
}
