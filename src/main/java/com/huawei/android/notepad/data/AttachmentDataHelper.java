/*
 * Reads and writes attachment rows through a ContentResolver on the attachment content URI, and
 * keeps a note's stored attachment rows in step with what the note currently references.
 * syncAttachments and updateAttachmentsFromData both load the note's existing rows keyed by file
 * path with queryAttachmentMap. They take each still-referenced path out of that map, inserting or
 * updating rows as they go, and hand whatever is left to deleteAttachments. fillAttachmentValues
 * turns an attachment into the column values used by both inserts and updates. One shared instance
 * comes from getInstance and keeps the resolver of the first context it was given.
 */
package com.huawei.android.notepad.data;

import static com.example.android.notepad.data.AttachmentTable.ATTACHMENT_URI;
import static com.example.android.notepad.data.AttachmentTable.ATTACHMENT_URI_WITH_SLASH;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import app.common.util.AppUtils;
import app.common.util2.CommonUtils;

import com.example.android.notepad.data.AttachmentNoteData;
import com.example.android.notepad.data.AttachmentNoteable;
import com.example.android.notepad.data.AttachmentTable;
import com.example.android.notepad.data.Data5Data7;
import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.html.HtmlToHwTxtConverter;
import com.example.android.notepad.exception.NotePadException;
import com.example.android.notepad.util.NotesUtils;
import com.example.android.notepad.util.NotepadUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.huawei.android.notepad.utils.AttachmentUtils;
import com.huawei.android.notepad.utils.FileUtils;
import com.huawei.haf.common.utils.GsonUtil;
import com.huawei.notepad.asr.util.AsrUtils2;
import com.huawei.notepad.base.data.Data5Entrty;



import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import app.log.HwNotePadLog;
/**
 * data helper for Attachment
 *
 */
public class AttachmentDataHelper {

    private static final String TAG = "AttachmentDataHelper";

    /**
     * Taken once in the constructor; every query, insert, update and delete below goes through
     * this resolver.
     */
    private ContentResolver contentResolver;

    // 文件db操作帮助类
    private static AttachmentDataHelper sInstance;

    /**
     * Only getInstance calls this; a null context fails at once with a NullPointerException
     * carrying the message below.
     */
    private AttachmentDataHelper(Context context) {
            // constructor
        Objects.requireNonNull(context, "construct AttachmentDataHelper error: context is null! ");
        // Only the resolver is kept, not the context itself.
        contentResolver = context.getContentResolver();
    }

    /**
     * getInstance
     * @param context context
     * @return AttachmentDataHelper
     */
    public static synchronized AttachmentDataHelper getInstance(Context context) {
        // Creation happens under the class lock, so concurrent first calls build one instance;
        // later calls ignore their context argument.
        if (sInstance == null) {
            sInstance = new AttachmentDataHelper(context);
        }
        return sInstance;
    }

    /**
     * delete annotations
     *
     * @param selection selection
     * @param noteUuid  noteUuid
     * @return the number of records deleted
     */
    public int deleteGraffiti(String selection, String noteUuid) {
        // A null uuid throws NotePadException instead of deleting nothing; the caller's selection
        // must hold exactly one placeholder, since noteUuid is the only bound argument.
        if (noteUuid == null) {
            throw new NotePadException("invalid parameters, uuid can not be null");
        }
        String[] selectionArgs = new String[]{noteUuid};
        HwNotePadLog.info(TAG, CommonUtils.concatTwo("delete Graffiti by Args: ", noteUuid));
        // Returns the provider's count of deleted rows.
        return contentResolver.delete(ATTACHMENT_URI, selection, selectionArgs);
    }


