/*
 * Holds the options a page is opened with and carries them across a Parcel. Both constructors
 * start from the same defaults, then Param(Parcel) reads fields in exactly the order writeToParcel
 * writes them, so the two methods must change together. Only the scalar settings, searchKey,
 * filterText and noteIds travel through the parcel. tagData, folderIds, the four copy-on-write id
 * lists, multiSelect, showHidden and hideDone keep their defaults in a rebuilt Param. List getters
 * return the list objects held here, not copies.
 */
package com.example.android.notepad.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 开页面时的参数基类
 *
 */
public class Param implements Parcelable {
    private boolean enabled;
    private int viewMode;
    private int selectedPosition;
    private boolean readOnly;
    private int pageIndex;
    private boolean needsRefresh;
    private int limit;
    private int folderType;
    /**
     * Not parceled, so a Param rebuilt by CREATOR has a null tagData.
     */
    private TagData tagData;
    private long categoryId;
    /**
     * Starts empty with capacity 20; setNoteIds and setFolderIds replace the list object itself,
     * while Param(Parcel) appends into this initial list.
     */
    private ArrayList<Long> noteIds = new ArrayList<>(20);
    private ArrayList<Long> folderIds = new ArrayList<>(20);
    /**
     * Copy-on-write lists let one thread iterate while another adds or removes ids. Moved, copied
     * and deleted ids have no setters, so callers change them through the returned list.
     */
    private CopyOnWriteArrayList<Long> selectedNotesIds = new CopyOnWriteArrayList<Long>();
    private CopyOnWriteArrayList<Long> movedIds = new CopyOnWriteArrayList<Long>();
    private CopyOnWriteArrayList<Long> copiedIds = new CopyOnWriteArrayList<Long>();
    private CopyOnWriteArrayList<Long> deletedIds = new CopyOnWriteArrayList<Long>();
    private int sortOrder;
    private boolean pinned;
    private String searchKey;
    private boolean multiSelect;
    private boolean showHidden;
    private boolean archived;
    private boolean locked;
    private boolean hideDone;
    private int displayType;
    private String filterText;

    /**
     * Param
     */
    public Param() {
        // Defaults: enabled true, viewMode and sortOrder 1, displayType 0, empty searchKey,
        // selectedPosition -1, and every other flag false.
        this.enabled = true;
        this.viewMode = 1;
        sortOrder = 1;
        pinned = false;
        this.searchKey = "";
        this.selectedPosition = -1;
        this.readOnly = false;
        this.needsRefresh = false;
        multiSelect = false;
        showHidden = false;
        archived = false;
        locked = false;
        hideDone = false;
        this.displayType = 0;
    }

    /**
     * Param
     *
     * @param source parcel
     */
    public Param(Parcel source) {
        // Applies the same defaults first, so a null parcel yields a default Param and fields
        // absent from the parcel keep them.
        this.enabled = true;
        this.viewMode = 1;
        sortOrder = 1;
        pinned = false;
        this.searchKey = "";
        this.selectedPosition = -1;
        this.readOnly = false;
        this.needsRefresh = false;
        multiSelect = false;
        showHidden = false;
        archived = false;
        locked = false;
        hideDone = false;
        this.displayType = 0;
        if (source != null) {
            this.viewMode = source.readInt();
            this.sortOrder = source.readInt();
            this.displayType = source.readInt();
            // Booleans are read as ints where only 1 means true, matching the 1 or 0 written by
            // writeToParcel.
            this.enabled = source.readInt() == 1;
            this.pinned = source.readInt() == 1;
            // searchKey takes whatever string was written, so a Param parceled with a null
            // searchKey comes back with null instead of the empty default.
            this.searchKey = source.readString();
            // readList appends into the noteIds list created at field initialization.
            source.readList(noteIds, Long.class.getClassLoader());
            this.selectedPosition = source.readInt();
            this.readOnly = source.readInt() == 1;
            this.needsRefresh = source.readInt() == 1;
            this.limit = source.readInt();
            this.filterText = source.readString();
            this.pageIndex = source.readInt();
            this.folderType = source.readInt();
            // categoryId is the only long in the layout and must stay read with readLong in this
            // slot.
            this.categoryId = source.readLong();
            this.archived = source.readInt() == 1;
            this.locked = source.readInt() == 1;
        }
    }

    /**
     * isEnabled
     *
     * @return boolean
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 归档
     */
    public boolean isArchived() {
        return this.archived;
    }

    /**
     * 锁定
     */
    public boolean isLocked() {
        return this.locked;
    }

    /**
     * 只读
     */
    public boolean isReadOnly() {
        return this.readOnly;
    }

    /**
     * 允许显示隐藏
     *
     * @return isShowHidden boolean
     */
    public boolean isShowHidden() {
        return this.showHidden;
    }

    /**
     * 设置标签数据
     */
    public void setTagData(TagData tag) {
        this.tagData = tag;
    }

    /**
     * 设置文件夹类型
     */
    public void setFolderType(int folderType) {
        this.folderType = folderType;
    }

    /**
     * 置顶
     */
    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    /**
     * 启用
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 允许显示隐藏
     */
    public void setShowHidden(boolean showHidden) {
        this.showHidden = showHidden;
    }

    /**
     * 设置排序顺序
     */
    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * 归档
     */
    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    /**
     * 设置页的索引
     *
     * @param pageIndex 页索引
     */
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * 只读
     */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * 设置搜索关键字
     */
    public void setSearchKey(String searchStr) {
        this.searchKey = searchStr;
    }

