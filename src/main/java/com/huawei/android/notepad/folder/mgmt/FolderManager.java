/*
 * Manages note and task folders and the notebook tags inside them, keeping three stores in step:
 * the folder table through FolderDataHelper, tags and notes through NotesDataHelper, and tasks
 * through TaskDataHelper. A tag is tied to its folder by three things: its data2 column holding
 * the folder uuid, its data3 JSON (an AssociationData with folder uuid, folder name, time and bare
 * tag name), and a name of the form folder name, bar, tag name, except in the two default folders.
 * Most write paths rebuild all three together. Folders carry a source (0 for the fixed default
 * folders, 1 for the Exchange folders that isExchangeFolder tests, 2 for user-created ones) and a
 * category (2 for notes, 3 for tasks). Exchange-facing calls first locate a folder from a
 * four-argument selection, then find the tag by folder, type and collection id. One lazily created
 * instance is shared through getInstance, and so is the list field that createReadLaterFolder
 * writes.
 */
package com.huawei.android.notepad.folder.mgmt;

import static app.common.util.AppUtils.closeQuietly;

import android.accounts.Account;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.data.TagData;
import com.example.android.notepad.data.TagViewData;
import com.example.android.notepad.data.remote.DatabaseHelper;
import com.example.android.notepad.quicknote.task.TaskDataHelper;
import com.example.android.notepad.util.NotepadUtils;
import com.example.android.notepad.util.NotesUtils;
import com.huawei.android.notepad.folder.data.AssociationData;
import com.huawei.android.notepad.folder.data2.FolderData;
import com.huawei.android.notepad.folder.db.FolderDataHelper;
import com.huawei.android.notepad.folder.util.EmunIndex;
import com.huawei.android.notepad.utils.LogCollectHelper;
import com.huawei.haf.application.BaseApplication;
import com.huawei.haf.common.utils.GsonUtil;
import com.huawei.notepad.R;

import app.log.HwNotePadLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 *
 * NoteBook 和 Folder的具体管理者
 *
 */
public class FolderManager {
    /**
     * Fixed uuid for the "sys-def-Untagged" entry built in getFolderTagTree; the cloud-sync path
     * also checks it so that this tag never gets its data2 and data3 rewritten.
     */
    private static final String NO_NOTES_BOOK_TAG_ID = "03141cec$4dc2$4fc7$b312$b7f83bf79db3";

    private static final String TAG = "FolderMgmt";

    /**
     * Appended to a column name to form a single-placeholder clause, for example "uuid" plus this
     * gives "uuid = ? ".
     */
    private static final String WHERE_SYMBOL = " = ? ";

    /**
     * Source filter clause for the folder table; default-folder lookups put it first and add a
     * category clause, while isExistFolderByName puts it last.
     */
    private static final String SOURCE_SYMBOL = "source = ? ";

    /**
     * Created on the first getInstance call and reused afterwards, so every caller shares the
     * helpers and the mTagDataList state below.
     */
    private static FolderManager sInstance;

    /**
     * Holds the folders whose display name matched during the last createReadLaterFolder call; it
     * is replaced on each such call and read nowhere else.
     */
    private List<TagData> mTagDataList = null;

    /**
     * The task and notes helpers come from their own getInstance methods on the application
     * context; only the folder helper is constructed here.
     */
    private TaskDataHelper mTaskDataHelper;

    private NotesDataHelper mNotesDataHelper;

    private FolderDataHelper mFolderDataHelper;

    /**
     * The helpers are bound to BaseApplication's application context, not to the context that
     * getInstance receives, so that context only has to be non-null.
     */
    private FolderManager() {
        mTaskDataHelper = TaskDataHelper.getInstance(BaseApplication.getAppContext());
        mNotesDataHelper = NotesDataHelper.getInstance(BaseApplication.getAppContext());
        mFolderDataHelper = new FolderDataHelper();
    }

    /**
     * Returns tag uuids of the given tag type under the folder tagRemoteId. When the selection
     * mentions collectionId, the single tag matching folder, type and that id is returned;
     * otherwise all tags of the type in the folder are returned. Any empty or null input gives an
     * empty list.
     */
    private List<String> getTagUuidsByFolder(int type, String tagRemoteId, String selection, String[] selectionArgs) {
        HwNotePadLog.info(TAG, "getTagUuidListByFolderUuid folderId: " + tagRemoteId);
        List<String> tagUuidList = new ArrayList<>();

        // 参数校验
        boolean isInvalidParameter = TextUtils.isEmpty(selection) || TextUtils.isEmpty(tagRemoteId)
            || Objects.isNull(selectionArgs) || selectionArgs.length == 0;
        if (isInvalidParameter) {
            HwNotePadLog.error(TAG, "analyzeSelection selection invalid");
            return tagUuidList;
        }

        // 含collectionId的查询语句，根据folderId + type + collectionId查询
        if (selection.contains("collectionId")) {
            HwNotePadLog.info(TAG, "selection contains collectionId");
            // selectionArgs[0] is read as the collection id, so the collectionId placeholder must
            // come first in the selection; stripCollectionArgs relies on the same order when it
            // drops that argument.
            Optional<TagData> tagOptional = mNotesDataHelper.queryExchangeTagData(type, tagRemoteId, selectionArgs[0]);
            if (tagOptional.isPresent()) {
                tagUuidList.add(tagOptional.get().getUuid());
            }
        } else {
            HwNotePadLog.info(TAG, "selection other");
            // The helper's list replaces the empty one built above, so this branch returns
            // whatever the helper gives, including a null if it gives one.
            tagUuidList = mNotesDataHelper.queryExchangeTagData(tagRemoteId, type);
        }
        return tagUuidList;
    }

    /**
     * 校验传入的查询条件
     *
     * @param selection 查询条件
     * @param selectionArgs 查询参数
     * @return 校验结果
     */
    private boolean isValidExchangeSelection(String selection, String[] selectionArgs) {
        if (TextUtils.isEmpty(selection)) {
            HwNotePadLog.error(TAG, "selection invalid");
            return false;
        }
        // At least four arguments are needed, matching the name, type, category and source pattern
        // used for folder lookups in this class; only the first two are inspected here.
        if (Objects.isNull(selectionArgs) || selectionArgs.length < 4) {
            HwNotePadLog.error(TAG, "selectionArgs invalid, " + Objects.isNull(selectionArgs));
            return false;
        }
        String folderName = selectionArgs[0];
        String type = selectionArgs[1];
        // The flag is true for input that must be rejected: an empty name or type, or either one
        // longer than 1024 characters.
        boolean isValidFolderOrType = TextUtils.isEmpty(folderName) || TextUtils.isEmpty(type)
            || folderName.length() > 1024 || type.length() > 1024;
        if (isValidFolderOrType) {
            HwNotePadLog.error(TAG, "checkExchangeAccountAndType folder or type invalid");
            return false;
        }
        return true;
    }

    /**
     * Looks up every note that carries one of the given tags and marks those notes as deleted by
     * their _id values, with false passed on to markDeleteNotes. When no cursor comes back, an
     * empty id list is still handed over.
     */
    private void markNotesDeleteByTagIds(List<String> tagUuidList) {
        Optional<Cursor> cursorOptional = mNotesDataHelper.queryNoteListByTagId(tagUuidList, null, null);
        List<Long> idList = new ArrayList<>();
        if (cursorOptional.isPresent()) {
            Cursor cursor = cursorOptional.get();
            // The do-while reads the current row before advancing, so the row reached by
            // moveToFirst is collected first; rows without an _id column are logged and skipped.
            cursor.moveToFirst();
            do {
                int idIndex = cursor.getColumnIndex("_id");
                if (idIndex >= 0) {
                    idList.add(cursor.getLong(idIndex));
                } else {
                    HwNotePadLog.error(TAG, "markNoteDelete not found _id");
                }
            } while (cursor.moveToNext());
            closeQuietly(cursor);
        }
        HwNotePadLog.info(TAG, "markNoteDelete idList size: " + idList.size());
        mNotesDataHelper.markDeleteNotes(idList, false);
    }

    /**
     * Tasks are removed by marking their linked notes: the notes_id string of each task row under
     * the given tags is treated as a note uuid and passed to markDeleteNotesByUuid.
     */
    private void markTaskDeleteByTagUuids(List<String> tagUuidList) {
        Optional<Cursor> cursorOptional = mTaskDataHelper.queryTaskListByTagId(tagUuidList, null, null);
        List<String> idList = new ArrayList<>();
        if (cursorOptional.isPresent()) {
            Cursor cursor = cursorOptional.get();
            cursor.moveToFirst();
            do {
                int idIndex = cursor.getColumnIndex("notes_id");
                if (idIndex >= 0) {
                    idList.add(cursor.getString(idIndex));
                } else {
                    HwNotePadLog.error(TAG, "markNoteDelete not found notes_id");
                }
            } while (cursor.moveToNext());
            closeQuietly(cursor);
        }
        HwNotePadLog.info(TAG, "markTaskDelete noteIdList size: " + idList.size());
        mNotesDataHelper.markDeleteNotesByUuid(idList, false);
    }

    /**
     * Stamps tagData with colour, tag type, the current time, the folder uuid in data2 and an
     * AssociationData JSON in data3, then inserts it. The returned Optional holds the new row's
     * Uri, or is empty when the insert gives nothing.
     */
    private Optional<Uri> insertTagWithFolder(TagData tagData, int tagType, FolderData folder, String tagColorUuid) {
        tagData.setColor(tagColorUuid);
        tagData.setType(tagType);
        tagData.setLastModifiedTime(System.currentTimeMillis());
        tagData.setData2(folder.getUuid());
        // The bare tag name for data3 is the text after the first bar: "Work|Plans" gives "Plans";
        // a name without a bar gives indexOf -1, plus 1 is 0, so "Plans" stays whole; a null name
        // gives "".
        String tagNameTmp = Optional.ofNullable(tagData.getName()).orElse("");
        tagData.setData3(GsonUtil.toJson(new AssociationData(folder.getUuid(), folder.getName(),
            folder.getLastModified(), tagNameTmp.substring(tagNameTmp.indexOf("|") + 1))));
        Optional<Uri> tagUriOptional = insertTagData(tagData);
        if (!tagUriOptional.isPresent()) {
            HwNotePadLog.error(TAG, "createTag insertTag fail");
            tagUriOptional = Optional.empty();
        }
        return tagUriOptional;
    }

    /**
     * Makes the folder row for tagRemoteId agree with the AssociationData from a tag. An existing
     * folder is updated only when needed and the update count is returned; a missing folder is
     * created and createFolder's result is returned; an up-to-date existing folder returns 0.
     */
    private long createOrUpdateFolderByData3(AssociationData data3, String tagRemoteId, int tagType) {
        HwNotePadLog.info(TAG, "createOrUpdateFoldersByData3 folderUuid: " + tagRemoteId);
        Optional<FolderData> folderDataOptional = getFolderEntity(tagRemoteId);
        long ret = 0;
        if (folderDataOptional.isPresent()) {
            HwNotePadLog.info(TAG, "createOrUpdateFoldersByData3 folder exist, maybe update");
            // The update is skipped only when the names match and data3's time is not newer.
            // Example: folder "Work" at time 100, data3 "Work" at 90 means no update; data3 "Work"
            // at 120, or "Home" at any time, means an update.
            boolean needUpdateFolderInfo = !(TextUtils.equals(data3.getFolderName(), folderDataOptional.get().getName())
                && data3.getLastModifiedTime() <= folderDataOptional.get().getLastModified());
            if (needUpdateFolderInfo) {
                HwNotePadLog.info(TAG, "insertFolderTable need to update folder info");
                ContentValues updateContentValues = new ContentValues();
                updateContentValues.put("name", data3.getFolderName());
                updateContentValues.put("modified", data3.getLastModifiedTime());
                String updateSelection = "uuid" + WHERE_SYMBOL;
                String[] updateSelectionArgs = {tagRemoteId};
                return mFolderDataHelper.updateFolder(updateContentValues, updateSelection, updateSelectionArgs);
            }
        } else {
            HwNotePadLog.info(TAG, "createOrUpdateFoldersByData3 create new folder");
            FolderData folderData = new FolderData();
            folderData.setUuid(tagRemoteId);
            folderData.setName(data3.getFolderName());
            folderData.setLastModified(data3.getLastModifiedTime());
            // New folders count as user-created (source 2) unless the uuid is one of the two fixed
            // uuids that isDefaultFolderUuid also tests; those get source 0.
            folderData.setSource(2);
            if (TextUtils.equals("5546611e$451b$4836$9100$171972052566", tagRemoteId)
                || TextUtils.equals("5546611e$451b$4836$9100$171972052567", tagRemoteId)) {
                folderData.setSource(0);
            }
            // Tag types below 3 map to the notes category 2, all others to the tasks category 3,
            // so type 2 gives 2 and type 3 gives 3.
            if (tagType < 3) {
                folderData.setCategory(2);
            } else {
                folderData.setCategory(3);
            }
            ret = mFolderDataHelper.createFolder(folderData);
        }
        return ret;
    }

