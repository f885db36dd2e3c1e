package com.huawei.android.notepad.folder.data2;

import android.content.ContentValues;
import android.database.Cursor;

import com.example.android.notepad.util.NotesUtils;
import com.huawei.android.notepad.folder.util.EmunIndex;

import java.util.Objects;

/**
 * note book data.
 */
public class FolderData {
    private String uuid;

    // 名字
    private String name;

    // 来源
    private int source = 0;

    // 分类
    private int category = 0;

    // 类型
    private String type;

    // 同步标记，默认为1
    private int dirty = 1;

    // 删除标记，默认为0
    private int deleteFlag = 0;

    // 最新的更新时间
    private long lastModified;

    /**
     * get last modified.
     *
     * @return last modified
     */
    public long getLastModified() {
        return lastModified;
    }

    /**
     * get folder name.
     *
     * @return folder name
     */
    public String getName() {
        return name;
    }

    /**
     * get folder source.
     *
     * @return source
     */
    public int getSource() {
        return source;
    }

    /**
     * get folder type.
     *
     * @return type
     */
    public String getType() {
        return type;
    }

    /**
     * get folder uuid.
     *
     * @return uuid
     */
    public String getUuid() {
        return uuid;
    }

    /**
     * set notebook category.
     *
     * @param category 分类
     */
    public void setCategory(int category) {
        this.category = category;
    }

    /**
     * set notebook name.
     *
     * @param name notebook name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * set notebook source.
     *
     * @param source 来源
     */
    public void setSource(int source) {
        this.source = source;
    }

    /**
     * set notebook type.
     *
     * @param type notebook type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * set notebook uuid.
     *
     * @param uuid notebook uuid
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * default constructor.
     */
    public FolderData(){
        // A new folder gets a fresh uuid and source and category 2, marked dirty so it is picked
        // up for sync and not deleted. Name, type and lastModified stay unset.
        uuid = NotesUtils.generateUuidString();
        source = 2;
        category = 2;
        dirty = 1;
        deleteFlag = 0;
    }

    /**
     * constructor folder data.
     *
     * @param cursor database cursor
     */
    public FolderData(Cursor cursor) {
        // With a null cursor every field keeps its field default and uuid stays null.
        if (Objects.isNull(cursor)) {
            return;
        }
        // The column order is fixed by position: id, uuid, name, source, category, type, dirty,
        // delete flag, modified, then five more columns. Columns 0 and 9 to 13 are read but not
        // kept, so the projection must keep this exact order.
        cursor.getInt(EmunIndex.ZERO.getValue());
        uuid = cursor.getString(EmunIndex.ONE.getValue());
        name = cursor.getString(EmunIndex.TWO.getValue());
        source = cursor.getInt(EmunIndex.THREE.getValue());
        category = cursor.getInt(EmunIndex.FOUR.getValue());
        type = cursor.getString(EmunIndex.FIVE.getValue());
        dirty = cursor.getInt(EmunIndex.SIX.getValue());
        deleteFlag = cursor.getInt(EmunIndex.SEVEN.getValue());
        lastModified = cursor.getLong(EmunIndex.EIGHT.getValue());
        cursor.getString(EmunIndex.NINE.getValue());
        cursor.getString(EmunIndex.TEN.getValue());
        cursor.getString(EmunIndex.ELEVEN.getValue());
        cursor.getString(EmunIndex.TWELVE.getValue());
        cursor.getString(EmunIndex.THIRTEEN.getValue());
    }

    /**
     * transform data to values.
     *
     * @return ContentValues value
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // These keys must match the column names of the table the row is written to. The id column
        // is left out so the database assigns it.
        values.put("uuid", uuid);
        values.put("name", name);
        values.put("source", source);
        values.put("category", category);
        values.put("type", type);
        values.put("dirty", dirty);
        values.put("delete_flag", deleteFlag);
        values.put("modified", lastModified);
        return values;
    }

    /**
     * set last modified.
     *
     * @param lastModified last modified
     */
    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }
}
