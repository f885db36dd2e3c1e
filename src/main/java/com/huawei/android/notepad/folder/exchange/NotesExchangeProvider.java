/*
 * Serves folders, tag links (关联标签) and notes through the content provider query, insert, delete
 * and update calls, reporting failure as -1 or an empty cursor rather than throwing. Each call
 * first checks the uri and selection with FolderMgmtUtil, then uses ExchangeRequestParameter to
 * split the selection into a folder-and-type condition and an extra condition. It then branches on
 * the URI_MATCHER code (1 notes, 2 tag links, 3 folders) to FolderManager or to the private note
 * helpers. Note writes rebuild the note's HTML, title and text through fillNoteContent and save
 * through the NotesDataHelper held in mDataHelper. mContext and mDataHelper are set in onCreate,
 * and every later call depends on them.
 */
package com.huawei.android.notepad.folder.exchange;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.example.android.notepad.data.remote.DatabaseHelper;
import com.example.android.notepad.data.NoteData;
import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.data.TagData;
import com.example.android.notepad.note.NoteContentHandler;
import com.example.android.notepad.note.NoteElement;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.notepad.BaseContentProvider;
import com.huawei.android.notepad.folder.mgmt.FolderManager;
import com.huawei.android.notepad.folder.mgmt.FolderMgmtUtil;
import com.huawei.android.notepad.utils.LogCollectHelper;
import com.huawei.haf.common.utils.GsonUtil;
import com.huawei.notepad.asr.util.AsrUtils2;
import com.huawei.notepad.base.data.Data5Entrty;

import app.common.util.AppUtils;


import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import app.log.HwNotePadLog;
/**
 * note交换协议的相应实现。提供文件夹和便签的增删改查能力
 */
public class NotesExchangeProvider extends BaseContentProvider {
    private static final String LOG_TAG = "NotesExchangeProvider";

    /**
     * Set once in onCreate; every FolderManager and DatabaseHelper lookup in this class goes
     * through it.
     */
    private Context mContext;

    /**
     * Shared note and tag data helper, used for all note queries, writes and deletions made
     * directly by this provider.
     */
    private NotesDataHelper mDataHelper;

    /**
     * Calls the base class setup first, then caches the context and data helper; returning true
     * reports the provider as loaded.
     */
    @Override
    public boolean onCreate() {
        HwNotePadLog.info(LOG_TAG, "NotesExchangeProvider onCreate begin");
        super.onCreate();
        mContext = getContext();
        // The helper singleton is requested with the application context, not with the provider's
        // own context.
        mDataHelper = NotesDataHelper.getInstance(mContext.getApplicationContext());
        HwNotePadLog.info(LOG_TAG, "NotesExchangeProvider onCreate end ");
        return true;
    }