    /**
     * delete attachments according to args
     *
     * @param args        args
     * @param ifIsByUuid  ifIsByUuid
     * @param ifDeleteAll ifDeleteAll
     */
    public void deleteAttachments(List<?> args, boolean ifIsByUuid, boolean ifDeleteAll) {
        // A null or empty list returns at once, so no delete is sent to the provider.
        if (args == null || args.size() == 0) {
            return;
        }
        // The IN clause is built as literal SQL text rather than bound arguments; the flag picks
        // which uuid column it tests.
        StringBuffer deleteString = new StringBuffer();
        if (ifIsByUuid) {
            deleteString.append(" note_uuid IN(");
        } else {
            deleteString.append(" attachment_uuid IN (");
        }
        for (Object arg : args) {
            if (arg instanceof AttachmentNoteable) {
                // Unless ifDeleteAll is set, attachments whose type is above 9 are left out of the
                // clause and so survive; e.g. type 10 is skipped while type 7 is included.
                // syncAttachments passes false here and updateAttachmentsFromData passes true.
                if (!ifDeleteAll && ((AttachmentNoteable) arg).getType() > 9) {
                    continue;
                }
                deleteString.append("'");
                // escape quotes so the value stays inside the SQL literal
                deleteString.append(String.valueOf(((AttachmentNoteable) arg).getAttachmentUuid()).replace("'", "''"));
                deleteString.append("',");
            } else if (arg instanceof String) {
                deleteString.append("'");
                // Same quote doubling as above for plain strings, e.g. a'b becomes 'a''b'.
                deleteString.append(((String) arg).replace("'", "''"));
                deleteString.append("',");
            } else {
                // The first element that is neither type stops the loop, so no later element is
                // added even if it would qualify.
                break;
            }
        }
        // if last charAt is ',',we need deletee it
        if (deleteString.charAt(deleteString.length() - 1) == ',') {
            deleteString.deleteCharAt(deleteString.length() - 1);
        }
        deleteString.append(")");
        HwNotePadLog.info(TAG, CommonUtils.newBuilderFrom("delete atts:")
                .append(deleteString.toString()).toString());
        // selectionArgs is null because the values are already inlined; zero deleted rows only
        // logs a warning, and the caller gets no result.
        int rowNumber = contentResolver.delete(ATTACHMENT_URI, deleteString.toString(), null);
        if (rowNumber <= 0) {
            HwNotePadLog.warn(TAG, "delete atts fail!!");
        }
    }

    /**
     * insert attachment values
     * @param value content values
     * @return uri of the inserted row, or null on failure
     */
    public Uri insertAttachmentValues(ContentValues value) {
        Uri uri = null;
        try {
            // Values are inserted exactly as given; a SQLException returns null.
            uri = contentResolver.insert(ATTACHMENT_URI, value);
        } catch (SQLException e) {
            HwNotePadLog.error(TAG, "insertAttachment, insert Exception.");
            return null;
        }
        // The id parsed from the returned URI's last segment is used only for the log line and
        // stays -1 when the URI is null; the URI itself is returned, and it may be null.
        long noteId = -1;
        if (uri != null) {
            String lastSegment = uri.getLastPathSegment();
            noteId = NotepadUtils.parseLong(lastSegment);
        }
        HwNotePadLog.debug(TAG, CommonUtils.concatLong("NotesDataHelper-->insertAttachment id:", noteId));
        return uri;
    }

    /**
     * insert attachment
     *
     * @param attachment attachment
     * @return inserted attachment, or null on failure
     */
    public AttachmentNoteable insertAttachment(AttachmentNoteable attachment) {
        HwNotePadLog.info(TAG, " insertAttachment ");
        ContentValues values = new ContentValues();
        // fillAttachmentValues clears the map and writes every mapped column from the given
        // attachment.
        fillAttachmentValues(values, attachment);
        Uri uri;
        try {
            uri = contentResolver.insert(ATTACHMENT_URI, values);
        } catch (SQLException e) {
            HwNotePadLog.error(TAG, "insertAttachment, insert Exception.");
            return null;
        }
        // The row id comes from the last path segment of the insert URI; it stays -1 when the
        // provider returns no URI, and a result object is still built in that case.
        long noteId = -1;
        if (uri != null) {
            String lastSegment = uri.getLastPathSegment();
            noteId = NotepadUtils.parseLong(lastSegment);
        }
        HwNotePadLog.debug(TAG, CommonUtils.concatLong("NotesDataHelper--> insertAttachment id:", noteId));

        // The returned object carries the parsed row id and is then synced from the input
        // attachment; the input object itself is not given the new id.
        AttachmentNoteable note = new AttachmentNoteData(noteId);
        note.syncFrom(attachment);
        return note;
    }

