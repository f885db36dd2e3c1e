/*
 * Applies records pulled from cloud sync to the local database and builds the UpdateResult handed
 * back to the sync service. Each add method decodes the JSON in SyncData into a typed
 * HiNoteCloudEntity wrapper with Gson, copies the envelope's guid and recycle status into the
 * result, and then either deletes or stores the content through the DAO singletons. addPages also
 * collects the image attachments that still need downloading. The delete methods take plain id
 * lists. The only state held is the context, used to rewrite thumbnail paths.
 */
package com.huawei.android.notepad.hinote.cloud.helper;

import android.content.Context;

import app.common.util.AppUtils;


import com.example.android.notepad.cloud.data.Tasks.Unstruct;
import com.google.gson.reflect.TypeToken;
import com.huawei.android.hicloud.sync.bean.UpdateResult;
import com.huawei.android.hicloud.sync.service.aidl.SyncData;
import com.huawei.android.hicloud.sync.service.aidl.UnstructData;
import com.huawei.android.notepad.hinote.cloud.cloudbean.HiNoteCloudEntity;
import com.huawei.android.notepad.hinote.data.dao.category.CategoryDaoImpl;
import com.huawei.android.notepad.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.android.notepad.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.android.notepad.hinote.data.entity.CategoryEntity;
import com.huawei.android.notepad.hinote.data.entity.NoteMainEntity;
import com.huawei.android.notepad.hinote.data.entity.NotePageEntity;
import com.huawei.haf.common.utils.GsonUtil;
import com.huawei.haf.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.log.HwNotePadLog;
public class HiNoteCloudHelper {
    /**
     * Only addPages reads this, to get the running package name; a null context leaves thumbnail
     * paths as they are.
     */
    private final Context context;

    public HiNoteCloudHelper(Context context2) {
        this.context = context2;
    }

    public UpdateResult addCategory(SyncData syncData) {
        // Returned on every path, so a bad payload still yields a result; one that fails to parse
        // carries the guid and recycle status but no id.
        UpdateResult result = new UpdateResult();
        if (syncData == null || syncData.getData() == null) {
            HwNotePadLog.error("HiNoteCloudHelper", "addCategoty: syncData is null -> return");
            return result;
        }
        result.setGuid(syncData.getGuid());
        result.setRecycleStatus(syncData.getRecycleStatus());
        // The anonymous TypeToken keeps the generic argument CategoryEntity at runtime, so Gson
        // builds the nested content as a CategoryEntity rather than a map.
        HiNoteCloudEntity<CategoryEntity> cloudEntity = (HiNoteCloudEntity) GsonUtil.fromJson(syncData.getData(), new TypeToken<HiNoteCloudEntity<CategoryEntity>>() {
        }.getType());
        if (cloudEntity == null || cloudEntity.getContent() == null) {
            HwNotePadLog.error("HiNoteCloudHelper", "addCategoty: cloudEntity is null -> return");
            return result;
        }
        CategoryEntity cloudCategory = cloudEntity.getContent();
        // The envelope guid overwrites any guid embedded in the content JSON.
        cloudCategory.setGuid(syncData.getGuid());
        result.setId(cloudCategory.getId());
        String categoryId = cloudCategory.getId();
        // Worked cases for the check below, each with an empty parent:
        // "system_category_uuid_read_book" is re-parented; any other id starting
        // "system_category_uuid" is left alone; a non-system id such as "abc" is re-parented. A
        // category with a parent id is never changed.
        boolean isParentIdEmpty = StringUtils.isEmpty(cloudCategory.getParentId());
        // Categories from the first HiNote version without a parent go to the unclassified category
        if (categoryId != null && isParentIdEmpty && (categoryId.equals("system_category_uuid_read_book") || !categoryId.startsWith("system_category_uuid"))) {
            HwNotePadLog.info("HiNoteCloudHelper", "addCategoty -> handleHiNoteV1Category");
            cloudCategory.setParentId("system_category_uuid_unclassified");
        }
        HwNotePadLog.info("HiNoteCloudHelper", "addCategoty id = " + cloudCategory.getId());
        // A deleteTag of exactly 1 removes the local row; any other value goes through
        // updateCategoryFromCloud with the adjusted parent.
        if (cloudCategory.getDeleteTag() == 1) {
            CategoryDaoImpl.getInstance().deleteCategory(cloudCategory.getId());
        } else {
            CategoryDaoImpl.getInstance().updateCategoryFromCloud(cloudCategory);
        }
        return result;
    }

