/*
 * Wraps a cursor and exposes only the rows that pass a check, translating filtered positions into
 * indexes of the wrapped cursor. The constructor walks the wrapped cursor once and records the
 * original index of each kept row in rows. After that, getCount and every move method work on that
 * list, and moveToPosition alone moves the wrapped cursor through super.moveToPosition. position
 * holds the filtered position: -1 before the first row and getCount() after the last. When filter
 * is null every row is kept; otherwise isBackupNoteInCursor decides.
 */
package com.huawei.android.notepad.data;

import android.database.Cursor;
import android.database.CursorWrapper;



import com.huawei.android.notepad.utils.NoteCompatUtil;

import java.util.ArrayList;
import java.util.List;

import app.log.HwNotePadLog;
/**
 * A cursor wrapper that hides the rows rejected by the filter, such as notes that
 * are already backed up.
 */
public class BackupNoteCursor extends CursorWrapper {
    private final Cursor originalCursor;

    /**
     * Kept rows in original order; element i holds the wrapped-cursor index of filtered row i. For
     * example, if rows 0 and 2 of three are kept, rows holds 0 and 2, and moveToPosition(1) moves
     * the wrapped cursor to index 2.
     */
    private final List<RowPosition> rows = new ArrayList<>();

    private final RowFilter filter;

    /**
     * Kept separately because the wrapped cursor's own position counts original rows, not filtered
     * ones.
     */
    private int position = -1;

    /**
     * Constructor to use when instantiating the BackupNoteCursor.
     *
     * @param cursor The original Cursor data.
     * @param filter The filter.
     */
    public BackupNoteCursor(Cursor cursor, RowFilter filter) {
        super(cursor);
        this.originalCursor = cursor;
        this.filter = filter;
        // For an empty wrapped cursor, rows stays empty and position stays -1.
        if (cursor.moveToFirst()) {
            int originalIndex = 0;
            do {
                boolean isNeedAdd = true;
                if (this.filter != null) {
                    // A row is dropped when the check returns true; any case the check cannot
                    // decide returns false, so the row is kept.
                    isNeedAdd = !isBackupNoteInCursor(originalCursor);
                }
                if (isNeedAdd) {
                    rows.add(new RowPosition(originalIndex));
                }
                // Counts every row, kept or not, so it matches the wrapped cursor's position. The
                // loop leaves the wrapped cursor past the end, which is why the constructor
                // realigns both cursors to filtered row 0 afterwards.
                originalIndex++;
            } while (originalCursor.moveToNext());
            // 移动游标到头
            moveToFirst();
        }
    }

    /**
     * Checks whether the current row is an old-version note whose backup is not older than
     * its last modification.
     */
    private static boolean isBackupNoteInCursor(Cursor cursor) {
        if (cursor == null) {
            HwNotePadLog.error("CompatibilityUtil", "isBackupNoteInCursor -> get null cursor");
            return false;
        }
        // Rows whose search_result_type is "2" are never hidden.
        int typeIndex = cursor.getColumnIndex("search_result_type");
        if (typeIndex >= 0 && typeIndex < cursor.getColumnCount()
                && "2".equals(cursor.getString(typeIndex))) {
            HwNotePadLog.info("CompatibilityUtil", "isBackupNoteInCursor -> the row in cursor is from to-do");
            return false;
        }
        // A missing modified or data5 column keeps the row.
        int modifiedIndex = cursor.getColumnIndex("modified");
        if (modifiedIndex < 0 || modifiedIndex >= cursor.getColumnCount()) {
            return false;
        }
        int dataIndex = cursor.getColumnIndex("data5");
        if (dataIndex < 0 || dataIndex >= cursor.getColumnCount()) {
            return false;
        }
        String data = cursor.getString(dataIndex);
        if (!NoteCompatUtil.isOldDataVersion(data)) {
            HwNotePadLog.info("CompatibilityUtil",
                    "isBackupNoteInCursor -> the note is a new version of the note");
            return false;
        }
        long backupTime = NoteCompatUtil.getNoteBackupTime(data);
        if (backupTime <= 0) {
            HwNotePadLog.info("CompatibilityUtil",
                    "isBackupNoteInCursor -> the note have never been backed up");
            return false;
        }
        // Hidden when the backup is not older than the last change. For example, backup time 500
        // with modified 400 or 500 hides the row; modified 600 keeps it.
        return backupTime >= cursor.getLong(modifiedIndex);
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public int getPosition() {
        return this.position;
    }

    @Override
    public boolean isFirst() {
        return this.position == 0 && getCount() != 0;
    }

    @Override
    public boolean isLast() {
        int count = getCount();
        return this.position == (count - 1) && count != 0;
    }

    @Override
    public boolean isBeforeFirst() {
        return getCount() == 0 || this.position == -1;
    }

    @Override
    public boolean isAfterLast() {
        // An empty result reports both before-first and after-last.
        return getCount() == 0 || this.position == getCount();
    }

    @Override
    public boolean move(int offset) {
        return moveToPosition(this.position + offset);
    }

    @Override
    public boolean moveToFirst() {
        return moveToPosition(0);
    }

    @Override
    public boolean moveToLast() {
        return moveToPosition(getCount() - 1);
    }

    @Override
    public boolean moveToNext() {
        return moveToPosition(this.position + 1);
    }

    @Override
    public boolean moveToPosition(int position) {
        // Out-of-range targets clamp position to getCount() or -1 and return false without moving
        // the wrapped cursor, so isAfterLast or isBeforeFirst then report true.
        if (position >= getCount()) {
            this.position = getCount();
            return false;
        }

        if (position < 0) {
            this.position = -1;
            return false;
        }

        // 如果目标位置与当前位置相同，直接返回成功
        if (this.position == position) {
            // Same position: the wrapped cursor is already on the matching row, so it is not moved
            // again.
            return true;
        }
        RowPosition rowPosition = rows.get(position);
        boolean isMoveSuccess = rowPosition != null && super.moveToPosition(rowPosition.cursorIndex);
        if (isMoveSuccess) {
            this.position = position;
        } else {
            // A failed move of the wrapped cursor resets position to before-first.
            this.position = -1;
        }
        return isMoveSuccess;
    }

    @Override
    public boolean moveToPrevious() {
        return moveToPosition(this.position - 1);
    }

    /**
     * Declares no methods; the constructor only checks whether it is null to decide whether to
     * filter.
     */
    public interface RowFilter {
    }

    private static class RowPosition {
        int cursorIndex;

        RowPosition(int index) {
            this.cursorIndex = index;
        }
    }
}