    /**
     * sync attachments
     *
     * @param note note
     */
    public void syncAttachments(Noteable note) {
        // A null note is a no-op.
        if (note == null) {
            return;
        }
        // 获取笔记编辑模式下的attachment文件
        HtmlToHwTxtConverter htmlToHwTxtConverter = new HtmlToHwTxtConverter();
        // Ampersands are escaped before parsing; the converter then yields the attachment paths
        // that appear in the note body.
        htmlToHwTxtConverter.parseHtml(AttachmentUtils.escapeAmpersandInElements(note.getHtmlContent()));
        List<String> attachmentsList = htmlToHwTxtConverter.getAttachments();
        // 获取笔记在数据库中已存放的笔记信息
        Map<String, AttachmentNoteable> dbAtts = queryAttachmentMap(AttachmentTable.ATTACHMENT_URI,
                AttachmentTable.getAttachmentColumns(), " note_uuid = ?  and attachment_type >0",
                new String[] {String.valueOf(note.getPrefixUuid())}, null);
        // 遍历笔记编辑模式下的attachments文件，并将其插入数据库，最后database中的剩余数据为页面中已经删除了的附件，
        // 统一将这些数据删除
        for (String attachmentPath : attachmentsList) {
            // Body paths get a type code by file kind: image 2, audio 5, video 6, anything else 7.
            // An image whose original-path file also exists registers that path as a second type 2
            // entry.
            if (AttachmentUtils.isImageFile(attachmentPath)) {
                addOrRemoveAttachment(dbAtts, attachmentPath, note, 2);
                String originalPath = FileUtils.getOriginalPath(attachmentPath);
                if (CommonUtils.fileExists(originalPath)) {
                    addOrRemoveAttachment(dbAtts, originalPath, note, 2);
                }
            } else if (AttachmentUtils.isAudioFile(attachmentPath)) {
                addOrRemoveAttachment(dbAtts, attachmentPath, note, 5);
            } else if (AttachmentUtils.isVideoFile(attachmentPath)) {
                addOrRemoveAttachment(dbAtts, attachmentPath, note, 6);
            } else {
                addOrRemoveAttachment(dbAtts, attachmentPath, note, 7);
            }
        }
            // insert attachment according to its type
        // insert pre annotations
        String preData1 = note.getData1();
        // data1 and data9 values are each handled as paths of type 1, and data2 as type 3; empty
        // values are skipped.
        if (!TextUtils.isEmpty(preData1)) {
            addOrRemoveAttachment(dbAtts, preData1, note, 1);
        }

        // insert image annotations
        String preData9 = note.getData9();
        if (!TextUtils.isEmpty(preData9)) {
            addOrRemoveAttachment(dbAtts, preData9, note, 1);
        }
        // insert recording annotations
        String data2 = note.getData2();
        if (!TextUtils.isEmpty(data2)) {
            addOrRemoveAttachment(dbAtts, data2, note, 3);
            // Only when data2 is set, data5 is parsed, and if its data7 JSON holds a non-empty ASR
            // task result URI, that URI is registered as a type 4 attachment.
            Data5Entrty data5Entrty = AsrUtils2.parseEntity(note.getData5());
            if ((null != data5Entrty)
                    && (!TextUtils.isEmpty(data5Entrty.getData7()))) {
                Data5Data7 data5Data7 = GsonUtil.fromJson(data5Entrty.getData7(), Data5Data7.class);
                if ((null != data5Data7) && (!TextUtils.isEmpty(data5Data7.getAsrTaskResultUri()))) {
                    addOrRemoveAttachment(dbAtts, data5Data7.getAsrTaskResultUri(), note, 4);
                }
            }
        }
        // Entries still in the map were not referenced by the note, so they are deleted by
        // attachment uuid; ifDeleteAll is false, so rows typed above 9 are kept.
        Collection<AttachmentNoteable> values = dbAtts.values();
        ArrayList<Object> waitRemoveAtt = new ArrayList<Object>(values);
        deleteAttachments(waitRemoveAtt, false, false);
    }


