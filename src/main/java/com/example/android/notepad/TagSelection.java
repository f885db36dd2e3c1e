/*
 * Plain mutable holder for a chosen tag: its TagData, a position and a type. Each has a getter and
 * a setter with no checks, and the fields start as null, 0 and 0.
 */
package com.example.android.notepad;

import com.example.android.notepad.data.TagData;

public class TagSelection {
    private int position;
    private int type;
    private TagData tagData;

    public TagData getTagData() {
        return this.tagData;
    }

    public int getPosition() {
        return this.position;
    }

    public int getType() {
        return this.type;
    }

    public void setTagData(TagData tagData) {
        this.tagData = tagData;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setType(int type) {
        this.type = type;
    }
}
