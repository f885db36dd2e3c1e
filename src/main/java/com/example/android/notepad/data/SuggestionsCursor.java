/*
 * Wraps a note cursor as a search suggestion cursor. The constructor scans every wrapped row once
 * and keeps a row only when a prefix_uuid column exists, LockedDataBaseManager.existsByUuid
 * returns false for that uuid, and the content or title text is non-empty. Each kept row records
 * its index in the wrapped cursor, so moving this cursor also moves the wrapped one. getString
 * serves the wrapped columns directly, followed by six suggestion columns, and fillWindow copies
 * the rows as strings for cross-process reads. Count and position refer only to kept rows, and
 * most non-string getters return fixed defaults.
 */
package com.example.android.notepad.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.CharArrayBuffer;
import android.database.ContentObserver;
import android.database.CrossProcessCursor;
import android.database.Cursor;
import android.database.CursorWindow;
import android.database.DataSetObserver;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;

import app.log.HwNotePadLog;
import app.common.util2.CommonUtils;

import com.example.android.notepad.util.AnimationUtils;
import com.huawei.android.notepad.locked.databases.LockedDataBaseManager;

import java.util.ArrayList;

public class SuggestionsCursor implements CrossProcessCursor {
    Context context;
    Cursor cursor;
    /**
     * Read once in the constructor; suggestion column indexes start at this value.
     */
    int originalColumnCount;
    /**
     * Index into rows, not into the wrapped cursor; -1 means before the first row.
     */
    int position = -1;
    /**
     * Kept rows in wrapped-cursor order; only the constructor fills or clears this list.
     */
    ArrayList<SuggestionRow> rows = new ArrayList<>();
    /**
     * Order matters: getString maps offsets 0 to 5 past the wrapped columns to these names in
     * order. For example, with 10 wrapped columns, column 13 is suggest_text_1.
     */
    private String[] SUGGEST_COLUMNS = {"suggest_intent_data", "suggest_intent_action", "suggest_intent_extra_data", "suggest_text_1", "suggest_icon_1", "suggest_text_3"};

    public SuggestionsCursor(Context context, Cursor cursor) {
        this.cursor = cursor;
        this.context = context;
        this.originalColumnCount = cursor.getColumnCount();
        // An SQLiteException during the scan leaves the cursor empty instead of failing
        // construction; any rows added before the error are dropped.
        try {
            computeRows();
        } catch (SQLiteException e) {
            this.rows.clear();
            HwNotePadLog.info("SuggestionsCursor", "computeRows exception: " + e.getMessage());
        }
    }

    /**
     * Walks the wrapped cursor from 0 to count - 1, so it is left on the last row. Content text
     * wins, and the title is used only when content is empty or the column is absent. For example,
     * content "" with title "Shopping" gives "Shopping".
     */
    private void computeRows() {
        int titleIndex = this.cursor.getColumnIndex("title");
        int contentIndex = this.cursor.getColumnIndex("content_text");
        int idIndex = this.cursor.getColumnIndex("_id");
        int modifiedIndex = this.cursor.getColumnIndex("modified");
        int count = this.cursor.getCount();
        int uuidIndex = this.cursor.getColumnIndex("prefix_uuid");
        int attachNameIndex = this.cursor.getColumnIndex("first_attach_name");
        for (int i = 0; i < count; i++) {
            this.cursor.moveToPosition(i);
            String text = contentIndex >= 0 ? this.cursor.getString(contentIndex) : "";
            if (TextUtils.isEmpty(text) && titleIndex >= 0) {
                text = this.cursor.getString(titleIndex);
            }
            // Without a prefix_uuid column no row is ever kept, so the cursor stays empty.
            if (uuidIndex == -1) {
                HwNotePadLog.error("SuggestionsCursor", "preUuid may cause IllegalStateException");
            } else {
                String uuid = this.cursor.getString(uuidIndex);
                // Rows that the locked database reports by uuid are left out of the suggestions.
                if (!LockedDataBaseManager.getInstance(this.context).existsByUuid(uuid)) {
                    if (!TextUtils.isEmpty(text)) {
                        ArrayList<SuggestionRow> list = this.rows;
                        long id = this.cursor.getLong(idIndex);
                        String firstAttachName = this.cursor.getString(attachNameIndex);
                        long modified = this.cursor.getLong(modifiedIndex);
                        // isToday is checked once here, so a cursor kept past midnight still shows
                        // the format chosen at build time.
                        list.add(new SuggestionRow(i, text, id, firstAttachName, DateUtils.isToday(modified) ? AnimationUtils.formatDateTime(this.context, modified, 1) : AnimationUtils.formatDateTime(this.context, modified, 8)));
                    }
                }
            }
        }
    }

