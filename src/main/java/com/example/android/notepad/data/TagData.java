/*
 * Holds one tag or folder record and converts it among database cursor rows, ContentValues,
 * Parcels and the cloud Tags object. Each conversion pair has to keep the same field order or
 * names: the cursor constructor reads fixed column positions, and the Parcel constructor reads in
 * exactly the order writeToParcel writes. Reserved "sys-def-" names, and a few fixed uuids when
 * data1 is "1", are turned into localized strings for display. Equality and hashing use only uuid.
 * Tag icons are tinted copies of one drawable, and some stored colors are remapped first.
 */
package com.example.android.notepad.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;



import com.example.android.notepad.cloud.data.Tags;
import com.example.android.notepad.util.CategorySpinnerUtils;
import com.example.android.notepad.util.NotepadUtils;
import com.example.android.notepad.util.NotesUtils;
import com.huawei.notepad.R;

import app.log.HwNotePadLog;
public class TagData extends BaseData implements Parcelable {
    /**
     * Lets Android rebuild TagData from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<TagData> CREATOR = new Parcelable.Creator<TagData>() {
        @Override
        public TagData[] newArray(int size) {
            return new TagData[size];
        }

        @Override
        public TagData createFromParcel(Parcel source) {
            return new TagData(source);
        }
    };
    private String remoteId;
    private int sortOrder;
    private boolean isSelected;
    private String label;
    private boolean hidden;
    /**
     * New objects start dirty and, through userOrder, sort after anything with a real order value.
     */
    private boolean dirty = true;
    private int userOrder = Integer.MAX_VALUE;
    private String sortKey;
    private String uuid;
    private String extendFields;
    private String color;
    private boolean deleteFlag;
    private String data1;
    private String data2;
    private String data3;
    private String data4;
    private String data5;
    private String data6;
    private String data7;
    private String data8;
    private String data9;
    private String data10;
    private String guid;

    /**
     * A tag made here gets type 2, a white color and the current time as both created and modified
     * time. It has no uuid.
     */
    public TagData(String name) {
        long currentTime = System.currentTimeMillis();
        setLastModifiedTime(currentTime);
        setCreatedTime(currentTime);
        setType(2);
        setName(name);
        this.color = "#FFFFFFFF";
    }

    public TagData() {
    }

    /**
     * Columns are read by position, 0 to 22, except color, which is looked up by name. The query
     * must return columns in that layout. Nonzero integers in columns 8 and 11 become true for
     * deleteFlag and dirty.
     */
    public TagData(Cursor cursor) {
        if (cursor == null) {
            HwNotePadLog.error("TagData", "Create TagData from cursor, but the cursor is null");
            return;
        }
        setId(cursor.getLong(0));
        setLastModifiedTime(cursor.getLong(4));
        setCreatedTime(cursor.getLong(3));
        setName(cursor.getString(1));
        setType(cursor.getInt(5));
        this.sortKey = cursor.getString(2);
        this.uuid = cursor.getString(6);
        this.extendFields = cursor.getString(7);
        this.color = cursor.getString(cursor.getColumnIndex("color"));
        boolean isDirty = false;
        this.deleteFlag = cursor.getInt(8) != 0;
        if (cursor.getInt(11) != 0) {
            isDirty = true;
        }
        this.dirty = isDirty;
        this.userOrder = cursor.getInt(10);
        this.data1 = cursor.getString(12);
        this.data2 = cursor.getString(13);
        this.data3 = cursor.getString(14);
        this.data4 = cursor.getString(15);
        this.data5 = cursor.getString(16);
        this.data6 = cursor.getString(17);
        this.data7 = cursor.getString(18);
        this.data8 = cursor.getString(19);
        this.data9 = cursor.getString(20);
        this.data10 = cursor.getString(21);
        this.guid = cursor.getString(22);
    }