    /**
     * Deletes the notes and then the tags of every type-2 tag whose folder is tagRemoteId. Each
     * non-zero note deletion is reported to LogCollectHelper with the caller tag taken from the
     * provider. It returns the tag-deletion result, or 0 when the folder has no such tags, so
     * deleteExchangeFolder still goes on to remove the folder row.
     */
    private int deleteNoteExchangeFolder(String tagRemoteId, ContentProvider proider) {
        int ret = 0;
        List<String> tagUuIdList = mNotesDataHelper.queryExchangeTagData(tagRemoteId, 2);
        HwNotePadLog.info(TAG, "deleteNoteExchangeFolder tagUuIdList = " + tagUuIdList);
        if (tagUuIdList.size() != 0) {
            for (String tagUuid : tagUuIdList) {
                HwNotePadLog.info(TAG, "delete note data by tagid");
                // Notes are deleted per tag before the tags themselves, so the tag uuids still
                // exist for deleteNotesByTagId to match.
                int noteCount = mNotesDataHelper.deleteNotesByTagId(tagUuid);
                if (noteCount > 0) {
                    LogCollectHelper.getInstance(BaseApplication.getAppContext()).logDeleteNoteFrom(
                        LogCollectHelper.DeleteNoteType.FROM_EXCHANGE_FOLDER, NotepadUtils.getCallerTag(proider),
                        "count:" + noteCount);
                }
            }
            ret = mNotesDataHelper.deleteTagsByUuids(tagUuIdList);
            HwNotePadLog.info(TAG, "deleteNoteExchangeFolder deleteTagsByUuids, ret = " + ret);
        }
        return ret;
    }

    /**
     * Deletes all tasks of the folder's type-3 tags, and the tags only if the task deletion did
     * not return a negative value. It returns 0 when there are no tags, otherwise the last step's
     * result.
     */
    private int deleteTaskExchangeFolder(String tagRemoteId) {
        int ret = 0;
        List<String> tagUuIdList = mNotesDataHelper.queryExchangeTagData(tagRemoteId, 3);
        HwNotePadLog.info(TAG, "deleteTaskExchangeFolder tagUuIdList = " + tagUuIdList);
        if (tagUuIdList.size() != 0) {
            ret = mTaskDataHelper.deleteTasksByTagUuids(tagUuIdList);
            HwNotePadLog.info(TAG, "deleteTaskExchangeFolder deleteTaskByTagUuids ret: " + ret);
            if (ret >= 0) {
                ret = mNotesDataHelper.deleteTagsByUuids(tagUuIdList);
                HwNotePadLog.info(TAG, "deleteTaskExchangeFolder deleteTagsByUuids ret: " + ret);
            }
        }
        return ret;
    }

    /**
     * A null context throws NullPointerException with the given message even after the instance
     * exists; the context is not stored.
     */
    public static FolderManager getInstance(Context context) {
        Objects.requireNonNull(context, "FolderMgmt getInstance invalid parameter");
        // Check-then-create with no locking: the first call that sees null builds the shared
        // instance.
        if (Objects.isNull(sInstance)) {
            sInstance = new FolderManager();
        }
        return sInstance;
    }

    /**
     * 按照folder-tagdata的顺序组装新的list
     *
     * @param tagDataFolderList folder数据
     * @param allTagViewList tag数据
     * @return 按照folder-tagData的顺序组装后的新list
     */
    private List<TagViewData> appendNewTagEntries(List<TagViewData> tagDataFolderList,
        List<TagViewData> allTagViewList) {

        // Builds the flattened tree: each folder, then its tags, then a "newTag" entry unless the
        // folder's sortOrder is 1. Example: folders A (sortOrder 2, tags a1, a2) and B (sortOrder
        // 1, tag b1) give A, a1, a2, newTag-A, B, b1, with a2, B and b1 marked selected.
        List<TagViewData> list = new ArrayList<>();
        int folderCount = tagDataFolderList.size();
        for (int i = 0; i < folderCount; i++) {
            TagViewData tagDataFolder = tagDataFolderList.get(i);
            // Only the last folder is marked selected, so callers can see where the tree ends.
            if (i == folderCount - 1) {
                tagDataFolder.setSelected(true);
            }
            List<TagViewData> tagListByFolder = allTagViewList.stream()
                .filter(new ParentTagPredicate(tagDataFolder))
                .collect(Collectors.toList());
            int tagListByFolderCount = tagListByFolder.size();
            for (int j = 0; j < tagListByFolderCount; j++) {
                TagViewData tagViewData = tagListByFolder.get(j);
                Objects.requireNonNull(tagViewData);
                // The last tag within each folder's group is marked selected, so every folder
                // group ends with a marked tag.
                if (j == tagListByFolderCount - 1) {
                    tagListByFolder.get(j).setSelected(true);
                }
            }
            Objects.requireNonNull(tagDataFolder);
            list.add(tagDataFolder);
            list.addAll(tagListByFolder);
            // sortOrder holds the folder's source column, set in getFolderTagTree, so source-1
            // folders get no "sys-def-New_notebook" entry; the generated entry has a fresh uuid
            // and the folder uuid as its parent.
            if (tagDataFolder.getSortOrder() != 1) {
                TagViewData tagData = new TagViewData(NotesUtils.generateUuidString(), tagDataFolder.getUuid(),
                    "sys-def-New_notebook", "newTag");
                if (i == folderCount - 1) {
                    tagData.setSelected(true);
                }
                list.add(tagData);
            }
        }
        return list;
    }

    /**
     * 移除Selection中的CollectionId片段
     *
     * @param selection 查询条件
     * @return 移除CollectionId后的查询条件
     */
    private static String stripCollectionSelection(String selection) {
        // Assumes the collectionId clause comes first. Example: "collectionId = ? AND deleted = ?"
        // gives " deleted = ?"; "collectionId = ?" alone gives "". The search for "AND" is
        // case-sensitive, so a lowercase "and" counts as no AND.
        if (selection.contains("collectionId")) {
            if (selection.indexOf("AND") < 0) {
                return "";
            } else {
                // 去掉前半部的collectionId条件
                return selection.substring(selection.indexOf("AND") + 3);
            }
        }
        return selection;
    }

    /**
     * 移除Selection中的CollectionId对应参数
     *
     * @param selection 查询条件
     * @param selectionArgs 查询条件参数
     * @return 移除CollectionId后查询条件参数
     */
    private static String[] stripCollectionArgs(String selection, String[] selectionArgs) {
        if (selection.contains("collectionId")) {
            if (selection.indexOf("AND") < 0) {
                // With no other clause the arguments become null, matching the empty selection
                // returned by stripCollectionSelection.
                return null;
            } else {
                // 去掉第一个参数，即collectionId
                String[] args1 = new String[selectionArgs.length - 1];
                // Drops the first argument: ["c1", "0"] becomes ["0"], which stays aligned with
                // the stripped selection because the collectionId placeholder was first.
                System.arraycopy(selectionArgs, 1, args1, 0, args1.length);
                return args1;
            }
        }
        return selectionArgs;
    }

    /**
     * An empty uuid returns empty without a query; otherwise a null result from the helper also
     * becomes an empty Optional.
     */
    public Optional<TagData> getTagDataByUuid(String tagUuid) {
        HwNotePadLog.info(TAG, "getTagDataByUuid tagUuid: " + tagUuid);
        if (TextUtils.isEmpty(tagUuid)) {
            HwNotePadLog.error(TAG, "getTagDataByUuid invalid paramter");
            return Optional.empty();
        }
        return Optional.ofNullable(mNotesDataHelper.queryTagByUuid(tagUuid));
    }

    /**
     * Builds a display list of folders and tags for the notes or tasks category; type picks the
     * shape. Scene 5 returns folder rows only. Scenes 3 and 4 return tags plus an untagged entry.
     * Scene 2 returns the tree without some folders, plus a new-folder entry. Scene 1 returns the
     * full tree. Any other value returns an empty list.
     */
    public List<TagViewData> getFolderTagTree(boolean isNote, int type) {
        HwNotePadLog.info(TAG, "get folder-tag tree, begin, scene:" + type);
        int exChangeType;
        // The category value doubles as the tag type here: 2 for notes, 3 for tasks.
        if (isNote) {
            exChangeType = 2;
        } else {
            exChangeType = 3;
        }
        // 组装folderData
        List<TagViewData> folders = new ArrayList<>();
        // Only uuid, name and source are projected, so the column indexes 0, 1 and 2 read below
        // follow this order.
        Optional<Cursor> cursorOptional = mFolderDataHelper.queryFolders(new String[] {
            "uuid",
            "name",
            "source"
        }, "category = ? ", new String[] {
            String.valueOf(exChangeType)
        }, null);
        if (cursorOptional.isPresent()) {
            Cursor cursor = cursorOptional.get();
            try {
                cursor.moveToFirst();
                do {
                    // Folder rows get parent id "0" and the label "folder", and their source is
                    // copied into sortOrder, which later decides whether a new-notebook entry is
                    // added.
                    TagViewData tagData = new TagViewData(cursor.getString(0), "0", cursor.getString(1), "folder");
                    tagData.setSortOrder(cursor.getInt(2));
                    folders.add(tagData);
                } while (cursor.moveToNext());
            } finally {
                closeQuietly(cursor);
            }
        }
        // 场景5：只需要返回folderData
        if (type == 5) {
            // Scene 5 stops before any tag query, so no tag view data is loaded or changed.
            HwNotePadLog.error(TAG, "getTagTree response folder tree");
            return folders;
        }
        List<TagViewData> tagViewDataListOld;
        if (isNote) {
            tagViewDataListOld = mNotesDataHelper.queryAllTagView();
        } else {
            tagViewDataListOld = mNotesDataHelper.queryTaskTagView();
        }
        List<TagViewData> tagViewDataList = new ArrayList<>();
        if (Objects.isNull(tagViewDataListOld) || tagViewDataListOld.isEmpty()) {
            HwNotePadLog.error(TAG, "not found tagViewDataListOld");
        } else {
            for (TagViewData tagViewData : tagViewDataListOld) {
                // Each tag's remoteId is set to its data2 folder uuid, which is what the parent
                // and same-folder predicates and moveNoteBook's fallback read later.
                tagViewData.setRemoteId(tagViewData.getData2());
                tagViewData.setLabel("tag");
                Optional.ofNullable(tagViewData.getName())
                    .ifPresent(new ParseTagConsumer(tagViewData));
            }
            tagViewDataList.addAll(tagViewDataListOld);
            // 待办场景下，符合条件的tag需要再追加到tagList中
            if (!isNote) {
                // In the tasks case, tags matching DefaultTagIdPredicate are appended a second
                // time, so they appear twice in tagViewDataList.
                tagViewDataList.addAll(tagViewDataListOld.stream()
                    .filter(DefaultTagIdPredicate.INSTANCE)
                    .collect(Collectors.toList()));
            }
        }

        List<TagViewData> folderTagTree = new ArrayList<>();
        switch (type) {
            case 3:
            case 4:

                // 获取存在的folder列表
                List<TagViewData> tagViewDataListNow = folders.stream().filter(NonSpecialTagPredicate.INSTANCE)
                    .collect(Collectors.toList());
                // The single-folder test counts all folders, before the NonSpecialTagPredicate
                // filter, so the loop below may cover fewer folders than foldersSize.
                int foldersSize = folders.size();

                // 只有一个folder的情况
                if (foldersSize == 1) {
                    // With one folder, the result holds no folder rows: only that folder's tags,
                    // an untagged entry and, when allowed, a new-notebook entry.
                    List<TagViewData> tempTagDataList = new ArrayList<>();
                    for (TagViewData tagViewData : tagViewDataListNow) {

                        // 获取folder下的所有笔记本列表
                        List<TagViewData> tmpList = tagViewDataList.stream().filter(new SameTagPredicate(tagViewData))
                            .collect(Collectors.toList());
                        tempTagDataList.addAll(tmpList);

                        // 生成unTag
                        if (isNote) {
                            // For notes, the untagged entry comes from existing tags matching
                            // DefaultTagIdMatcher; every match is appended, but only the first is
                            // adjusted.
                            List<TagViewData> tmpNoBookTagList = tagViewDataList.stream()
                                .filter(DefaultTagIdMatcher.INSTANCE)
                                .collect(Collectors.toList());
                            // get(0) is only read when some tag matches DefaultTagIdMatcher. The
                            // Optional wrapper guards against a null element.
                            if (!tmpNoBookTagList.isEmpty()) {
                                Optional.ofNullable(tmpNoBookTagList.get(0)).ifPresent(UntagAllConsumer.INSTANCE);
                                Optional.ofNullable(tmpNoBookTagList.get(0))
                                    .ifPresent(new CopyTagIdConsumer(tagViewData));
                                Optional.ofNullable(tmpNoBookTagList.get(0)).ifPresent(UntaggedNameSetter.INSTANCE);
                            }
                            tempTagDataList.addAll(tmpNoBookTagList);
                        } else {
                            // Tasks have no stored untagged tag, so a synthetic one is built with
                            // id 0, the fixed NO_NOTES_BOOK_TAG_ID uuid and this folder's uuid as
                            // its remoteId.
                            TagViewData tagData = new TagViewData();
                            tagData.setId(0L);
                            tagData.setUuid(NO_NOTES_BOOK_TAG_ID);
                            tagData.setName("sys-def-Untagged");
                            tagData.setLabel("unTag");
                            tagData.setRemoteId(tagViewData.getUuid());
                            tempTagDataList.add(tagData);
                        }

                        // 新建笔记本
                        if (tagViewData.getSortOrder() != 1) {
                            // Same rule as in appendNewTagEntries: folders whose sortOrder is 1
                            // get no new-notebook entry.
                            TagViewData tagData = new TagViewData(NotesUtils.generateUuidString(),
                                tagViewData.getUuid(), "sys-def-New_notebook", "newTag");
                            tempTagDataList.add(tagData);
                        }
                    }
                    folderTagTree = tempTagDataList;
                } else {
                    // Several folders: the grouped tree is built first and the untagged entry is
                    // appended at the very end.
                    folderTagTree = appendNewTagEntries(tagViewDataListNow, tagViewDataList);

                    if (isNote) {
                        List<TagViewData> tmpNoBookTagList = tagViewDataList.stream()
                            .filter(DefaultTagIdMatcher.INSTANCE)
                            .collect(Collectors.toList());
                        if (!tmpNoBookTagList.isEmpty()) {
                            // The first DefaultTagIdMatcher match goes through three consumers
                            // that differ from the single-folder case; no folder entry is passed
                            // in here.
                            Optional.ofNullable(tmpNoBookTagList.get(0)).ifPresent(UntagConsumer.INSTANCE);
                            Optional.ofNullable(tmpNoBookTagList.get(0)).ifPresent(ResetIdConsumer.INSTANCE);
                            Optional.ofNullable(tmpNoBookTagList.get(0)).ifPresent(UntaggedDefaultConsumer.INSTANCE);
                        }

                        folderTagTree.addAll(tmpNoBookTagList);
                    } else {
                        TagViewData tagData = new TagViewData();
                        tagData.setId(0L);
                        tagData.setUuid(NO_NOTES_BOOK_TAG_ID);
                        tagData.setName("sys-def-Untagged");
                        tagData.setLabel("unTag");
                        // In the multi-folder tasks case the synthetic untagged entry uses parent
                        // "0" instead of a folder uuid.
                        tagData.setRemoteId("0");
                        folderTagTree.add(tagData);
                    }
                }
                break;
            case 2:
                // Scene 2 drops folders matched by NotTypeOnePredicate before grouping, then ends
                // with a "newFolder" entry that has a fixed uuid and parent "0".
                folderTagTree = appendNewTagEntries(folders.stream().filter(NotTypeOnePredicate.INSTANCE)
                    .collect(Collectors.toList()), tagViewDataList);
                // 要生成-新建文件夹
                TagViewData tagData = new TagViewData("5546611e$451b$4836$9100$171972052888", "0",
                    "sys-def-New_folder", "newFolder");
                folderTagTree.add(tagData);
                break;
            case 1:
                // Scene 1 groups every folder from the category query, with no filtering.
                folderTagTree = appendNewTagEntries(folders, tagViewDataList);
                break;
            default:
                break;
        }
        HwNotePadLog.info(TAG, "get folder - tag tree, end");
        return folderTagTree;
    }