    @Override // java.io.Closeable, android.database.Cursor
    public void close() {
        this.cursor.close();
    }

    @Override // android.database.Cursor
    public void copyStringToBuffer(int column, CharArrayBuffer buffer) {
        this.cursor.copyStringToBuffer(column, buffer);
    }

    @Override // android.database.Cursor
    public void deactivate() {
        this.cursor.deactivate();
    }

    @Override // android.database.CrossProcessCursor
    public void fillWindow(int rowPosition, CursorWindow window) {
        // Copies the suggestion rows from rowPosition on into the window until a row fails to
        // fit.
        int count = getCount();
        // Accepts rowPosition up to count + 1. A start at or past count fails the first
        // moveToPosition, so the window is left cleared with no rows.
        if (rowPosition >= 0 && rowPosition <= count + 1 && window != null) {
            // Holds a reference for the whole copy; the finally block releases it.
            window.acquireReference();
            try {
                window.clear();
                window.setStartPosition(rowPosition);
                int columnCount = getColumnCount();
                window.setNumColumns(columnCount);
                // Each pass moves this cursor, and with it the wrapped one, before reading the
                // row's columns.
                while (moveToPosition(rowPosition) && window.allocRow()) {
                    int column = 0;
                    while (true) {
                        if (column >= columnCount) {
                            break;
                        }
                        // Every column is written as a string, including wrapped numeric ones,
                        // because getString is the only getter here that reads real data.
                        String string = getString(column);
                        if (string != null) {
                            if (!window.putString(string, rowPosition, column)) {
                                // freeLastRow drops the partly written row, and the break ends
                                // only the column loop; rowPosition still advances and allocRow is
                                // tried for the next row.
                                window.freeLastRow();
                                break;
                            }
                        } else if (!window.putNull(rowPosition, column)) {
                            window.freeLastRow();
                            break;
                        }
                        column++;
                    }
                    rowPosition++;
                }
                moveToPosition(getPosition());
            } catch (IllegalStateException unused) {
                HwNotePadLog.error("SuggestionsCursor", "fill windows wrong");
            } finally {
                window.releaseReference();
            }
        }
    }

    /**
     * Returns an empty array for every column, as only getString reads data.
     */
    @Override // android.database.Cursor
    public byte[] getBlob(int column) {
        return new byte[0];
    }

    /**
     * Wrapped columns plus the six suggestion columns; for example, 10 wrapped columns give 16.
     */
    @Override // android.database.Cursor
    public int getColumnCount() {
        return this.originalColumnCount + this.SUGGEST_COLUMNS.length;
    }

    /**
     * Suggestion names are checked first, so they shadow a wrapped column of the same name. Other
     * names fall through to the wrapped cursor, which gives -1 for unknown names. For example,
     * with 10 wrapped columns, suggest_icon_1 maps to 14.
     */
    @Override // android.database.Cursor
    public int getColumnIndex(String columnName) {
        int i = 0;
        while (true) {
            String[] strArr = this.SUGGEST_COLUMNS;
            if (i >= strArr.length) {
                return this.cursor.getColumnIndex(columnName);
            }
            if (strArr[i].equals(columnName)) {
                return this.originalColumnCount + i;
            }
            i++;
        }
    }

    @Override // android.database.Cursor
    public int getColumnIndexOrThrow(String columnName) throws IllegalArgumentException {
        return 0;
    }

    @Override // android.database.Cursor
    public String getColumnName(int column) {
        return null;
    }

