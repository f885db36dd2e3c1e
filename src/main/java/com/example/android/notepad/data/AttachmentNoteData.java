/*
 * Holds one note attachment record and moves it between a database Cursor row, another
 * AttachmentNoteable, a Parcel and, through Gson field mapping, JSON. The Cursor constructor reads
 * a fixed column layout by index. syncFrom copies from any implementation field by field.
 * writeToParcel flattens the fields in a fixed order that any reader has to follow. Apart from the
 * no-argument constructor, which seeds an attachment uuid, every method only stores or loads a
 * value without validation.
 */
package com.example.android.notepad.data;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Parcel;

import com.example.android.notepad.cloud.data.Tasks.Unstruct;
import com.example.android.notepad.util.NotesUtils;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ParcelCreator")
public class AttachmentNoteData implements AttachmentNoteable {

    public static final String TAG = "GraffitiNoteData";

    /**
     * Gson reads and writes this field under the JSON key "attachment_uuid"; fields without
     * SerializedName use their Java field names as keys.
     */
    @SerializedName("attachment_uuid")
    private String mAttachmentUuid;

    private String mAttachmentDetails;

    private long mCreatedTime;

    private String data1;

    private String data10;

    private String data2;

    private String data3;

    private String data4;

    private String data5;

    private String data6;

    private String data7;

    private String data8;

    private String data9;

    @SerializedName("dirty")
    private boolean mIsDirty;

    /**
     * Appears in JSON as "is_delete", while the accessors are named isDeleted and setIsDeleted.
     */
    @SerializedName("is_delete")
    private boolean mIsDelete;

    private String mFilePath;

    private String mGuid;

    private long mId;

    private long mLastModifiedTime;

    /**
     * Declared as CharSequence, an interface Gson cannot instantiate, so reading it from JSON
     * under "note_uuid" depends on a CharSequence deserializer such as CharSequenceDeserializer
     * being registered.
     */
    @SerializedName("note_uuid")
    private CharSequence mUuid;

    private int mType;

    private String mUnstructuredData;

    private String mUnstructuredUuid;

    /**
     * Starts a new record with id -1 and an attachment uuid from NotesUtils.generateUuidString;
     * every other field stays null, 0 or false.
     */
    public AttachmentNoteData() {
        mId = -1;
        mAttachmentUuid = NotesUtils.generateUuidString();
    }

    /**
     * Sets only the id; unlike the no-argument constructor, it leaves the attachment uuid null.
     */
    public AttachmentNoteData(long id) {
        mId = id;
    }

    /**
     * The cursor must sit on a row and have at least 23 columns in the layout initAttachmentData
     * expects, otherwise the index reads fail or pick up the wrong values.
     */
    public AttachmentNoteData(Cursor cursor) {
        initAttachmentData(cursor, true);
    }

    /**
     * Reads columns 0 to 22 by position: 0 id, 1 note uuid, 2 type, 3 deleted, 4 last modified, 5
     * created, 6 dirty, 7 guid, 8 unstructured data, 9 unstructured uuid, 10 file path, 11
     * details, 12 attachment uuid, and 13 to 22 for data1 to data10. Integer columns become
     * booleans by comparing them with zero, so any nonzero value reads as true.
     */
    private void initAttachmentData(Cursor cursor, boolean fullData) {
        // The attachment uuid column sits after the attachment details column
        setId(cursor.getLong(0));
        setUuid(cursor.getString(1));
        setAttachmentUuid(cursor.getString(12));
        setType(cursor.getInt(2));
        setIsDeleted(cursor.getInt(3) != 0);
        setLastModifiedTime(cursor.getLong(4));
        setCreatedTime(cursor.getLong(5));
        setDirty(cursor.getInt(6) != 0);
        setGuid(cursor.getString(7));
        setUnstructData(cursor.getString(8));
        setUnstructUuid(cursor.getString(9));
        setFilePath(cursor.getString(10));
        setAttachmentDetails(cursor.getString(11));
        setData1(cursor.getString(13));
        setData2(cursor.getString(14));
        setData3(cursor.getString(15));
        setData4(cursor.getString(16));
        setData5(cursor.getString(17));
        setData6(cursor.getString(18));
        setData7(cursor.getString(19));
        setData8(cursor.getString(20));
        setData9(cursor.getString(21));
        setData10(cursor.getString(22));
    }