    public UpdateResult addNotes(SyncData syncData) {
        UpdateResult result = new UpdateResult();
        if (syncData == null || syncData.getData() == null) {
            HwNotePadLog.error("HiNoteCloudHelper", "addNotes: syncData is null -> return");
            return result;
        }
        result.setGuid(syncData.getGuid());
        result.setRecycleStatus(syncData.getRecycleStatus());
        HiNoteCloudEntity<NoteMainEntity> cloudEntity = (HiNoteCloudEntity) GsonUtil.fromJson(syncData.getData(), new TypeToken<HiNoteCloudEntity<NoteMainEntity>>() {
        }.getType());
        if (cloudEntity == null || cloudEntity.getContent() == null) {
            HwNotePadLog.error("HiNoteCloudHelper", "addNotes: cloudEntity is null -> return");
            return result;
        }
        NoteMainEntity noteMainEntity = cloudEntity.getContent();
        // The id is set before the lock check, so a skipped locked note still reports its id.
        result.setId(noteMainEntity.getId());
        try {
            // The payload is parsed a second time as raw JSON to test for a "mNoteLock" object
            // under "content". If one is present, any local copy is removed together with its
            // related rows and nothing is stored. A JSONException is only logged, and the note is
            // then stored as usual.
            JSONObject jsonObject = new JSONObject(syncData.getData());
            if (!(jsonObject.optJSONObject("content") == null || jsonObject.optJSONObject("content").optJSONObject("mNoteLock") == null)) {
                HwNotePadLog.debug("HiNoteCloudHelper", "This is LockNote -> return");
                NoteMainEntity mainEntity = NotesMainDaoImpl.getInstance().getNote(noteMainEntity.getId());
                if (mainEntity != null) {
                    NotesMainDaoImpl.getInstance().deleteNoteAndRelationInfo(mainEntity.getId());
                }
                return result;
            }
        } catch (JSONException exception) {
            HwNotePadLog.error("HiNoteCloudHelper", "LockNote data parse json exception");
        }
        noteMainEntity.setUnStructUuid(syncData.getUnstruct_uuid());
        noteMainEntity.setGuid(syncData.getGuid());
        HwNotePadLog.info("HiNoteCloudHelper", "addNotes id = " + noteMainEntity.getId());
        // deleteNoteOnly removes just the note row, unlike the locked-note branch above and
        // deleteNoteData, which also remove related rows.
        if (noteMainEntity.getDeleteTag() == 1) {
            NotesMainDaoImpl.getInstance().deleteNoteOnly(noteMainEntity.getId());
        } else {
            NotesMainDaoImpl.getInstance().addNote(noteMainEntity);
        }
        return result;
    }

