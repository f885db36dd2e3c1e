/*
 * Helpers for exchange content-provider access to notes, tasks and folders. The constants give the
 * content URIs, a UriMatcher for two authorities, and an unmodifiable list of eight normalized tag
 * colors. The isValid methods gate incoming requests; isValidValues and isValidSelection check the
 * calling process's package first. buildQueryResult turns a query Optional into the Cursor handed
 * back: either the original cursor or a MatrixCursor of flattened note fields. toExchangeType
 * reduces a type to 2 or 3, and getIdFromSelection parses an id when the selection names _id.
 */
package com.huawei.android.notepad.folder.mgmt;

import app.common.util.AppUtils;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.text.TextUtils;

import app.common.util2.CommonUtils;


import com.example.android.notepad.data.NoteData;
import com.example.android.notepad.note.NoteContentHandler;
import com.example.android.notepad.note.NoteElement;
import com.example.android.notepad.util.NotesUtils;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.app.ActivityManagerEx;
import com.huawei.android.notepad.folder.util.EmunIndex;
import com.huawei.notepad.asr.util.AsrUtils2;
import com.huawei.notepad.base.data.Data5Entrty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import app.log.HwNotePadLog;
/**
 * folder management util.
 */
public class FolderMgmtUtil {
    private static final String TAG2 = "FolderMgmtUtil";
    public static final Uri EXCHANGE_NOTE_FOLDER_URI =
        Uri.parse("content://com.huawei.provider.notepad.exchange.note/exchange_folder");

