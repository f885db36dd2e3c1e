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
public final class NoUuidNoteCheck implements Predicate<Noteable> {
    public static final NoUuidNoteCheck INSTANCE = new NoUuidNoteCheck();

    private NoUuidNoteCheck() {
    }

    @Override
    public boolean test(Noteable noteable) {
        // Same rule as NoUuidNoteFilter; the two must be changed together to stay consistent.
        return (noteable.getLockedData() == null
            || TextUtils.isEmpty(noteable.getLockedData().getDataUuid()))
            && !NoteCompatUtil.isBackupNote(noteable);
    }
}