    /**
     * Returns an empty single-column MatrixCursor on bad input; otherwise
     * FolderMgmtUtil.buildQueryResult wraps the Optional cursor, with isQueryForSingle true only
     * for note queries. sortOrder is never used.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        HwNotePadLog.info(LOG_TAG, "exchange note query note begin");
        if (!FolderMgmtUtil.isValidSelection(uri, selection, selectionArgs)) {
            // 基础检查，不满足条件则直接返回默认游标
            HwNotePadLog.error(LOG_TAG, "note query check basic info fail");
            return new MatrixCursor(new String[]{""});
        }
        // The split gives typeSelection/typeSelectionArgs for the folder and type, and an extra
        // selection whose first argument is the note id or collection id used below.
        ExchangeRequestParameter requestParameter = new ExchangeRequestParameter(selection, selectionArgs, 2);
        String typeSelection = requestParameter.getSelection();
        String[] typeSelectionArgs = requestParameter.getSelectionArgs();
        // Validity is judged on the caller's original selection and args, not on the split parts.
        if (!FolderMgmtUtil.isValidArgs(selection, selectionArgs)) {
            HwNotePadLog.error(LOG_TAG, "exchange query folder and type query condition invalid");
            return new MatrixCursor(new String[]{""});
        }
        String extraSelection = requestParameter.getExtraSelection();
        String[] extraSelectionArgs = requestParameter.getExtraSelectionArgs();
        // Stays null in the default branch and when a tag query has no extra args, so
        // buildQueryResult receives null in those cases.
        Optional<Cursor> cursor = null;
        int queryCode = FolderMgmtUtil.URI_MATCHER.match(uri);
        HwNotePadLog.info(LOG_TAG, "exchange note query uri code : " + queryCode);
        boolean isQueryForSingle = true;
        // uri code: 1 便签, 2 关联标签, 3 文件夹
        switch (queryCode) {
            case 1:
                // 便签查询
                isQueryForSingle = true;
                cursor = FolderManager.getInstance(mContext)
                    .queryNoteData(typeSelection, typeSelectionArgs, extraSelection, extraSelectionArgs);
                break;
            case 2:
                // 关联标签查询
                isQueryForSingle = false;
                // A tag-link query needs the collection id from the extra args; without it the
                // cursor stays null.
                if (Objects.isNull(extraSelectionArgs) || extraSelectionArgs.length == 0) {
                    break;
                }
                // Only the first extra argument is passed on; any further extra args are ignored.
                cursor = FolderManager.getInstance(mContext)
                    .queryExchangeTag(2, typeSelection, typeSelectionArgs, extraSelectionArgs[0]);
                break;
            case 3:
                // 文件夹查询
                isQueryForSingle = false;
                // projection is forwarded only for folder queries; note and tag-link queries
                // ignore it.
                cursor = FolderManager.getInstance(mContext)
                    .queryFolderCursor(projection, typeSelection, typeSelectionArgs, null);
                break;
            default:
                HwNotePadLog.error(LOG_TAG, "exchange note query uri invalid");
                isQueryForSingle = false;
                break;
        }
        return FolderMgmtUtil.buildQueryResult(cursor, isQueryForSingle);
    }

    @Override
    public String getType(Uri uri) {
        // Returns no MIME type for any uri.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        HwNotePadLog.info(LOG_TAG, "exchange insert note begin");
        if (!FolderMgmtUtil.isValidValues(uri, values)) {
            // 基础检查，不满足条件直接返回默认uri
            HwNotePadLog.error(LOG_TAG, "exchange insert check basic info fail");
            return ContentUris.withAppendedId(FolderMgmtUtil.EXCHANGE_NOTES_URI, -1);
        }
        // Stays -1 for an unmatched code, so the returned uri then ends in /-1.
        long rowID = -1;
        int insertCode = FolderMgmtUtil.URI_MATCHER.match(uri);
        HwNotePadLog.info(LOG_TAG, "exchange note insert uri code : " + insertCode);
        switch (insertCode) {
            case 3:
                // 文件夹插入
                rowID = FolderManager.getInstance(mContext).createFolderByContentValues(values, 2);
                break;
            case 2:
                // 关联标签插入
                rowID = FolderManager.getInstance(mContext).insertExchangeTag(values, mContext, 2);
                break;
            case 1:
                // 便签插入
                rowID = insertExchangeNote(values);
                break;
            default:
                HwNotePadLog.error(LOG_TAG, "exchange note insert uri invalid");
                break;
        }
        HwNotePadLog.info(LOG_TAG, "exchange note insert note end rowId = " + rowID);
        return ContentUris.withAppendedId(uri, rowID);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        HwNotePadLog.info(LOG_TAG, "exchange delete note begin");
        if (!FolderMgmtUtil.isValidSelection(uri, selection, selectionArgs)) {
            // 基础检查，不满足条件则直接返回-1
            HwNotePadLog.error(LOG_TAG, "delete check basic info fail");
            return -1;
        }
        ExchangeRequestParameter requestParameter = new ExchangeRequestParameter(selection, selectionArgs, 2);
        String typeSelection = requestParameter.getSelection();
        String[] typeSelectionArgs = requestParameter.getSelectionArgs();
        if (!FolderMgmtUtil.isValidArgs(selection, selectionArgs)) {
            HwNotePadLog.error(LOG_TAG, "update folder and type query condition invalid");
            return -1;
        }
        String tagSelection = requestParameter.getExtraSelection();
        String[] tagSelectionArgs = requestParameter.getExtraSelectionArgs();
        // 获取操作id，如果不存在时默认返回-1
        int rowID = -1;
        int deleteCode = FolderMgmtUtil.URI_MATCHER.match(uri);
        HwNotePadLog.info(LOG_TAG, "exchange note query uri code : " + deleteCode);
        switch (deleteCode) {
            // Tag-link and note deletions both need the first extra argument (tag id or note id);
            // folder deletion works from the type selection alone.
            case 2:
                // 删除关联标签及其便签
                if (Objects.isNull(tagSelectionArgs) || tagSelectionArgs.length == 0) {
                    break;
                }
                rowID = deleteExchangeNoteTag(
                    typeSelection, typeSelectionArgs, tagSelectionArgs[0]);
                break;
            case 1:
                if (Objects.isNull(tagSelectionArgs) || tagSelectionArgs.length == 0) {
                    break;
                }
                rowID = deleteExchangeNote(typeSelection, typeSelectionArgs, tagSelection, tagSelectionArgs[0]);
                break;
            case 3:
                // 文件夹删除
                rowID = FolderManager.getInstance(mContext)
                    .deleteExchangeFolder(typeSelection, typeSelectionArgs, 2, this);
                break;
            default:
                HwNotePadLog.error(LOG_TAG, "exchange note delete uri invalid");
                break;
        }
        HwNotePadLog.info(LOG_TAG, "exchange delete note end rowID = " + rowID);
        return rowID;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        HwNotePadLog.info(LOG_TAG, "exchange update note begin");
        // Unlike query and delete, null values are rejected here, because each update branch reads
        // from them.
        if (!FolderMgmtUtil.isValidSelection(uri, selection, selectionArgs) || Objects.isNull(values)) {
            // 基础检查，不满足条件则直接返回-1
            HwNotePadLog.error(LOG_TAG, "update check basic info fail");
            return -1;
        }
        ExchangeRequestParameter requestParameter = new ExchangeRequestParameter(selection, selectionArgs, 2);
        String typeSelection = requestParameter.getSelection();
        String[] typeSelectionArgs = requestParameter.getSelectionArgs();
        if (!FolderMgmtUtil.isValidArgs(selection, selectionArgs)) {
            HwNotePadLog.error(LOG_TAG, "update folder and type query condition invalid");
            return -1;
        }
        String tagSelection = requestParameter.getExtraSelection();
        String[] tagSelectionArgs = requestParameter.getExtraSelectionArgs();
        // 获取操作id，如果不存在时默认返回-1
        int rowId = -1;
        int updateCode = FolderMgmtUtil.URI_MATCHER.match(uri);
        HwNotePadLog.info(LOG_TAG, "exchange update note uri code : " + updateCode);
        switch (updateCode) {
            case 2:
                // 标签关联修改
                if (Objects.isNull(tagSelectionArgs) || tagSelectionArgs.length == 0) {
                    break;
                }
                rowId = FolderManager.getInstance(mContext).updateExchangeTag(
                    2, values, typeSelection, typeSelectionArgs, tagSelectionArgs[0]);
                break;
            case 1:
                // 便签修改
                if (Objects.isNull(tagSelectionArgs) || tagSelectionArgs.length == 0) {
                    break;
                }
                rowId = updateExchangeNote(typeSelection, typeSelectionArgs, tagSelection, tagSelectionArgs[0], values);
                break;
            default:
                HwNotePadLog.error(LOG_TAG, "exchange update note uri invalid");
                break;
        }
        HwNotePadLog.info(LOG_TAG, "exchange update note end rowId = " + rowId);
        return rowId;
    }

    /**
     * deleteExchangeNoteTag删除关联的标签和对应的便签
     *
     * @param typeSelection     标签的文件夹+类型 string
     * @param typeSelectionArgs 对应typeSelection的查询条件参数
     * @param tagId             标签id
     * @return int
     */
    private int deleteExchangeNoteTag(String typeSelection, String[] typeSelectionArgs, String tagId) {
        // Resolves the tag id within the folder-and-type condition to tag uuids. Notes are looked
        // up only through the first uuid, but every uuid in the list is deleted.
        List<String> tagUuidList = FolderManager.getInstance(mContext)
            .getTagUuidByFolderAndCollectionId(2, typeSelection, typeSelectionArgs, tagId);
        HwNotePadLog.info(LOG_TAG, "deleteExchangeNoteTag tagUuidList = " + tagUuidList);
        if (tagUuidList.isEmpty()) {
            HwNotePadLog.error(LOG_TAG, "deleteExchangeNoteTag not found tagid");
            return -1;
        }
        // Ends up holding the tag deletion result; the note deletion count is only logged, so the
        // caller sees the number of tags removed.
        int deleteCount = -1;
        // The deletions run inside a transaction on this connection. It is marked successful only
        // when tag deletion returns a non-negative count; otherwise endTransaction in finally
        // rolls it back.
        SQLiteDatabase db = DatabaseHelper.getInstance(mContext).getReadableDatabase();
        try {
            db.beginTransaction();
            List<String> deleteTaskTagUuids = queryPrefixUuidsByTagId(tagUuidList.get(0));
            if (!deleteTaskTagUuids.isEmpty()) {
                // The deletion is logged with the caller tag and the list of note prefix uuids
                // before any note is removed.
                LogCollectHelper.getInstance(getContext()).logDeleteNoteFrom(
                    LogCollectHelper.DeleteNoteType.FROM_EXCHANGE_TAGS, NotepadUtils.getCallerTag(this),
                    "deleteCounts" + deleteTaskTagUuids.size() + ", [" + String.join(",", deleteTaskTagUuids) + "]");
                deleteCount = mDataHelper.deleteNotesByUuids(deleteTaskTagUuids);
                HwNotePadLog.info(LOG_TAG, "note deleteFolder deleteTaskTagUuids, deleteIds = " + deleteCount);
            }

            HwNotePadLog.info(LOG_TAG, "tagUuidList = " + tagUuidList);
            deleteCount = mDataHelper.deleteTagsByUuids(tagUuidList);
            HwNotePadLog.info(LOG_TAG, "deleteTagsByUuids, deleteIds = " + deleteCount);
            if (deleteCount >= 0) {
                // 便签和标签删除成功
                db.setTransactionSuccessful();
            }
        } catch (RuntimeException exception) {
            // A runtime failure leaves the transaction unmarked, so it rolls back, and the method
            // reports -1.
            HwNotePadLog.error(LOG_TAG, "deleteExchangeNoteTag setTransactionSuccessful exception");
            deleteCount = -1;
        } finally {
            db.endTransaction();
        }
        return deleteCount;
    }

