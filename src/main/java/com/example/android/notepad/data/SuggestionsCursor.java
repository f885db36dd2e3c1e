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

/**
 * Wraps a note cursor, keeps only rows fit to show as suggestions, and adds six suggestion columns
 * after the wrapped cursor's own columns.
 */
public class SuggestionsCursor implements CrossProcessCursor {
    Context context;
    Cursor cursor;
    int originalColumnCount;
    int position = -1;
    ArrayList<SuggestionRow> rows = new ArrayList<>();
    /**
     * Order matters: getString maps each offset past the original columns to this array in this
     * order.
     */
    private String[] SUGGEST_COLUMNS = {"suggest_intent_data", "suggest_intent_action", "suggest_intent_extra_data", "suggest_text_1", "suggest_icon_1", "suggest_text_3"};

    public SuggestionsCursor(Context context, Cursor cursor) {
        this.cursor = cursor;
        this.context = context;
        this.originalColumnCount = cursor.getColumnCount();
        // On a database error the cursor stays usable but empty.
        try {
            computeRows();
        } catch (SQLiteException e) {
            this.rows.clear();
            HwNotePadLog.info("SuggestionsCursor", "computeRows exception: " + e.getMessage());
        }
    }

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
            // Falls back to the title when the content text is empty or the column is missing.
            String text = contentIndex >= 0 ? this.cursor.getString(contentIndex) : "";
            if (TextUtils.isEmpty(text) && titleIndex >= 0) {
                text = this.cursor.getString(titleIndex);
            }
            // Without the prefix_uuid column no row is added, so every row is skipped.
            if (uuidIndex == -1) {
                HwNotePadLog.error("SuggestionsCursor", "preUuid may cause IllegalStateException");
            } else {
                String uuid = this.cursor.getString(uuidIndex);
                // Notes found in the locked database are left out of suggestions.
                if (!LockedDataBaseManager.getInstance(this.context).existsByUuid(uuid)) {
                    if (!TextUtils.isEmpty(text)) {
                        ArrayList<SuggestionRow> list = this.rows;
                        long id = this.cursor.getLong(idIndex);
                        String firstAttachName = this.cursor.getString(attachNameIndex);
                        long modified = this.cursor.getLong(modifiedIndex);
                        // Notes changed today show time format flags 1, older ones flags 8.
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
    public void copyStringToBuffer(int i, CharArrayBuffer charArrayBuffer) {
        this.cursor.copyStringToBuffer(i, charArrayBuffer);
    }

    @Override // android.database.Cursor
    public void deactivate() {
        this.cursor.deactivate();
    }

    @Override // android.database.CrossProcessCursor
    public void fillWindow(int i, CursorWindow cursorWindow) {
        // Copies the suggestion rows from start position i into the window until a row fails to
        // fit.
        int count = getCount();
        if (i >= 0 && i <= count + 1 && cursorWindow != null) {
            cursorWindow.acquireReference();
            try {
                cursorWindow.clear();
                cursorWindow.setStartPosition(i);
                int columnCount = getColumnCount();
                cursorWindow.setNumColumns(columnCount);
                while (moveToPosition(i) && cursorWindow.allocRow()) {
                    int column = 0;
                    while (true) {
                        if (column >= columnCount) {
                            break;
                        }
                        String string = getString(column);
                        if (string != null) {
                            // When a value does not fit, the partial row is freed and the next row
                            // is still tried.
                            if (!cursorWindow.putString(string, i, column)) {
                                cursorWindow.freeLastRow();
                                break;
                            }
                        } else if (!cursorWindow.putNull(i, column)) {
                            cursorWindow.freeLastRow();
                            break;
                        }
                        column++;
                    }
                    i++;
                }
                // Moves the wrapped cursor back to the logical position the caller had before
                // filling.
                moveToPosition(getPosition());
            } catch (IllegalStateException unused) {
                HwNotePadLog.error("SuggestionsCursor", "fill windows wrong");
            } finally {
                // The reference taken above is always released, even on failure.
                cursorWindow.releaseReference();
            }
        }
    }

    /**
     * Only string access is supported; numeric, blob and null accessors return fixed defaults.
     */
    @Override // android.database.Cursor
    public byte[] getBlob(int i) {
        return new byte[0];
    }

    @Override // android.database.Cursor
    public int getColumnCount() {
        return this.originalColumnCount + this.SUGGEST_COLUMNS.length;
    }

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
    public String getColumnName(int i) {
        return null;
    }

    @Override // android.database.Cursor
    public String[] getColumnNames() {
        String[] columnNames = this.cursor.getColumnNames();
        String[] strArr = new String[(columnNames.length + this.SUGGEST_COLUMNS.length)];
        System.arraycopy(columnNames, 0, strArr, 0, columnNames.length);
        String[] strArr2 = this.SUGGEST_COLUMNS;
        System.arraycopy(strArr2, 0, strArr, columnNames.length, strArr2.length);
        return strArr;
    }

    @Override // android.database.Cursor
    public int getCount() {
        return this.rows.size();
    }

    @Override // android.database.Cursor
    public double getDouble(int i) {
        return 0.0d;
    }

    @Override // android.database.Cursor
    public Bundle getExtras() {
        return Bundle.EMPTY;
    }

    @Override // android.database.Cursor
    public float getFloat(int i) {
        return 0.0f;
    }

    @Override // android.database.Cursor
    public int getInt(int i) {
        return 0;
    }

    @Override // android.database.Cursor
    public long getLong(int i) {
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
    public short getShort(int i) {
        return 0;
    }

    // Columns past the wrapped cursor's own are the suggestion columns, in SUGGEST_COLUMNS order.
    @Override // android.database.Cursor
    public String getString(int column) {
        if (column < this.originalColumnCount) {
            return this.cursor.getString(column);
        }
        // Out-of-range positions give an empty string, not an exception.
        int position = this.position;
        if (position < 0 || position >= this.rows.size()) {
            return "";
        }
        SuggestionRow suggestionRow = this.rows.get(this.position);
        int offset = column - this.originalColumnCount;
        // Offsets 2 and 3 both give the note text; offset 4 gives a thumbnail URI or an empty
        // string; offset 5 gives the date text.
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
        // The intent data is a search URI carrying the note id, such as id=42 for note 42.
        return Uri.parse("content://com.google.provider.NotePad/search/").buildUpon().appendQueryParameter("NoteEditor", "search").appendQueryParameter("id", String.valueOf(suggestionRow.getId())).build().toString();
    }

    @Override // android.database.Cursor
    public int getType(int i) {
        throw new UnsupportedOperationException();
    }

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
    public boolean isNull(int i) {
        return false;
    }

    @Override // android.database.Cursor
    public boolean move(int i) {
        return moveToPosition(this.position + i);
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
     * Positions index the filtered rows; the wrapped cursor moves to the matching original row.
     */
    @Override // android.database.Cursor
    public boolean moveToPosition(int i) {
        // An invalid target leaves the current position unchanged.
        if (i < 0 || i >= this.rows.size()) {
            return false;
        }
        this.position = i;
        this.cursor.moveToPosition(this.rows.get(i).position);
        return true;
    }

    @Override // android.database.Cursor
    public boolean moveToPrevious() {
        return moveToPosition(this.position - 1);
    }

    @Override // android.database.CrossProcessCursor
    public boolean onMove(int oldPosition, int newPosition) {
        Cursor wrappedCursor = this.cursor;
        if (wrappedCursor instanceof CrossProcessCursor) {
            return ((CrossProcessCursor) wrappedCursor).onMove(oldPosition, newPosition);
        }
        return false;
    }

    @Override // android.database.Cursor
    public void registerContentObserver(ContentObserver contentObserver) {
        this.cursor.registerContentObserver(contentObserver);
    }

    @Override // android.database.Cursor
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {
        this.cursor.registerDataSetObserver(dataSetObserver);
    }

    @Override // android.database.Cursor
    public boolean requery() {
        return false;
    }

    @Override // android.database.Cursor
    public Bundle respond(Bundle bundle) {
        return this.cursor.respond(bundle);
    }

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
     * A filtered row keeps its index in the wrapped cursor so moveToPosition can map back to it.
     */
    private static class SuggestionRow {
        private String dateText;
        private long id;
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