    /**
     * Wrapped names come first, then suggestion names, matching the index layout used by
     * getColumnIndex and getString.
     */
    @Override // android.database.Cursor
    public String[] getColumnNames() {
        String[] columnNames = this.cursor.getColumnNames();
        String[] allNames = new String[(columnNames.length + this.SUGGEST_COLUMNS.length)];
        System.arraycopy(columnNames, 0, allNames, 0, columnNames.length);
        String[] suggestColumns = this.SUGGEST_COLUMNS;
        System.arraycopy(suggestColumns, 0, allNames, columnNames.length, suggestColumns.length);
        return allNames;
    }

    /**
     * Counts kept rows only, so it can be lower than the wrapped cursor's count.
     */
    @Override // android.database.Cursor
    public int getCount() {
        return this.rows.size();
    }

    @Override // android.database.Cursor
    public double getDouble(int column) {
        return 0.0d;
    }

    @Override // android.database.Cursor
    public Bundle getExtras() {
        return Bundle.EMPTY;
    }

    @Override // android.database.Cursor
    public float getFloat(int column) {
        return 0.0f;
    }

    /**
     * Returns 0 for every column, including wrapped ones such as _id; those values are readable
     * only through getString.
     */
    @Override // android.database.Cursor
    public int getInt(int column) {
        return 0;
    }

    @Override // android.database.Cursor
    public long getLong(int column) {
        return 0;
    }

    @Override // android.database.Cursor
    public Uri getNotificationUri() {
        return this.cursor.getNotificationUri();
    }

    @Override // android.database.Cursor
    public int getPosition() {
        return this.position;
    }

    @Override // android.database.Cursor
    public short getShort(int column) {
        return 0;
    }

    // Columns past the wrapped cursor's own are the suggestion columns, in SUGGEST_COLUMNS order.
    @Override // android.database.Cursor
    public String getString(int column) {
        // Reads the wrapped cursor's current row, which moveToPosition keeps aligned with
        // this.position.
        if (column < this.originalColumnCount) {
            return this.cursor.getString(column);
        }
        int position = this.position;
        // Before the first row, suggestion columns read as empty strings, not null.
        if (position < 0 || position >= this.rows.size()) {
            return "";
        }
        SuggestionRow suggestionRow = this.rows.get(this.position);
        int offset = column - this.originalColumnCount;
        if (offset != 0) {
            if (offset != 1) {
                if (offset != 2) {
                    if (offset != 3) {
                        if (offset != 4) {
                            if (offset != 5) {
                                return null;
                            }
                            return suggestionRow.getDateText();
                        } else if (TextUtils.isEmpty(suggestionRow.getThumbUuid())) {
                            return "";
                        } else {
                            return CommonUtils.concatTwo("content://com.google.provider.NotePad/thumbs/", suggestionRow.getThumbUuid());
                        }
                    }
                }
                return suggestionRow.getText();
            }
            return "android.intent.action.VIEW";
        }
        return Uri.parse("content://com.google.provider.NotePad/search/").buildUpon().appendQueryParameter("NoteEditor", "search").appendQueryParameter("id", String.valueOf(suggestionRow.getId())).build().toString();
    }

    /**
     * Throws for every column, so type-based readers cannot use this cursor.
     */
    @Override // android.database.Cursor
    public int getType(int column) {
        throw new UnsupportedOperationException();
    }

    /**
     * Keeps no window of its own; rows reach a window only through fillWindow.
     */
    @Override // android.database.CrossProcessCursor
    public CursorWindow getWindow() {
        return null;
    }

    @Override // android.database.Cursor
    public boolean getWantsAllOnMoveCalls() {
        return false;
    }

    @Override // android.database.Cursor
    public boolean isAfterLast() {
        return this.position >= this.rows.size();
    }

    @Override // android.database.Cursor
    public boolean isBeforeFirst() {
        return this.position < 0;
    }

    @Override // android.database.Cursor
    public boolean isClosed() {
        return this.cursor.isClosed();
    }

    @Override // android.database.Cursor
    public boolean isFirst() {
        return this.position == 0;
    }

    @Override // android.database.Cursor
    public boolean isLast() {
        return this.position == this.rows.size() - 1;
    }