    /**
     * Copies every field from the source, including the id, so afterwards this object carries the
     * source's identity. A null source leaves it unchanged. The unstructured data string is not
     * copied and keeps its previous value.
     */
    @Override
    public void syncFrom(AttachmentNoteable attachmentNoteData) {
        if (attachmentNoteData == null) {
            return;
        }

        setId(attachmentNoteData.getId());
        setUuid(attachmentNoteData.getUuid());
        setType(attachmentNoteData.getType());
        setIsDeleted(attachmentNoteData.isDeleted());
        setLastModifiedTime(attachmentNoteData.getLastModifiedTime());
        setCreatedTime(attachmentNoteData.getCreatedTime());
        setDirty(attachmentNoteData.isDirty());
        setGuid(attachmentNoteData.getGuid());
        setUnstructUuid(attachmentNoteData.getUnstructUuid());
        setFilePath(attachmentNoteData.getFilePath());
        setAttachmentDetails(attachmentNoteData.getAttachmentDetails());

        setAttachmentUuid(attachmentNoteData.getAttachmentUuid());
        setData1(attachmentNoteData.getData1());
        setData2(attachmentNoteData.getData2());
        setData3(attachmentNoteData.getData3());
        setData4(attachmentNoteData.getData4());
        setData5(attachmentNoteData.getData5());
        setData6(attachmentNoteData.getData6());
        setData7(attachmentNoteData.getData7());
        setData8(attachmentNoteData.getData8());
        setData9(attachmentNoteData.getData9());
        setData10(attachmentNoteData.getData10());
    }

    /**
     * Returning 0 declares that the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getAttachmentDetails() {
        return mAttachmentDetails;
    }

    @Override
    public String getAttachmentUuid() {
        return mAttachmentUuid;
    }

    @Override
    public long getCreatedTime() {
        return mCreatedTime;
    }

    @Override
    public String getData1() {
        return data1;
    }

    @Override
    public String getData10() {
        return data10;
    }

    @Override
    public String getData2() {
        return data2;
    }

    @Override
    public String getData3() {
        return data3;
    }

    @Override
    public String getData4() {
        return data4;
    }

    @Override
    public String getData5() {
        return data5;
    }

    @Override
    public String getData6() {
        return data6;
    }

    @Override
    public String getData7() {
        return data7;
    }

    @Override
    public String getData8() {
        return data8;
    }

    @Override
    public String getData9() {
        return data9;
    }

    @Override
    public String getFilePath() {
        return mFilePath;
    }

    @Override
    public String getGuid() {
        return mGuid;
    }

    @Override
    public long getId() {
        return mId;
    }

    @Override
    public long getLastModifiedTime() {
        return mLastModifiedTime;
    }

    @Override
    public int getType() {
        return mType;
    }

    @Override
    public String getUnstructData() {
        return mUnstructuredData;
    }

    /**
     * Ignores its argument and returns a new, empty, mutable list on each call, so callers get no
     * Unstruct entries from here whatever JSON they pass.
     */
    @Override
    public List<Unstruct> getUnstructFromJson(String jsonString) {
        return new ArrayList<Unstruct>();
    }

    @Override
    public String getUnstructUuid() {
        return mUnstructuredUuid;
    }

    @Override
    public CharSequence getUuid() {
        return mUuid;
    }

    @Override
    public boolean isDeleted() {
        return mIsDelete;
    }

    @Override
    public boolean isDirty() {
        return mIsDirty;
    }

