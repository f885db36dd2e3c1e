/*
 * Holds one cloud task as plain data: a list of Unstruct entries, each pairing a name with a hash,
 * and a TaskContent record with the task's text, dates, flags, reminder and identifier fields.
 * Callers fill the objects through the setters and read them back through the getters, and nothing
 * is validated along the way. A field that was never set stays at its Java default of null, 0 or
 * false. Unstruct defines value equality on its two strings, so lists of them can be compared or
 * searched by content. TaskContent's only logic is in getVersion, which fills in a default version
 * the first time it reads an empty value.
 */
package com.example.android.notepad.cloud.data;

import android.text.TextUtils;

import java.util.List;

public class Tasks {

    /**
     * The list reference is stored and returned as given, so a change made through getFileList or
     * through the caller's own reference shows up in both. It stays null until setFileList is
     * called.
     */
    private List<Unstruct> mFileList;

    /**
     * Stays null until setTaskContent is called; getTaskContent never creates one on demand.
     */
    private TaskContent mTaskContent;

    public List<Unstruct> getFileList() {
        return mFileList;
    }

    public TaskContent getTaskContent() {
        return mTaskContent;
    }

    public void setFileList(List<Unstruct> fileList) {
        mFileList = fileList;
    }

    public void setTaskContent(TaskContent taskContent) {
        mTaskContent = taskContent;
    }

    /**
     * A name and hash pair with value semantics: two instances are interchangeable in equals,
     * hashCode and hash-based collections whenever both strings match.
     */
    public static class Unstruct {
        private String mName;

        private String mHash;

        /**
         * Leaves both fields null; such an instance equals any other instance whose fields are
         * both null, and it hashes to 0.
         */
        public Unstruct() {

        }

        /**
         * Compares the name and then the hash, treating null as equal only to null. The getClass
         * check means an instance of a subclass never equals a plain Unstruct, even with identical
         * fields. Example: name "a" and hash null on both sides gives true, while name "a" against
         * name "A" gives false because String.equals is case sensitive.
         */
        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }

            Unstruct unstruct = (Unstruct) object;
            return (getName() != null ? getName().equals(unstruct.getName()) : unstruct.getName() == null)
                    && (getHash() != null ? getHash().equals(unstruct.getHash()) : unstruct.getHash() == null);
        }

        public String getHash() {
            return mHash;
        }

        public String getName() {
            return mName;
        }

        /**
         * Combines the two fields with the usual multiplier of 31 and maps null to 0, which keeps
         * it consistent with equals because both use the same fields. Example: name "a" with hash
         * null gives 31 * 97 + 0 = 3007, and both null gives 0. An overflowing product simply
         * wraps around, which does no harm to a hash.
         */
        @Override
        public int hashCode() {
            int result = getName() != null ? getName().hashCode() : 0;
            result = 31 * result + (getHash() != null ? getHash().hashCode() : 0);
            return result;
        }

        public void setHash(String hash) {
            mHash = hash;
        }

        public void setName(String displayName) {
            mName = displayName;
        }

        /**
         * Returns Object's default text of class name plus identity hash, so the result shows
         * neither the name nor the hash and can differ between two equal instances.
         */
        @Override
        public String toString() {
            return super.toString();
        }
    }

    /**
     * A flat record of one task's content. Numeric fields start at 0 and strings at null. No
     * setter checks ranges or formats, so every getter except getVersion returns exactly what was
     * last stored.
     */
    public static class TaskContent {
        private static final String VERSION = "12";

        private String mAudioUrl;

        private String mBody;

        /**
         * Kept apart from mBody: setBody does not update it, so the two agree only if callers set
         * both.
         */
        private int mBodySize;

        private int mBodyTruncated;

        private int mCategoriesId;

        private int mComplete;

        private int mCustomOrder;

        private String mData1;

        private String mData2;

        private String mData3;

        private String mData4;

        private String mData5;

        private long mDateCompleted;

        private long mDeleteTime;

        private String mDescription;

        private int mDirty;

        private long mDueDate;

        private String mGuid;

        private String mHtmlContent;

        private int mImportance;

        private boolean mIsDeleted;

        private long mLastModifiedTime;

        private long mModifiedTime;

        private String mNotesId;

        private long mOrdinaDate;

        private int mParentId;

        private int mRecurrenceId;

        private int mRegenerate;

        private String mReminderData;

        private String mReminderId;

        private long mReminderTime;

        private int mReminderType;

        private int mSensitivity;

        private long mStartDate;

        private String mSubOrdinalDate;

        private String mSubject;

        private String mTagUuid;

        private String mUnstructData;

        private String mUnstructUuid;

        /**
         * Stored independently of mDueDate, and likewise mUtcStartDate of mStartDate; setting one
         * never changes the other.
         */
        private long mUtcDueDate;

        private long mUtcStartDate;

        /**
         * Null until setVersion is called or getVersion fills it in.
         */
        private String mVersion;

        private String mVirNoteUnstructUuid;

        private String mVirNoteUuid;

        public String getAudioUrl() {
            return mAudioUrl;
        }

        public String getBody() {
            return mBody;
        }

        public int getBodySize() {
            return mBodySize;
        }

        public int getBodyTruncated() {
            return mBodyTruncated;
        }

        public int getCategoriesId() {
            return mCategoriesId;
        }

        public int getComplete() {
            return mComplete;
        }

        public int getCustomOrder() {
            return mCustomOrder;
        }

        public String getData1() {
            return mData1;
        }

        public String getData2() {
            return mData2;
        }

        public String getData3() {
            return mData3;
        }

        public String getData4() {
            return mData4;
        }

        public String getData5() {
            return mData5;
        }

        public long getDateCompleted() {
            return mDateCompleted;
        }

        public long getDeleteTime() {
            return mDeleteTime;
        }

        public String getDescription() {
            return mDescription;
        }

        public int getDirty() {
            return mDirty;
        }

        public long getDueDate() {
            return mDueDate;
        }

        public String getGuid() {
            return mGuid;
        }

        public String getHtmlContent() {
            return mHtmlContent;
        }

        public int getImportance() {
            return mImportance;
        }

        public long getLastModifiedTime() {
            return mLastModifiedTime;
        }

        public long getModifiedTime() {
            return mModifiedTime;
        }

        public String getNotesId() {
            return mNotesId;
        }

        public long getOrdinaDate() {
            return mOrdinaDate;
        }

        public int getParentId() {
            return mParentId;
        }

        public int getRecurrenceId() {
            return mRecurrenceId;
        }

        public int getRegenerate() {
            return mRegenerate;
        }

        public String getReminderData() {
            return mReminderData;
        }

        public String getReminderId() {
            return mReminderId;
        }

        public long getReminderTime() {
            return mReminderTime;
        }

        public int getReminderType() {
            return mReminderType;
        }

        public int getSensitivity() {
            return mSensitivity;
        }

        public long getStartDate() {
            return mStartDate;
        }

        public String getSubOrdinalDate() {
            return mSubOrdinalDate;
        }

        public String getSubject() {
            return mSubject;
        }

        public String getTagUuid() {
            return mTagUuid;
        }

        public String getUnstructData() {
            return mUnstructData;
        }

        public String getUnstructUuid() {
            return mUnstructUuid;
        }

        public long getUtcDueDate() {
            return mUtcDueDate;
        }

        public long getUtcStartDate() {
            return mUtcStartDate;
        }

        /**
         * Lazily supplies a default. If the stored value is null or empty, which TextUtils.isEmpty
         * treats alike, "12" is written into the field and then returned, so this getter changes
         * state. Example: after setVersion(""), getVersion() returns "12" and the field keeps "12"
         * from then on; after setVersion("13"), getVersion() returns "13" unchanged.
         */
        public String getVersion() {
            if (TextUtils.isEmpty(mVersion)) {
                mVersion = "12";
            }
            return mVersion;
        }

        public String getVirNoteUnstructUuid() {
            return mVirNoteUnstructUuid;
        }

        public String getVirNoteUuid() {
            return mVirNoteUuid;
        }

        /**
         * Reports the deletion flag, which is false until setIsDeleted(true) is called.
         */
        public boolean isIsDeleted() {
            return mIsDeleted;
        }

        public void setAudioUrl(String audioUrl) {
            mAudioUrl = audioUrl;
        }

        public void setBody(String body) {
            mBody = body;
        }

        public void setBodySize(int bodySize) {
            mBodySize = bodySize;
        }

        public void setBodyTruncated(int bodyTruncated) {
            mBodyTruncated = bodyTruncated;
        }

        public void setCategoriesId(int categoriesId) {
            mCategoriesId = categoriesId;
        }

        public void setComplete(int complete) {
            mComplete = complete;
        }

        public void setCustomOrder(int customOrder) {
            mCustomOrder = customOrder;
        }

        public void setData1(String data1) {
            mData1 = data1;
        }

        public void setData2(String data2) {
            mData2 = data2;
        }

        public void setData3(String data3) {
            mData3 = data3;
        }

        public void setData4(String data4) {
            mData4 = data4;
        }

        public void setData5(String data5) {
            mData5 = data5;
        }

        public void setDateCompleted(long dateCompleted) {
            mDateCompleted = dateCompleted;
        }

        public void setDeleteTime(long deleteTime) {
            mDeleteTime = deleteTime;
        }

        public void setDescription(String description) {
            mDescription = description;
        }

        public void setDirty(int dirty) {
            mDirty = dirty;
        }

        public void setDueDate(long dueDate) {
            mDueDate = dueDate;
        }

        public void setGuid(String guid) {
            mGuid = guid;
        }

        public void setHtmlContent(String htmlContent) {
            mHtmlContent = htmlContent;
        }

        public void setImportance(int importance) {
            mImportance = importance;
        }

        public void setIsDeleted(boolean deleted) {
            mIsDeleted = deleted;
        }

        public void setLastModifiedTime(long lastModifiedTime) {
            mLastModifiedTime = lastModifiedTime;
        }

        public void setModifiedTime(long modifiedTime) {
            mModifiedTime = modifiedTime;
        }

        public void setNotesId(String notesId) {
            mNotesId = notesId;
        }

        public void setOrdinaDate(long ordinaDate) {
            mOrdinaDate = ordinaDate;
        }

        public void setParentId(int parentId) {
            mParentId = parentId;
        }

        public void setRecurrenceId(int recurrenceId) {
            mRecurrenceId = recurrenceId;
        }

        public void setRegenerate(int regenerate) {
            mRegenerate = regenerate;
        }

        public void setReminderData(String reminderData) {
            mReminderData = reminderData;
        }

        public void setReminderId(String reminderId) {
            mReminderId = reminderId;
        }

        public void setReminderTime(long reminderTime) {
            mReminderTime = reminderTime;
        }

        public void setReminderType(int reminderType) {
            mReminderType = reminderType;
        }

        public void setSensitivity(int sensitivity) {
            mSensitivity = sensitivity;
        }

        public void setStartDate(long startDate) {
            mStartDate = startDate;
        }

        public void setSubOrdinalDate(String subOrdinalDate) {
            mSubOrdinalDate = subOrdinalDate;
        }

        public void setSubject(String subject) {
            mSubject = subject;
        }

        public void setTagUuid(String tagUuid) {
            mTagUuid = tagUuid;
        }

        public void setUnstructData(String unstructData) {
            mUnstructData = unstructData;
        }

        public void setUnstructUuid(String unstructUuid) {
            mUnstructUuid = unstructUuid;
        }

        public void setUtcDueDate(long utcDueDate) {
            mUtcDueDate = utcDueDate;
        }

        public void setUtcStartDate(long utcStartDate) {
            mUtcStartDate = utcStartDate;
        }

        /**
         * Accepts any value, including null or empty; such a value is stored as given and replaced
         * by "12" at the next getVersion call.
         */
        public void setVersion(String version) {
            mVersion = version;
        }

        public void setVirNoteUnstructUuid(String virNoteUnstructUuid) {
            mVirNoteUnstructUuid = virNoteUnstructUuid;
        }

        public void setVirNoteUuid(String virNoteUuid) {
            mVirNoteUuid = virNoteUuid;
        }
    }
}
