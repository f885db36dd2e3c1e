package com.example.android.notepad.data;

import android.content.ContentValues;

/**
 * Base of the tag and folder records: row id, name, type and the create / update times, with the
 * column values a subclass extends in toContentValues.
 */
public abstract class BaseData {
    private long id;

    private String name;

    private int type;

    private long createdTime;

    private long lastModifiedTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public long getLastModifiedTime() {
        return lastModifiedTime;
    }

    public void setLastModifiedTime(long lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    /**
     * The base columns of the row. The id is left out, so the values fit an insert as well as an
     * update; a null name is left out too, so an update does not clear it.
     */
    public ContentValues toContentValues() {
        // A new map on each call, so a subclass can add its own columns to the result without
        // touching this object.
        ContentValues values = new ContentValues();
        if (name != null) {
            values.put("name", name);
        }
        // Type and both times are always put, so an update built from unset fields writes 0 into
        // them.
        values.put("type", type);
        values.put("create_time", createdTime);
        values.put("last_update_time", lastModifiedTime);
        return values;
    }
}
