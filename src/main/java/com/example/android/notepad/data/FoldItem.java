package com.example.android.notepad.data;

import android.content.ContentValues;

/**
 * A folder row to insert, kept as its column values.
 */
public class FoldItem {
    private final ContentValues values;

    public FoldItem(ContentValues values) {
        // Copies the map, so later changes by the caller do not reach the item; null gives an
        // empty row.
        this.values = values == null ? new ContentValues() : new ContentValues(values);
    }

    /**
     * A copy of the folder's column values.
     */
    public ContentValues toValues() {
        return new ContentValues(values);
    }
}