    /**
     * Consumes the map: a matched path is removed so the final delete pass keeps it. A match with
     * caller type 3 or 4 is marked dirty and rewritten by id; the type tested is the caller's
     * argument, not the stored row's. An unmatched path becomes a new row.
     */
    private void addOrRemoveAttachment(Map<String, AttachmentNoteable> map, String filePath,
                                       Noteable note, int type) {
        if (map.containsKey(filePath)) {
            AttachmentNoteable removeResult = map.remove(filePath);
            HwNotePadLog.info(TAG, "addOrRemoveAtt: remove");
            // 已存在的录音类附件标记为脏并更新
            if (null != removeResult) {
                if (type == 3 || type == 4) {
                    removeResult.setDirty(true);
                    updateAttachment(removeResult);
                }
            }
        } else {
            // 如果不存在，插入新的数据
            AttachmentNoteable attachmentNoteData = new AttachmentNoteData();
            // A note created time of 0 is replaced by the current clock, so the new row never
            // stores 0.
            if (note.getCreatedTime() == 0) {
                attachmentNoteData.setCreatedTime(System.currentTimeMillis());
            } else {
                attachmentNoteData.setCreatedTime(note.getCreatedTime());
            }
            attachmentNoteData.setLastModifiedTime(note.getLastModifiedTime());
            // The note's prefix uuid is stored as the note uuid, the same value syncAttachments
            // queries by.
            attachmentNoteData.setUuid(String.valueOf(note.getPrefixUuid()));
            attachmentNoteData.setFilePath(filePath);
            attachmentNoteData.setType(type);
            String fileName = "";
            if (filePath != null) {
                // The file name is the text after the last separator, e.g. /a/b/c.jpg gives c.jpg;
                // a path with no separator gives an empty name.
                int index = filePath.lastIndexOf(File.separator);
                if (index != -1) {
                    fileName = filePath.substring(index + 1);
                }
            }
            // data1 holds the file name after FileUtils.stripModifiedTimeSuffix; data2 keeps the
            // unstripped name as actual_name.
            attachmentNoteData.setData1(FileUtils.stripModifiedTimeSuffix(fileName));
            // Size is divided by 1000 with integer division, e.g. 2500 bytes gives 2 and 999 bytes
            // gives 0.
            long dataSize = FileUtils.getFileSize(new File(filePath)) / 1000;
            try {
                JSONObject json = new JSONObject();
                json.put("data_size", dataSize);
                json.put("actual_name", fileName);
                // On a JSONException, data2 is left unset and the row is still inserted.
                attachmentNoteData.setData2(json.toString());
            } catch (JSONException e) {
                HwNotePadLog.warn(TAG, "createAttachment JSONException");
            }
            attachmentNoteData.setDirty(note.getDirty());
            // The insert result is ignored, so a failed insert is only logged inside
            // insertAttachment.
            insertAttachment(attachmentNoteData);
            HwNotePadLog.info(TAG, "addOrRemoveAtt: insertAttachment");
        }
    }