    /**
     * Finds the folder from a name, type, category and source selection, then returns a list
     * holding the uuid of the tag with that type and collection id, or an empty list when either
     * lookup fails.
     */
    public List<String> getTagUuidByFolderAndCollectionId(int type, String selection, String[] selectionArgs,
        String collectionId) {
        List<String> tagUuidList = new ArrayList<>();
        Optional<String> folderIdOptional = getFolderId(selection, selectionArgs);
        if (!folderIdOptional.isPresent()) {
            HwNotePadLog.error(TAG, "delete, check folder or type fail");
            return tagUuidList;
        }
        Optional<TagData> tagDataOptional = mNotesDataHelper.queryExchangeTagData(type, folderIdOptional.get(),
            collectionId);

        if (tagDataOptional.isPresent()) {
            HwNotePadLog.info(TAG, "getTagUuidByFolderAndCollectionId tag has exist");
            tagUuidList.add(tagDataOptional.get().getUuid());
            return tagUuidList;
        } else {
            HwNotePadLog.error(TAG, "getTagUuidByFolderAndCollectionId not found folder");
        }
        return tagUuidList;
    }

    /**
     * Creates a notebook tag for an Exchange collection under the source-1 folder picked by the
     * name and type in values plus the given category. It returns the new tag's row id, or -1 on
     * bad input, a missing folder, an existing tag for that collection, or a failed insert.
     */
    public long insertExchangeTag(ContentValues values, Context context, int type) {
        HwNotePadLog.info(TAG, "insertExchangeTag category: " + type);
        if (Objects.isNull(values) || Objects.isNull(context)) {
            HwNotePadLog.error(TAG, "insertExchangeTag parameter invalid");
            return -1;
        }
        // collectionId is stored in extendFields and displayName becomes the tag-name part; both
        // must be non-empty.
        String tagRemoteId = values.getAsString("collectionId");
        String tagName = values.getAsString("displayName");
        // 校验collectionId和tagName（displayName）是否为空
        if (TextUtils.isEmpty(tagRemoteId) || TextUtils.isEmpty(tagName)) {
            HwNotePadLog.error(TAG, "insertExchangeTag invalid collectionId or tagName");
            return -1;
        }
        // Builds the four arguments in the order isValidExchangeSelection expects: name, type,
        // category as text, then source 1.
        Optional<FolderData> folderDataOptional =
            getFolderEntityBySelection("name = ?  AND type = ?  AND category = ?  AND source = ? ", new String[] {
                values.getAsString("name"), values.getAsString("type"),
                String.valueOf(type), String.valueOf(1)
            });
        if (!folderDataOptional.isPresent()) {
            HwNotePadLog.error(TAG, "insertExchangeTag getFolderEntityBySelection fail");
            return -1;
        }
        int tagType = FolderMgmtUtil.toExchangeType(type);
        HwNotePadLog.info(TAG, "transferCategoryToTag tag category: " + tagType);
        Optional<TagData> tagDataOptional = mNotesDataHelper.queryExchangeTagData(
            type, folderDataOptional.get().getUuid(), tagRemoteId);
        // A tag already present for this folder, type and collection returns -1, so repeated
        // inserts for one collection never make duplicates.
        if (tagDataOptional.isPresent()) {
            HwNotePadLog.error(TAG, "insertExchangeTag tag has exist no need create");
            return -1;
        }
        // The colour is picked at random from FolderMgmtUtil.TAG_COLORS, with index randomInt(8).
        String colorUuid = FolderMgmtUtil.TAG_COLORS.get(NotesUtils.randomInt(8));
        // The tag name is "folder name|displayName", for example "user@mail|Notes", which
        // updateFolderName and the sync paths split at the first bar.
        TagData tagData = TagData.createTag(folderDataOptional.get().getName() + "|" + tagName, context, colorUuid);
        if (Objects.isNull(tagData) || Objects.isNull(tagData.getUuid())) {
            HwNotePadLog.error(TAG, "insertExchangeTag create tag fail");
            return -1;
        }

        // The stored tag type is the category argument itself, and data3 repeats the folder's
        // uuid, name and modified time together with the bare displayName.
        tagData.setType(type);
        tagData.setLastModifiedTime(System.currentTimeMillis());
        tagData.setExtendFields(tagRemoteId); // extendFields保存collectionId
        tagData.setData2(folderDataOptional.get().getUuid());
        tagData.setData3(GsonUtil.toJson(new AssociationData(folderDataOptional.get().getUuid(),
            folderDataOptional.get().getName(), folderDataOptional.get().getLastModified(), tagName)));
        Optional<Uri> tagUriOptional = insertTagData(tagData);
        long newTagId = -1;
        if (!tagUriOptional.isPresent()) {
            HwNotePadLog.error(TAG, "insertExchangeTag create tag fail");
        } else {
            // The row id is parsed from the last path segment of the returned Uri.
            newTagId = NotepadUtils.parseLong(tagUriOptional.get().getLastPathSegment());
        }
        return newTagId;
    }

    /**
     * A null tag gives empty; otherwise the helper's Uri is wrapped, and a null Uri also becomes
     * empty.
     */
    public Optional<Uri> insertTagData(TagData tagData) {
        if (Objects.isNull(tagData)) {
            HwNotePadLog.error(TAG, "insertTagData parameter invalid");
            return Optional.empty();
        }
        return Optional.ofNullable(mNotesDataHelper.insertTag(tagData));
    }

    /**
     * True only for the two fixed uuids that the clone and cloud-sync paths use when they create
     * default folders.
     */
    public boolean isDefaultFolderUuid(String uuid) {
        return TextUtils.equals("5546611e$451b$4836$9100$171972052566", uuid)
            || TextUtils.equals("5546611e$451b$4836$9100$171972052567", uuid);
    }

    /**
     * True only when a folder row with this uuid exists and its source is 1; an empty id or a
     * missing row gives false.
     */
    public boolean isExchangeFolder(String remoteId) {
        HwNotePadLog.info(TAG, "isExchangeFolder folderUuid: " + remoteId);
        if (TextUtils.isEmpty(remoteId)) {
            return false;
        }
        Optional<FolderData> folderDataOptional = getFolderEntity(remoteId);
        if (folderDataOptional.isPresent() && folderDataOptional.get().getSource() == 1) {
            HwNotePadLog.info(TAG, "isExchangeFolder true");
            return true;
        }

        return false;
    }

    /**
     * Checks only user-created folders (source 2) in the notes or tasks category; a folder with
     * the same name but another source does not count. A present cursor is taken as a match.
     */
    public boolean isExistFolderByName(boolean isNote, String folerName) {
        boolean isExistSameFolder = false;
        if (TextUtils.isEmpty(folerName)) {
            HwNotePadLog.error(TAG, "isExistFolderByFolderName folder name invalid");
            return false;
        } else {
            int category = 3;
            if (isNote) {
                category = 2;
            }
            // 查询name的sql语句
            String unqiueSelection = "name" + WHERE_SYMBOL + " AND category = ? " + " AND " + SOURCE_SYMBOL;
            // Argument order follows the clause: name, category, then the literal source 2.
            String[] uniqueSelectionArgs = {
                folerName, String.valueOf(category), String.valueOf(2)
            };
            Optional<Cursor> cursorOptional = mFolderDataHelper.queryFolders(new String[] {
                "name"
            }, unqiueSelection, uniqueSelectionArgs, null);
            if (cursorOptional.isPresent()) {
                HwNotePadLog.info(TAG, "isExistFolderByFolderName true");
                isExistSameFolder = true;
            }
        }

        return isExistSameFolder;
    }

