/*
 * Holds a note uuid and an int type as a plain mutable pair. It also exposes four query column
 * names, returned as a fresh copy on each call.
 */
package com.example.android.notepad.data;

public class NoteSearchItem {
    private static final String[] COLUMNS = {"_id", "uuid", "type", "content_text"};
    private String mUuid;
    private int type;

    public static String[] getColumns() {
        return COLUMNS.clone();
    }

    public int getType() {
        return this.type;
    }

    public String getUuid() {
        return this.mUuid;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUuid(String uuid) {
        this.mUuid = uuid;
    }
}
