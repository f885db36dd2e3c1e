/*
 * Represents one page of a note as a mutable bean, with a getter and setter for each of its twenty
 * fields that pass values through unchanged. notesId is a plain String key rather than a reference
 * to a note object. The no-argument constructor leaves fields at Java defaults except pageColor,
 * which starts at -1, and pageOrientation, which starts at 1. The full constructor replaces both
 * with its arguments, and nothing is validated or synchronized.
 */
package com.huawei.android.notepad.hinote.data.entity;

public class NotePageEntity {
    /**
     * EMPTY is a typed null, so any method call on it throws NullPointerException; it only works
     * as a value to compare with == or to pass where null is allowed.
     */
    public static final NotePageEntity EMPTY = null;
    /**
     * indexId is the one boxed field and is null until set, so unboxing it early throws
     * NullPointerException.
     */
    private Long indexId;
    private String id;
    private String notesId;
    private int pageType;
    /**
     * pageNumber is not checked against other pages: two pages with the same notesId can share a
     * number, and negative numbers are stored as given.
     */
    private int pageNumber;
    private String background;
    private String thumbnail;
    private int cloudSyncState;
    private long createTime;
    private long modifiedTime;
    /**
     * isDelete and lastPageTag are ints, not booleans, so any int is kept; both are 0 after the
     * no-argument constructor.
     */
    private int isDelete;
    private String guid;
    private String unStructUuid;
    private int lastPageTag;
    /**
     * chapterNumber is a String while pageNumber is an int, so if chapter values are sorted as
     * text, "10" comes before "9".
     */
    private String chapterNumber;
    private String bkgAttachmentId;
    /**
     * bkgAttachmentIndex starts at 0 and bkgAttachmentId starts at null; the class does not check
     * that the two agree with each other or with background.
     */
    private int bkgAttachmentIndex;
    /**
     * -1 is only the no-argument constructor's starting value, and -1 is also a legal int for the
     * setter, so a caller-chosen -1 cannot be told apart from this default.
     */
    private int pageColor = -1;
    /**
     * pageRatio starts at 0.0f, and zero, negative or NaN values are accepted, so code that
     * divides by it must check the value itself.
     */
    private float pageRatio;
    /**
     * Like NoteMainEntity, orientation starts at 1 only through the no-argument constructor; the
     * full constructor stores whatever it is given, including 0.
     */
    private int pageOrientation = 1;

    public NotePageEntity() {
    }

    public String getBackground() {
        return this.background;
    }

    public String getBkgAttachmentId() {
        return this.bkgAttachmentId;
    }

    public int getBkgAttachmentIndex() {
        return this.bkgAttachmentIndex;
    }

    public String getChapterNumber() {
        return this.chapterNumber;
    }

    public int getCloudSyncState() {
        return this.cloudSyncState;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public String getGuid() {
        return this.guid;
    }

    public String getId() {
        return this.id;
    }

    public Long getIndexId() {
        return this.indexId;
    }

    public int getIsDelete() {
        return this.isDelete;
    }

    public int getLastPageTag() {
        return this.lastPageTag;
    }

    public long getModifiedTime() {
        return this.modifiedTime;
    }

    public String getNotesId() {
        return this.notesId;
    }

    public int getPageColor() {
        return this.pageColor;
    }

    public int getPageNumber() {
        return this.pageNumber;
    }

    public int getPageOrientation() {
        return this.pageOrientation;
    }

    public float getPageRatio() {
        return this.pageRatio;
    }

    public int getPageType() {
        return this.pageType;
    }

    public String getThumbnail() {
        return this.thumbnail;
    }

    public String getUnStructUuid() {
        return this.unStructUuid;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setBkgAttachmentId(String bkgAttachmentId) {
        this.bkgAttachmentId = bkgAttachmentId;
    }

    public void setBkgAttachmentIndex(int bkgAttachmentIndex) {
        this.bkgAttachmentIndex = bkgAttachmentIndex;
    }

    public void setChapterNumber(String chapterNumber) {
        this.chapterNumber = chapterNumber;
    }

    public void setCloudSyncState(int cloudSyncState) {
        this.cloudSyncState = cloudSyncState;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIndexId(Long indexId) {
        this.indexId = indexId;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public void setLastPageTag(int lastPageTag) {
        this.lastPageTag = lastPageTag;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setNotesId(String notesId) {
        this.notesId = notesId;
    }

    public void setPageColor(int pageColor) {
        this.pageColor = pageColor;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setPageOrientation(int pageOrientation) {
        this.pageOrientation = pageOrientation;
    }

    public void setPageRatio(float pageRatio) {
        this.pageRatio = pageRatio;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setUnStructUuid(String unStructUuid) {
        this.unStructUuid = unStructUuid;
    }

    /**
     * Arguments are assigned in field-declaration order; same-typed neighbours such as pageType
     * and pageNumber, createTime and modifiedTime, or bkgAttachmentIndex and pageColor still
     * compile when swapped and silently store the values in the wrong fields.
     */
    public NotePageEntity(Long indexId, String id, String notesId, int pageType, int pageNumber, String background, String thumbnail, int cloudSyncState, long createTime, long modifiedTime, int isDelete, String guid, String unStructUuid, int lastPageTag, String chapterNumber, String bkgAttachmentId, int bkgAttachmentIndex, int pageColor, float pageRatio, int pageOrientation) {
        this.indexId = indexId;
        this.id = id;
        this.notesId = notesId;
        this.pageType = pageType;
        this.pageNumber = pageNumber;
        this.background = background;
        this.thumbnail = thumbnail;
        this.cloudSyncState = cloudSyncState;
        this.createTime = createTime;
        this.modifiedTime = modifiedTime;
        this.isDelete = isDelete;
        this.guid = guid;
        this.unStructUuid = unStructUuid;
        this.lastPageTag = lastPageTag;
        this.chapterNumber = chapterNumber;
        this.bkgAttachmentId = bkgAttachmentId;
        this.bkgAttachmentIndex = bkgAttachmentIndex;
        this.pageColor = pageColor;
        this.pageRatio = pageRatio;
        this.pageOrientation = pageOrientation;
    }
}
