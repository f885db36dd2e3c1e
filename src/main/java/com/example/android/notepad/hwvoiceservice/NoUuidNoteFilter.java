package com.example.android.notepad.hwvoiceservice;

import android.text.TextUtils;

import com.example.android.notepad.data.Noteable;
import com.huawei.android.notepad.utils.NoteCompatUtil;

import java.util.function.Predicate;

/**
 * Accepts notes with locked data but no data uuid that are not backup notes.
 *
 */
public final class NoUuidNoteFilter implements Predicate<Noteable> {
    public static final NoUuidNoteFilter INSTANCE = new NoUuidNoteFilter();

    private NoUuidNoteFilter() {
    }

    @Override
    public boolean test(Noteable note) {
        // getLockedData is called twice; both calls must return the same object for the check to
        // mean anything.
        return (note.getLockedData() != null && TextUtils.isEmpty(note.getLockedData().getDataUuid()))
            && !NoteCompatUtil.isBackupNote(note);
    }
}
