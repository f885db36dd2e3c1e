/*
 * Carries one note's main record as a mutable bean with a getter and setter for each of its
 * twenty-four fields, each storing or returning the value unchanged. The no-argument constructor
 * leaves fields at Java defaults except pageOrientation, which its initializer sets to 1. The full
 * constructor assigns every field, pageOrientation included, straight from its arguments.
 * categoryId is held only as a String, so no category object is referenced or checked, and nothing
 * is validated, copied or synchronized.
 */
package com.huawei.android.notepad.hinote.data.entity;

public class NoteMainEntity {
    /**
     * EMPTY is a typed null, not a sentinel object: calling any getter on it throws
     * NullPointerException, so it can only be compared with == or passed where null is accepted.
     */
    public static final NoteMainEntity EMPTY = null;
    /**
     * indexId is a nullable Long and stays null until set; it is independent of the String id, and
     * the class never derives one from the other.
     */
    private Long indexId;
    private String id;
    private String categoryId;
    private String noteTitle;
    /**
     * hasCover, isFavorite, isTop and deleteTag are ints, not booleans, so values other than 0 and
     * 1 are stored unchanged; each starts at 0 after the no-argument constructor.
     */
    private int hasCover;
    /**
     * pageRatio starts at 0.0f after the no-argument constructor, and the setter accepts zero,
     * negative or NaN values, so code that divides by it has to check the value itself.
     */
    private float pageRatio;
    /**
     * The initializer applies only to the no-argument constructor; the full constructor overwrites
     * it. For example, new NoteMainEntity().getPageOrientation() returns 1, but passing 0 for
     * pageOrientation to the full constructor gives 0.
     */
    private int pageOrientation = 1;
    private String background;
    private long createTime;
    private long modifiedTime;
    private String userId;
    private int isFavorite;
    private int isTop;
    private int deleteTag;
    private int cloudSyncState;
    private String guid;
    private String unStructUuid;
    /**
     * extendFields is one opaque String; the class neither parses nor checks its content, so any
     * structure inside it is up to the caller.
     */
    private String extendFields;
    private String bookIntroduction;
    private int noteType;
    private String noteTemplate;
    private String noteIcon;
    /**
     * pageColor starts at 0 here, whereas the same-named field in NotePageEntity starts at -1, so
     * copying an unset value between the two types changes it.
     */
    private int pageColor;
    /**
     * deleteTime is set independently of deleteTag; the class does not fill one when the other
     * changes.
     */
    private long deleteTime;

    public NoteMainEntity() {
    }

    public String getBackground() {
        return this.background;
    }

    public String getBookIntroduction() {
        return this.bookIntroduction;
    }

    public String getCategoryId() {
        return this.categoryId;
    }

    public int getCloudSyncState() {
        return this.cloudSyncState;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public int getDeleteTag() {
        return this.deleteTag;
    }

    public long getDeleteTime() {
        return this.deleteTime;
    }

    public String getExtendFields() {
        return this.extendFields;
    }

    public String getGuid() {
        return this.guid;
    }

    public int getHasCover() {
        return this.hasCover;
    }

    public String getId() {
        return this.id;
    }

    public Long getIndexId() {
        return this.indexId;
    }

    public int getIsFavorite() {
        return this.isFavorite;
    }

    public int getIsTop() {
        return this.isTop;
    }

    public long getModifiedTime() {
        return this.modifiedTime;
    }

    public String getNoteIcon() {
        return this.noteIcon;
    }

    public String getNoteTemplate() {
        return this.noteTemplate;
    }

    public String getNoteTitle() {
        return this.noteTitle;
    }

    public int getNoteType() {
        return this.noteType;
    }

    public int getPageColor() {
        return this.pageColor;
    }

    public int getPageOrientation() {
        return this.pageOrientation;
    }

    public float getPageRatio() {
        return this.pageRatio;
    }

    public String getUnStructUuid() {
        return this.unStructUuid;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setBookIntroduction(String bookIntroduction) {
        this.bookIntroduction = bookIntroduction;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCloudSyncState(int cloudSyncState) {
        this.cloudSyncState = cloudSyncState;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDeleteTag(int deleteTag) {
        this.deleteTag = deleteTag;
    }

    public void setDeleteTime(long deleteTime) {
        this.deleteTime = deleteTime;
    }

    public void setExtendFields(String extendFields) {
        this.extendFields = extendFields;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setHasCover(int hasCover) {
        this.hasCover = hasCover;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIndexId(Long indexId) {
        this.indexId = indexId;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setNoteIcon(String noteIcon) {
        this.noteIcon = noteIcon;
    }

    public void setNoteTemplate(String noteTemplate) {
        this.noteTemplate = noteTemplate;
    }

    public void setNoteTitle(String noteTitle) {
        this.noteTitle = noteTitle;
    }

    public void setNoteType(int noteType) {
        this.noteType = noteType;
    }

    public void setPageColor(int pageColor) {
        this.pageColor = pageColor;
    }

    public void setPageOrientation(int pageOrientation) {
        this.pageOrientation = pageOrientation;
    }

    public void setPageRatio(float pageRatio) {
        this.pageRatio = pageRatio;
    }

    public void setUnStructUuid(String unStructUuid) {
        this.unStructUuid = unStructUuid;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Arguments are assigned in field-declaration order, which differs from the alphabetical order
     * of the accessors. Runs of same-typed parameters, such as createTime and modifiedTime, or
     * isFavorite, isTop, deleteTag and cloudSyncState, still compile when swapped and silently
     * land in the wrong fields.
     */
    public NoteMainEntity(Long indexId, String id, String categoryId, String noteTitle, int hasCover, float pageRatio, int pageOrientation, String background, long createTime, long modifiedTime, String userId, int isFavorite, int isTop, int deleteTag, int cloudSyncState, String guid, String unStructUuid, String extendFields, String bookIntroduction, int noteType, String noteTemplate, String noteIcon, int pageColor, long deleteTime) {
        this.indexId = indexId;
        this.id = id;
        this.categoryId = categoryId;
        this.noteTitle = noteTitle;
        this.hasCover = hasCover;
        this.pageRatio = pageRatio;
        this.pageOrientation = pageOrientation;
        this.background = background;
        this.createTime = createTime;
        this.modifiedTime = modifiedTime;
        this.userId = userId;
        this.isFavorite = isFavorite;
        this.isTop = isTop;
        this.deleteTag = deleteTag;
        this.cloudSyncState = cloudSyncState;
        this.guid = guid;
        this.unStructUuid = unStructUuid;
        this.extendFields = extendFields;
        this.bookIntroduction = bookIntroduction;
        this.noteType = noteType;
        this.noteTemplate = noteTemplate;
        this.noteIcon = noteIcon;
        this.pageColor = pageColor;
        this.deleteTime = deleteTime;
    }
}