    /**
     * Reorders or moves the notebook startNoteBookTagId relative to endNotesBookTagId, using
     * noteBooks as the current on-screen list. It returns -1 on bad input or missing folder data,
     * -2 when the target folder already has a notebook with the same name, and 0 otherwise, even
     * if some row updates failed. In the cross-folder case, noteBooks itself is changed.
     */
    public int moveNoteBook(List<TagViewData> noteBooks, String startNoteBookTagId, String endNotesBookTagId) {
        int ret = -1;
        EmunIndex listFoldId = EmunIndex.ONE;
        int needMoveNumber = 0;
        // Used as the sort key so that the collected user orders sort numerically in descending
        // order.
        Function<Integer, Integer> integerFun = Integer::valueOf;
        // 参数校验
        boolean isInvalidParamter = Objects.isNull(mNotesDataHelper) || Objects.isNull(noteBooks)
            || noteBooks.size() == 0 || TextUtils.isEmpty(startNoteBookTagId)
            || TextUtils.isEmpty(endNotesBookTagId);
        if (isInvalidParamter) {
            HwNotePadLog.error(TAG, "moveNoteBook invalid paramters");
            return ret;
        }

        // 获取即将移动tag的folderId
        TagData startTagData = mNotesDataHelper.queryTagByUuid(startNoteBookTagId);
        if (Objects.isNull(startTagData)) {
            HwNotePadLog.error(TAG, "moveNoteBook query srcTagUuid fail");
            return -1;
        }
        // The folder of a tag is its data2 value; an empty data2 makes the method return -1 below.
        String startTagFolderId = startTagData.getData2();

        // 获取移动目标位置的folderId
        String endTagFolderId = "";
        TagData endTagData = mNotesDataHelper.queryTagByUuid(endNotesBookTagId);
        // When the target tag exists in the database its data2 is used; otherwise the first list
        // entry with that uuid supplies its remoteId, which getFolderTagTree sets to the folder
        // uuid.
        if (!Objects.isNull(endTagData)) {
            HwNotePadLog.error(TAG, "getDstFolderUuid query dstTagUuid fail");
            endTagFolderId = endTagData.getData2();
        } else {
            // 数据库中查询不到时，从传入的列表中获取
            List<TagViewData> tempTagViewDataList = noteBooks.stream()
                .filter(new TagIdMatchPredicate(endNotesBookTagId))
                .collect(Collectors.toList());
            if (Objects.isNull(tempTagViewDataList) || tempTagViewDataList.isEmpty()) {
                HwNotePadLog.error(TAG, "getDstFolderUuid not found dstTagUuid tagviewdata");
            } else {
                if (!Objects.isNull(tempTagViewDataList.get(0))) {
                    endTagFolderId = tempTagViewDataList.get(0).getRemoteId();
                }
            }
        }

        boolean isInvalidEx = TextUtils.isEmpty(startTagFolderId) || TextUtils.isEmpty(endTagFolderId);
        if (isInvalidEx) {
            HwNotePadLog.error(TAG, "moveNoteBook not find foderUuid of srcTagUuid and dstTagUuid");
            return -1;
        }

        // 批量更改user_order
        if (TextUtils.equals(startTagFolderId, endTagFolderId)) {
            // Same folder: the existing user_order values are reassigned in list order, highest
            // first. Example: list A(2), B(5), C(3) sorts to 5, 3, 2, so A gets 5, B 3 and C 2,
            // and the list position becomes the stored order.
            HwNotePadLog.info(TAG, "moveNoteBook move in the same folder");

            // 同一folder下需要调整顺序的笔记本
            List<TagViewData> needMoveTagList = noteBooks.stream()
                .filter(new NameMatchPredicate(endTagFolderId))
                .filter(NewNotebookExcludePredicate.INSTANCE)
                .collect(Collectors.toList());

            // 收集顺序号
            int needMoveCount = needMoveTagList.size();
            List<Integer> needMoveNumberList = new ArrayList<>(needMoveCount);
            for (TagViewData tagViewData : needMoveTagList) {
                needMoveNumberList.add(tagViewData.getUserOrder());
            }
            // 顺序号倒序排列
            List<Integer> reverseOrderList = needMoveNumberList.stream()
                .sorted(Comparator.comparing(integerFun).reversed())
                .collect(Collectors.toList());
            HwNotePadLog.info(TAG, "moveNoteBookBetweenSameFolders reverseOrderList: " + reverseOrderList);

            // 按倒序后的顺序号逐个更新
            for (int i = 0; i < needMoveCount; i++) {
                ContentValues updateTagValues = new ContentValues();
                updateTagValues.put("user_order", reverseOrderList.get(i));
                // Each reordered row is also flagged dirty with the value of EmunIndex.ONE, as
                // updateFolderName does.
                updateTagValues.put("dirty", listFoldId.getValue());

                String updateWhere = "uuid" + WHERE_SYMBOL;
                String[] updateWhereArgs = {needMoveTagList.get(i).getUuid()};
                int result = mNotesDataHelper.updateTag(updateTagValues, updateWhere, updateWhereArgs);
                // Only updates that do not return -1 are counted, and the count is only logged.
                if (result != -1) {
                    needMoveNumber++;
                }
            }
            HwNotePadLog.info(TAG, "moveNoteBookInSameFolder update tag success count: " + needMoveNumber);
        } else {
            // 不同folder的情况
            HwNotePadLog.info(TAG, "moveNoteBook move in different folders");

            // 查看是否存在同样的笔记本
            boolean isExistSameNoteBook = false;

            // 查询目标folder下的tag
            List<TagData> tagDataList = mNotesDataHelper.getTagDataList(endTagFolderId);
            // A target folder with no tags skips the duplicate check rather than failing, so the
            // move can continue into an empty folder.
            if (Objects.isNull(tagDataList) || tagDataList.isEmpty()) {
                HwNotePadLog.error(TAG, "moveNoteBookBetweenDifferentFolders not found dst folder");
            } else {
                // 判断目标文件夹下是否有相同的笔记本
                isExistSameNoteBook = tagDataList.stream().anyMatch(new TagNamePredicate(startTagData));
                if (isExistSameNoteBook) {
                    HwNotePadLog.error(TAG, "isExistSameNoteBook true");
                }
            }

            // A duplicate name in the target folder stops the move before any row is written.
            if (isExistSameNoteBook) {
                HwNotePadLog.error(TAG, "moveNoteBook is exist same notebook");
                return -2;
            }

            // 跨folder移动，需要补齐data3中对应的folder信息
            Optional<AssociationData> dataThreeOptional = NotesUtils.parseAssociationData(startTagData.getData3());
            // Without parsable data3 the move is refused, because the folder name and uuid inside
            // it must be rewritten.
            if (!dataThreeOptional.isPresent()) {
                HwNotePadLog.error(TAG, "moveNoteBook not found folder association");
                return -1;
            }
            AssociationData dataThree = dataThreeOptional.get();
            Optional<String> folderNameOptional = getFolderName(endTagFolderId);
            // If the target folder's name cannot be found, the tag is left in place, but
            // reordering and source-folder cleanup still run.
            if (folderNameOptional.isPresent()) {
                dataThree.setFolderName(folderNameOptional.get());
                dataThree.setFolderUuid(endTagFolderId);
                dataThree.setLastModifiedTime(System.currentTimeMillis());
                // The name, data2 and data3 are rewritten together. Example: "Work|Plans" moved to
                // folder "Home" becomes "Home|Plans", with data2 set to Home's uuid.
                startTagData.setName(folderNameOptional.get() + "|" + dataThree.getTagName());
                startTagData.setData2(endTagFolderId);
                startTagData.setData3(GsonUtil.toJson(dataThree));
                startTagData.setDirty(true);
                mNotesDataHelper.updateTag(startTagData, "uuid = ? ",
                    new String[] {
                        startTagData.getUuid()
                    });
            }
            // 回刷tagViewData所属的folder
            for (TagViewData tagViewData : noteBooks) {
                // List entries are matched by bare tag name against their name, not by uuid, and
                // get the target folder as remoteId so later steps treat them as part of it.
                if (dataThreeOptional.get().getTagName().equals(tagViewData.getName())) {
                    tagViewData.setRemoteId(endTagFolderId);
                }
            }
            int needMoveNumberNow = 0;
            // 调整目标folder下笔记本的顺序
            List<TagViewData> needMoveTagList = new ArrayList<>();
            // After the move, the target folder's tag uuids include the moved tag, so it takes
            // part in the reordering.
            List<String> tagUuidList = mNotesDataHelper.getTagUuidList(endTagFolderId);
            if ((!Objects.isNull(tagUuidList)) && (!tagUuidList.isEmpty())) {

                for (int i = 0; i < noteBooks.size(); i++) {
                    if (tagUuidList.contains(noteBooks.get(i).getUuid())) {
                        needMoveTagList.add(noteBooks.get(i));
                    }
                }

                // 收集顺序号
                int needMoveCount = needMoveTagList.size();
                List<Integer> needMoveNumberList = new ArrayList<>(needMoveCount);
                for (TagViewData tagViewData : needMoveTagList) {
                    needMoveNumberList.add(tagViewData.getUserOrder());
                }
                // 顺序号倒序排列
                List<Integer> reverseOrderList = needMoveNumberList.stream()
                    .sorted(Comparator.comparing(integerFun).reversed())
                    .collect(Collectors.toList());
                HwNotePadLog.info(TAG, "moveNoteBookBetweenSameFolders reverseOrderList: " + reverseOrderList);

                // Same descending reassignment as the same-folder case, but the new orders are
                // also written back into the list entries.
                for (int i = 0; i < needMoveCount; i++) {
                    // 更新数据库，更改顺序
                    needMoveTagList.get(i).setUserOrder(reverseOrderList.get(i));
                    ContentValues updateTagValues = new ContentValues();
                    updateTagValues.put("user_order", needMoveTagList.get(i).getUserOrder());
                    updateTagValues.put("dirty", listFoldId.getValue());

                    String updateWhere = "uuid" + WHERE_SYMBOL;
                    String[] updateWhereArgs = {needMoveTagList.get(i).getUuid()};
                    int result = mNotesDataHelper.updateTag(updateTagValues, updateWhere, updateWhereArgs);
                    if (result != -1) {
                        needMoveNumberNow++;
                    }
                }
                HwNotePadLog.info(TAG, "moveNoteBookInSameFolder update tag success count: " + needMoveNumberNow);
            } else {
                HwNotePadLog.error(TAG, "moveNoteBookBetweenDifferentFolders not found dst folder");
            }

            // 源folder下已无笔记本时，删除该folder
            List<String> moveFromFolderTagUuidList = mNotesDataHelper.getTagUuidList(startTagFolderId);
            // When the source folder is left with no tags, its folder row is deleted and its
            // entries are dropped from noteBooks in two filtered passes.
            if (Objects.isNull(moveFromFolderTagUuidList) || moveFromFolderTagUuidList.isEmpty()) {
                String folderDeleteSelection = "uuid" + WHERE_SYMBOL;
                String[] folderDeleteSelectionArgs = {startTagFolderId};
                int folderDeleteReturn = mFolderDataHelper.deleteFolder(folderDeleteSelection,
                    folderDeleteSelectionArgs);
                HwNotePadLog.info(TAG, "moveNoteBook deleteFolder ret: " + folderDeleteReturn);

                // 获取需要移除的folders
                List<TagViewData> removeTagViewDataList = noteBooks.stream()
                    .filter(new NameEqualsPredicate(startTagFolderId))
                    .collect(Collectors.toList());

                // 从列表中直接移除
                if (!Objects.isNull(removeTagViewDataList) && !removeTagViewDataList.isEmpty()) {
                    noteBooks.removeAll(removeTagViewDataList);
                }

                // 再次过滤并移除
                List<TagViewData> removeTagViewDataList2 = noteBooks.stream()
                    .filter(new TagUuidMatchPredicate(startTagFolderId))
                    .collect(Collectors.toList());
                if (!Objects.isNull(removeTagViewDataList2) && !removeTagViewDataList2.isEmpty()) {
                    noteBooks.removeAll(removeTagViewDataList2);
                }
            }
        }
        // Reached on every path that did not return early, so 0 means the move was attempted, not
        // that every update succeeded.
        ret = 0;
        return ret;
    }

    /**
     * The selection must pass isValidExchangeSelection, so at least four arguments with a usable
     * name and type are needed; the query is made without any sort order.
     */
    public Optional<Cursor> queryFolderCursor(String[] projection, String selection, String[] selectionArgs,
        String sortOrder) {
        // 查询条件校验
        if (!isValidExchangeSelection(selection, selectionArgs)) {
            return Optional.empty();
        }
        return mFolderDataHelper.queryFolders(projection, selection, selectionArgs, null);
    }

    /**
     * Returns a one-row cursor with a single tag_id column holding the uuid of the tag for this
     * folder, type and collection id, or empty when any input or lookup fails.
     */
    public Optional<Cursor> queryExchangeTag(int type, String selection, String[] selectionArgs, String collectionId) {
        HwNotePadLog.info(TAG, "queryExchangeTag begin");
        if (Objects.isNull(collectionId) || TextUtils.isEmpty(collectionId)) {
            HwNotePadLog.error(TAG, "query tag paramter invalid");
            return Optional.empty();
        }
        Optional<String> folderIdOptional = getFolderId(selection, selectionArgs);
        if (!folderIdOptional.isPresent()) {
            return Optional.empty();
        }
        Optional<TagData> tagDataOptional = mNotesDataHelper.queryExchangeTagData(type, folderIdOptional.get(),
            collectionId);
        Cursor cursor;
        if (!tagDataOptional.isPresent()) {
            HwNotePadLog.error(TAG, "queryExchangeTag not found tag");
            return Optional.empty();
        } else {
            HwNotePadLog.info(TAG, "queryExchangeTag found tag");
            // A MatrixCursor keeps the row in memory, so the result does not depend on any open
            // database cursor.
            cursor = new MatrixCursor(new String[] {
                "tag_id"
            });
            ((MatrixCursor)cursor).addRow(new Object[] {
                tagDataOptional.get().getUuid()
            });
            return Optional.ofNullable(cursor);
        }
    }

    /**
     * Finds note rows for a folder's type-2 tags. Example: selectionTag "collectionId = ? AND
     * deleted = ?" with argsTag ["c1", "0"] first picks the tag with collection c1, then queries
     * its notes with " deleted = ?" and ["0"].
     */
    public Optional<Cursor> queryNoteData(String selectionNote, String[] argsNote, String selectionTag,
        String[] argsTag) {
        boolean isInvalidParamter = TextUtils.isEmpty(selectionNote) || TextUtils.isEmpty(selectionTag)
            || Objects.isNull(argsNote) || Objects.isNull(argsTag);
        if (isInvalidParamter) {
            HwNotePadLog.error(TAG, "queryNoteData invalid paramter");
            return Optional.empty();
        }
        // selectionNote and argsNote only locate the folder; they are not applied to the note
        // query itself.
        Optional<String> folderIdOptional = getFolderId(selectionNote, argsNote);
        if (!folderIdOptional.isPresent()) {
            return Optional.empty();
        }
        // 根据folder 和type 筛选 tag
        List<String> tagIdList = getTagUuidsByFolder(2, folderIdOptional.get(), selectionTag, argsTag);
        HwNotePadLog.info(TAG, "query note data, tagList: " + tagIdList);
        // No matching tag means no note query at all, so an unknown collection id returns empty,
        // not an empty cursor.
        if (tagIdList.isEmpty()) {
            HwNotePadLog.error(TAG, "queryNoteData not found taglist");
            return Optional.empty();
        }
        // The collectionId clause has already been used to pick tags, so it is removed before the
        // rest filters the notes.
        String newSelection = stripCollectionSelection(selectionTag);
        String[] newSelectionArgs = stripCollectionArgs(selectionTag, argsTag);
        return mNotesDataHelper.queryNoteListByTagId(tagIdList, newSelection, newSelectionArgs);
    }

    public Optional<TagViewData> queryTagViewDataByUuid(String cloudTagId) {
        if (TextUtils.isEmpty(cloudTagId)) {
            HwNotePadLog.error(TAG, "queryTagViewDataByUuid paramter invalid");
            return Optional.empty();
        }
        return Optional.ofNullable(mNotesDataHelper.queryTagViewDatByUuid(cloudTagId));
    }

    /**
     * The task counterpart of queryNoteData: type-3 tags are chosen by folder and optional
     * collection id, then tasks are queried with the remaining selection.
     */
    public Optional<Cursor> queryTaskData(String selectionListFolder, String[] argsListFolder, String selectionTag,
        String[] argsTag) {
        HwNotePadLog.info(TAG, "queryTaskData begin");
        boolean isInvalidParamter = TextUtils.isEmpty(selectionListFolder) || TextUtils.isEmpty(selectionTag)
            || Objects.isNull(argsListFolder) || Objects.isNull(argsTag);
        if (isInvalidParamter) {
            HwNotePadLog.error(TAG, "queryTaskData invalid paramter");
            return Optional.empty();
        }
        Optional<String> folderIdOptional = getFolderId(selectionListFolder, argsListFolder);
        if (!folderIdOptional.isPresent()) {
            HwNotePadLog.error(TAG, "queryTaskData not found folderId");
            return Optional.empty();
        }
        // 根据folder 和type 筛选 tag
        List<String> tagIdList = getTagUuidsByFolder(3, folderIdOptional.get(), selectionTag, argsTag);
        HwNotePadLog.info(TAG, "query task data, tagList: " + tagIdList);
        if (tagIdList.isEmpty()) {
            HwNotePadLog.error(TAG, "queryTaskData not found taglist");
            return Optional.empty();
        }
        String newSelection = stripCollectionSelection(selectionTag);
        String[] newSelectionArgs = stripCollectionArgs(selectionTag, argsTag);
        return mTaskDataHelper.queryTaskListByTagId(tagIdList, newSelection, newSelectionArgs);
    }

