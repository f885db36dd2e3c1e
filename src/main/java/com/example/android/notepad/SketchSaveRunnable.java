/*
 * Writes a sketch note to the database on the calling thread, through
 * NotesDataHelper.insertOrUpdateNote. When the helper hands back a different object with a
 * positive id, that id is copied into the note held by the sketch screen, so later saves update
 * the same row.
 */
package com.example.android.notepad;

import android.content.Context;

import app.log.HwNotePadLog;
import com.example.android.notepad.data.NoteData;
import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.data.NotesDataHelper;

import java.io.File;

/**
 * Stores a saved sketch note in the database off the main thread (a new row or an update of its
 * row) and gives the sketch screen's note the row id it got.
 */
final class SketchSaveRunnable implements Runnable {
    private static final String TAG = "SketchSaveRunnable";

    private final SketchFragment fragment;

    private final NoteData noteData;

    private final boolean doBackOperate;

    private final String imgPath;

    private final CharSequence uuid;

    SketchSaveRunnable(SketchFragment fragment, NoteData noteData, boolean doBackOperate, String imgPath,
            CharSequence uuid) {
        this.fragment = fragment;
        this.noteData = noteData;
        this.doBackOperate = doBackOperate;
        this.imgPath = imgPath;
        this.uuid = uuid;
    }

    @Override
    public void run() {
        // The fragment and its context may be gone by the time this runs; then nothing is stored.
        Context context = fragment == null ? null : fragment.context;
        if (context == null || noteData == null) {
            HwNotePadLog.warn(TAG, "context or note is null, sketch not stored");
            return;
        }
        boolean hasImage = imgPath != null && new File(imgPath).isFile();
        HwNotePadLog.info(TAG, "store sketch " + uuid + ", image saved: " + hasImage + ", back: " + doBackOperate);
        Noteable stored = NotesDataHelper.getInstance(context).insertOrUpdateNote(noteData);
        // A null result is only logged; the note keeps whatever id it had before.
        if (stored == null) {
            HwNotePadLog.error(TAG, "store sketch failed");
            return;
        }
        // The id is copied only from a different returned object with a positive id; when the
        // helper returns the same object, it already carries its id.
        if (stored != noteData && stored.getId() > 0) {
            noteData.setId(stored.getId());
        }
    }
}
