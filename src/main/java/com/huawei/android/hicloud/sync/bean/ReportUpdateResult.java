/*
 * Holds per-data-type change counts as a mutable bean. Callers fill it through the setters and
 * read it back through the getters. No method checks or derives any value, so fields left unset
 * keep the Java defaults of null, false and 0.
 */
package com.huawei.android.hicloud.sync.bean;

public class ReportUpdateResult {
    // 数据类型
    private String dataType;

    // 回收站 true 其他 false
    private boolean isRecycle;

    /**
     * Counts are plain ints with no range check, so a negative value set by a caller is stored and
     * printed unchanged.
     */
    private int addedSize;

    private int modifiedSize;

    private int deletedSize;

    /**
     * The two recycle counts are stored apart from the added and modified counts and are set
     * independently of the isRecycle flag.
     */
    private int recycleAddedSize;

    private int recycleModifiedSize;

    public int getAddedSize() {
        return addedSize;
    }

    public String getDataType() {
        return dataType;
    }

    public int getDeletedSize() {
        return deletedSize;
    }

    public int getModifiedSize() {
        return modifiedSize;
    }

    public int getRecycleAddedSize() {
        return recycleAddedSize;
    }

    public int getRecycleModifiedSize() {
        return recycleModifiedSize;
    }

    public boolean isRecycle() {
        return isRecycle;
    }

    public void setAddedSize(int addedSize) {
        this.addedSize = addedSize;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setDeletedSize(int deletedSize) {
        this.deletedSize = deletedSize;
    }

    public void setModifiedSize(int modifiedSize) {
        this.modifiedSize = modifiedSize;
    }

    public void setRecycle(boolean recycle) {
        this.isRecycle = recycle;
    }

    public void setRecycleAddedSize(int recycleAddedSize) {
        this.recycleAddedSize = recycleAddedSize;
    }

    public void setRecycleModifiedSize(int recycleModifiedSize) {
        this.recycleModifiedSize = recycleModifiedSize;
    }

    @Override
    public String toString() {
        // With nothing set this yields ReportUpdateResult{dataType='null', isRecycle=false,
        // addedSize=0, ...}, since string concatenation prints a null dataType as null inside the
        // quotes.
        return "ReportUpdateResult{"
            + "dataType='"
            + dataType
            + '\''
            + ", isRecycle="
            + isRecycle
            + ", addedSize="
            + addedSize
            + ", modifiedSize="
            + modifiedSize
            + ", deletedSize="
            + deletedSize
            + ", recycleAddedSize="
            + recycleAddedSize
            + ", recycleModifiedSize="
            + recycleModifiedSize
            + '}';
    }
}