    /**
     * deleteExchangeNote删除单个便签
     *
     * @param typeSelection      type和folder的查询条件
     * @param typeSelectionArgs  type和folder的查询参数
     * @param noteIdSelection    note的条件string
     * @param noteIdSelectionArg note的条件参数
     * @return int
     */
    private int deleteExchangeNote(
        String typeSelection, String[] typeSelectionArgs, String noteIdSelection, String noteIdSelectionArg) {
        // Checks run in this order: the folder must exist, the id must parse from the selection,
        // and the note must belong to that folder. Any failure returns -1 before anything is
        // deleted.
        if (!FolderManager.getInstance(mContext).getFolderId(typeSelection, typeSelectionArgs).isPresent()) {
            // 判定当前文件夹不存在，直接返回
            HwNotePadLog.error(LOG_TAG, "delete, check folder or type fail");
            return -1;
        }
        long noteId = FolderMgmtUtil.getIdFromSelection(noteIdSelection, noteIdSelectionArg);
        HwNotePadLog.warn(LOG_TAG, "deleteExchangeNote id: " + noteId);
        // A parsed id of zero or below is treated as not found.
        if (noteId <= 0) {
            HwNotePadLog.error(LOG_TAG, "deleteExchangeNote not found _id" + noteId);
            return -1;
        }
        if (!isNoteInFolder(typeSelection, typeSelectionArgs, noteId)) {
            HwNotePadLog.error(LOG_TAG, "deleteExchangeNote note not in folder");
            return -1;
        }
        Noteable note = mDataHelper.querySepecifiedNote(noteId);
        if (Objects.isNull(note)) {
            return -1;
        }

        // 将便签ID转换为UUID
        ArrayList<String> deleteTaskNoteUuids = new ArrayList<>();
        // Notes are deleted by prefix uuid, so the id is first turned into the note's prefix uuid
        // string.
        deleteTaskNoteUuids.add(note.getPrefixUuid().toString());
        if (deleteTaskNoteUuids.isEmpty()) {
            return -1;
        }
        LogCollectHelper.getInstance(getContext()).logDeleteNoteFrom(
            LogCollectHelper.DeleteNoteType.FROM_EXCHANGE_NOTES, NotepadUtils.getCallerTag(this),
            "deleteCounts" + deleteTaskNoteUuids.size() + ", [" + String.join(",", deleteTaskNoteUuids) + "]");
        int deleteCount = mDataHelper.deleteNotesByUuids(deleteTaskNoteUuids);
        HwNotePadLog.info(LOG_TAG, "deleteExchangeNote, deleteIds = " + deleteCount);
        return deleteCount;
    }