    /**
     * 设置多选
     */
    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    /**
     * 需要刷新
     */
    public void setNeedsRefresh(boolean needsRefresh) {
        this.needsRefresh = needsRefresh;
    }

    /**
     * 设置文件夹Ids
     *
     * @param folderIds 文件夹Ids
     */
    public void setFolderIds(ArrayList<Long> folderIds) {
        // Stores the caller's list reference, so later changes to that list show through
        // getFolderIds.
        this.folderIds = folderIds;
    }

    /**
     * 设置注释Ids
     *
     * @param noteIds noteIds
     */
    public void setNoteIds(ArrayList<Long> noteIds) {
        // Same reference behaviour as setFolderIds; the list set here is the one writeToParcel
        // later writes.
        this.noteIds = noteIds;
    }

    /**
     * Limit
     */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    /**
     * 设置视图模式
     */
    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    /**
     * 设置显示类型
     */
    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    /**
     * 设置筛选文本
     *
     * @param text 文本
     */
    public void setFilterText(String text) {
        this.filterText = text;
    }

    /**
     * 隐藏完成笔记
     */
    public void setHideDone(boolean hide) {
        this.hideDone = hide;
    }

    /**
     * set Locked
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * 获取标签数据
     */
    public TagData getTagData() {
        return this.tagData;
    }

    /**
     * 获取CategoryId
     */
    public long getCategoryId() {
        return this.categoryId;
    }

    /**
     * 得到文件夹类型
     */
    public int getFolderType() {
        return this.folderType;
    }

    /**
     * 移动
     */
    public CopyOnWriteArrayList<Long> getMovedIds() {
        // Returns the live list, so additions by the caller change this Param's state.
        return movedIds;
    }

    /**
     * 获取排序顺序
     */
    public int getSortOrder() {
        return sortOrder;
    }

    /**
     * 获取页的索引
     *
     * @return 页索引
     */
    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * 获取搜索关键字
     */
    public String getSearchKey() {
        return searchKey;
    }

    /**
     * 是否多选
     */
    public boolean isMultiSelect() {
        return multiSelect;
    }

    /**
     * 获取删除的Ids
     */
    public CopyOnWriteArrayList<Long> getDeletedIds() {
        return deletedIds;
    }

    /**
     * 获取复制的Ids
     */
    public CopyOnWriteArrayList<Long> getCopiedIds() {
        return copiedIds;
    }

    /**
     * 获取FolderIds
     *
     * @return 返回文件id
     */
    public ArrayList<Long> getFolderIds() {
        return folderIds;
    }

    /**
     * 获取选定的笔记Ids
     */
    public CopyOnWriteArrayList<Long> getSelectedNotesIds() {
        return selectedNotesIds;
    }

    /**
     * 设置分类ID
     *
     * @param categoryId 分类ID
     */
    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * 设置选定的NotesIds
     */
    public void setSelectedNotesIds(CopyOnWriteArrayList<Long> selectedNotesIds) {
        // Replaces the whole list; a null argument makes getSelectedNotesIds return null.
        this.selectedNotesIds = selectedNotesIds;
    }

    /**
     * 获取笔记Ids
     *
     * @return 返回笔记id
     */
    public ArrayList<Long> getNoteIds() {
        return noteIds;
    }

    /**
     * 获取View模式
     *
     * @return 返回View模式
     */
    public int getViewMode() {
        return viewMode;
    }

    /**
     * 0 declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null destination writes nothing.
        if (dest != null) {
            // Write order is viewMode, sortOrder, displayType, enabled, pinned, searchKey,
            // noteIds, selectedPosition, readOnly, needsRefresh, limit, filterText, pageIndex,
            // folderType, categoryId, archived, locked. Adding or moving a field here needs the
            // same change in Param(Parcel), or every later field is read from the wrong slot.
            dest.writeInt(this.viewMode);
            dest.writeInt(this.sortOrder);
            dest.writeInt(this.displayType);
            dest.writeInt(this.enabled ? 1 : 0);
            dest.writeInt(this.pinned ? 1 : 0);
            dest.writeString(this.searchKey);
            dest.writeList(this.noteIds);
            dest.writeInt(this.selectedPosition);
            dest.writeInt(this.readOnly ? 1 : 0);
            dest.writeInt(this.needsRefresh ? 1 : 0);
            dest.writeInt(this.limit);
            dest.writeString(this.filterText);
            dest.writeInt(this.pageIndex);
            dest.writeInt(this.folderType);
            dest.writeLong(categoryId);
            dest.writeInt(this.archived ? 1 : 0);
            dest.writeInt(this.locked ? 1 : 0);
        }
    }

    /**
     * 获取显示类型
     *
     * @return 返回显示类型
     */
    public int getDisplayType() {
        return displayType;
    }

    /**
     * 置顶
     */
    public boolean isPinned() {
        return pinned;
    }

    /**
     * 隐藏完成笔记
     */
    public boolean isHideDone() {
        return hideDone;
    }

    /**
     * CREATOR
     */
    public static final Parcelable.Creator<Param> CREATOR =
            new Parcelable.Creator<Param>() {
                @Override
                public Param createFromParcel(Parcel in) {
                    // Unparcels through Param(Parcel), so the read order lives in one place.
                    return new Param(in);
                }

                @Override
                public Param[] newArray(int size) {
                    // Returns an array of null slots of the requested size for the
                    // Parcelable.Creator caller to fill.
                    return new Param[size];
                }
            };
}