    /**
     * Pages have no deleteTag branch: each parsed page is passed to addPage.
     */
    public UpdateResult addPages(SyncData syncData) {
        UpdateResult result = new UpdateResult();
        if (syncData == null || syncData.getData() == null) {
            HwNotePadLog.error("HiNoteCloudHelper", "addPages: syncData is null -> return");
            return result;
        }
        result.setGuid(syncData.getGuid());
        result.setRecycleStatus(syncData.getRecycleStatus());
        HiNoteCloudEntity<NotePageEntity> cloudEntity = (HiNoteCloudEntity) GsonUtil.fromJson(syncData.getData(), new TypeToken<HiNoteCloudEntity<NotePageEntity>>() {
        }.getType());
        if (cloudEntity == null || cloudEntity.getContent() == null) {
            HwNotePadLog.error("HiNoteCloudHelper", "addPages: cloudEntity is null -> return");
            return result;
        }
        NotePageEntity notePageEntity = cloudEntity.getContent();
        result.setId(notePageEntity.getId());
        notePageEntity.setGuid(syncData.getGuid());
        notePageEntity.setUnStructUuid(syncData.getUnstruct_uuid());
        String thumbnail = notePageEntity.getThumbnail();
        // Replaces every occurrence of the literal source package name in the path with this app's
        // package name; an empty thumbnail or a null context keeps the value unchanged.
        if (!StringUtils.isEmpty(thumbnail) && this.context != null) {
            thumbnail = thumbnail.replace("com.huawei.hinote", this.context.getPackageName());
        }
        notePageEntity.setThumbnail(thumbnail);
        HwNotePadLog.info("HiNoteCloudHelper", "addPage id = " + notePageEntity.getId());
        NotePageDaoImpl.getInstance().addPage(notePageEntity);
        List<Unstruct> cloudFileList = cloudEntity.getFileList();
        ArrayList<UnstructData> needDownFileList = new ArrayList<>();
        // Only names ending in ".png", ".jpeg" or ".jpg" are queued, and the match is
        // case-sensitive. For example, "a.png" is queued, while "a.PNG" and "a.txt" are skipped.
        // Each entry carries the cloud hash plus the page's id and unstruct uuid, so the download
        // can be tied back to this page.
        if (!AppUtils.isCollectionEmpty(cloudFileList)) {
            HwNotePadLog.debug("HiNoteCloudHelper", "cloud fileList size = " + cloudFileList.size());
            for (Unstruct unstruct : cloudFileList) {
                String fileName = unstruct.getName();
                HwNotePadLog.debug("HiNoteCloudHelper", "need down fileName :" + fileName);
                if (fileName != null && (fileName.endsWith(".png") || fileName.endsWith(".jpeg") || fileName.endsWith(".jpg"))) {
                    UnstructData data = new UnstructData();
                    data.setName(fileName);
                    HwNotePadLog.debug("HiNoteCloudHelper", "unstruct.getHash() :" + unstruct.getHash());
                    data.setHash(unstruct.getHash());
                    data.setUnstruct_uuid(notePageEntity.getUnStructUuid());
                    data.setId(notePageEntity.getId());
                    needDownFileList.add(data);
                }
            }
        }
        HwNotePadLog.debug("HiNoteCloudHelper", "need downFileList size = " + needDownFileList.size());
        result.setDownFileList(needDownFileList);
        // No attachment deletions are ever requested from here; the list is always empty.
        result.setDeleteFileList(new ArrayList<>());
        return result;
    }

    /**
     * Removes the local categories whose ids the cloud reported as deleted; empty ids are skipped.
     */
    public void deleteCategoryData(List<String> idList) {
        if (AppUtils.isCollectionEmpty(idList)) {
            return;
        }
        for (String categoryId : idList) {
            if (!StringUtils.isEmpty(categoryId)) {
                CategoryDaoImpl.getInstance().deleteCategory(categoryId);
            }
        }
    }

    /**
     * Removes the local notes whose ids the cloud reported as deleted, with their pages and other
     * related rows.
     */
    public void deleteNoteData(List<String> idList) {
        if (AppUtils.isCollectionEmpty(idList)) {
            return;
        }
        for (String noteId : idList) {
            if (!StringUtils.isEmpty(noteId)) {
                NotesMainDaoImpl.getInstance().deleteNoteAndRelationInfo(noteId);
            }
        }
    }

    /**
     * Removes the local pages whose ids the cloud reported as deleted.
     */
    public void deleteNotePageData(List<String> idList) {
        if (AppUtils.isCollectionEmpty(idList)) {
            return;
        }
        for (String pageId : idList) {
            if (!StringUtils.isEmpty(pageId)) {
                NotePageDaoImpl.getInstance().deletePage(pageId);
            }
        }
    }
}
