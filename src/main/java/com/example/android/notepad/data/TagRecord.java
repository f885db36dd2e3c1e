/*
 * Plain model of a tag row (id, times, name, type) that converts itself to ContentValues, with two
 * factories for the built-in app and favorites tags. toContentValues writes only the name, times
 * and type, so each factory adds _id and a newly generated uuid itself.
 */
package com.example.android.notepad.data;

import android.content.ContentValues;
import android.content.Context;

import com.example.android.notepad.util.NotesUtils;
import com.huawei.notepad.R;

/**
 * TagRecord
 *
 */
public class TagRecord {

    /**
     * id
     */
    private long id;

    /**
     * lastModifiedTime
     */
    private long lastModifiedTime;

    /**
     * createdTime
     */
    private long createdTime;

    /**
     * name
     */
    private String name;

    /**
     * type
     */
    private int type;

    /**
     * 默认构造
     */
    public TagRecord() {

    }

    /**
     * 构造
     *
     * @param id id
     * @param lastModifiedTime 更新时间
     * @param createdTime 创建时间
     * @param name 标签名字
     * @param type 标签类型
     */
    public TagRecord(long id, long lastModifiedTime, long createdTime, String name, int type) {
        this.id = id;
        this.lastModifiedTime = lastModifiedTime;
        this.createdTime = createdTime;
        this.name = name;
        this.type = type;
    }

    /**
     * 创建一个App标签
     *
     * @param context context
     * @return ContentValues
     */
    public static ContentValues createAppTag(Context context) {
        // Without a context the name string cannot be loaded, so null is returned and callers must
        // handle that.
        if (context == null) {
            return null;
        }

        // One timestamp serves as both created and modified time, so the two are equal on a fresh
        // tag.
        long currentTime = System.currentTimeMillis();
        // Fixed id 1 and type 0 mark this tag; the favorites tag below uses id 2 and type 1.
        TagRecord mAppTag = new TagRecord(1L, currentTime, currentTime,
                context.getString(R.string.App_Name), 0);
        ContentValues contentValues = mAppTag.toContentValues();
        // _id is added here because toContentValues leaves it out, so the values carry the fixed
        // id.
        contentValues.put("_id", mAppTag.getId());
        // Each call generates a new uuid, so two calls give values with the same _id but different
        // uuids.
        contentValues.put("uuid", NotesUtils.generateUuidString());
        return contentValues;
    }

    /**
     * 创建一个收藏标签
     *
     * @param context context
     * @return ContentValues
     */
    public static ContentValues createFavoritesTag(Context context) {
        if (context == null) {
            return null;
        }

        long currentTime = System.currentTimeMillis();
        TagRecord mAppTag = new TagRecord(2L, currentTime, currentTime,
                context.getString(R.string.OverFlowMenu_NoteList_MyFavorites), 1);
        ContentValues contentValues = mAppTag.toContentValues();
        contentValues.put("_id", mAppTag.getId());
        contentValues.put("uuid", NotesUtils.generateUuidString());
        return contentValues;
    }

    /**
     * getCreatedTime
     *
     * @return long
     */
    public long getCreatedTime() {
        return createdTime;
    }

    /**
     * getId
     *
     * @return long
     */
    public long getId() {
        return id;
    }

    /**
     * getLastModifiedTime
     *
     * @return long
     */
    public long getLastModifiedTime() {
        return lastModifiedTime;
    }

    /**
     * getType
     *
     * @return int
     */
    public int getType() {
        return type;
    }

    /**
     * getName
     *
     * @return String
     */
    public String getName() {
        return name;
    }

    /**
     * setName
     *
     * @param name String
     */
    public final void setName(String name) {
        this.name = name;
    }

    /**
     * toContentValues
     *
     * @return ContentValues
     */
    public ContentValues toContentValues() {
        // Only name, create_time, last_update_time and type are written; id is left out.
        ContentValues tagContentValues = new ContentValues();
        tagContentValues.put("name", name);
        tagContentValues.put("create_time", createdTime);
        tagContentValues.put("last_update_time", lastModifiedTime);
        tagContentValues.put("type", type);
        return tagContentValues;
    }

    /**
     * setCreatedTime
     *
     * @param createdTime long
     */
    public final void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    /**
     * setId
     *
     * @param id long
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * setlastModifiedTime
     *
     * @param lastModifiedTime long
     */
    public final void setLastModifiedTime(long lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    /**
     * setType
     *
     * @param type int
     */
    public final void setType(int type) {
        this.type = type;
    }

    /**
     * toString
     *
     * @return String
     */
    @Override
    public String toString() {
        // Output looks like "mid: 1 createtime 100 modifiedTime 100 name Notes"; the type is not
        // included.
        StringBuffer sb = new StringBuffer();
        sb.append("mid: ");
        sb.append(id);
        sb.append(" createtime ");
        sb.append(createdTime);
        sb.append(" modifiedTime ");
        sb.append(lastModifiedTime);
        sb.append(" name ");
        sb.append(name);
        return sb.toString();
    }
}