    public static final Uri EXCHANGE_TASK_FOLDER_URI =
        Uri.parse("content://com.huawei.provider.notepad.exchange.task/exchange_folder");
    /**
     * Codes 1 to 3 belong to the note authority and 4 to 6 to the task authority, each in the
     * order notes or tasks, tags, folder. A URI matching none of them yields UriMatcher.NO_MATCH.
     */
    public static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        URI_MATCHER.addURI("com.huawei.provider.notepad.exchange.note", "exchange_notes", 1);
        URI_MATCHER.addURI("com.huawei.provider.notepad.exchange.note", "exchange_tags", 2);
        URI_MATCHER.addURI("com.huawei.provider.notepad.exchange.note", "exchange_folder", 3);
        URI_MATCHER.addURI("com.huawei.provider.notepad.exchange.task", "exchange_tasks", 4);
        URI_MATCHER.addURI("com.huawei.provider.notepad.exchange.task", "exchange_tags", 5);
        URI_MATCHER.addURI("com.huawei.provider.notepad.exchange.task", "exchange_folder", 6);
    }

    /**
     * Each of the eight colors passes through NotesUtils.normalizeColor once, at class load. The
     * list is unmodifiable, so an attempt to add or replace entries throws
     * UnsupportedOperationException.
     */
    public static final List<String> TAG_COLORS;
    static {
        ArrayList<String> colecList = new ArrayList<>();
        colecList.add(NotesUtils.normalizeColor("#FA2A2D"));
        colecList.add(NotesUtils.normalizeColor("#FF7500"));
        colecList.add(NotesUtils.normalizeColor("#FFBF00"));
        colecList.add(NotesUtils.normalizeColor("#47CC47"));
        colecList.add(NotesUtils.normalizeColor("#00BFC9"));
        colecList.add(NotesUtils.normalizeColor("#00AAEE"));
        colecList.add(NotesUtils.normalizeColor("#8A2BE2"));
        colecList.add(NotesUtils.normalizeColor("#3F56EA"));
        TAG_COLORS = Collections.unmodifiableList(colecList);
    }

    public static final Uri EXCHANGE_TASKS_URI =
        Uri.parse("content://com.huawei.provider.notepad.exchange.task/exchange_tasks");

    public static final Uri EXCHANGE_NOTES_URI =
        Uri.parse("content://com.huawei.provider.notepad.exchange.note/exchange_notes");

    /**
     * build exchange query result.
     *
     * @param cursorOpt cursor optional
     * @param rebuild need rebuild note data or not
     * @return new cursor
     */
    public static Cursor buildQueryResult(Optional<Cursor> cursorOpt, boolean rebuild) {
        // Every failure path returns an empty MatrixCursor with one unnamed column rather than
        // null, so the method never returns null.
        if (Objects.isNull(cursorOpt)) {
            HwNotePadLog.error(TAG2, "analyzeQueryResult paramter invalid");
            return new MatrixCursor(new String[]{""});
        }

        if (!cursorOpt.isPresent()) {
            HwNotePadLog.error(TAG2, "query not found");
            return new MatrixCursor(new String[]{""});
        }

        Cursor result = cursorOpt.get();
        // The cursor is closed here only when it has no rows. Past this check it sits on the first
        // row, which the do-while loop relies on to read that row before advancing.
        if (Objects.isNull(result) || !result.moveToFirst()) {
            HwNotePadLog.warn(TAG2, "query not found data");
            if (!Objects.isNull(result)) {
                AppUtils.closeQuietly(result);
            }
            return new MatrixCursor(new String[]{""});
        }

        HwNotePadLog.info(TAG2, CommonUtils.newBuilderFrom("query count: ").append(result.getCount()).toString());

        // In rebuild mode each source row becomes one row of eight string cells, and the source
        // cursor is closed. Otherwise the source cursor itself is returned, still on its first
        // row, and the caller must close it.
        if (rebuild) {
            HwNotePadLog.info(TAG2, "rebuildNoteData begin");
            MatrixCursor returnData = new MatrixCursor(
                new String[] {"_id", "modified", "prefix_uuid", "dirty", "delete_flag", "guid", "title", "content"});
            Map<String, Integer> columnIndexMap = NoteData.buildColumnIndexMap(result);
            NoteContentHandler handler = new NoteContentHandler();

            do {
                NoteData data = new NoteData(result, false, columnIndexMap);
                NoteElement[] elements = handler.findElements(data, null);

                // The slot order must match the eight column names given to the MatrixCursor.
                // Slots left unset stay null, so the title and content cells may be null.
                String[] strArray = new String[EmunIndex.EIGHT.getValue()];
                strArray[EmunIndex.ZERO.getValue()] = String.valueOf(data.getId());
                strArray[EmunIndex.ONE.getValue()] = String.valueOf(data.getLastModifiedTime());
                strArray[EmunIndex.TWO.getValue()] = String.valueOf(data.getPrefixUuid());
                strArray[EmunIndex.THREE.getValue()] = data.getDirty() ? "1" : "0";
                strArray[EmunIndex.FOUR.getValue()] = data.getDeleteFlag() ? "1" : "0";
                strArray[EmunIndex.FIVE.getValue()] = data.getGuid();

                if (Objects.isNull(result)) {
                    HwNotePadLog.warn(TAG2, "getData cursor null");
                } else {
                    // The title comes from the data1 field of the entity parsed from the data5
                    // column. When that column is absent or parsing yields null, the title cell
                    // stays null.
                    int data5Index = result.getColumnIndex("data5");
                    if (data5Index != -1) {
                        Data5Entrty val = AsrUtils2.parseEntity(result.getString(data5Index));
                        if (!Objects.isNull(val)) {
                            strArray[EmunIndex.SIX.getValue()] = val.getData1();
                        }
                    }
                }

                // Only the text of the first element found by NoteContentHandler becomes the
                // content cell. With no elements or null text, that cell stays null.
                if (!(Objects.isNull(elements) || elements.length == 0)) {
                    if (!Objects.isNull(elements[0].getText())) {
                        strArray[EmunIndex.SEVEN.getValue()] = elements[0].getText().toString();
                    }
                }

                returnData.addRow(strArray);
            } while (result.moveToNext());

            // The source is closed after the last row is copied. The new cursor is rewound to its
            // first row, so the caller can read it without moving it first.
            AppUtils.closeQuietly(result);
            returnData.moveToFirst();
            HwNotePadLog.info(TAG2, CommonUtils.newBuilderFrom("rebuildNoteData end, count: ")
                .append(returnData.getCount()).toString());
            return returnData;
        } else {
            HwNotePadLog.info(TAG2, "exchange query task end");
            return result;
        }
    }

    /**
     *  is valid values.
     *
     * @param uri         uri
     * @param contentValues contentValues
     * @return true or false
     */
    public static boolean isValidValues(Uri uri, ContentValues contentValues) {
        // The caller's package is checked before any argument, so a disallowed caller is rejected
        // even with valid input. After that, the name and type values must both be non-empty: a
        // missing key reads as null and fails, as does a type of "".
        if (!isCallerAllowed()) {
            HwNotePadLog.error(TAG2, "package invalid");
            return false;
        }

        if (Objects.isNull(uri) || Objects.isNull(contentValues)) {
            HwNotePadLog.error(TAG2, "uri or seletion invalid");
            return false;
        }

        boolean isValid = !TextUtils.isEmpty(contentValues.getAsString("name"))
            && !TextUtils.isEmpty(contentValues.getAsString("type"));
        if (!isValid) {
            HwNotePadLog.error(TAG2, "checkBasicinfo fail, accountName or accountType invalid");
            return false;
        }

        return true;
    }

    /**
     * parameter invalid interface.
     *
     * @param uri          uri
     * @param selection    selection
     * @param selectionArgs  selectionArgs
     * @return true or false
     */
    public static boolean isValidSelection(Uri uri, String selection, String[] selectionArgs) {
        if (!isCallerAllowed()) {
            HwNotePadLog.error(TAG2, "package name invalid");
            return false;
        }

        if ((Objects.isNull(uri) || TextUtils.isEmpty(selection) || Objects.isNull(selectionArgs))) {
            HwNotePadLog.error(TAG2, "uri or selection or selectionArgs invalid");
            return false;
        }

        // Splitting on the case-sensitive regex "AND" must give at least two pieces. For example,
        // "_id = ? AND type = ?" gives two and passes, while "_id = ?" or a lowercase "and" gives
        // one and fails. Trailing empty pieces are dropped by split, so "a AND" also fails.
        boolean isSelectionValid = selection.split("AND").length >= 2;
        boolean isSelectionArgsValid = selectionArgs.length >= 2;
        if (!(isSelectionValid && isSelectionArgsValid)) {
            HwNotePadLog.error(TAG2, "exchange selection or selectionArgs len invalid");
            return false;
        }

        return true;
    }

    /**
     * is valid args.
     *
     * @param selection    selection
     * @param selectionArgs selectionArgs
     * @return true or false
     */
    public static boolean isValidArgs(String selection, String[] selectionArgs) {
        // This check skips the caller-package test and the AND and length rules. It needs only a
        // non-empty selection and non-null arguments; an empty array passes.
        if ((TextUtils.isEmpty(selection) || Objects.isNull(selectionArgs))) {
            return false;
        }
        return true;
    }

    /**
     * Resolves the Binder calling pid to a package name and accepts the caller only when that name
     * equals one of four fixed package names. Outside a Binder transaction, the pid is this
     * process's own.
     */
    private static boolean isCallerAllowed() {
        int pid = Binder.getCallingPid();
        String callingPackageName = ActivityManagerEx.getPackageNameForPid(pid);
        return TextUtils.equals("com.huawei.email", callingPackageName)
            || TextUtils.equals("com.android.email", callingPackageName)
            || TextUtils.equals("com.huawei.notepad", callingPackageName)
            || TextUtils.equals("com.example.android.notepad", callingPackageName);
    }

    /**
     * to exchange type.
     *
     * @param type type value
     * @return type value for exchange use
     */
    public static int toExchangeType(int type) {
        // Only 3 is kept; every other input, for example 0, 1 or 4, maps to 2.
        if (type == 3) {
            return 3;
        }
        return 2;
    }

    /**
     * getIdFromSelection.
     *
     * @param selection selection
     * @param value value
     * @return id or error
     */
    public static long getIdFromSelection(String selection, String value) {
        if (TextUtils.isEmpty(selection) || TextUtils.isEmpty(value)) {
            HwNotePadLog.error(TAG2, "getId paramter invalid");
            return -1;
        }

        // The check is a plain substring test on the selection, and value is parsed only after it
        // passes. The -1 returns cover empty input and a selection without "_id".
        if (!selection.contains("_id")) {
            HwNotePadLog.error(TAG2, "getId selection not include _id");
            return -1;
        }

        return NotepadUtils.parseLong(value);
    }
}
