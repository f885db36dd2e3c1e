/*
 * Holds the content URIs of the NotePad provider's task and note endpoints, all under one provider
 * authority. It also holds the default task column list that callers take through getProjection.
 */
package com.example.android.notepad.quicknote.task;

import android.net.Uri;

public class TaskProviderContract {
    /**
     * This differs from tasksTableUri only by its trailing slash.
     */
    public static final Uri tasksUri = Uri.parse("content://com.google.provider.NotePad/tasks_table/");

    public static final Uri notesAllUri = Uri.parse("content://com.google.provider.NotePad/notes_table_all");

    public static final Uri syncNotesAllUri = Uri.parse("content://com.google.provider.NotePad/sync_notes_table_all");

    public static final Uri tasksAllUri = Uri.parse("content://com.google.provider.NotePad/tasks_table_all");

    public static final Uri tasksTableUri = Uri.parse("content://com.google.provider.NotePad/tasks_table");

    public static final Uri tasksDeleteUri = Uri.parse("content://com.google.provider.NotePad/tasks_table_delete");

    public static final Uri notesDeleteUri = Uri.parse("content://com.google.provider.NotePad/notes_table_delete");

    public static final Uri noteCountUri = Uri.parse("content://com.google.provider.NotePad/note_count");

    public static final Uri taskCountUri = Uri.parse("content://com.google.provider.NotePad/task_count");
    /**
     * This is the default projection TaskProjectionBuilder falls back on when a caller passes
     * none. Its entries are bare column names, which the builder later prefixes with the table
     * name.
     */
    private static final String[] columns = new String[] {"_id","body","body_size",
            "body_truncated","categories_id","complete","date_completed",
            "due_date","importance","ordina_date","recurrence_id",
            "regenerate","reminder_id","sensitivity","start_date",
            "subject","sub_ordinal_date","utc_due_date",
            "utc_start_date","notes_id","parent_id","audio_url","custom_order",
            "html_content","description","reminder_type","reminder_data",
            "dirty","guid","modifiedtime","unstructuuid","unstructdata","reminder_time",
            "tag_uuid",
            "data1","data2","data3","data4","data5",
            "delete_flag","delete_time",
            "vir_note_guid","vir_note_unstruct_uuid"};

    public static String[] getProjection() {
        // clone hands each caller a fresh array, so editing the result cannot change the shared
        // list for later queries.
        return columns.clone();
    }
}
