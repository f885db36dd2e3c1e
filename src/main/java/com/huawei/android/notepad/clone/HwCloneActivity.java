/*
 * Takes a backup path from a file-scheme intent uri into HwCloneUtil, then needs read access to
 * external storage before importing. If permission is already held, it validates and schedules the
 * import and finishes at once. Otherwise the permission result is passed to PermissionUtils with a
 * ClonePermissionListener and finish. The import runs on the shared background pool with the
 * application context: it parses the file, fills each parsed note, then inserts them all and logs
 * the count.
 */
package com.huawei.android.notepad.clone;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.example.android.notepad.data.NoteData;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.util.PermissionUtils;
import com.huawei.android.notepad.ThreadPoolManager2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import app.log.HwNotePadLog;

/**
 * Imports the notes of an old XML clone backup: asks for storage access, then parses the file
 * named by the intent (a file uri) and inserts each note in the background.
 */
public class HwCloneActivity extends Activity {
    private static final String TAG = "HwCloneActivity";

    private static final int REQUEST_CODE_STORAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri data = intent == null ? null : intent.getData();
        // Other schemes, or no data, leave whatever path HwCloneUtil already holds.
        if (data != null && "file".equals(data.getScheme())) {
            HwCloneUtil.setBackupFilePath(data.getPath());
        }
        if (PermissionUtils.checkOrRequestPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE,
                REQUEST_CODE_STORAGE)) {
            // Runs before finish; the import goes on in the background after the activity is gone.
            validateAndScheduleClone();
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE_STORAGE) {
            return;
        }
        PermissionUtils.handleRequestResult(this, permissions, grantResults, new ClonePermissionListener(this),
                this::finish);
    }

    /**
     * Checks that the backup file exists and starts the import off the main thread.
     */
    void validateAndScheduleClone() {
        String path = HwCloneUtil.getBackupFilePath();
        if (TextUtils.isEmpty(path)) {
            HwNotePadLog.warn(TAG, "validateAndScheduleClone no backup file");
            return;
        }
        File file = new File(path);
        // isFile is false for a missing path and for a directory alike.
        if (!file.isFile()) {
            HwNotePadLog.warn(TAG, "validateAndScheduleClone backup file is not a file");
            return;
        }
        String canonicalPath;
        try {
            // The canonical form resolves links and relative parts, so the parser gets the
            // resolved location.
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            HwNotePadLog.error(TAG, "validateAndScheduleClone getCanonicalPath IOException");
            return;
        }
        // The application context is captured because the task can outlive this activity, which
        // onCreate finishes right after scheduling.
        Context appContext = getApplicationContext();
        ThreadPoolManager2.getInstance().execute(() -> importNotes(appContext, canonicalPath));
    }

    private static void importNotes(Context context, String path) {
        ArrayList<NoteData> notes = new HwCloneXmlParser().parseBackupFile(path);
        if (notes == null || notes.isEmpty()) {
            HwNotePadLog.info(TAG, "importNotes nothing to import");
            return;
        }
        NotesDataHelper helper = NotesDataHelper.getInstance(context);
        // populateNoteData appends split-off parts (already filled) to the end of the list, so
        // only the parsed notes are filled here.
        int parsedCount = notes.size();
        for (int i = 0; i < parsedCount; i++) {
            NoteData note = notes.get(i);
            if (note == null) {
                continue;
            }
            HwCloneUtil.populateNoteData(notes, note, context, helper);
        }
        // Counts only notes for which insertNote returns non-null. The log compares this with the
        // list size, which includes appended split-off parts, so any gap means failed inserts or
        // null entries.
        int inserted = 0;
        for (NoteData note : notes) {
            if (note != null && helper.insertNote(note) != null) {
                inserted++;
            }
        }
        HwNotePadLog.info(TAG, "importNotes inserted ", inserted, " of ", notes.size());
    }
}