    @Override // android.database.Cursor
    public boolean isNull(int column) {
        return false;
    }

    /**
     * Relative to this.position; from the initial -1, move(1) lands on row 0.
     */
    @Override // android.database.Cursor
    public boolean move(int offset) {
        return moveToPosition(this.position + offset);
    }

    @Override // android.database.Cursor
    public boolean moveToFirst() {
        return moveToPosition(0);
    }

    @Override // android.database.Cursor
    public boolean moveToLast() {
        return moveToPosition(this.rows.size() - 1);
    }

    @Override // android.database.Cursor
    public boolean moveToNext() {
        return moveToPosition(this.position + 1);
    }

    /**
     * An out-of-range target returns false and leaves both positions unchanged, so moveToNext past
     * the last row stays on it. Otherwise the wrapped cursor moves to the row's original index.
     * For example, if only wrapped rows 1 and 3 were kept, moveToPosition(1) puts the wrapped
     * cursor at 3.
     */
    @Override // android.database.Cursor
    public boolean moveToPosition(int targetPosition) {
        if (targetPosition < 0 || targetPosition >= this.rows.size()) {
            return false;
        }
        this.position = targetPosition;
        this.cursor.moveToPosition(this.rows.get(targetPosition).position);
        return true;
    }

    @Override // android.database.Cursor
    public boolean moveToPrevious() {
        return moveToPosition(this.position - 1);
    }

    /**
     * Delegates only when the wrapped cursor is a CrossProcessCursor. Positions pass through
     * unchanged and are not mapped to wrapped indexes.
     */
    @Override // android.database.CrossProcessCursor
    public boolean onMove(int oldPosition, int newPosition) {
        Cursor wrappedCursor = this.cursor;
        if (wrappedCursor instanceof CrossProcessCursor) {
            return ((CrossProcessCursor) wrappedCursor).onMove(oldPosition, newPosition);
        }
        return false;
    }

    /**
     * Observers attach to the wrapped cursor, while rows here stay as built in the constructor.
     */
    @Override // android.database.Cursor
    public void registerContentObserver(ContentObserver contentObserver) {
        this.cursor.registerContentObserver(contentObserver);
    }

    @Override // android.database.Cursor
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {
        this.cursor.registerDataSetObserver(dataSetObserver);
    }

    /**
     * Returns false without rebuilding rows.
     */
    @Override // android.database.Cursor
    public boolean requery() {
        return false;
    }

    @Override // android.database.Cursor
    public Bundle respond(Bundle bundle) {
        return this.cursor.respond(bundle);
    }

    /**
     * Ignores the bundle; getExtras always returns Bundle.EMPTY.
     */
    @Override // android.database.Cursor
    public void setExtras(Bundle bundle) {
    }

    @Override // android.database.Cursor
    public void setNotificationUri(ContentResolver contentResolver, Uri uri) {
        this.cursor.setNotificationUri(contentResolver, uri);
    }

    @Override // android.database.Cursor
    public void unregisterContentObserver(ContentObserver contentObserver) {
        this.cursor.unregisterContentObserver(contentObserver);
    }

    @Override // android.database.Cursor
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
        this.cursor.unregisterDataSetObserver(dataSetObserver);
    }

    /**
     * One kept row: its wrapped-cursor index, trimmed text, note id, first attachment name stored
     * as thumbUuid, and preformatted date text.
     */
    private static class SuggestionRow {
        private String dateText;
        private long id;
        /**
         * Wrapped-cursor index that moveToPosition uses to align the wrapped cursor.
         */
        private int position;
        private String text;
        private String thumbUuid;

        SuggestionRow(int position, String text, long id, String thumbUuid, String dateText) {
            // Text is trimmed once here; a null text would throw, and computeRows only passes
            // non-empty text.
            this.text = text.trim();
            this.position = position;
            this.id = id;
            this.thumbUuid = thumbUuid;
            this.dateText = dateText;
        }

        public String getThumbUuid() {
            return this.thumbUuid;
        }

        public long getId() {
            return this.id;
        }

        public String getDateText() {
            return this.dateText;
        }

        public String getText() {
            return this.text;
        }
    }
}