    /**
     * update attachments from data5
     *
     * @param note    note
     * @param data5value data5value
     * @param version version
     */
    public void updateAttachmentsFromData(Noteable note, String data5value, Integer version) {
        // compatible the lower version
        if ((version < 23) || data5value == null) {
            // Below version 23, or with no data5 value, attachments are rebuilt from the note
            // itself; that path also covers a null note, since syncAttachments returns early.
            HwNotePadLog.info(TAG, "update from note");
            syncAttachments(note);
            return;
        }
        HwNotePadLog.info(TAG, "update from data5");
        if (note == null) {
            return;
        }
        GsonBuilder gsonBuilder = new GsonBuilder();
        // The custom deserializer lets Gson build CharSequence fields, and the type token gives
        // the generic list type needed to parse data5value as a list of attachments.
        gsonBuilder.registerTypeAdapter(CharSequence.class, new AttachmentNoteData.CharSequenceDeserializer());
        Gson gson = gsonBuilder.create();
        Type attsType = new AttachmentListTypeToken(this).getType();
        List<AttachmentNoteable> attsList = gson.fromJson(data5value, attsType);
        // get
        Map<String, AttachmentNoteable> dbAtts = queryAttachmentMap(AttachmentTable.ATTACHMENT_URI,
                AttachmentTable.getAttachmentColumns(), " note_uuid = ?  and attachment_type >0",
                new String[] {String.valueOf(note.getPrefixUuid())}, null);
        // Each parsed attachment is matched by file path. A match takes the stored row's id and
        // overwrites that row by id; anything unmatched is inserted as a new row. A null list
        // leaves every stored row in the map for deletion.
        if (null != attsList) {
            for (AttachmentNoteable att : attsList) {
                String key = att.getFilePath();
                if (dbAtts.containsKey(key)) {
                    AttachmentNoteable dbAtt = dbAtts.remove(att.getFilePath());
                    att.setId(dbAtt.getId());
                    updateAttachment(att);
                } else {
                    insertAttachment(att);
                }
            }
        }
        Collection<AttachmentNoteable> values = dbAtts.values();
        ArrayList<Object> waitRemoveAtt = new ArrayList<Object>(values);
        // ifDeleteAll is true here, so leftover rows typed above 9 are deleted too, unlike in
        // syncAttachments.
        deleteAttachments(waitRemoveAtt, false, true);
    }

    /**
     * get attachment by uuid
     *
     * @param uuid uuid
     * @return AttachmentNoteable
     */
    public AttachmentNoteable queryAttachmentByUuid(String uuid) {
        // Returns the highest-id row whose attachment uuid matches, or null.
        return queryAttachment("attachment_uuid = ? ", uuid);
    }

    /**
     * query attachments by uuid
     *
     * @param uuids uuids
     * @return arraylist
     */
    public ArrayList<AttachmentNoteable> queryAttachmentsByUuids(ArrayList<String> uuids) {
        // The IN clause is built by NotesUtils.buildInClause; the type is bound to 0, so only rows
        // of type 0 are returned.
        String selection = NotesUtils.buildInClause(uuids, "attachment_uuid") + " and attachment_type = ? ";
        String[] selectionArgs = new String[]{String.valueOf(0)};
        return queryAttachments(ATTACHMENT_URI, AttachmentTable.getAttachmentColumns(), selection, selectionArgs, null);
    }

    /**
     * select attachment by args
     *
     * @param selection     selection
     * @param selectionArgs selectionArgs
     * @return AttachmentNoteable
     */
    public AttachmentNoteable queryAttachment(String selection, String selectionArgs) {
        // The single argument is wrapped as the only bound value; rows come newest id first, so
        // the first element is the highest-id match.
        ArrayList<AttachmentNoteable> list = queryAttachments(ATTACHMENT_URI, AttachmentTable.getAttachmentColumns(),
                selection, new String[] {selectionArgs}, null);
        if (list.size() > 0) {
            return list.get(0);
        } else {
            return null;
        }
    }

