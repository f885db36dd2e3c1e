package com.huawei.distributed.data.kvstore.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Parcelable wrapper around a list of Entry, used by ChangeNotification for each change kind.
 */
public class EntryList implements Parcelable {
    public static final Parcelable.Creator<EntryList> CREATOR = new Parcelable.Creator<EntryList>() {
        /**
         * Create a new instance of a Parcelable class, instantiating from the given Parcel whose
         * data had previously been written by {@link Parcelable#writeToParcel Parcelable.writeToParcel()}.
         *
         * @param source The Parcel to read the object's data from.
         * @return Returns a new instance of the Parcelable class.
         */
        @Override
        public EntryList createFromParcel(Parcel source) {
            return new EntryList(source);
        }

        /**
         * Create a new array of the Parcelable class.
         *
         * @param size Size of the array.
         * @return Returns an array of the Parcelable class, with every entry initialized to null.
         */
        @Override
        public EntryList[] newArray(int size) {
            return new EntryList[size];
        }
    };

    private List<Entry> entries = new ArrayList<>();

    public EntryList() {

    }

    public List<Entry> getEntries() {
        return this.entries;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show up here.
     */
    public void setEntries(List<Entry> entries) {
        this.entries = entries;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Layout: -1 for empty or null; otherwise 1, the count, then a 1 marker before each entry.
        if (Objects.isNull(this.entries) || this.entries.size() == 0) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(1);
            dest.writeInt(this.entries.size());
            for (Entry entry : this.entries) {
                dest.writeInt(1);
                entry.writeToParcel(dest, flags);
            }
        }
    }

    /**
     * A count outside 0..10000 leaves the default empty list. A bad per-item marker ends the loop
     * early, so the result can be shorter than the count.
     */
    EntryList(Parcel source) {
        if (source.readInt() != -1) {
            int length = source.readInt();
            if (length < 0 || length > 10000) {
                return;
            }
            this.entries = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                if (source.readInt() != 1) {
                    break;
                }
                Entry entry = Entry.CREATOR.createFromParcel(source);
                if (entry != null) {
                    this.entries.add(entry);
                }
            }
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
