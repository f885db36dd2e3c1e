package com.huawei.android.notepad.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.common.util.AppUtils;
import app.log.HwNotePadLog;

import com.example.android.notepad.NoteEditor;
import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.util.NotepadUtils;

/**
 * Handles a continuation handed back from another device (ContinueBackService): opens, on this
 * device, the note that the intent names, if it exists here.
 */
public final class ContinueBackHelper {
    private static final String TAG = "ContinueBackHelper";

    /** Extra naming the note by its uuid (prefix_uuid column). */
    private static final String EXTRA_NOTE_UUID = "uuid";

    /** Extra naming the note by its local id; read when no uuid is given. */
    private static final String EXTRA_NOTE_ID = "notedataid";

    private ContinueBackHelper() {
    }

    /**
     * Opens the editor on the note named by the intent. A note that does not exist on this device
     * is only logged; the editor applies the note's lock state as on any other open.
     *
     * @param context service context
     * @param intent continuation intent
     */
    public static void handleIntent(Context context, Intent intent) {
        if (context == null || intent == null) {
            HwNotePadLog.error(TAG, "handleIntent -> null input");
            return;
        }
        NotesDataHelper dataHelper = NotesDataHelper.getInstance(context);
        Noteable note = null;
        String uuid = AppUtils.getSafeStringExtra(intent, EXTRA_NOTE_UUID);
        // The uuid wins over the id. A uuid that finds no note does not fall back to the id.
        if (!TextUtils.isEmpty(uuid)) {
            note = dataHelper.queryNoteByUuid(uuid, false);
        } else {
            long noteId = AppUtils.getSafeLongExtra(intent, EXTRA_NOTE_ID, -1L);
            // A missing id (default -1), zero or a negative id means no note is looked up.
            if (noteId > 0) {
                note = dataHelper.querySepecifiedNote(noteId);
            }
        }
        // A note deleted here or never synced here ends the handling without opening anything.
        if (note == null) {
            HwNotePadLog.warn(TAG, "handleIntent -> the note is not on this device");
            return;
        }
        Intent editIntent = new Intent("android.huawei.intent.action.note.edit");
        editIntent.setClass(context, NoteEditor.class);
        // Started from a service, so the editor needs a task of its own.
        editIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        editIntent.putExtra("mode", 2);
        Bundle arg = new Bundle();
        // The same note id travels both inside the bundle and as the plain "id" extra.
        arg.putLong("notedataid", note.getId());
        editIntent.putExtra("bundle", arg);
        editIntent.putExtra("id", note.getId());
        editIntent.putExtra("foldId", note.getFoldId());
        NotepadUtils.startActivitySafely(context, editIntent);
    }
}
