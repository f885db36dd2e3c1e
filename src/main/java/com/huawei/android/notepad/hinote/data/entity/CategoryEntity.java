/*
 * Holds one category record as a mutable bean: the no-argument constructor leaves every field at
 * its Java default, and the sixteen-argument constructor fills all fields at once in declaration
 * order. Each field has a plain getter and setter that store and return the value unchanged.
 * Nothing is validated, copied or synchronized, so callers sharing an instance see each other's
 * writes.
 */
package com.huawei.android.notepad.hinote.data.entity;

public class CategoryEntity {
    /**
     * EMPTY is a typed null rather than a placeholder object, so any method called on it throws
     * NullPointerException; test for it with == or treat it as plain null.
     */
    public static final CategoryEntity EMPTY = null;
    /**
     * indexId is the only boxed field, so unlike the primitives it can be null, and it is null
     * after the no-argument constructor; unboxing it into a long before it is set throws
     * NullPointerException.
     */
    private Long indexId;
    /**
     * id, folderId, parentId and guid are separate String keys next to indexId; the class keeps no
     * link between them and checks none of them for null or format.
     */
    private String id;
    private String folderId;
    private String name;
    /**
     * createTime, modifiedTime and deleteTime are never compared or updated by the class itself;
     * setting one leaves the others as they were.
     */
    private long createTime;
    private long modifiedTime;
    /**
     * deleteTag, type, color, sequence, currentPage, isFavorite and cloudSyncState have no range
     * check, so any int a setter or the full constructor receives is stored as is; each is 0 after
     * the no-argument constructor.
     */
    private int deleteTag;
    private int type;
    private int color;
    private int sequence;
    private int currentPage;
    private String parentId;
    private int isFavorite;
    private long deleteTime;
    private int cloudSyncState;
    private String guid;

    public CategoryEntity() {
    }

    public int getCloudSyncState() {
        return this.cloudSyncState;
    }

    public int getColor() {
        return this.color;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public int getCurrentPage() {
        return this.currentPage;
    }

    public int getDeleteTag() {
        return this.deleteTag;
    }

    public long getDeleteTime() {
        return this.deleteTime;
    }

    public String getFolderId() {
        return this.folderId;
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

    public int getIsFavorite() {
        return this.isFavorite;
    }

    public long getModifiedTime() {
        return this.modifiedTime;
    }

    public String getName() {
        return this.name;
    }

    public String getParentId() {
        return this.parentId;
    }

    public int getSequence() {
        return this.sequence;
    }

    public int getType() {
        return this.type;
    }

    public void setCloudSyncState(int cloudSyncState) {
        this.cloudSyncState = cloudSyncState;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setDeleteTag(int deleteTag) {
        this.deleteTag = deleteTag;
    }

    public void setDeleteTime(long deleteTime) {
        this.deleteTime = deleteTime;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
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

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Arguments are assigned in field-declaration order; swapping two same-typed arguments, such
     * as createTime and modifiedTime or type and color, still compiles and silently stores each
     * value in the other field.
     */
    public CategoryEntity(Long indexId, String id, String folderId, String name, long createTime, long modifiedTime, int deleteTag, int type, int color, int sequence, int currentPage, String parentId, int isFavorite, long deleteTime, int cloudSyncState, String guid) {
        this.indexId = indexId;
        this.id = id;
        this.folderId = folderId;
        this.name = name;
        this.createTime = createTime;
        this.modifiedTime = modifiedTime;
        this.deleteTag = deleteTag;
        this.type = type;
        this.color = color;
        this.sequence = sequence;
        this.currentPage = currentPage;
        this.parentId = parentId;
        this.isFavorite = isFavorite;
        this.deleteTime = deleteTime;
        this.cloudSyncState = cloudSyncState;
        this.guid = guid;
    }
}
