/*
 * Wraps a tag's cloud fields in one TagContent, so the sync record carries them as a single nested
 * object. TagContent adds its own fields to the data1..data5 columns it inherits from BaseContent,
 * which is why its generic columns start at data6. Neither class checks or converts a value: each
 * getter returns what was last set or read.
 */
package com.example.android.notepad.cloud.data;

/**
 * Cloud record of one tag or folder: a holder for its content, read from and written to the sync
 * JSON with Gson. It does no checks of its own, so the content stays null until it is set.
 */
public class Tags {
    /**
     * Null until setContent is called or Gson reads a record that has it, so callers must check it
     * before reading the tag's fields.
     */
    private TagContent content;

    public TagContent getContent() {
        return content;
    }

    public void setContent(TagContent content) {
        this.content = content;
    }

    /**
     * The fields of a tag as the cloud keeps them: name, colour, order, times, uuid, type, the
     * generic data1..data10 columns, guid and the delete flag, stamped with a content version.
     */
    public static class TagContent extends BaseContent {
        /**
         * Version stamp of the content, kept apart from the fields it describes; null when never
         * set.
         */
        private String version;

        private String name;

        private String color;

        /**
         * The int and long fields default to 0 when never set or when a read record lacks them, so
         * a 0 cannot be told apart from a missing value.
         */
        private int userOrder;

        private long createTime;

        private long lastUpdateTime;

        /**
         * Kept as a string separate from userOrder; nothing in this class ties the two together.
         */
        private String sortKey;

        private String uuid;

        private int type;

        private String extendFields;

        /**
         * data6..data10 continue the numbering of BaseContent's data1..data5, giving ten generic
         * columns in all.
         */
        private String data6;

        private String data7;

        private String data8;

        private String data9;

        private String data10;

        /**
         * Stored beside uuid with no link between the two in this class.
         */
        private String guid;

        /**
         * An int rather than a boolean, and this class puts no limit on the values it holds.
         */
        private int deleteFlag;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public int getUserOrder() {
            return userOrder;
        }

        public void setUserOrder(int userOrder) {
            this.userOrder = userOrder;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public long getLastUpdateTime() {
            return lastUpdateTime;
        }

        public void setLastUpdateTime(long lastUpdateTime) {
            this.lastUpdateTime = lastUpdateTime;
        }

        public String getSortKey() {
            return sortKey;
        }

        public void setSortKey(String sortKey) {
            this.sortKey = sortKey;
        }

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getExtendFields() {
            return extendFields;
        }

        public void setExtendFields(String extendFields) {
            this.extendFields = extendFields;
        }

        public String getData6() {
            return data6;
        }

        public void setData6(String data6) {
            this.data6 = data6;
        }

        public String getData7() {
            return data7;
        }

        public void setData7(String data7) {
            this.data7 = data7;
        }

        public String getData8() {
            return data8;
        }

        public void setData8(String data8) {
            this.data8 = data8;
        }

        public String getData9() {
            return data9;
        }

        public void setData9(String data9) {
            this.data9 = data9;
        }

        public String getData10() {
            return data10;
        }

        public void setData10(String data10) {
            this.data10 = data10;
        }

        public String getGuid() {
            return guid;
        }

        public void setGuid(String guid) {
            this.guid = guid;
        }

        public int getDeleteFlag() {
            return deleteFlag;
        }

        public void setDeleteFlag(int deleteFlag) {
            this.deleteFlag = deleteFlag;
        }
    }
}