    /**
     * query attachments by args
     *
     * @param uri           uri
     * @param projection    projection
     * @param selection     selection
     * @param selectionArgs selectionArgs
     * @param sortOrder     sortOrder
     * @return arraylist
     */
    public ArrayList<AttachmentNoteable> queryAttachments(Uri uri, String[] projection, String selection,
                                                          String[] selectionArgs, String sortOrder) {
        // The sortOrder parameter is not used; rows always come in descending id order. A null
        // cursor, no rows or a SQLException all give an empty list, never null.
        ArrayList<AttachmentNoteable> result = new ArrayList<AttachmentNoteable>();
        Cursor cursor = null;
        try {
            // 按照id进行降序排序
            String orderBy = BaseColumns._ID + " DESC";
            cursor = contentResolver.query(uri, projection, selection, selectionArgs, orderBy);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    result.add(new AttachmentNoteData(cursor));
                } while (cursor.moveToNext());
                return result;
            }
            HwNotePadLog.error(TAG, "queryNotes cursor is null or cursor move to first failed.");
        } catch (SQLException e) {
            HwNotePadLog.error(TAG, "query notes error");
        } finally {
            // Runs on the early return inside the loop too, so the cursor is always closed before
            // returning.
            AppUtils.closeQuietly(cursor);
        }

        return result;
    }


    /**
     * query attachments and return the raw cursor
     *
     * @param uri           uri
     * @param projection    projection
     * @param selection     selection
     * @param selectionArgs selectionArgs
     * @param sortOrder     sortOrder
     * @return cursor, or null on error
     */
    public Cursor queryAttachmentCursor(Uri uri, String[] projection, String selection,
                                        String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        try {
            // Sort order is passed as null, so the sortOrder parameter is ignored here as well.
            // The caller owns the returned cursor and must close it; a SQLException yields null.
            cursor = contentResolver.query(uri, projection, selection, selectionArgs, null);
        } catch (SQLException e) {
            HwNotePadLog.error(TAG, "error occur query notes for back up");
            return null;
        }
        return cursor;
    }

    /**
     * query attachments mapped by filePath
     *
     * @param uri           uri
     * @param projection    projection
     * @param selection     selection
     * @param selectionArgs selectionArgs
     * @param sortOrder     sortOrder
     * @return map
     */
    public Map<String, AttachmentNoteable> queryAttachmentMap(Uri uri, String[] projection, String selection,
                                                              String[] selectionArgs, String sortOrder) {
        // Perform a query on the provider using the URI, the projection and the "where" clause
        Map<String, AttachmentNoteable> result = new HashMap<String, AttachmentNoteable>(16);
        Cursor cursor = null;
        try {
            // 按照id进行降序排序
            String orderBy = BaseColumns._ID + " DESC";
            // Rows come in descending id order and each put replaces any earlier value, so when
            // two rows share a file path, the map keeps the one with the lowest id and the other
            // is absent. A null file path is a valid HashMap key.
            cursor = contentResolver.query(uri, projection, selection, selectionArgs, orderBy);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    AttachmentNoteable noteable = new AttachmentNoteData(cursor);
                    result.put(noteable.getFilePath(), noteable);
                } while (cursor.moveToNext());
                // Callers get a new mutable map and remove entries from it; an empty map is
                // returned when nothing matches or the query fails.
                return result;
            }
            HwNotePadLog.error(TAG, "queryNotes cursor is null or cursor move to first failed.");
        } catch (SQLException e) {
            HwNotePadLog.error(TAG, "query notes error");
        } finally {
            // If a Cursor is available, closes it
            AppUtils.closeQuietly(cursor);
        }
        return result;
    }

    /**
     * update attachments by Id
     *
     * @param value values
     * @return the number of updates
     */
    public int updateAttachmentById(ContentValues value) {
        int updateAttCode;
        try {
            // The target row id is read from the _ID entry of the same values that are written; a
            // SQLException returns -1, which callers can tell from a count of 0.
            Uri uri = ContentUris.withAppendedId(ATTACHMENT_URI_WITH_SLASH,
                    value.getAsLong(BaseColumns._ID));
            updateAttCode = contentResolver.update(uri, value, null, null);
        } catch (SQLException e) {
            HwNotePadLog.error(TAG, "updateAttachment is Exception error");
            updateAttCode = -1;
        }
        return updateAttCode;
    }

    /**
     * update attachments by Wheres
     *
     * @param values        values
     * @param selection     selection
     * @param selectionArgs selectionArgs
     * @return the number of updates
     */
    public int updateAttachmentsWhere(ContentValues values, String selection, String[] selectionArgs) {
        int updateAttCode;
        try {
            // The same values are applied to every row matching the selection.
            updateAttCode = contentResolver.update(ATTACHMENT_URI, values, selection, selectionArgs);
        } catch (SQLException e) {
            HwNotePadLog.error(TAG, "updateGraffiti is Exception error");
            updateAttCode = -1;
        }
        return updateAttCode;
    }

    /**
     * update attachment by its id
     *
     * @param noteable attachment
     * @return the number of updates, or -1 on error
     */
    public int updateAttachment(AttachmentNoteable noteable) {
        // Every mapped column is written, including those whose getters return null, so stored
        // fields are replaced by the object's current state.
        ContentValues values = new ContentValues();
        fillAttachmentValues(values, noteable);
        int updateAttCode;
        try {
            updateAttCode = contentResolver.update(
                    ContentUris.withAppendedId(ATTACHMENT_URI_WITH_SLASH, noteable.getId()),
                    values, null, null);
        } catch (SQLException e) {
            HwNotePadLog.error(TAG, "update Graffiti is Exception error");
            updateAttCode = -1;
        }
        return updateAttCode;
    }

    /**
     * Same full rewrite as updateAttachment, but matched on attachment uuid, which may hit several
     * rows; -1 is returned on SQLException.
     */
    public int updateAttachmentByUuid(AttachmentNoteable noteable) {
        ContentValues values = new ContentValues();
        fillAttachmentValues(values, noteable);
        int updateAttCode;
        try {
            updateAttCode = contentResolver.update(ATTACHMENT_URI, values, "attachment_uuid = ? ",
                    new String[] {noteable.getAttachmentUuid()});
        } catch (SQLException e) {
            HwNotePadLog.error(TAG, "updateGraffiti is Exception error");
            updateAttCode = -1;
        }
        return updateAttCode;
    }

    /**
     * The given map is cleared first, so a reused instance carries no stale keys. A null note uuid
     * is stored as an empty string and dirty as 1 or 0, and the same instance is returned for
     * chaining.
     */
    public ContentValues fillAttachmentValues(ContentValues values, AttachmentNoteable noteable) {
        values.clear();
        // note_uuid
        values.put("note_uuid", noteable.getUuid() == null ? "" : noteable.getUuid().toString());
        // attachment_type
        values.put("attachment_type", noteable.getType());
        // is_delete
        values.put("is_delete", noteable.isDeleted());
        // modified_time
        values.put("modified_time", noteable.getLastModifiedTime());
        // create_time
        values.put("create_time", noteable.getCreatedTime());
        // dirty
        values.put("dirty", noteable.isDirty() ? 1 : 0);
        // guid
        values.put("guid", noteable.getGuid());
        // unstructured
        values.put("unstructured", noteable.getUnstructData());
        // unstructured uuid
        values.put("unstruct_uuid", noteable.getUnstructUuid());
        // file path
        values.put("file_path", noteable.getFilePath());
        // AttachmentDetails
        values.put("attachment_details", noteable.getAttachmentDetails());
        // uuid
        values.put("attachment_uuid", noteable.getAttachmentUuid());

        values.put("data1", noteable.getData1());
        values.put("data2", noteable.getData2());
        values.put("data3", noteable.getData3());
        values.put("data4", noteable.getData4());
        values.put("data5", noteable.getData5());
        values.put("data6", noteable.getData6());
        values.put("data7", noteable.getData7());
        values.put("data8", noteable.getData8());
        values.put("data9", noteable.getData9());
        values.put("data10", noteable.getData10());
        return values;
    }
}