    /**
     * Reads fields in the same order writeToParcel writes them; any change must be made in both
     * places. remoteId, label, sortOrder, isSelected and hidden are not in the parcel, so they
     * come back at their defaults.
     */
    public TagData(Parcel in) {
        if (in != null) {
            boolean isDeleted = false;
            setId(in.readLong());
            setName(in.readString());
            setLastModifiedTime(in.readLong());
            setCreatedTime(in.readLong());
            setType(in.readInt());
            this.guid = in.readString();
            this.extendFields = in.readString();
            this.dirty = in.readInt() == 1;
            if (in.readInt() == 1) {
                isDeleted = true;
            }
            this.deleteFlag = isDeleted;
            this.color = in.readString();
            this.uuid = in.readString();
            this.userOrder = in.readInt();
            this.sortKey = in.readString();
            this.data1 = in.readString();
            this.data2 = in.readString();
            this.data3 = in.readString();
            this.data4 = in.readString();
            this.data5 = in.readString();
            this.data6 = in.readString();
            this.data7 = in.readString();
            this.data8 = in.readString();
            this.data9 = in.readString();
            this.data10 = in.readString();
        }
    }

    /**
     * Copies the cloud content fields. deleteFlag and dirty are not taken from the content and
     * keep their defaults, false and true. If the content is null, every field stays at its
     * default.
     */
    public TagData(Tags tag) {
        Tags.TagContent content = tag.getContent();
        if (content != null) {
            this.extendFields = content.getExtendFields();
            this.color = content.getColor();
            setCreatedTime(content.getCreateTime());
            setLastModifiedTime(content.getLastUpdateTime());
            this.uuid = content.getUuid();
            setType(content.getType());
            this.userOrder = content.getUserOrder();
            this.sortKey = content.getSortKey();
            setName(content.getName());
            this.data1 = content.getData1();
            this.data2 = content.getData2();
            this.data3 = content.getData3();
            this.data4 = content.getData4();
            this.data5 = content.getData5();
            this.data6 = content.getData6();
            this.data7 = content.getData7();
            this.data8 = content.getData8();
            this.data9 = content.getData9();
            this.data10 = content.getData10();
            this.guid = content.getGuid();
        }
    }

