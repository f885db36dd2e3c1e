/*
 * Singleton row filter for backup note cursors that declares no members of its own.
 */
package com.huawei.android.notepad.utils;

import com.huawei.android.notepad.data.BackupNoteCursor;

public final class DefaultNoteDataListener implements BackupNoteCursor.RowFilter {
    public static final DefaultNoteDataListener INSTANCE = new DefaultNoteDataListener();

    private DefaultNoteDataListener() {}
}
