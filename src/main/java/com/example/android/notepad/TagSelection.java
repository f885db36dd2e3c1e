package com.example.android.notepad;

import com.example.android.notepad.data.TagData;

/**
 * This is a plain holder of a tag, its position and a type. The meaning of the type values is not
 * defined here.
 */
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

    public void setTagData(TagData tagData2) {
        this.tagData = tagData2;
    }

    public void setPosition(int i) {
        this.position = i;
    }

    public void setType(int i) {
        this.type = i;
    }
}