    /**
     * Asks the platform to run an upload sync for the Exchange account behind the tag's folder.
     * Nothing happens when the tag or folder is missing, the folder's source is not 1, or the
     * folder's name or type is empty.
     */
    public void sendRequestSync(boolean isNote, String tagUuid) {
        HwNotePadLog.info(TAG, "sendRequestSync send request sync begin");
        if (TextUtils.isEmpty(tagUuid)) {
            HwNotePadLog.error(TAG, "sendRequestSync fail tagUuid invalid");
            return;
        }
        TagData tagData = mNotesDataHelper.queryTagByUuid(tagUuid);
        if (Objects.isNull(tagData)) {
            HwNotePadLog.error(TAG, "sendRequestSync not found tag uuid in folds");
            return;
        }
        // The folder is found through the tag's data2; its name and type are used as the account
        // name and type.
        Optional<FolderData> folderDataOptional = getFolderEntity(tagData.getData2());
        String accounType = "";
        String accounName = "";
        // Starts at -1 so that a missing folder can never pass the source check below.
        int source = -1;
        if (folderDataOptional.isPresent()) {
            accounName = folderDataOptional.get().getName();
            accounType = folderDataOptional.get().getType();
            source = folderDataOptional.get().getSource();
            HwNotePadLog.info(TAG, "sendRequestSync folder uuid: " + folderDataOptional.get().getUuid());
        }
        if (source == 1) {
            if (TextUtils.isEmpty(accounName) || TextUtils.isEmpty(accounType)) {
                HwNotePadLog.error(TAG, "sendRequesySync parameter invalid");
            } else {
                HwNotePadLog.info(TAG, "requestSync begin");
                Bundle syncBundle = new Bundle();
                syncBundle.putBoolean(ContentResolver.SYNC_EXTRAS_UPLOAD, true);
                // The authority decides which sync adapter runs; SYNC_EXTRAS_UPLOAD asks for local
                // changes to be sent.
                ContentResolver.requestSync(new Account(accounName, accounType),
                    isNote ? "com.huawei.provider.notepad.exchange.note"
                        : "com.huawei.provider.notepad.exchange.task",
                        syncBundle);
                HwNotePadLog.info(TAG, "requestSync end");
            }
        }
    }

    /**
     * Removes folders of Exchange accounts that are no longer on the device. Device accounts of
     * the Exchange type are collected, the folder table is read for the account names it records,
     * and every recorded account missing from the device has its note and task folders deleted
     * through the content resolver.
     */
    public void cleanupExchangeAccounts(Account[] localAccounts, Context context) {
        Set<Account> localAccountSet = new HashSet<>();
        for (Account localAccount : localAccounts) {
            if (TextUtils.equals(localAccount.type, "com.android.email.exchange")) {
                HwNotePadLog.info(TAG, "valid exchange Accounts add");
                // Only the Exchange account type is kept; Account equality uses name and type, so
                // the HashSet lookup below matches by both.
                localAccountSet.add(new Account(localAccount.name, localAccount.type));
            }
        }
        // 查询便签中记录的exchange账户
        Set<Account> notePadAccountType = new HashSet<>();
        Cursor folderCursor = null;
        try {
            folderCursor = FolderMgmtUtil.buildQueryResult(
                mFolderDataHelper.queryFolders(new String[] {
                    "name"
                }, "type =?", new String[] {
                    "com.android.email.exchange"
                }, null), false);
            // Every folder name with the Exchange type becomes an account; duplicate names
            // collapse in the set, so each account is cleaned at most once.
            if (folderCursor.moveToFirst()) {
                do {
                    int exchangeNameIndex = folderCursor.getColumnIndex("name");
                    Account exchangeAccountType = new Account(folderCursor.getString(exchangeNameIndex),
                        "com.android.email.exchange");
                    notePadAccountType.add(exchangeAccountType);
                } while (folderCursor.moveToNext());
            }
        } catch (IllegalArgumentException | SQLiteException | SecurityException e1) {
            // A failed query leaves the recorded set partly filled, so only the accounts read
            // before the failure are checked.
            HwNotePadLog.error(TAG, " queryExchangeName Exception ");
        } finally {
            closeQuietly(folderCursor);
        }

        HwNotePadLog.info(TAG, "queryExchangeName " + notePadAccountType.size());

        // 本机已不存在的账户，删除其对应的笔记和待办folder
        Set<Account> deleteAccountNames = new HashSet<>(notePadAccountType);
        // The set is copied before filtering, and each stale account is deleted from both the note
        // and the task folder URIs.
        deleteAccountNames.stream()
            .filter(account -> !localAccountSet.contains(account))
            .forEach(account -> {
                deleteAccountFolderFromNotePad(context, account.name, account.type,
                    FolderMgmtUtil.EXCHANGE_NOTE_FOLDER_URI);
                deleteAccountFolderFromNotePad(context, account.name, account.type,
                    FolderMgmtUtil.EXCHANGE_TASK_FOLDER_URI);
            });
    }

    /**
     * Renames the Exchange tag found by folder selection, type and collection id to "folder
     * name|displayName", refreshes last_update_time and rebuilds data3. It returns the helper's
     * update count, or -1 when the input or either lookup fails.
     */
    public int updateExchangeTag(int type, ContentValues values, String selection, String[] selectionArgs,
        String collectionid) {
        if (Objects.isNull(values) || TextUtils.isEmpty(collectionid)) {
            HwNotePadLog.error(TAG, "upateExchangeTag parameter invalid, collectionId: " + collectionid);
            return -1;
        }
        // The selection goes straight to the folder query; unlike getFolderId, it is not checked
        // by isValidExchangeSelection.
        Optional<FolderData> folderDataOptional = getFolderEntityBySelection(selection, selectionArgs);
        if (!folderDataOptional.isPresent()) {
            HwNotePadLog.error(TAG, "updateExchangeTag check folder and type fail");
            return -1;
        }
        Optional<TagData> tagDataOptional = mNotesDataHelper.queryExchangeTagData(type, folderDataOptional.get()
            .getUuid(), collectionid);
        if (!tagDataOptional.isPresent()) {
            HwNotePadLog.error(TAG, "updateExchangeTag, not found tag_id");
            return -1;
        }
        HwNotePadLog.info(TAG, "updateExchangeTag tag_id = " + tagDataOptional.get());
        String tagName = values.getAsString("displayName");
        // Example: folder "user@mail" and displayName "Tasks" give the name "user@mail|Tasks"; a
        // missing displayName gives "user@mail|null".
        String destTagName = folderDataOptional.get().getName() + "|" + tagName;
        ContentValues updateValues = new ContentValues();
        updateValues.put("name", destTagName);
        updateValues.put("last_update_time", System.currentTimeMillis());
        updateValues.put("data3",
            GsonUtil.toJson(new AssociationData(folderDataOptional.get().getUuid(),
                folderDataOptional.get().getName(), folderDataOptional.get().getLastModified(), tagName)));
        return mNotesDataHelper.updateTag(updateValues, "uuid = ? ",
            new String[] {
                tagDataOptional.get().getUuid()
            });
    }

    /**
     * Renames a folder and the name prefix of each of its tags, then updates the folder row. It
     * returns -1 for empty input, a folder with no tags, or the first failed tag update; otherwise
     * it returns the folder update result.
     */
    public int updateFolderName(String folderUuid, String folderNewName) {
        HwNotePadLog.info(TAG, "updateFolderName begin folderUuid: " + folderUuid + ", folderNewName: " + folderNewName);
        int updateTagNumber = 0;
        if (TextUtils.isEmpty(folderUuid) || TextUtils.isEmpty(folderNewName)) {
            HwNotePadLog.error(TAG, "updateFolderName invalid parameter");
            return -1;
        }
        List<TagData> tagDataList = mNotesDataHelper.getTagDataList(folderUuid);
        if (Objects.isNull(tagDataList) || tagDataList.isEmpty()) {
            HwNotePadLog.error(TAG, "not found tag info by tagId list");
            return -1;
        } else {
            List<TagData> filteredTagDataList = tagDataList.stream()
                .filter(NonNullTagPredicate.INSTANCE)
                .collect(Collectors.toList());
            HwNotePadLog.info(TAG, "filteredTagDataList count : " + filteredTagDataList.size());
            int filteredCount = filteredTagDataList.size();
            for (int i = 0; i < filteredCount; i++) {
                String tagNameTmp = Optional.ofNullable(filteredTagDataList.get(i).getName()).orElse("");
                // Only the part before the first bar changes: "Work|Plans" renamed to "Home" gives
                // "Home|Plans"; "Plans" with no bar keeps the whole text and also gives
                // "Home|Plans".
                String newTagName = (new StringBuilder()).append(folderNewName)
                    .append("|")
                    .append(tagNameTmp.substring(tagNameTmp.indexOf("|") + 1))
                    .toString();
                ContentValues updateContentValues = new ContentValues();
                updateContentValues.put("name", newTagName);
                // Renamed tags are flagged dirty and timestamped so that sync picks up the change.
                updateContentValues.put("dirty", EmunIndex.ONE.getValue());
                updateContentValues.put("last_update_time", System.currentTimeMillis());

                // data3 也需要修改
                Optional<AssociationData> dataThreeOptional = NotesUtils.parseAssociationData(filteredTagDataList
                    .get(i)
                    .getData3());
                // data3 is rewritten only when it parses; a tag with unreadable data3 keeps its
                // old data3 but still gets the new name.
                if (dataThreeOptional.isPresent()) {
                    HwNotePadLog.info(TAG, "updateFolderName update data3");
                    dataThreeOptional.get().setFolderName(folderNewName);
                    updateContentValues.put("data3", GsonUtil.toJson(dataThreeOptional.get()));
                }

                int updateTagRet = mNotesDataHelper.updateTag(updateContentValues, "uuid = ? ",
                    new String[] {
                        filteredTagDataList.get(i).getUuid()
                    });
                // A failed update stops the loop at once; tags updated before it keep their new
                // names and the folder row is not renamed.
                if (updateTagRet < 0) {
                    HwNotePadLog.error(TAG, "updateFolderName updata tag fail");
                    return -1;
                } else {
                    HwNotePadLog.info(TAG, "updateTag ret: " + updateTagRet);
                }
                updateTagNumber++;
            }
            HwNotePadLog.info(TAG, "updateFolderName update tag count: " + updateTagNumber);
            ContentValues folderUpdateContentValues = new ContentValues();
            folderUpdateContentValues.put("name", folderNewName);
            folderUpdateContentValues.put("modified", System.currentTimeMillis());
            String selection = "uuid" + WHERE_SYMBOL;
            String[] selectionArgs = {folderUuid};
            // Tags are renamed first, so a folder whose tags all updated gets its name and
            // modified time last.
            return mFolderDataHelper.updateFolder(folderUpdateContentValues, selection, selectionArgs);
        }
    }

    /**
     * Renames the notebook found by notesBookId inside folderUuid, updating its name and the data3
     * tag name and time. It returns -1 for empty input, an unknown folder, a missing tag or
     * unparsable data3; otherwise it returns updateTagWithoutType's result.
     */
    public int updateNoteBook(String folderUuid, long notesBookId, String notesBookName, String uuid) {
        HwNotePadLog.info(TAG, "updateNoteBook folderUuid: " + folderUuid + ", foldId:" + notesBookId);
        if (TextUtils.isEmpty(folderUuid) || TextUtils.isEmpty(notesBookName)) {
            HwNotePadLog.error(TAG, "updateNoteBook invalid paramter");
            return -1;
        }
        // 获取folder名称
        Optional<String> folderNameOptional = getFolderName(folderUuid);
        if (!folderNameOptional.isPresent()) {
            HwNotePadLog.error(TAG, "updateNoteBook folder name not found, folderUuid = " + folderUuid);
            return -1;
        }

        TagData notesBookTagData = mNotesDataHelper.queryTagById(notesBookId);
        if (Objects.isNull(notesBookTagData)) {
            HwNotePadLog.info(TAG, "updateNoteBook not found foldId");
            return -1;
        }

        // 更新data3的tagName
        Optional<AssociationData> dataThreeOptional = NotesUtils.parseAssociationData(notesBookTagData.getData3());
        if (!dataThreeOptional.isPresent()) {
            HwNotePadLog.error(TAG, "updateNoteBook get data3 fail");
            return -1;
        }
        dataThreeOptional.get().setTagName(notesBookName);
        dataThreeOptional.get().setLastModifiedTime(System.currentTimeMillis());
        String newData3 = GsonUtil.toJson(dataThreeOptional.get());

        // 更新名字
        String newName = folderNameOptional.get() + "|" + notesBookName;
        // Tags in the two default folders carry the bare notebook name, without the folder prefix.
        if (TextUtils.equals(folderUuid, "5546611e$451b$4836$9100$171972052566")
            || TextUtils.equals(folderUuid, "5546611e$451b$4836$9100$171972052567")) {
            newName = notesBookName;
        }

        return mNotesDataHelper.updateTagWithoutType(newName, notesBookId, uuid, newData3);
    }

