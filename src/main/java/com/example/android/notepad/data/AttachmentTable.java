/*
 * Holds the content URIs for the attachment table, with and without a trailing slash, and the
 * table's column names, which getAttachmentColumns hands out as a fresh copy on each call.
 */
package com.example.android.notepad.data;

import android.net.Uri;

public class AttachmentTable {
    public static final Uri ATTACHMENT_URI = Uri.parse("content://com.google.provider.NotePad/attachment_table");
    public static final Uri ATTACHMENT_URI_WITH_SLASH = Uri.parse("content://com.google.provider.NotePad/attachment_table/");
    private static final String[] COLUMNS = {"_id", "note_uuid", "attachment_type", "is_delete", "modified_time", "create_time", "dirty", "guid", "unstructured", "unstruct_uuid", "file_path", "attachment_details", "attachment_uuid", "data1", "data2", "data3", "data4", "data5", "data6", "data7", "data8", "data9", "data10"};

    /**
     * Returns a clone so that no caller can change the shared static array.
     */
    public static String[] getAttachmentColumns() {
        return COLUMNS.clone();
    }
}
