package com.example.android.notepad.hwvoiceservice;

import android.text.TextUtils;

import com.example.android.notepad.data.Noteable;
import com.huawei.android.notepad.utils.NoteCompatUtil;

import java.util.function.Predicate;

/**
 * Accepts notes that are not locked (no locked data, or locked data without a data uuid) and are
 * not backup notes.
 *
 */
public final class NoUuidNoteFilter implements Predicate<Noteable> {
    public static final NoUuidNoteFilter INSTANCE = new NoUuidNoteFilter();

    private NoUuidNoteFilter() {
    }

    @Override
    public boolean test(Noteable note) {
        return (note.getLockedData() == null || TextUtils.isEmpty(note.getLockedData().getDataUuid()))
            && !NoteCompatUtil.isBackupNote(note);
    }
}