    @Override
    public void setAttachmentDetails(String attachmentDetails) {
        mAttachmentDetails = attachmentDetails;
    }

    @Override
    public void setAttachmentUuid(String attachmentUuid) {
        mAttachmentUuid = attachmentUuid;
    }

    @Override
    public void setCreatedTime(long createdTime) {
        mCreatedTime = createdTime;
    }

    @Override
    public void setData1(String data1) {
        this.data1 = data1;
    }

    @Override
    public void setData10(String data10) {
        this.data10 = data10;
    }

    @Override
    public void setData2(String data2) {
        this.data2 = data2;
    }

    @Override
    public void setData3(String data3) {
        this.data3 = data3;
    }

    @Override
    public void setData4(String data4) {
        this.data4 = data4;
    }

    @Override
    public void setData5(String data5) {
        this.data5 = data5;
    }

    @Override
    public void setData6(String data6) {
        this.data6 = data6;
    }

    @Override
    public void setData7(String data7) {
        this.data7 = data7;
    }

    @Override
    public void setData8(String data8) {
        this.data8 = data8;
    }

    @Override
    public void setData9(String data9) {
        this.data9 = data9;
    }

    @Override
    public void setDirty(boolean isDirty) {
        mIsDirty = isDirty;
    }

    @Override
    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    @Override
    public void setGuid(String guid) {
        mGuid = guid;
    }

    @Override
    public void setId(long id) {
        mId = id;
    }

    @Override
    public void setIsDeleted(boolean isDeleted) {
        mIsDelete = isDeleted;
    }

    @Override
    public void setLastModifiedTime(long lastModifiedTime) {
        mLastModifiedTime = lastModifiedTime;
    }

    @Override
    public void setType(int type) {
        mType = type;
    }

    /**
     * Not declared in AttachmentNoteable, so code that holds only the interface can read the
     * unstructured data but not set it; besides this setter, only the Cursor constructor fills it.
     */
    public void setUnstructData(String unstruct) {
        mUnstructuredData = unstruct;
    }

    @Override
    public void setUnstructUuid(String unstructId) {
        mUnstructuredUuid = unstructId;
    }

    @Override
    public void setUuid(CharSequence uuid) {
        mUuid = uuid;
    }

    /**
     * Writes each value with a type-specific call and stores the two flags as 1 or 0, so a reader
     * must take them back in exactly this order and with the same types. mUuid must be non-null
     * here, because toString is called on it directly and a null would throw NullPointerException.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(mId);
        out.writeString(mUuid.toString());
        out.writeInt(mType);
        out.writeInt(mIsDelete ? 1 : 0);
        out.writeLong(mLastModifiedTime);
        out.writeLong(mCreatedTime);
        out.writeInt(mIsDirty ? 1 : 0);
        out.writeString(mGuid);
        out.writeString(mUnstructuredUuid);
        out.writeString(mFilePath);
        out.writeString(mAttachmentDetails);

        out.writeString(data1);
        out.writeString(data2);
        out.writeString(data3);
        out.writeString(data4);
        out.writeString(data5);
        out.writeString(data6);
        out.writeString(data7);
        out.writeString(data8);
        out.writeString(data9);
        out.writeString(data10);
    }

    /**
     * Lets Gson produce a CharSequence, such as mUuid, from JSON by returning the element's string
     * form; it takes effect only when it is registered for CharSequence on the Gson instance in
     * use.
     */
    public static class CharSequenceDeserializer implements JsonDeserializer<CharSequence> {
        @Override
        public CharSequence deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            return parseCharSequence(json);
        }

        /**
         * getAsString returns a string primitive unchanged and gives a number or boolean as its
         * text, so 42 becomes "42" and true becomes "true". A JSON object or JSON null throws, and
         * an array works only when it holds exactly one element.
         */
        public CharSequence parseCharSequence(JsonElement element) throws JsonParseException {
            return element.getAsString();
        }
    }
}
