/*
 * Declares the accessors for one note attachment record, plus syncFrom to copy another record's
 * fields. Because it extends Parcelable, every implementation must also provide describeContents
 * and writeToParcel. The unstructured data string can be read through this type, but this type has
 * no setter for it.
 */
package com.example.android.notepad.data;

import android.os.Parcelable;

import com.example.android.notepad.cloud.data.Tasks.Unstruct;

import java.util.List;

public interface AttachmentNoteable extends Parcelable {
    String getAttachmentDetails();

    String getAttachmentUuid();

    long getCreatedTime();

    String getData1();

    String getData10();

    String getData2();

    String getData3();

    String getData4();

    String getData5();

    String getData6();

    String getData7();

    String getData8();

    String getData9();

    String getFilePath();

    String getGuid();

    long getId();

    long getLastModifiedTime();

    int getType();

    String getUnstructData();

    /**
     * Turns a JSON string into Unstruct entries and leaves the parsing to each implementation;
     * AttachmentNoteData returns an empty list whatever it is given.
     */
    List<Unstruct> getUnstructFromJson(String unstruct);

    String getUnstructUuid();

    CharSequence getUuid();

    boolean isDeleted();

    boolean isDirty();

    void setAttachmentDetails(String attachmentDetails);

    void setAttachmentUuid(String attachmentUuid);

    void setCreatedTime(long createdTime);

    void setData1(String data1);

    void setData10(String data10);

    void setData2(String data2);

    void setData3(String data3);

    void setData4(String data4);

    void setData5(String data5);

    void setData6(String data6);

    void setData7(String data7);

    void setData8(String data8);

    void setData9(String data9);

    void setDirty(boolean isDirty);

    void setFilePath(String filePath);

    void setGuid(String guid);

    void setId(long id);

    void setIsDeleted(boolean isDeleted);

    void setLastModifiedTime(long lastModifiedTime);

    void setType(int type);

    void setUnstructUuid(String unstructUuid);

    void setUuid(CharSequence uuid);

    /**
     * Overwrites this record's fields with those of the given record; AttachmentNoteData treats a
     * null argument as a no-op.
     */
    void syncFrom(AttachmentNoteable attachmentNoteData);
}