    /**
     * Merges the caller's title and content with the stored note, then saves it, returning the
     * saved note's id cast to int, or -1. Example: values {title:"", content:"new"} keep the old
     * title read from data5, and {title:"T", content:""} keep the old rich text as content.
     */
    private int updateExchangeNote(
        String typeSelection, String[] typeSelectionArgs, String noteIdSelection, String noteId,
        ContentValues values) {
        HwNotePadLog.error(LOG_TAG, "updateExchangeNote noteId: " + noteId);
        if (TextUtils.isEmpty(values.getAsString("title")) && TextUtils.isEmpty("content")) {
            HwNotePadLog.error(LOG_TAG, "updateExchangeNote no need update");
            return -1;
        }
        // 获取操作id，如果不存在时默认返回-1
        long id = FolderMgmtUtil.getIdFromSelection(noteIdSelection, noteId);
        if (id <= 0) {
            HwNotePadLog.error(LOG_TAG, "updateExchangeNote getId fail, id: " + id);
            return -1;
        }
        // Same folder-membership guard as deletion, so an id from another folder cannot be changed
        // through this folder's selection.
        if (!isNoteInFolder(typeSelection, typeSelectionArgs, id)) {
            HwNotePadLog.error(LOG_TAG, "updateExchangeNote note not in folder");
            return -1;
        }
        HwNotePadLog.info(LOG_TAG, "updateExchangeNote id = " + id);
        Noteable note = mDataHelper.querySepecifiedNote(id);
        if (Objects.isNull(note)) {
            HwNotePadLog.error(LOG_TAG, "updateExchangeNote getId fail");
            return -1;
        }
        NoteContentHandler contentHandler = new NoteContentHandler();
        // Parses the stored note into elements. An empty array is accepted, and the rich text read
        // from it is then "". A null result, or a first element with null text, aborts the update.
        NoteElement[] element = contentHandler.findElements(note, null);
        if (Objects.isNull(element) || (element.length != 0 && Objects.isNull(element[0].getText()))) {
            HwNotePadLog.error(LOG_TAG, "transferContentValues not found element from html");
            return -1;
        } else {
            String title = values.getAsString("title");
            String content = values.getAsString("content");

            // 如果标题为空，content不为空，只更新content，不更新title
            if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
                title = getTitleFromData5(note.getData5());
                HwNotePadLog.warn(LOG_TAG, "transferContentValues values title empty");
            }
            // 如果标题不为空，content为空，只更新title，不更新content
            if (!TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
                content = getRichTextContent(element);
                HwNotePadLog.warn(LOG_TAG, "transferContentValues values content empty");
            }
            // 都为空，title取老数据，content取原富文本内容
            if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
                title = getTitleFromData5(note.getData5());
                content = getRichTextContent(element);
            }
            // Rebuilds the HTML, title and content text from the merged values. data5 is rewritten
            // only when the title is non-empty.
            fillNoteContent(note, title, content);
            // "1" sets dirty to true, any other non-empty value sets it to false, and a missing or
            // empty value leaves the flag as stored.
            if (!TextUtils.isEmpty(values.getAsString("dirty"))) {
                if (TextUtils.equals(values.getAsString("dirty"), "1")) {
                    note.setDirty(true);
                } else {
                    note.setDirty(false);
                }
            }
            // A guid is passed to NoteGuidConsumer only when the values contain one.
            Optional.ofNullable(values.getAsString("guid")).ifPresent(new NoteGuidConsumer(note));
            // The modified time is always set to now; unlike insert, a "modified" value in the
            // update is not read.
            note.setLastModifiedTime(System.currentTimeMillis());
        }
        Noteable noteTmp = mDataHelper.insertOrUpdateExchangeNote(note, true);
        if (Objects.isNull(noteTmp)) {
            HwNotePadLog.error(LOG_TAG, "updateExchangeNote update fail");
            return -1;
        }
        return (int) noteTmp.getId();
    }

    /**
     * Membership is decided only by whether the combined folder-and-type plus _id query returns a
     * cursor. The cursor is closed at once because its rows are not needed.
     */
    private boolean isNoteInFolder(String typeSelection, String[] typeSelectionArgs, long id) {
        // The cursor comes back already on its first row, and only when a note matched.
        Optional<Cursor> cursor = FolderManager.getInstance(mContext).queryNoteData(
            typeSelection, typeSelectionArgs, "_id = ?", new String[]{String.valueOf(id)});
        cursor.ifPresent(AppUtils::closeQuietly);
        return cursor.isPresent();
    }

    /**
     * Joins the text of the RichText elements in order, with no separator, and skips other element
     * types. Example: [RichText "ab", other, RichText "cd"] gives "abcd".
     */
    private String getRichTextContent(NoteElement[] element) {
        if (element.length == 0) {
            // 无元素时返回空串
            return "";
        }
        StringBuffer text = new StringBuffer();
        for (NoteElement elementTmp : element) {
            if (elementTmp.getType() == NoteElement.Type.RichText) {
                text.append(elementTmp.getText().toString());
            }
        }
        return text.toString();
    }

    /**
     * Collects the prefix_uuid of every note whose tag_id matches, in cursor order. The cursor is
     * closed in finally even if reading a row throws.
     */
    private List<String> queryPrefixUuidsByTagId(String tagId) {
        String[] projections = { "prefix_uuid" };
        String selection = "tag_id = ?";
        String[] selectionArgs = { tagId };
        Optional<Cursor> cursor = mDataHelper.queryAllNotesExchange(projections, selection, selectionArgs);

        ArrayList<String> list = new ArrayList<>();
        if (cursor.isPresent()) {
            try {
                cursor.get().moveToFirst();
                do {
                    list.add(cursor.get().getString(0));
                } while (cursor.get().moveToNext());
            } finally {
                AppUtils.closeQuietly(cursor.get());
            }
        }
        return list;
    }

    /**
     * Validates, finds the target tag, rejects duplicates, then builds and saves a new note,
     * returning its id or -1. Example: title "T" with content " \n " is rejected, because the
     * content becomes empty once its whitespace is stripped.
     */
    private long insertExchangeNote(ContentValues values) {
        String title = values.getAsString("title");
        String content = values.getAsString("content");
        boolean valueCheck = true;
        // Checks run in order: title or content present, content not only whitespace, guid
        // present. The first failure decides the log message.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
            valueCheck = false;
            HwNotePadLog.error(LOG_TAG, "insertExchangeNote fail invalid title and content");
        } else if (!TextUtils.isEmpty(content) && TextUtils.isEmpty(content.replaceAll("\\s*", ""))) {
            valueCheck = false;
            HwNotePadLog.error(LOG_TAG, "content input invalid");
        } else if (TextUtils.isEmpty(values.getAsString("guid"))) {
            HwNotePadLog.error(LOG_TAG, "insertExchangeNote invalid guid");
            valueCheck = false;
        }
        if (!valueCheck) {
            HwNotePadLog.error(LOG_TAG, "insertExchangeNote invalid values");
            return -1;
        }

        // The collection id selects the tag inside the folder, so a note cannot be inserted
        // without it.
        String collectionId = values.getAsString("collectionId");
        HwNotePadLog.info(LOG_TAG, "insertExchangeNote collectionId: " + collectionId);
        if (TextUtils.isEmpty(collectionId)) {
            HwNotePadLog.error(LOG_TAG, "insertExchangeNote collectionId invalid");
            return -1;
        }
        // The folder is matched by the "name" and "type" from the values, together with the fixed
        // category and source arguments given here.
        Optional<String> folderID = FolderManager.getInstance(mContext).getFolderId(
            "name = ?  AND type = ?  AND category = ?  AND source = ? ",
            new String[]{
                values.getAsString("name"), values.getAsString("type"),
                String.valueOf(2),
                String.valueOf(1)
            });
        if (!folderID.isPresent()) {
            HwNotePadLog.error(LOG_TAG, "insertTask check folder and type fail");
            return -1;
        }
        int tagCategory = FolderMgmtUtil.toExchangeType(2);
        HwNotePadLog.info(LOG_TAG, "insertExchangeTask tagCategory: 2");
        // The tag is looked up by the converted category, the folder id and the collection id; its
        // uuid and row id are used below.
        Optional<TagData> tagData = mDataHelper.queryExchangeTagData(tagCategory, folderID.get(), collectionId);
        if (!tagData.isPresent()) {
            HwNotePadLog.error(LOG_TAG, "query folds by uuid fail");
            return -1;
        }
        // A note with the same guid under this tag already exists, so nothing is inserted and -1
        // is returned.
        if (mDataHelper.queryNotesByTagIdAndGuid(tagData.get().getUuid(), values.getAsString("guid")).isPresent()) {
            HwNotePadLog.error(LOG_TAG, "insertExchangeNote same note exist not insert");
            return -1;
        }
        NoteData note = new NoteData();
        fillNoteContent(note, values.getAsString("title"), values.getAsString("content"));
        // Unlike update, a missing or non-"1" dirty value here always yields false.
        if (TextUtils.equals(values.getAsString("dirty"), "1")) {
            note.setDirty(true);
        } else {
            note.setDirty(false);
        }
        // The current time is set first, so a note still has a modified time when "modified" is
        // absent. A present value is passed to NoteLastModifiedTimeConsumer.
        note.setLastModifiedTime(System.currentTimeMillis());
        Optional.ofNullable(values.getAsLong("modified")).ifPresent(new NoteLastModifiedTimeConsumer(note));
        note.setGuid(values.getAsString("guid"));
        // Marks the note with the extend field "exchange".
        note.setExtendFields("exchange");
        long tagId = tagData.get().getId();
        HwNotePadLog.info(LOG_TAG, "insert note fold id  = " + tagId);
        // The note's fold id is the tag's row id, not the folder id, which links the note to the
        // collection.
        note.setFoldId(tagId);
        LogCollectHelper.getInstance(getContext()).logInsertOrUpdate(
            LogCollectHelper.InsertOrUpdateNoteType.INSERT_EXCHANGE_NOTE, "");
        Noteable insertNote = mDataHelper.insertOrUpdateExchangeNote(note, true);
        if (!Objects.isNull(insertNote)) {
            return insertNote.getId();
        }
        HwNotePadLog.error(LOG_TAG, "insert note data fail");
        return -1;
    }

    /**
     * Reads the title back from data1 of the data5 JSON, matching where fillNoteContent stores it.
     * Returns "" when parsing gives null.
     */
    private String getTitleFromData5(String data5) {
        Data5Entrty data5Entry = AsrUtils2.parseEntity(data5);
        if (Objects.isNull(data5Entry)) {
            HwNotePadLog.error(LOG_TAG, "getTitle data5Entry null");
            return "";
        }
        return data5Entry.getData1();
    }

    public static final int DEFAULT_TYPE = 0;

    /**
     * 将传入的title、content转成便签的html内容、标题和正文
     *
     * @param note    note
     * @param title   标题，原文存储到data5的json串的data1中，html中做转义
     * @param content content，按行转义后写入html，空行忽略
     */
    public static void fillNoteContent(Noteable note, String title, String content) {
        // Example: title "A<b" and content "x\n\ny" set data5 to JSON with data1 "A<b". The HTML
        // becomes <note>, a Text element holding the escaped title inside hw_font size 1.0, then a
        // Text element holding x<br>y<br>, then </note>. Title and content text are both
        // "A<b\nx\n\ny\n".
        StringBuffer finishStrBuffer = new StringBuffer();
        StringBuffer textBuffer = new StringBuffer();
        finishStrBuffer.append("<note>");
        // With an empty title, data5 is left untouched and no title element is written, so an
        // update keeps the old data5.
        if (!TextUtils.isEmpty(title)) {
            Data5Entrty data5Entry = new Data5Entrty();
            data5Entry.setData1(title);
            note.setData5(GsonUtil.toJson(data5Entry));
            String escapedTitle = NotepadUtils.escapeHtml(title);
            finishStrBuffer.append("<element type=\"Text\"><hw_font size =\"1.0\">");
            finishStrBuffer.append(escapedTitle);
            finishStrBuffer.append("</hw_font></element>");
            textBuffer.append(title);
            textBuffer.append("\n");
        }
        // The body element is always written, even when content is empty, giving an empty Text
        // element.
        finishStrBuffer.append("<element");
        finishStrBuffer.append(" type=\"");
        finishStrBuffer.append("Text");
        finishStrBuffer.append("\">");

        if (!TextUtils.isEmpty(content)) {
            // split drops trailing empty strings, and the loop skips inner blank lines, so blank
            // lines leave no <br> in the HTML.
            String[] strLine = content.split("\n");
            int length = strLine.length;
            for (int index = 0; index < length; index++) {
                String elementStr = strLine[index];
                if (TextUtils.isEmpty(elementStr)) {
                    continue;
                }
                elementStr = NotepadUtils.escapeHtml(elementStr);
                finishStrBuffer.append(elementStr);
                finishStrBuffer.append("<br>");
            }
            // The plain text keeps the raw, unescaped content with its blank lines, unlike the
            // escaped HTML lines.
            textBuffer.append(content);
            textBuffer.append("\n");
        }
        finishStrBuffer.append("</element>");
        finishStrBuffer.append("</note>");
        note.setHtmlContent(finishStrBuffer.toString());
        // Title and content text receive the same string, the title line followed by the whole
        // content.
        note.setTitle(textBuffer.toString());
        note.setContentText(textBuffer.toString());
    }
}
