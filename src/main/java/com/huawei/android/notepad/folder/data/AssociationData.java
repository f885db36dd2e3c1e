/*
 * Holds one folder's uuid, display name, tag name and last-modified time as a plain mutable value
 * object, whose getters and setters read and replace each field directly.
 */
package com.huawei.android.notepad.folder.data;

/**
 * 关联数据处理类
 */
public class AssociationData {
    private String mFolderUuid;
    private String mFolderName;
    private String mTagName;
    /**
     * Stored exactly as given; nothing here fixes its unit or checks its range.
     */
    private long mLastModifiedTime;

    /**
     * Three arguments are Strings, so a call that mixes up uuid, name or tag still compiles; note
     * the time comes third and the tag name last.
     */
    public AssociationData(String folderUuid, String folderName, long modifiedTime, String tagName) {
        mFolderUuid = folderUuid;
        mFolderName = folderName;
        mTagName = tagName;
        mLastModifiedTime = modifiedTime;
    }

    /**
     * getFolderName
     *
     * @return FolderName
     */
    public String getFolderName() {
        return mFolderName;
    }

    /**
     * getFolderUuid
     *
     * @return FolderUuid
     */
    public String getFolderUuid() {
        return mFolderUuid;
    }

    /**
     * getLastModifiedTime
     *
     * @return LastModifiedTime
     */
    public long getLastModifiedTime() {
        return mLastModifiedTime;
    }

    /**
     * getTagName
     *
     * @return String
     */
    public String getTagName() {
        return mTagName;
    }

    /**
     * setFolderName
     *
     * @param name name
     */
    public void setFolderName(String name) {
        // Like every setter here, this stores any value, null included, without checks, and the
        // matching getter returns it unchanged.
        mFolderName = name;
    }

    /**
     * setFolderUuid
     *
     * @param uuid uuid
     */
    public void setFolderUuid(String uuid) {
        mFolderUuid = uuid;
    }

    /**
     * setLastModifiedTime
     *
     * @param time time
     */
    public void setLastModifiedTime(long time) {
        mLastModifiedTime = time;
    }

    /**
     * setTagName
     *
     * @param tagName tagName
     */
    public void setTagName(String tagName) {
        mTagName = tagName;
    }
}