    public void setRemoteId(String remoteId) {
        this.remoteId = remoteId;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public final void setColor(String color) {
        this.color = color;
    }

    public final void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public final void setUserOrder(int userOrder) {
        this.userOrder = userOrder;
    }

    public final void setExtendFields(String fields) {
        this.extendFields = fields;
    }

    public final void setData1(String data1) {
        this.data1 = data1;
    }

    public final void setData2(String data2) {
        this.data2 = data2;
    }

    public final void setData3(String data3) {
        this.data3 = data3;
    }

    public final void setData4(String data4) {
        this.data4 = data4;
    }

    public final void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public final void setGuid(String guid) {
        this.guid = guid;
    }

    public void setDeleteFlag(boolean deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    /**
     * Builds a new type-3 tag with a fresh uuid, white when color is null. It is placed after the
     * current highest user order: a maximum of 5 gives 6. A maximum of 0 or below, or
     * Integer.MAX_VALUE, leaves userOrder at MAX_VALUE.
     */
    public static TagData createTag(String name, Context context, String color) {
        TagData tag = new TagData();
        tag.dirty = true;
        tag.setName(name);
        long currentTime = System.currentTimeMillis();
        tag.setCreatedTime(currentTime);
        tag.setLastModifiedTime(currentTime);
        tag.setType(3);
        tag.uuid = NotesUtils.generateUuidString();
        if (color == null) {
            color = "#FFFFFFFF";
        }
        tag.color = color;
        int value = NotesDataHelper.getInstance(context).queryMaxUserOrder();
        if (value > 0 && value < Integer.MAX_VALUE) {
            tag.userOrder = value + 1;
        }
        return tag;
    }

    /**
     * Builds insert values for a type-1 tag, or type 0 when the name is "sys-def-Untagged".
     */
    public static ContentValues buildTagValues(String name, String color, int userOrder) {
        TagData tag = new TagData(name);
        tag.setType(1);
        tag.userOrder = userOrder;
        if (!TextUtils.isEmpty(name) && "sys-def-Untagged".equals(name)) {
            tag.setType(0);
        }
        ContentValues value = tag.toContentValues();
        // Replaces the color toContentValues already put, so a null argument stores null rather
        // than the white default.
        value.put("color", color);
        return value;
    }

    /**
     * Returns null when context is null or the name is not one of the three reserved names.
     */
    public static String getDefaultTagName(Context context, String tagName) {
        String defaultName = null;
        if (context == null) {
            HwNotePadLog.error("TagData", "getDefaultTagName context or name is null.");
            return defaultName;
        }
        if ("sys-def-work".equals(tagName)) {
            defaultName = context.getString(R.string.default_tag_name_work);
        } else if ("sys-def-personal".equals(tagName)) {
            defaultName = context.getString(R.string.default_tag_name_personal);
        } else if ("sys-def-shopping".equals(tagName)) {
            defaultName = context.getString(R.string.list_tag_shopping);
        }
        return defaultName;
    }

    /**
     * Null data fields are left out rather than stored as null, so an update with these values
     * keeps those columns as they are.
     */
    private void toContentValuesPutData(ContentValues value) {
        if (this.data1 != null) {
            value.put("data1", this.data1);
        }
        if (this.data2 != null) {
            value.put("data2", this.data2);
        }
        if (this.data3 != null) {
            value.put("data3", this.data3);
        }
        if (this.data4 != null) {
            value.put("data4", this.data4);
        }
        if (this.data5 != null) {
            value.put("data5", this.data5);
        }
        if (this.data6 != null) {
            value.put("data6", this.data6);
        }
        if (this.data7 != null) {
            value.put("data7", this.data7);
        }
        if (this.data8 != null) {
            value.put("data8", this.data8);
        }
        if (this.data9 != null) {
            value.put("data9", this.data9);
        }
        if (this.data10 != null) {
            value.put("data10", this.data10);
        }
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues value = super.toContentValues();
        if (this.uuid != null) {
            value.put("uuid", this.uuid);
        }
        if (this.extendFields != null) {
            value.put("extend_fields", this.extendFields);
        }
        value.put("delete_flag", Integer.valueOf(this.deleteFlag ? 1 : 0));
        value.put("color", this.color == null ? "#FFFFFFFF" : this.color);
        value.put("user_order", Integer.valueOf(this.userOrder));
        value.put("dirty", Integer.valueOf(this.dirty ? 1 : 0));
        if (this.guid != null) {
            value.put("guid", this.guid);
        }
        toContentValuesPutData(value);
        return value;
    }

    /**
     * Parses the argument, not this tag's color. "0xFF112233" becomes "#FF112233" before parsing,
     * and "#" strings are parsed as they are; anything else is read as a decimal int. An empty
     * input or any parse failure gives -1.
     */
    public int parseColorName(String rawColor) {
        if (TextUtils.isEmpty(rawColor)) {
            return -1;
        }
        if (rawColor.startsWith("0x")) {
            return NotesUtils.parseColorOrDefault(rawColor.replaceFirst("0x", "#"), -1);
        }
        if (rawColor.startsWith("#")) {
            return NotesUtils.parseColorOrDefault(rawColor, -1);
        }
        return NotepadUtils.parseIntOrDefault(rawColor, -1);
    }

    public String getColor() {
        return this.color;
    }

    /**
     * Same format rules as parseColorName but on this tag's color. Color.parseColor throws
     * IllegalArgumentException for a malformed "0x" or "#" string, while a non-numeric decimal
     * form is logged and gives -1.
     */
    public int getColorValue() throws IllegalArgumentException {
        int v = -1;
        if (TextUtils.isEmpty(this.color)) {
            return -1;
        }
        if (this.color.startsWith("0x")) {
            return Color.parseColor(this.color.replaceFirst("0x", "#"));
        }
        if (this.color.startsWith("#")) {
            return Color.parseColor(this.color);
        }
        try {
            return Integer.parseInt(this.color);
        } catch (NumberFormatException cannotParse) {
            HwNotePadLog.error("TagData", cannotParse.getMessage());
            return v;
        }
    }

    public int getNormalizedColorValue() {
        if (TextUtils.isEmpty(this.color)) {
            return -1;
        }
        // Color.parseColor throws IllegalArgumentException if the normalized string is not a color
        // it accepts.
        return Color.parseColor(NotesUtils.normalizeColor(this.color));
    }

    /**
     * "sys-def-Default_notebook" is localized for any type. Types 0 and 1 count as folders, with
     * their own set of reserved names, and a null name gives null there. Type 3 matches by
     * reserved name, or by one of three fixed uuids when data1 is "1". Any other name is returned
     * unchanged.
     */
    public String getDisplayName(Context context, String name) {
        if ("sys-def-Default_notebook".equals(name)) {
            return context.getString(R.string.notepad_folder_default_notebook);
        }
        boolean isFolder = getType() <= 1;
        if (isFolder) {
            if (name == null) {
                return null;
            }
            if ("sys-def-Untagged".equals(name)) {
                return context.getString(R.string.text_to_dos_unclassified);
            }
            if ("sys-def-work".equals(name)) {
                return context.getString(R.string.default_tag_name_work);
            }
            if ("sys-def-life".equals(name)) {
                return context.getString(R.string.default_tag_name_life);
            }
            if ("sys-def-personal".equals(name)) {
                return context.getString(R.string.default_tag_name_personal);
            }
            if ("sys-def-travel".equals(name)) {
                return context.getString(R.string.default_tag_name_travel);
            }
        }
        if (getType() == 3) {
            String tagUuid = this.uuid;
            // The uuid check lets a renamed built-in tag still show its localized name, provided
            // data1 is "1".
            if ("sys-def-work".equals(name) || ("a4009dae$a78d$4da5$96d8$81397e57ea53".equals(tagUuid) && "1".equals(this.data1))) {
                return context.getString(R.string.default_tag_name_work);
            }
            if ("sys-def-personal".equals(name) || ("d91be1f5$933b$4638$b742$bd06c36ea684".equals(tagUuid) && "1".equals(this.data1))) {
                return context.getString(R.string.default_tag_name_personal);
            }
            if ("sys-def-shopping".equals(name) || ("d6bb6e6b$a66f$446f$85a8$0e0d635d8052".equals(tagUuid) && "1".equals(this.data1))) {
                return context.getString(R.string.list_tag_shopping);
            }
        }
        return name;
    }

    public String getLocalizedName(Context context) {
        if (context != null) {
            return getDisplayName(context, getName());
        }
        HwNotePadLog.error("TagData", "context == null");
        return "";
    }

    public String getLocalizedNameWithoutPrefix(Context context) {
        if (context == null) {
            HwNotePadLog.error("TagData", "context == null");
            return "";
        }
        String name = getName();
        // Cuts at the first "|" only, so "a|b|c" becomes "b|c" before the reserved-name lookup.
        if (!TextUtils.isEmpty(name) && name.contains("|")) {
            name = name.substring(name.indexOf("|") + 1);
        }
        return getDisplayName(context, name);
    }

    public String getUuid() {
        return this.uuid;
    }

    public String getGuid() {
        return this.guid;
    }

    public String getExtendFields() {
        return this.extendFields;
    }

    public String getData2() {
        return this.data2;
    }

    public String getData3() {
        return this.data3;
    }

    public String getData4() {
        return this.data4;
    }

    public String getRemoteId() {
        return this.remoteId;
    }

    public String getLabel() {
        return this.label;
    }

    public int getUserOrder() {
        return this.userOrder;
    }

    public boolean isDirty() {
        return this.dirty;
    }

    public int getSortOrder() {
        return this.sortOrder;
    }

    public boolean isSelected() {
        return this.isSelected;
    }

    public void setSelected(boolean select) {
        this.isSelected = select;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    @Override
    public String toString() {
        // The id is printed twice, under "mid" and "id". When extendFields is present its full
        // text is printed under hasExtendFields, otherwise " false".
        String haveExtendFields;
        StringBuilder noteInfo = new StringBuilder();
        noteInfo.append("mid: ");
        noteInfo.append(getId());
        noteInfo.append(" createTime ");
        noteInfo.append(getCreatedTime());
        noteInfo.append(" modifiedTime ");
        noteInfo.append(getLastModifiedTime());
        noteInfo.append(" name ");
        noteInfo.append(getName());
        noteInfo.append(" color ");
        noteInfo.append(this.color);
        noteInfo.append(" isDeleted ");
        noteInfo.append(this.deleteFlag ? " true " : " false ");
        noteInfo.append(" isDirty ");
        noteInfo.append(this.dirty ? " true " : " false ");
        noteInfo.append(" type ");
        noteInfo.append(getType());
        noteInfo.append(" id ");
        noteInfo.append(getId());
        noteInfo.append(" guid ");
        noteInfo.append(this.guid);
        noteInfo.append(" hasExtendFields ");
        if (this.extendFields == null) {
            haveExtendFields = " false";
        } else {
            haveExtendFields = this.extendFields;
        }
        noteInfo.append(haveExtendFields);
        return noteInfo.toString();
    }

    @Override
    public boolean equals(Object obj) {
        boolean isEqual = true;
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        TagData tagData = (TagData) obj;
        // Equality uses uuid only, and two tags with empty uuids are never equal. hashCode also
        // uses uuid, so equal tags always have equal hashes.
        if (TextUtils.isEmpty(this.uuid) || !this.uuid.equals(tagData.uuid)) {
            isEqual = false;
        }
        return isEqual;
    }

    @Override
    public int hashCode() {
        // A null uuid hashes to 0, which is consistent with equals, since tags with empty uuids
        // are never equal to another object.
        return this.uuid != null ? this.uuid.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dest != null) {
            dest.writeLong(getId());
            dest.writeString(getName());
            dest.writeLong(getLastModifiedTime());
            dest.writeLong(getCreatedTime());
            dest.writeInt(getType());
            dest.writeString(this.guid);
            dest.writeString(this.extendFields);
            dest.writeInt(this.dirty ? 1 : 0);
            dest.writeInt(this.deleteFlag ? 1 : 0);
            dest.writeString(this.color);
            dest.writeString(this.uuid);
            dest.writeInt(this.userOrder);
            dest.writeString(this.sortKey);
            dest.writeString(this.data1);
            dest.writeString(this.data2);
            dest.writeString(this.data3);
            dest.writeString(this.data4);
            dest.writeString(this.data5);
            dest.writeString(this.data6);
            dest.writeString(this.data7);
            dest.writeString(this.data8);
            dest.writeString(this.data9);
            dest.writeString(this.data10);
        }
    }

    /**
     * Wraps every synced field into a new cloud Tags object with content version "28". deleteFlag
     * goes in as 0 or 1. dirty, remoteId and the display-only fields are not carried.
     */
    public Tags toTags() {
        Tags.TagContent content = new Tags.TagContent();
        content.setVersion("28");
        content.setExtendFields(this.extendFields);
        content.setName(getName());
        content.setColor(this.color);
        content.setUserOrder(this.userOrder);
        content.setCreateTime(getCreatedTime());
        content.setSortKey(this.sortKey);
        content.setUuid(this.uuid);
        content.setType(getType());
        content.setLastUpdateTime(getLastModifiedTime());
        content.setData1(this.data1);
        content.setData2(this.data2);
        content.setData3(this.data3);
        content.setData4(this.data4);
        content.setData5(this.data5);
        content.setData6(this.data6);
        content.setData7(this.data7);
        content.setData8(this.data8);
        content.setData9(this.data9);
        content.setData10(this.data10);
        content.setGuid(this.guid);
        content.setDeleteFlag(this.deleteFlag ? 1 : 0);
        Tags tag = new Tags();
        tag.setContent(content);
        return tag;
    }

    /**
     * Four stored colors are swapped for replacement colors before tinting. A white color, whether
     * stored or remapped, means the tag has no icon and null is returned.
     */
    public Drawable getTagIcon(Context context) {
        String colorValue = this.color;
        if ("#ffff5848".equals(colorValue)) {
            colorValue = "#FA2A2D";
        } else if ("#ff2ed19f".equals(colorValue)) {
            colorValue = "#47CC47";
        } else if ("#ff3ed8ff".equals(colorValue)) {
            colorValue = "#00BFC9";
        } else if ("#fffdb126".equals(colorValue)) {
            colorValue = "#FFBF00";
        }
        if ("#FFFFFFFF".equals(colorValue)) {
            return null;
        }
        Context themeContext = NotepadUtils.getThemedContext(context);
        // mutate gives this icon its own drawable state, so the tint does not change other uses of
        // the same resource.
        Drawable tagIcon = themeContext.getDrawable(R.drawable.ic_tag_new_add).mutate();
        tagIcon.setTint(CategorySpinnerUtils.getTagColor(themeContext, NotesUtils.normalizeColor(colorValue)));
        return tagIcon;
    }
}
