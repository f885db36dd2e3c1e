package com.huawei.distributed.data.kvstore.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Carries the inserted, updated and deleted entries of one change. Only the three lists go into a
 * Parcel; storeId does not cross process boundaries.
 */
public final class ChangeNotification implements Parcelable {
    public static final Parcelable.Creator<ChangeNotification> CREATOR = new Parcelable.Creator<ChangeNotification>() {

        /**
         * Create a new instance of a Parcelable class, instantiating from the given Parcel whose
         * data had previously been written by {@link Parcelable#writeToParcel Parcelable.writeToParcel()}.
         *
         * @param source The Parcel to read the object's data from.
         * @return Returns a new instance of the Parcelable class.
         */
        @Override
        public ChangeNotification createFromParcel(Parcel source) {
            return new ChangeNotification(source);
        }

        /**
         * Create a new array of the Parcelable class.
         *
         * @param size Size of the array.
         * @return Returns an array of the Parcelable class, with every entry initialized to null.
         */
        @Override
        public ChangeNotification[] newArray(int size) {
            return new ChangeNotification[size];
        }
    };

    private List<Entry> insertEntries = new ArrayList<>();

    private List<Entry> updateEntries = new ArrayList<>();

    private List<Entry> deleteEntries = new ArrayList<>();

    private String storeId;

    /**
     * Copies storeId and makes new lists, but the Entry objects in them are shared with the
     * source. An empty source list leaves this object's own empty default list in place.
     */
    public ChangeNotification(final ChangeNotification changeNotification) {
        storeId = changeNotification.storeId;
        if (!changeNotification.insertEntries.isEmpty()) {
            // Collections.copy needs the target to already hold at least as many elements as the
            // source, so the list is first filled with nulls of the same size.
            insertEntries = new ArrayList<>(Arrays.asList(new Entry[changeNotification.insertEntries.size()]));
            Collections.copy(insertEntries, changeNotification.insertEntries);
        }
        if (!changeNotification.updateEntries.isEmpty()) {
            updateEntries = new ArrayList<>(Arrays.asList(new Entry[changeNotification.updateEntries.size()]));
            Collections.copy(updateEntries, changeNotification.updateEntries);
        }
        if (!changeNotification.deleteEntries.isEmpty()) {
            deleteEntries = new ArrayList<>(Arrays.asList(new Entry[changeNotification.deleteEntries.size()]));
            Collections.copy(deleteEntries, changeNotification.deleteEntries);
        }
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each list is written as a marker followed by the list: -1 means absent or empty, 1 means
        // an EntryList follows. The Parcel constructor reads them in the same order: insert,
        // update, delete.
        if (Objects.isNull(insertEntries) || insertEntries.size() == 0) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(1);
            EntryList nwEntryList = new EntryList();
            nwEntryList.setEntries(insertEntries);
            nwEntryList.writeToParcel(dest, flags);
        }
        if (Objects.isNull(updateEntries) || updateEntries.size() == 0) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(1);
            EntryList uwEntryList = new EntryList();
            uwEntryList.setEntries(updateEntries);
            uwEntryList.writeToParcel(dest, flags);
        }
        if (Objects.isNull(deleteEntries) || deleteEntries.size() == 0) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(1);
            EntryList deEntryList = new EntryList();
            deEntryList.setEntries(deleteEntries);
            deEntryList.writeToParcel(dest, flags);
        }
    }

    /**
     * Reads the three markers in the order writeToParcel writes them. If a list cannot be created,
     * the rest is not read and the later lists stay empty.
     */
    ChangeNotification(Parcel source) {
        if (source.readInt() != -1) {
            EntryList nwEntryList = EntryList.CREATOR.createFromParcel(source);
            if (nwEntryList == null) {
                return;
            }
            insertEntries = nwEntryList.getEntries();
        }
        if (source.readInt() != -1) {
            EntryList uwEntryList = EntryList.CREATOR.createFromParcel(source);
            if (uwEntryList == null) {
                return;
            }
            updateEntries = uwEntryList.getEntries();
        }
        if (source.readInt() != -1) {
            EntryList deEntryList = EntryList.CREATOR.createFromParcel(source);
            if (deEntryList != null) {
                deleteEntries = deEntryList.getEntries();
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