    /**
     * Creates a source-1 folder from the name and type in values plus the given category. It
     * returns createFolder's result, or -1 when values is null, name or type is empty, or a folder
     * with the same name, type, category and source already exists.
     */
    public long createFolderByContentValues(ContentValues values, int category) {
        HwNotePadLog.info(TAG, "createFolderByContentValues category: " + category);
        if (Objects.isNull(values)) {
            HwNotePadLog.error(TAG, "createFolderByContentValues fail");
            return -1;
        }
        String name = values.getAsString("name");
        String type = values.getAsString("type");
        Optional<FolderData> folderDataOptional;
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(type)) {
            HwNotePadLog.error(TAG, "buildExchangeFolderData fail, folder name or type invalid");
            folderDataOptional = Optional.empty();
        } else {
            FolderData folderData = new FolderData();
            folderData.setName(name);
            folderData.setType(type);
            folderData.setCategory(category);
            folderData.setSource(1); // 来源为exchange
            // modified is taken from values when present; otherwise the current time is used.
            folderData.setLastModified(
                Optional.ofNullable(values.getAsLong("modified")).orElse(System.currentTimeMillis()));
            folderDataOptional = Optional.ofNullable(folderData);
        }
        if (folderDataOptional.isPresent()) {
            String uniqueSelection = "name = ?  AND type = ?  AND category = ?  AND source = ? ";
            String[] uniqueSelectionArgs = {
                folderDataOptional.get().getName(), folderDataOptional.get().getType(), String.valueOf(category),
                String.valueOf(1)
            };
            // The uniqueness test uses the same four-clause pattern that insertExchangeTag uses to
            // find the folder later.
            if (!isExistFolder(uniqueSelection, uniqueSelectionArgs)) {
                HwNotePadLog.info(TAG, "now create folder");
                return mFolderDataHelper.createFolder(folderDataOptional.get());
            } else {
                HwNotePadLog.error(TAG, "create folder fail, folder exist in table");
                return -1;
            }
        } else {
            HwNotePadLog.error(TAG, "createFolderByContentValues buildExchangeFolderData response fail");
            return -1;
        }
    }

    /**
     * Returns true when queryFolders gives a cursor for the selection; an empty selection or null
     * arguments return false without a query.
     */
    private boolean isExistFolder(String selection, String[] selectionArgs) {
        if (TextUtils.isEmpty(selection) || Objects.isNull(selectionArgs)) {
            HwNotePadLog.error(TAG, "isExistFolder invalid paramter");
            return false;
        }
        if (mFolderDataHelper.queryFolders(null, selection, selectionArgs, null).isPresent()) {
            HwNotePadLog.info(TAG, "isExistFolder true");
            return true;
        }
        HwNotePadLog.error(TAG, "isValidFolderAndType fail");
        return false;
    }

    /**
     * Same test as isExistFolder, applied to a single uuid clause.
     */
    private boolean isExistFolderByUuid(String folderUuid) {
        if (TextUtils.isEmpty(folderUuid)) {
            HwNotePadLog.error(TAG, "isExistFolder folder name invalid");
            return false;
        }
        if (mFolderDataHelper.queryFolders(null, "uuid = ? ", new String[] {
            folderUuid
        }, null).isPresent()) {
            HwNotePadLog.info(TAG, "isExistFolder true");
            return true;
        }
        return false;
    }

    /**
     * Creates a user-created folder (source 2) of the notes or tasks category and a default
     * notebook inside it, named "folder|" plus the localized default notebook string, with a
     * random colour. It returns the new tag's row id, or -1 on a name clash, a failed insert or a
     * row id of 0 or below.
     */
    public long createNewFolderAndNoteBook(boolean isNote, String newFolderName) {
        if (isExistFolderByName(isNote, newFolderName)) {
            HwNotePadLog.error(TAG, "createNewFolderAndNoteBook has same folder name, no need create it");
            return -1;
        }
        // 创建folder
        FolderData folderData = new FolderData();
        folderData.setName(newFolderName);
        folderData.setSource(2);
        if (isNote) {
            folderData.setCategory(2);
        } else {
            folderData.setCategory(3);
        }
        folderData.setLastModified(System.currentTimeMillis());
        // A negative result from createFolder stops before any tag is made, so a failed folder
        // never gets a notebook.
        long ret = mFolderDataHelper.createFolder(folderData);
        if (ret < 0) {
            HwNotePadLog.error(TAG, "createNewFolderAndNoteBook create new folder fail");
            return -1;
        }
        int tagType = 3;
        if (isNote) {
            tagType = 2;
        }

        // 随机选取一个颜色
        String tagColorUuid = FolderMgmtUtil.TAG_COLORS.get(NotesUtils.randomInt(8));
        String defaultNewNotesBookTagNameEx = BaseApplication.getAppContext()
            .getString(R.string.notepad_folder_default_notebook);
        String finalTagName = folderData.getName() + "|"
            + defaultNewNotesBookTagNameEx;

        // The colour passed to createTag is null; insertTagWithFolder sets the random colour
        // afterwards.
        TagData newTagData = TagData.createTag(finalTagName, BaseApplication.getAppContext(), null);
        if (Objects.isNull(newTagData)) {
            HwNotePadLog.error(TAG, "createNewFolderAndNoteBook init tagdata fail");
            return -1;
        }
        // The tag's data2 and data3 take the uuid, name and time from the folderData object that
        // was just saved.
        Optional<Uri> tagUriOptional = insertTagWithFolder(newTagData, tagType, folderData, tagColorUuid);
        if (!tagUriOptional.isPresent()) {
            HwNotePadLog.error(TAG, "createNewFolderAndNoteBook createNewTag fail");
            return -1;
        }
        long insertTagIdByPath = NotepadUtils.parseLong(tagUriOptional.get().getLastPathSegment());
        HwNotePadLog.info(TAG, "createNewFolderAndNoteBook end, id: " + insertTagIdByPath);
        if (insertTagIdByPath <= 0) {
            return -1;
        } else {
            return insertTagIdByPath;
        }
    }

    /**
     * Creates a notebook in folderUuid unless a tag with the same localized name already exists
     * among all tags (notes) or type-3 tags (tasks). It returns the new tag's row id, or -1 on bad
     * input, an unknown folder, a name clash or a failed insert.
     */
    public int createNewNoteBook(
        boolean isNote, String folderUuid, String notesBookName, String tagColor, String uuid) {
        HwNotePadLog.info(TAG, "createNewNoteBook begin");
        if (TextUtils.isEmpty(folderUuid) || TextUtils.isEmpty(notesBookName)) {
            HwNotePadLog.error(TAG, "createNewNoteBook fail, invalid paramter");
            return -1;
        }
        Optional<FolderData> folderDataOptional = getFolderEntity(folderUuid);
        if (!folderDataOptional.isPresent()) {
            HwNotePadLog.error(TAG, "createNewNoteBook get folder info fail");
            return -1;
        }
        String newTagName = folderDataOptional.get().getName() + "|" + notesBookName;
        // 重复性检查
        int tagType = isNote ? 2 : 3;
        List<TagData> tagDataList;
        if (!isNote) {
            tagDataList = mNotesDataHelper.queryTagsByType(3);
        } else {
            tagDataList = mNotesDataHelper.queryAllTAG();
        }
        String tmpStr = newTagName;
        // 如果是默认文件夹，只使用笔记本名
        if (isDefaultFolderUuid(folderUuid)) {
            // Default folders store the bare notebook name, so both the duplicate check and the
            // created tag use it without a folder prefix.
            tmpStr = notesBookName;
        }

        if ((!Objects.isNull(tagDataList)) && (!tagDataList.isEmpty())) {

            // 使用本地化后的名字进行查重
            List<String> sameNameTagDatas;
            // Names are compared in localized form, so a system tag and a user tag that display
            // the same are treated as a clash.
            List<String> tagNameList = new ArrayList<>();
            for (TagData tagData : tagDataList) {
                tagNameList.add(tagData.getLocalizedName(BaseApplication.getAppContext()));
            }
            // Default folders compare with StringEqualsPredicate against the bare name; other
            // folders use StringMatchPredicate against "folder|name".
            if (isDefaultFolderUuid(folderUuid)) {
                sameNameTagDatas = tagNameList.stream()
                    .filter(new StringEqualsPredicate(notesBookName))
                    .collect(Collectors.toList());
            } else {
                sameNameTagDatas = tagNameList.stream()
                    .filter(new StringMatchPredicate(newTagName))
                    .collect(Collectors.toList());
            }
            // 不为空代表这个名字已被占用
            if (!Objects.isNull(sameNameTagDatas) && !sameNameTagDatas.isEmpty()) {
                HwNotePadLog.error(TAG, "has exist tag name, no need to create it");
                // Clearing newTagName is how a clash is reported to the check below, which turns
                // it into -1.
                newTagName = "";
            }
        }

        if (TextUtils.isEmpty(newTagName)) {
            HwNotePadLog.error(TAG, "createNewNoteBook newTagName invalid");
            return -1;
        } else {
            HwNotePadLog.info(TAG, "no exist notebook, note createNewNoteBook");
            TagData newTagData = TagData.createTag(tmpStr, BaseApplication.getAppContext(), null);
            // A non-empty uuid argument is stored in data4 of the new tag before the insert.
            if (!TextUtils.isEmpty(uuid)) {
                newTagData.setData4(uuid);
            }
            if (Objects.isNull(newTagData)) {
                HwNotePadLog.error(TAG, "insertTag create tag fail");
                return -1;
            }
            Optional<Uri> tagUriOptional = insertTagWithFolder(
                newTagData, tagType, folderDataOptional.get(), tagColor);
            if (!tagUriOptional.isPresent()) {
                HwNotePadLog.error(TAG, "insertTag fail");
                return -1;
            } else {
                // The id is parsed as an int from the Uri's last path segment.
                int newTagId = NotepadUtils.parseInt(tagUriOptional.get().getLastPathSegment());
                HwNotePadLog.info(TAG, "createNewNoteBook end");
                return newTagId;
            }
        }
    }

    /**
     * Prepares a cloned tag row held in values and makes sure its folder exists, changing data2,
     * data3 and name inside values. Tags with no data2 or data3 are attached to the default folder
     * of their category. Other tags have data3 and name reconciled before the folder is created or
     * updated. It returns 0, a create or update result, or -1.
     */
    public long createOrUpdateFoldersByClone(ContentValues values, int category) {
        HwNotePadLog.info(TAG, "createOrUpdateFoldersByClone type: " + category);
        if (Objects.isNull(values)) {
            HwNotePadLog.error(TAG, "createOrUpdateFoldersByClone invalid paramter");
            return -1;
        }
        String tagRemoteId = values.getAsString("data2");
        String dataThree = values.getAsString("data3");
        HwNotePadLog.info(TAG, "createOrUpdateFoldersByFoldsData folderUuid: " + tagRemoteId);

        if (TextUtils.isEmpty(tagRemoteId) || TextUtils.isEmpty(dataThree)) {
            HwNotePadLog.warn(TAG, "createOrUpdateFoldersByClone may be default folders");
            // Categories of 3 or more map to the tasks category 3, everything lower to the notes
            // category 2.
            int folderCategory = category >= 3 ? 3 : 2;
            Optional<FolderData> folderDataOptional =
                getFolderEntityBySelection(SOURCE_SYMBOL + " AND category = ? ",
                    new String[] {
                        "0", String.valueOf(folderCategory)
                    });
            String folderName = values.getAsString("name");
            // When a default folder already exists, values is pointed at it and 0 is returned
            // without writing any folder row.
            if (folderDataOptional.isPresent()) {
                AssociationData associationData = new AssociationData(folderDataOptional.get().getUuid(),
                    folderDataOptional.get().getName(), folderDataOptional.get().getLastModified(), folderName);
                values.put("data2", folderDataOptional.get().getUuid());
                values.put("data3", GsonUtil.toJson(associationData));
                return 0;
            } else {
                HwNotePadLog.warn(TAG, "createDefaultFolder not found default folder, now create it, type: " + category);
                // 找不到默认folder，则创建
                folderName = values.getAsString("name");
                FolderData folderData = new FolderData();
                folderData.setSource(0);
                // With no default folder, one is created with the fixed uuid and
                // "sys-def-My_notes" name, or for tasks the other fixed uuid and
                // "sys-def-My_todos"; the same AssociationData fills values and the new folder.
                AssociationData associationData = new AssociationData(
                    "5546611e$451b$4836$9100$171972052566",
                    "sys-def-My_notes", System.currentTimeMillis(), folderName);
                if (category < 3) {
                    folderData.setCategory(2);
                } else {
                    folderData.setCategory(3);
                    associationData = new AssociationData("5546611e$451b$4836$9100$171972052567",
                        "sys-def-My_todos", System.currentTimeMillis(), folderName);
                }
                values.put("data2", associationData.getFolderUuid());
                values.put("data3", GsonUtil.toJson(associationData));
                folderData.setUuid(associationData.getFolderUuid());
                folderData.setName(associationData.getFolderName());
                folderData.setLastModified(associationData.getLastModifiedTime());
                return mFolderDataHelper.createFolder(folderData);
            }
        } else {
            HwNotePadLog.info(TAG, "createFoldersByFoldsData3 folderUuid: " + tagRemoteId + ", type: " + category);
            long result = -1;
            // Unparsable data3 returns -1 and leaves values untouched.
            Optional<AssociationData> associationDataOptional = NotesUtils.parseAssociationData(dataThree);
            if (!associationDataOptional.isPresent()) {
                HwNotePadLog.error(TAG, "createFoldersByFoldsData3 getFoldsData3Entrty fail");
            } else {
                AssociationData data3 = associationDataOptional.get();
                // tag名字和data3中的tagName不一致时，以tag名字为准
                String tagNameAll = Optional.ofNullable(values.getAsString("name")).orElse("");
                // The tag name wins over data3. Example: name "Work|Ideas" with data3 tag name
                // "Old" sets data3's tag name to "Ideas".
                String tmpTagName = tagNameAll.substring(tagNameAll.indexOf("|") + 1);
                if (!TextUtils.equals(data3.getTagName(), tmpTagName)) {
                    data3.setTagName(tmpTagName);
                    values.put("data3", GsonUtil.toJson(data3));
                }

                // tag名字中的folder部分与data3不一致时，修正tag名字；名字中不含|时folder部分为空
                int indexMax = tagNameAll.indexOf("|");
                String tmpFolderName;
                // With no bar, indexOf gives -1, which is raised to 0 so that the folder part is
                // the empty string, not an exception.
                if (indexMax < 0) {
                    indexMax = indexMax + 1;
                }
                tmpFolderName = tagNameAll.substring(0, indexMax);
                // A folder part that differs from data3 is rewritten from data3. Example:
                // "Work|Ideas" with data3 folder "Job" becomes "Job|Ideas"; in the default folders
                // it becomes just "Ideas".
                if (!TextUtils.equals(tmpFolderName, data3.getFolderName())) {
                    if (TextUtils.equals(data3.getFolderUuid(),
                        "5546611e$451b$4836$9100$171972052566")
                        || TextUtils.equals(data3.getFolderUuid(),
                        "5546611e$451b$4836$9100$171972052567")) {
                        values.put("name", tmpTagName);
                    } else {
                        values.put("name", data3.getFolderName() + "|" + tmpTagName);
                    }
                }

                // The folder is looked up by data2 from values, not by the uuid inside data3.
                result = createOrUpdateFolderByData3(data3, tagRemoteId, category);
                HwNotePadLog.info(TAG, "createFoldersByFoldsData3 generate folder data end, ret = " + result);
            }
            return result;
        }
    }

    /**
     * 根据云同步过来的tagData创建或更新对应的folder
     *
     * @param tagData 云同步过来的tagData
     * @return sql 返回结果
     */
    public long createOrUpdateFoldersByCloudSync(TagData tagData) {
        HwNotePadLog.info(TAG, "createOrUpdateFoldersByCloudSync");
        if (Objects.isNull(tagData)) {
            HwNotePadLog.error(TAG, "createOrUpdateFoldersByCloudSync invalid parameter");
            return -1;
        }

        // The cloud-sync counterpart of createOrUpdateFoldersByClone: the same rules are applied
        // to the TagData object instead of ContentValues, and the tag's type picks the category.
        String tagRemoteId = tagData.getData2();
        HwNotePadLog.info(TAG, "createOrUpdateFoldersByCloudSync tagData uuid: " + tagData.getUuid()
            + ", folderUuid: " + tagRemoteId);
        String dataThree = tagData.getData3();
        int category = tagData.getType();
        if (TextUtils.isEmpty(tagRemoteId) || TextUtils.isEmpty(dataThree)) {

            HwNotePadLog.warn(TAG, "createOrUpdateFoldersByCloudSync may be default folders");

            int folderCategory = category >= 3 ? 3 : 2;
            Optional<FolderData> folderDataOptional =
                getFolderEntityBySelection(SOURCE_SYMBOL + " AND category = ? ",
                    new String[] {
                        "0", String.valueOf(folderCategory)
                    });
            if (folderDataOptional.isPresent()) {
                HwNotePadLog.info(TAG, "createOrUpdateFoldersByCloudSync find defalut folder");
                AssociationData associationData = new AssociationData(folderDataOptional.get().getUuid(),
                    folderDataOptional.get().getName(), folderDataOptional.get().getLastModified(), tagData.getName());
                // The untagged tag, identified by NO_NOTES_BOOK_TAG_ID, is never tied to a folder,
                // though 0 is still returned.
                if (!TextUtils.equals(tagData.getUuid(), NO_NOTES_BOOK_TAG_ID)) {
                    tagData.setData2(folderDataOptional.get().getUuid());
                    tagData.setData3(GsonUtil.toJson(associationData));
                }
                return 0;
            } else {
                HwNotePadLog.info(TAG, "createDefaultFolder not found default folder, now create it, type: " + category);
                // 找不到默认folder，则创建
                FolderData folderData = new FolderData();
                folderData.setSource(0);
                AssociationData associationData = new AssociationData("5546611e$451b$4836$9100$171972052566",
                    "sys-def-My_notes", System.currentTimeMillis(), tagData.getName());
                if (category < 3) {
                    folderData.setCategory(2);
                } else {
                    folderData.setCategory(3);
                    associationData = new AssociationData("5546611e$451b$4836$9100$171972052567",
                        "sys-def-My_todos", System.currentTimeMillis(), tagData.getName());
                }
                // The tag is linked to the newly made default folder except for the untagged tag;
                // the folder is created either way.
                if (!TextUtils.equals(tagData.getUuid(), NO_NOTES_BOOK_TAG_ID)) {
                    tagData.setData2(associationData.getFolderUuid());
                    tagData.setData3(GsonUtil.toJson(associationData));
                }
                folderData.setUuid(associationData.getFolderUuid());
                folderData.setName(associationData.getFolderName());
                folderData.setLastModified(associationData.getLastModifiedTime());
                return mFolderDataHelper.createFolder(folderData);
            }
        } else {
            HwNotePadLog.info(TAG, "createOrUpdateFoldersByCloudSync custom define folder");
            long result = -1;
            Optional<AssociationData> associationDataOptional = NotesUtils.parseAssociationData(tagData.getData3());
            if (!associationDataOptional.isPresent()) {
                HwNotePadLog.error(TAG, "createOrUpdateFoldersByData3 getFoldsData3Entrty fail");
            } else {
                AssociationData data3 = associationDataOptional.get();
                // tag名字和data3中的tagName不一致时，以tag名字为准
                String tagNameTop = Optional.ofNullable(tagData.getName()).orElse("");
                // Same reconciliation as the clone path: the text after the first bar becomes
                // data3's tag name when they differ.
                String tmpTagName = tagNameTop.substring(tagNameTop.indexOf("|") + 1);
                if (!TextUtils.equals(data3.getTagName(), tmpTagName)) {
                    HwNotePadLog.warn(TAG, "createOrUpdateFoldersByData3 tagName not same data3-tagName");
                    data3.setTagName(tmpTagName);
                    tagData.setData3(GsonUtil.toJson(data3));
                }

                // tag名字中的folder部分与data3不一致时，修正tag名字
                int indexMax = tagNameTop.indexOf("|");
                // A name without a bar has an empty folder part, so it differs from any non-empty
                // data3 folder name and is rewritten.
                if (indexMax < 0) {
                    indexMax = indexMax + 1;
                }
                String tmpFolderName = tagNameTop.substring(0, indexMax);
                if (!TextUtils.equals(tmpFolderName, data3.getFolderName())) {
                    if (TextUtils.equals(data3.getFolderUuid(),
                        "5546611e$451b$4836$9100$171972052566")
                        || TextUtils.equals(data3.getFolderUuid(),
                        "5546611e$451b$4836$9100$171972052567")) {
                        tagData.setName(tmpTagName);
                    } else {
                        tagData.setName(data3.getFolderName() + "|" + tmpTagName);
                    }
                }

                // The folder is created or updated from the reconciled data3, using the tag's
                // data2 and type.
                result = createOrUpdateFolderByData3(data3, tagData.getData2(), tagData.getType());
                HwNotePadLog.info(TAG, "insertFolderTable generate folder data end, ret = " + result);
            }
            return result;
        }
    }

    /**
     * Returns a notes tag named tagName inside a user folder named folderName, creating the folder
     * and the notebook when they do not exist. Existing notebooks are found by display names in
     * the folder tree. It returns null for a null context, blank names, or any failed step.
     */
    public TagData createReadLaterFolder(Context mContext, String folderName, String tagName) {
        if (mContext == null) {
            HwNotePadLog.error(TAG, "context is null in createReadLaterFolder");
            return null;
        }
        // Names consisting only of spaces are treated like null and stop the method.
        if (folderName != null && !"".equals(folderName.trim())) {
            if (tagName != null && !"".equals(tagName.trim())) {
                // 创建folder
                FolderData folderData = new FolderData();
                folderData.setName(folderName);
                folderData.setSource(2);
                folderData.setCategory(2);
                folderData.setLastModified(System.currentTimeMillis());
                // An existing user-created notes folder with the same name is reused instead of
                // creating a second one.
                if (!isExistFolderByName(true, folderName)) {
                    long ret = mFolderDataHelper.createFolder(folderData);
                    if (ret < 0) {
                        HwNotePadLog.error(TAG, "createReadLaterFolderAndWebTag create new folder fail");
                        return null;
                    }
                } else {
                    HwNotePadLog.info(TAG, "createReadLaterFolderAndWebTag has same folder name, no need create it");
                }

                HwNotePadLog.warn(TAG, "createWebFavoriteTag...");
                // The folder-only tree (scene 5) and the full tree (scene 1) are both read on the
                // shared instance, after any folder creation, so a new folder is included.
                List<TagViewData> folderViewList =
                    FolderManager.getInstance(mContext).getFolderTagTree(true, 5);
                List<TagViewData> allOldTAGs = FolderManager.getInstance(mContext).getFolderTagTree(true, 1);

                // 筛选出显示名称与folderName相同的folder
                mTagDataList = new ArrayList<TagData>();
                if (!folderViewList.isEmpty()) {
                    for (int i = 0; i < folderViewList.size(); i++) {
                        TagViewData oldFolderTagData = folderViewList.get(i);
                        // Folders are matched by display name, so more than one folder can be
                        // collected; each TagViewData is stored as a TagData.
                        if (folderData.getName().equals(oldFolderTagData.getDisplayName(mContext))) {
                            mTagDataList.add(folderViewList.get(i));
                        }
                    }
                }

                Optional<TagData> tagOptional;
                if (mTagDataList.size() >= 1) {
                    long alreadyHasTagId = -1;
                    TagData rightFolderTagData = null;
                    boolean isHasSameTag = false;
                    for (TagData oldFolderTagData : mTagDataList) {
                        for (int i = 0; i < allOldTAGs.size(); i++) {
                            // Once a match is found the flag guards every later step, so the first
                            // folder and tag pair found is kept.
                            if (!isHasSameTag) {
                                if (allOldTAGs.get(i)
                                    .getLocalizedNameWithoutPrefix(mContext)
                                    .equals(tagName)
                                    && allOldTAGs.get(i).getRemoteId().equals(oldFolderTagData.getUuid())) {
                                    isHasSameTag = true;
                                } else {
                                    isHasSameTag = false;
                                }
                                if (isHasSameTag) {
                                    // The match needs both the bare localized tag name and a
                                    // remoteId equal to that folder's uuid.
                                    alreadyHasTagId = allOldTAGs.get(i).getId();
                                    HwNotePadLog.warn(TAG, "has same tag data and tagId = " + alreadyHasTagId);
                                    rightFolderTagData = oldFolderTagData;
                                }
                            }
                        }
                    }
                    NotesDataHelper notesDataHelper = NotesDataHelper.getInstance(mContext);
                    if (!isHasSameTag) {
                        if (Objects.isNull(rightFolderTagData)) {
                            // Without a match, the notebook is created in the first collected
                            // folder.
                            rightFolderTagData = mTagDataList.get(0);
                        }
                        TagData newTagData = TagData.createTag(folderData.getName() + "|" + tagName, mContext, null);
                        if (Objects.isNull(newTagData)) {
                            HwNotePadLog.error(TAG, "createReadLaterFolderAndWebTag init tagdata fail");
                            tagOptional = Optional.empty();
                        } else {
                            String tagColorUuid = FolderMgmtUtil.TAG_COLORS.get(NotesUtils.randomInt(8));
                            // The notebook goes through createNewNoteBook with a random colour, so
                            // its duplicate-name check applies; any result of 0 or below gives
                            // null.
                            long appendTagId = createNewNoteBook(true, rightFolderTagData.getUuid(),
                                tagName, tagColorUuid, "");
                            HwNotePadLog.info(TAG, "createReadLaterFolderAndWebTag end, id: " + appendTagId);
                            tagOptional = appendTagId <= 0 ? Optional.empty()
                                : Optional.ofNullable(notesDataHelper.queryTagById(appendTagId));
                        }
                    } else {
                        tagOptional = Optional.ofNullable(notesDataHelper.queryTagById(alreadyHasTagId));
                        HwNotePadLog.warn(TAG, "already has fold and tag just return old data");
                    }
                } else {
                    HwNotePadLog.error(TAG, "insert fold error");
                    tagOptional = Optional.empty();
                }
                return tagOptional.orElse(null);
            } else {
                HwNotePadLog.error(TAG, "currentTagName is null");
                return null;
            }
        } else {
            HwNotePadLog.error(TAG, "folderName is null");
            return null;
        }
    }

    /**
     * Deletes folder rows with this account name and type through the given content URI; null
     * arguments or a thrown argument, SQLite or security exception are only logged.
     */
    public void deleteAccountFolderFromNotePad(Context context, String name, String type, Uri uri) {
        if (context == null || name == null || type == null || uri == null) {
            HwNotePadLog.warn(TAG, "deleteAccountFolderFromNotePad->invalid param");
            return;
        }

        HwNotePadLog.info(TAG, "deleteAccountFolderFromNotePad");
        try {
            String selection = "name=? AND type =?";
            String[] selectionArgs = {
                name, type
            };
            context.getContentResolver().delete(uri, selection, selectionArgs);
        } catch (IllegalArgumentException | SQLiteException | SecurityException e) {
            HwNotePadLog.error(TAG, "deleteAccountFolderFromNotePad-> exception");
        }
    }

    /**
     * Deletes an Exchange folder found by a four-argument selection, together with its notebooks
     * and their notes (type 2) or tasks (type 3), inside one transaction. It returns the last
     * step's result, or -1 when the folder is not found, the type is neither 2 nor 3, or a runtime
     * exception occurs.
     */
    public int deleteExchangeFolder(String selection, String[] selectionArgs, int type, ContentProvider contentProvider) {
        Optional<String> folderIdOptional = getFolderId(selection, selectionArgs);
        if (!folderIdOptional.isPresent() || TextUtils.isEmpty(folderIdOptional.get())) {
            HwNotePadLog.error(TAG, "deleteTaskExchangeFolder not fount folderId");
            return -1;
        }
        // 开始事务，查询tagList，删除notebook，删除folder
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(BaseApplication.getAppContext());
        int ret;
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        try {
            db.beginTransaction();
            // Types other than 3 start at -1, and only type 2 replaces that value, so any other
            // type deletes nothing.
            if (type == 3) {
                ret = deleteTaskExchangeFolder(folderIdOptional.get());
                HwNotePadLog.info(TAG, "delete task exchange folder, ret = " + ret);
            } else {
                ret = -1;
            }
            if (type == 2) {
                ret = deleteNoteExchangeFolder(folderIdOptional.get(), contentProvider);
                HwNotePadLog.info(TAG, "delete note exchange folder, ret = " + ret);
            }

            // The folder row is removed only when content deletion did not fail, using the
            // caller's original selection.
            if (ret >= 0) {
                ret = mFolderDataHelper.deleteFolder(selection, selectionArgs);
                HwNotePadLog.info(TAG, "delete exchange folder, ret = " + ret);
            }
            if (ret >= 0) {
                // endTransaction below commits only when this flag was set; otherwise the
                // transaction is rolled back.
                db.setTransactionSuccessful();
            }
        } catch (RuntimeException e) {
            HwNotePadLog.error(TAG, "deleteExchangeFolder setTransactionSuccessful exception");
            return -1;
        } finally {
            db.endTransaction();
        }
        return ret;
    }

    /**
     * Deletes a folder by uuid: notes or tasks under its tags are marked deleted, the tags are
     * deleted, then the folder row, all inside one transaction. It returns -1 for an empty or
     * unknown uuid or an exception, otherwise the last result.
     */
    public int deleteFolder(boolean isNote, String folderUuid) {
        if (TextUtils.isEmpty(folderUuid)) {
            HwNotePadLog.error(TAG, "deleteFolder invalid parameter");
            return -1;
        }
        boolean isExist = isExistFolderByUuid(folderUuid);
        int ret = 0;
        if (!isExist) {
            HwNotePadLog.error(TAG, "deleteFolder no found folder: " + folderUuid);
            return -1;
        }

        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(BaseApplication.getAppContext());
        SQLiteDatabase db = databaseHelper.getReadableDatabase();

        // 查询要删除的folder下所有的tag
        List<String> tagUuIdList = mNotesDataHelper.getTagUuidList(folderUuid);
        // Tags are listed before the transaction starts; a folder with no tags skips straight to
        // deleting the folder row.
        HwNotePadLog.info(TAG, "deleteFolder tagUuIdList = " + tagUuIdList);
        try {
            db.beginTransaction();
            if (tagUuIdList.size() != 0) {
                if (isNote) {
                    markNotesDeleteByTagIds(tagUuIdList);
                } else {
                    markTaskDeleteByTagUuids(tagUuIdList);
                }

                // 根据tagId删除tag
                ret = mNotesDataHelper.deleteTagsByUuids(tagUuIdList);
                HwNotePadLog.info(TAG, "deleteFolder deleteTagsByUuids ret: " + ret);
            }

            // ret stays 0 when there were no tags, so the folder row is still deleted.
            if (ret >= 0) {
                // 根据folderUUid删除folder表的数据
                ret = mFolderDataHelper.deleteFolder("uuid = ? ", new String[] {
                    folderUuid
                });
                HwNotePadLog.info(TAG, "deleteFolder ret: " + ret);
            }
            if (ret >= 0) {
                db.setTransactionSuccessful();
            }
        } catch (RuntimeException e) {
            HwNotePadLog.error(TAG, "deleteFolder setTransactionSuccessful exception");
            return -1;
        } finally {
            db.endTransaction();
        }
        return ret;
    }

    /**
     * Deletes one notebook after marking its notes or tasks as deleted, and also deletes its
     * folder when that notebook was the folder's only tag. It returns -1 on bad input, a missing
     * tag, empty data2 or a failed tag delete; otherwise it returns the tag or folder delete
     * result.
     */
    public int deleteNoteBookById(long tagId, String tagUuid) {
        int ret = -1;
        if (TextUtils.isEmpty(tagUuid) || tagId < 0) {
            HwNotePadLog.error(TAG, "deleteNoteBookById invalid parameter");
            return ret;
        }
        TagData tagData = mNotesDataHelper.queryTagByUuid(tagUuid);
        if (Objects.isNull(tagData)) {
            HwNotePadLog.error(TAG, "deleteNoteBookById not tagUuid exist");
            return -1;
        }

        // 删除folder下最后一个笔记本时，需要同时删除该folder
        if (TextUtils.isEmpty(tagData.getData2())) {
            HwNotePadLog.error(TAG, "not found this folder of this folder");
            return -1;
        }
        String folderUuid = tagData.getData2();

        int noteBookCount = 0;
        if (TextUtils.isEmpty(folderUuid)) {
            HwNotePadLog.error(TAG, "getNotesBookCountByFolderUuid invalid paramter");
        } else {
            String selection = "data2" + WHERE_SYMBOL;
            String[] selectionArgs = {
                folderUuid
            };
            // The folder's tags are counted before the delete, so the count includes the notebook
            // being removed.
            Optional<Cursor> cursorOptional = mNotesDataHelper.queryTags(selection, selectionArgs);
            int count = 0;
            if (cursorOptional.isPresent()) {
                Cursor cursor = cursorOptional.get();
                cursor.moveToFirst();
                count = cursor.getCount();
                closeQuietly(cursor);
                HwNotePadLog.info(TAG, "getNotesBookCountByFolderUuid count: " + count);
            }
            noteBookCount = count;
        }

        // 删除笔记本之前，标记删除笔记本下的笔记或待办
        if (tagData.getType() != 3) {
            // Any tag type other than 3 is treated as a notes notebook, so its notes are marked by
            // _id; type 3 marks tasks through their linked note uuids.
            markNotesDeleteByTagIds(Arrays.asList(tagData.getUuid()));
        } else {
            markTaskDeleteByTagUuids(Arrays.asList(tagData.getUuid()));
        }

        // 删除tag，folder下只有这一个笔记本时再删除folder
        ret = mNotesDataHelper.deleteTagById(tagId);
        if (ret < 0) {
            HwNotePadLog.error(TAG, "deleteNoteBookById fail");
            return -1;
        }
        // When the count taken before deletion equals EmunIndex.ONE's value, the folder row is
        // deleted too and its result becomes the return value.
        if (noteBookCount == EmunIndex.ONE.getValue()) {
            ret = mFolderDataHelper.deleteFolder("uuid = ? ", new String[] {
                tagData.getData2()
            });
            HwNotePadLog.info(TAG, "deleteFolder ret: " + ret);
        }
        return ret;
    }

    /**
     * Returns the folder's tag views from the helper with each one labelled "tag", in the same way
     * as getFolderTagTree labels tags.
     */
    public List<TagViewData> getAllTagViewByFolderId(String rootRemoteId) {
        List<TagViewData> tagNameMaps = mNotesDataHelper.queryAllTagViewByFolderId(rootRemoteId);
        for (TagViewData tagViewData : tagNameMaps) {
            tagViewData.setLabel("tag");
        }
        return tagNameMaps;
    }

    /**
     * Counts folder rows in category 2 (notes) or 3 (tasks); no cursor means 0.
     */
    public int getFolderCountByCategory(boolean isNote) {
        int type = 3;
        HwNotePadLog.info(TAG, "getFolderNumsCategory");
        if (isNote) {
            type = 2;
        }
        Optional<Cursor> cursorOptional = mFolderDataHelper.queryFolders(null, "category = ? ",
            new String[] {
                String.valueOf(type)
            }, null);
        if (cursorOptional.isPresent()) {
            int num = cursorOptional.get().getCount();
            closeQuietly(cursorOptional.get());
            HwNotePadLog.info(TAG, "getFolderNumsCategory count: " + num);
            return num;
        } else {
            HwNotePadLog.info(TAG, "getFolderCountsByCategory no found folders");
            return 0;
        }
    }

    /**
     * Returns the folder row with this uuid, built from the first row of the cursor; an empty uuid
     * or no cursor returns empty.
     */
    public Optional<FolderData> getFolderEntity(String folderUuid) {
        HwNotePadLog.info(TAG, "getFolderEntity begin");
        if (TextUtils.isEmpty(folderUuid)) {
            HwNotePadLog.error(TAG, "getFolderEntityByFolderUuid not fount folder uuid");
            return Optional.empty();
        } else {
            Cursor cursor = null;
            try {
                Optional<Cursor> cursorOptional = mFolderDataHelper.queryFolders(null, "uuid = ? ",
                    new String[] {
                        folderUuid
                    }, null);
                if (!cursorOptional.isPresent()) {
                    HwNotePadLog.error(TAG, "not fount folder uuid");
                    return Optional.empty();
                }
                cursor = cursorOptional.get();
                cursor.moveToFirst();
                // FolderData is built from the cursor before the finally block closes it.
                FolderData folderData = new FolderData(cursor);
                HwNotePadLog.info(TAG, "getFolderEntity end");
                return Optional.ofNullable(folderData);
            } finally {
                closeQuietly(cursor);
            }
        }
    }

    /**
     * Like getFolderEntity, but for any selection; when several rows match, only the first is
     * used.
     */
    public Optional<FolderData> getFolderEntityBySelection(String selection, String[] selectionArgs) {
        HwNotePadLog.info(TAG, "getFolderEntityBySelection begin");
        if (TextUtils.isEmpty(selection) || Objects.isNull(selectionArgs)) {
            HwNotePadLog.error(TAG, "getFolderEntityBySelection invalid parameter");
            return Optional.empty();
        } else {
            Cursor cursor = null;
            try {
                Optional<Cursor> cursorOptional = mFolderDataHelper.queryFolders(null,
                    selection, selectionArgs, null);
                if (!cursorOptional.isPresent()) {
                    HwNotePadLog.error(TAG, "not fount folder uuid");
                    return Optional.empty();
                }
                cursor = cursorOptional.get();
                cursor.moveToFirst();
                FolderData folderData = new FolderData(cursor);
                HwNotePadLog.info(TAG, "getFolderEntity end");
                return Optional.ofNullable(folderData);
            } finally {
                closeQuietly(cursor);
            }
        }
    }

    /**
     * Returns the uuid of the first folder matching a selection that passes
     * isValidExchangeSelection; invalid selections are rejected before any query.
     */
    public Optional<String> getFolderId(String selection, String[] selectionArgs) {
        HwNotePadLog.info(TAG, "getFolderId begin");
        if (!isValidExchangeSelection(selection, selectionArgs)) {
            HwNotePadLog.error(TAG, "isValidExChangeFolderQueryCondition fail");
            return Optional.empty();
        }
        Cursor cursor = null;
        try {
            Optional<Cursor> cursorOptional = mFolderDataHelper.queryFolders(new String[] {
                "uuid"
            }, selection, selectionArgs, null);
            if (!cursorOptional.isPresent()) {
                HwNotePadLog.error(TAG, "getFolderId not fount folder uuid");
                return Optional.empty();
            }
            cursor = cursorOptional.get();
            cursor.moveToFirst();
            // Index 0 is the uuid column, the only one in the projection.
            String folderId = cursor.getString(0);
            HwNotePadLog.info(TAG, "getFolderId end, folderId: " + folderId);
            return Optional.ofNullable(folderId);
        } finally {
            closeQuietly(cursor);
        }
    }

    /**
     * Goes from tag uuid to the tag's data2 and then to the folder name; a missing tag or an empty
     * data2 gives empty.
     */
    public Optional<String> getFolderNameByTagId(String tagId) {
        HwNotePadLog.info(TAG, "getFolderNameByTagId tagId: " + tagId);
        if (TextUtils.isEmpty(tagId)) {
            HwNotePadLog.error(TAG, "getFolderNameTagId invalid tagId");
            return Optional.empty();
        }
        TagData tagData = mNotesDataHelper.queryTagByUuid(tagId);
        if (Objects.isNull(tagData)) {
            HwNotePadLog.error(TAG, "getFolderNameByTagId queryTagByUuid fail");
            return Optional.empty();
        }
        return getFolderName(tagData.getData2());
    }

    /**
     * Returns the name of the folder with this uuid from the first matching row, or empty when the
     * uuid is empty or no cursor comes back.
     */
    public Optional<String> getFolderName(String folderUuid) {
        HwNotePadLog.info(TAG, "getFolderName folderId: " + folderUuid);
        if (TextUtils.isEmpty(folderUuid)) {
            HwNotePadLog.error(TAG, "getFolderNameByUuid not fount folder uuid");
            return Optional.empty();
        } else {
            Cursor cursor = null;
            try {
                Optional<Cursor> cursorOptional = mFolderDataHelper.queryFolders(new String[] {
                    "name"
                }, "uuid" + WHERE_SYMBOL, new String[] {
                    folderUuid
                }, null);
                if (!cursorOptional.isPresent()) {
                    HwNotePadLog.error(TAG, "getFolderNameByUuid not fount folder uuid");
                    return Optional.empty();
                }
                cursor = cursorOptional.get();
                cursor.moveToFirst();
                String folderNameData = cursor.getString(0);
                return Optional.ofNullable(folderNameData);
            } finally {
                closeQuietly(cursor);
            }
        }
    }

    /**
     * Takes the full scene-1 tree and returns the entries that pass TagUuidPredicate, followed by
     * those that pass TagNameMatchPredicate, for filterId.
     */
    public List<TagViewData> getFolderTagsFiltered(boolean isNote, String filterId) {
        int type = 1;
        List<TagViewData> returnList = new ArrayList<>();

        List<TagViewData> allEditors = getFolderTagTree(isNote, type);

        // 过滤tag List
        returnList.addAll(allEditors.stream()
            .filter(new TagUuidPredicate(filterId))
            .collect(Collectors.toList()));
        // The two filtered lists are concatenated, so an entry matching both predicates appears
        // twice in the result.
        returnList.addAll(allEditors.stream()
            .filter(new TagNameMatchPredicate(filterId))
            .collect(Collectors.toList()));
        return returnList;
    }

}
