/*
 * Implements the sync framework's callbacks for notes, tasks (the "shorthand" type), tags and
 * attachments, turning cloud records into local rows and local rows into upload data.
 * queryLocalIds reports local ids with dirty, file and recycle flags. dataQueryByID returns the
 * full records for upload, updateStructData merges downloaded adds and updates, and deleteData
 * applies cloud deletions. updateSyncResult stamps guids after an upload, and
 * onUnstructDataDownloadEnd copies downloaded files into app folders. Conflicts are settled by
 * comparing last-modified times. The mTasksTobeUpload list is filled by the task id query and read
 * by note deletes, note id queries and note data queries, so tasks reach the note paths only after
 * that query has run on this instance.
 */
package com.example.android.notepad.cloud;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;


import app.config.NotePadUtils;

import com.example.android.notepad.HwNotePadApplication;
import com.example.android.notepad.cloud.data.Notes;
import com.example.android.notepad.cloud.data.Tasks;
import com.example.android.notepad.cloud.data.Tasks.Unstruct;
import com.example.android.notepad.data.AttachmentNoteable;
import com.example.android.notepad.data.AttachmentTable;
import com.example.android.notepad.data.NotePadContract;
import com.example.android.notepad.data.NoteData;
import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.data.TagData;
import com.example.android.notepad.data.TagRecord;
import com.example.android.notepad.data.remote.RemoteDataConvertUtils;
import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;
import com.example.android.notepad.quicknote.model.quickdata.TaskNoteable;
import com.example.android.notepad.quicknote.task.TaskDataHelper;
import com.example.android.notepad.quicknote.task.TaskProviderContract;
import com.example.android.notepad.util.NotepadUtils;
import com.example.android.notepad.util.NotesUtils;
import com.example.android.notepad.widget.NotesWidgetProvider;
import com.huawei.android.hicloud.sync.bean.QueryResult;
import com.huawei.android.hicloud.sync.bean.ReportUpdateResult;
import com.huawei.android.hicloud.sync.bean.UpdateResult;
import com.huawei.android.hicloud.sync.exception.SyncAplicationException;
import com.huawei.android.hicloud.sync.logic.SyncProcessAdapter;
import com.huawei.android.hicloud.sync.service.aidl.LocalId;
import com.huawei.android.hicloud.sync.service.aidl.SyncData;
import com.huawei.android.hicloud.sync.service.aidl.UnstructData;
import com.huawei.android.notepad.cloud.Attachments;
import com.huawei.android.notepad.alerts.ReminderUtils;
import com.huawei.android.notepad.data.AttachmentDataHelper;
import com.huawei.android.notepad.folder.db.FolderDataHelper;
import com.huawei.android.notepad.folder.mgmt.FolderManager;
import com.huawei.android.notepad.locked.databases.LockedDataBaseManager;
import com.huawei.android.notepad.locked.modle.LockedData;
import com.huawei.android.notepad.utils.FileUtils;
import com.huawei.android.notepad.utils.LogCollectHelper;
import com.huawei.android.notepad.utils.NoteCompatUtil;
import com.huawei.android.notepad.widget.TodosWidgetProvider;
import com.huawei.haf.common.utils.GsonUtil;
import com.huawei.haf.common.utils.device.DeviceUtil;
import com.huawei.notepad.R;
import com.huawei.notepad.asr.base.model.AsrTaskEntry;
import com.huawei.notepad.base.data.Data5Entrty;
import com.huawei.notepad.settings.CalendarIntentHelper;
import com.huawei.notepad.asr.util.AsrUtils2;

import app.common.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import app.log.HwNotePadLog;
/**
 * Callback already implement most of the interface methods.
 */
public class NotepadCloudSyncCallback extends SyncProcessAdapter {
    /**
     * Query data is dirty synced status.
     */
    public static final int DIRTY_SYNCED = 0;

    /**
     * Query data is dirty to sync status.
     */
    public static final int DIRTY_TO_SYNC = 1;

    /**
     * Record of need to be sync to cloud.
     */
    List<TaskNoteData> mTasksTobeUpload = new ArrayList(16);

    /**
     * The fail code for no space.
     */
    public static final int SPCAE_FAIL_CODE = 3001;

    private static final String TAG = "CloudSyncCallback";

    /**
     * Status value that makes the id queries read the full set: isSyncAllNotes picks
     * syncNotesAllUri and isSyncAllTask picks queryTaskNotesForSync for it, and any other status
     * takes the other query.
     */
    private static final int ALL_STATUS = 0;

    private static final int COMPLETE_STATUS = 1;

    private static final int HAS_UNSTRUCTURE_DATA = 1;

    private static final int NO_UNSTRUCTURE_DATA = 0;

    private static final String SELECT = " = ? ";

    /**
     * Columns read for each note in queryLocalNoteIds; NoteData builds its column index map from
     * this cursor, so any column that NoteData or getLocalNoteId reads must be listed here. The
     * trailing numbers are the positions in this array.
     */
    private static final String[] QUERY_LOCAL_NOTEID_PROJECTIONS = new String[]{
            "prefix_uuid", // 0
            "title", // 1
            "dirty", // 2
            "has_attachment", // 3
            "delete_flag", // 4
            "data5", // 5
    };

    /**
     * Largest chunk used by the batched uuid lookups in the query*DataById methods. A flush
     * happens when the loop index is a positive multiple of 50, so the first chunk holds 51 ids
     * (indexes 0 to 50) and later chunks hold 50; for 120 ids the calls get 51, 50 and then the
     * remaining 19.
     */
    private static final int MAX_DB_BATCH_CRUD_COUNT = 50;

    /**
     * Used for resources, the package name, file folders and singletons; several methods check it
     * for null and then return early or skip their work.
     */
    private final Context mContext;

    private final NotesDataHelper mNotesDataHelper;

    private final TaskDataHelper mTaskDataHelper;

    private final FolderDataHelper mFolderDataHelper;

    private final AttachmentDataHelper mAttDataHelper;

    /**
     * Parses cloud payloads into notes, tasks and tags and builds file lists; one instance serves
     * every call on this callback.
     */
    private final NotepadCloudSyncHelper mHelper = new NotepadCloudSyncHelper();

    /**
     * Receives the sync-end, completion and file-download notices; set through setCallback and may
     * be null, in which case those notices are skipped.
     */
    private CloudSyncService.SyncServiceCallback mCallback;

    /**
     * Set through setNoteSyncNotifyDialogCallback; asked to show its dialog when a download
     * announces more than 100 records in total.
     */
    private DataSyncNotifyDataCallback mSyncNofifySwitchCallback;

    /**
     * Current request, set through setSyncRequest; it is handed back to mCallback at sync end and
     * receives the failure code in onDataSyncEnd, and it is only logged when non-null.
     */
    private HwSyncRequest syncRequest;

    /**
     * Contrustor.
     *
     * @param context the application context
     * @param noteHelper the note data helper
     * @param taskHelper the task data helper
     * @param folderHelper the folder data helper
     */
    NotepadCloudSyncCallback(final Context context, final NotesDataHelper noteHelper, final TaskDataHelper taskHelper,
                             final FolderDataHelper folderHelper) {
        mContext = context;
        mNotesDataHelper = noteHelper;
        mTaskDataHelper = taskHelper;
        mFolderDataHelper = folderHelper;
        // Attachment access goes through the shared instance for this context rather than through
        // a constructor argument.
        mAttDataHelper = AttachmentDataHelper.getInstance(context);
    }

    /**
     * Mirrors a cloud note's lock state into the local lock store. A non-empty data7 holds the
     * locked payload as JSON: it is saved in the lock store, and its original content, html, first
     * attachment name, data1, data2, data5 and title replace the note's fields. An empty data7
     * means the note is not locked, so any lock record stored for its uuid is removed. It must run
     * before the note is written for the restored fields to be the ones stored.
     */
    private void adaptLock(Noteable noteable) {
        if (noteable == null) {
            HwNotePadLog.error(TAG, "adaptLock noteable == null return ");
            return;
        }
        if (!TextUtils.isEmpty(noteable.getData7())) {
            LockedData lockedData = LockedData.json2LockedData(noteable.getData7());
            LockedDataBaseManager.getInstance(mContext).saveData(lockedData);
            noteable.setContentText(lockedData.getOriginContent());
            noteable.setHtmlContent(lockedData.getOriginHtml());
            noteable.setFirstAttachName(lockedData.getOriginFirstAttachName());
            noteable.setData1(lockedData.getOriginData1());
            noteable.setData2(lockedData.getOriginData2());
            noteable.setData5(lockedData.getOriginData5());
            noteable.setTitle(lockedData.getOriginTitle());
        } else if (noteable.getPrefixUuid() != null) {
            LockedDataBaseManager.getInstance(mContext).deleteData(noteable.getPrefixUuid().toString());
        }
    }

    /**
     * Keeps the local attachment when it wins a conflict. It takes the cloud guid and is marked
     * dirty so the next upload sends it, and it keeps its own unstruct uuid unless the cloud
     * supplies a non-empty one. The result reports the local uuid and recycle status -1 for a
     * deleted attachment or 2 otherwise. Throws 8000 if the attachment or the sync data is null.
     */
    private void addAttachmentLocalToCloud(final AttachmentNoteable localAttachmentable, final SyncData data,
                                           UpdateResult updateResult) throws SyncAplicationException {
        if (localAttachmentable == null || data == null) {
            HwNotePadLog.info(TAG, "note param is null");
            throw new SyncAplicationException(8000, "note param is null.");
        }
        HwNotePadLog.info(TAG, "local to cloud");
        localAttachmentable.setGuid(data.getGuid());
        localAttachmentable.setDirty(true);
        if (!TextUtils.isEmpty(data.getUnstruct_uuid())) {
            localAttachmentable.setUnstructUuid(data.getUnstruct_uuid());
        }
        mAttDataHelper.updateAttachmentByUuid(localAttachmentable);
        updateResult.setId(String.valueOf(localAttachmentable.getAttachmentUuid()));
        updateResult.setRecycleStatus(localAttachmentable.isDeleted() ? -1 : 2);
    }

    /**
     * Merges one attachment added in the cloud. The cloud record is parsed and its paths adjusted,
     * and then the local row with the same attachment uuid decides the branch. A local row without
     * a guid is reconciled by Attachments. A local row with a guid and a newer time is kept;
     * otherwise the cloud copy overwrites it. With no local row, the cloud copy is inserted and
     * its files are listed for download.
     */
    private UpdateResult addAttachments(SyncData syncData) throws SyncAplicationException {
        UpdateResult addattResult = initUpdateResult(syncData, syncData.getRecycleStatus());

        Attachments attachments = Attachments.getAttachmentFromCloud(syncData);
        AttachmentNoteable attachmentable = Attachments.parseAttachmentNoteable(attachments);
        Attachments.processPackageCompatibilityFromCloud(mContext, attachmentable);
        attachmentable.setGuid(syncData.getGuid());
        attachmentable.setUnstructUuid(syncData.getUnstruct_uuid());
        String attachmentUuid = String.valueOf(attachmentable.getAttachmentUuid());
        // Cloud data is stored as clean so that it is not sent back on the next upload.
        attachmentable.setDirty(false);
        AttachmentNoteable localVersionAttachmentable = null;
        if (!TextUtils.isEmpty(attachmentUuid)) {
            HwNotePadLog.error(TAG, "to addAttachments: id from data=" + attachmentUuid);
            localVersionAttachmentable =
                    mAttDataHelper.queryAttachment("attachment_uuid = ? ", attachmentUuid);
        }
        // A local row with no guid is handed to saveAttachmentWhenLocalExist instead of the time
        // comparison below.
        if ((localVersionAttachmentable != null) && (TextUtils.isEmpty(localVersionAttachmentable.getGuid()))) {
            HwNotePadLog.warn(TAG, "addAttachments while record exists in local. ,attachmentPrefix:" + attachmentUuid);
            addattResult.setId(localVersionAttachmentable.getAttachmentUuid());
            Attachments.saveAttachmentWhenLocalExist(localVersionAttachmentable, attachmentable,
                    addattResult, syncData, mAttDataHelper);
            return addattResult;
        }
        if (localVersionAttachmentable != null) {
            // Only strictly newer local data wins; equal times fall to the cloud-to-local branch.
            if (localVersionAttachmentable.getLastModifiedTime() > attachmentable.getLastModifiedTime()) {
                HwNotePadLog.info(TAG, "local attachment exist,and guid is not null,local to cloud.");
                // The guid is non-empty here because the empty case returned above. When the guids
                // match, nothing is written and only the id and recycle status are reported.
                if (localVersionAttachmentable.getGuid().equals(syncData.getGuid())) {
                    addattResult.setId(attachmentUuid);
                    addattResult.setRecycleStatus(localVersionAttachmentable.isDeleted() ? -1 : 2);
                } else {
                    addAttachmentLocalToCloud(localVersionAttachmentable, syncData, addattResult);
                }
            } else {
                HwNotePadLog.info(TAG, "local attachment exist,and guid is not null,cloud to local.");
                addAttachmentsCloudToLocal(localVersionAttachmentable, attachmentable,
                        addattResult, syncData, attachmentUuid);
            }
        } else {
            HwNotePadLog.info(TAG, "local attachment is not exist , add to local");
            mAttDataHelper.insertAttachment(attachmentable);
            addattResult.setId(attachmentable.getAttachmentUuid());
            addattResult.setRecycleStatus(attachmentable.isDeleted() ? -1 : 2);
            // Each file of the cloud attachment becomes a new entry tagged with the attachment
            // uuid and the record's unstruct uuid; this list tells the framework which files to
            // fetch.
            ArrayList<UnstructData> fileList = getUnstructData(syncData, attachments, attachmentUuid);
            addattResult.setDownFileList(fileList);
            HwNotePadLog.info(TAG, "addNotes UpdateResult luid=" + addattResult.getId() + " guid: "
                    + addattResult.getGuid());
        }
        return addattResult;
    }

    /**
     * Overwrites the local attachment row, found by uuid, with the cloud copy. The delete and
     * download lists are set empty, so no files are requested on this path. Recycle status is -1
     * for a deleted cloud copy and 2 otherwise.
     */
    private void addAttachmentsCloudToLocal(final AttachmentNoteable attachmentable,
                                            final AttachmentNoteable cloudAttachmentable, UpdateResult addattResult,
                                            final SyncData syncData, final String attachmentUuid)
            throws SyncAplicationException {
        if (mNotesDataHelper == null) {
            throw new SyncAplicationException(8000, "mNotesDataHelper is null.");
        }
        HwNotePadLog.info(TAG, " addAttachmentsCloudToLocal ");
        ArrayList<UnstructData> deleteFileList = new ArrayList<>(16);
        ArrayList<UnstructData> downFileList = new ArrayList<>(16);
        addattResult.setId(String.valueOf(cloudAttachmentable.getAttachmentUuid()));
        addattResult.setDeleteFileList(deleteFileList);
        addattResult.setDownFileList(downFileList);
        addattResult.setRecycleStatus(cloudAttachmentable.isDeleted() ? -1 : 2);
        mAttDataHelper.updateAttachmentByUuid(cloudAttachmentable);
    }

    /**
     * Keeps the local note after a conflict. The local row takes the cloud guid and is marked
     * dirty so it is uploaded again, and it keeps its own unstruct uuid unless the cloud one is
     * non-empty. The row is rewritten by prefix uuid, and the result reports the local uuid and
     * delete state. Throws 8000 when any input is null.
     */
    private void addNoteLocalToCloud(final Noteable localNoteable, final Noteable cloudNoteable, final SyncData data,
                                     UpdateResult updateResult) throws SyncAplicationException {
        if (localNoteable == null || data == null || cloudNoteable == null) {
            HwNotePadLog.info(TAG, "note param is null");
            throw new SyncAplicationException(8000, "note param is null.");
        }
        HwNotePadLog.info(TAG, "local to cloud");
        localNoteable.setGuid(data.getGuid());
        localNoteable.setDirty(true);
        if (!TextUtils.isEmpty(data.getUnstruct_uuid())) {
            localNoteable.setUnstructUuid(data.getUnstruct_uuid());
        }
        mNotesDataHelper.updateLocalNotes(localNoteable, "prefix_uuid = ?",
                new String[]{String.valueOf(localNoteable.getPrefixUuid())});
        updateResult.setId(String.valueOf(localNoteable.getPrefixUuid()));
        updateResult.setRecycleStatus(localNoteable.getDeleteState());
    }

    /**
     * Merges one note added in the cloud and returns the result for the framework. The payload is
     * parsed, and a failure throws 8000. If a task shares the note's uuid, the record goes to the
     * task table instead. Otherwise paths are adapted, the guid and unstruct uuid are set, and the
     * local note with the same uuid picks the branch. No local guid leads to a time contest, an
     * existing guid to updateNoteData, and no local note to an insert.
     */
    private UpdateResult addNotes(final SyncData syncData) throws SyncAplicationException {
        UpdateResult addnotesResult = initUpdateResult(syncData, syncData.getRecycleStatus());
        HwNotePadLog.info(TAG, "to addNotes: " + NotepadCloudSyncHelper.getSyncDataMsg(syncData));
        Notes notes = mHelper.getNotesFromCloud(syncData);
        if (notes == null) {
            HwNotePadLog.error(TAG, "Notes is null");
            throw new SyncAplicationException(8000, "invalid paramters ");
        }
        Noteable noteable = mHelper.getNoteFromCloud(notes, syncData, mNotesDataHelper);
        if (noteable == null) {
            HwNotePadLog.error(TAG, "NoteData from cloud is null");
            throw new SyncAplicationException(8000, "invalid paramters ");
        }

        // When the task is newer, addTaskNotes first copies the task's delete flag, delete state
        // and deleted time onto the note, so saveExtraInfo2Task writes those values back instead
        // of the cloud ones.
        if (addTaskNotes(notes, noteable)) {
            return saveExtraInfo2Task(mTaskDataHelper, noteable);
        }

        processPackageCompatibilityFromCloud(noteable);
        noteable.setGuid(syncData.getGuid());
        // A note with neither html nor plain content gets a minimal html body holding one
        // non-breaking space before it is stored.
        if (noteable.getHtmlContent() == null && noteable.getContent() == null) {
            String htmlContent = "<note><element type=\"Text\"><hw_font size =\"1.0\">&#160;</hw_font></element></note>";
            noteable.setHtmlContent(htmlContent);
        }
        noteable.setUnstructUuid(syncData.getUnstruct_uuid());
        String noteUuid = String.valueOf(noteable.getPrefixUuid());
        // Stored as clean: this is the cloud copy and must not be uploaded again.
        noteable.setDirty(false);
        int version = NotepadUtils.parseInt(notes.getContent().getVersion());
        HwNotePadLog.warn(TAG, "to addNotes: id from data=" + noteUuid);
        Noteable queryNote = mNotesDataHelper.queryNoteByUuid(noteUuid, true);
        // The local note exists but has no guid, so saveNoteWhenLocalExist picks the newer copy;
        // lock state is not adapted on this path.
        if ((queryNote != null) && (TextUtils.isEmpty(queryNote.getGuid()))) {
            HwNotePadLog.warn(TAG, "onUpdateStructData addNotes while record exists in local. "
                    + ",attachmentPrefix:" + noteUuid);
            saveNoteWhenLocalExist(queryNote, noteable, addnotesResult, syncData, version);
            return addnotesResult;
        }
        // Runs before the update or insert below so that the restored lock fields are the ones
        // stored.
        adaptLock(noteable);
        if (queryNote != null) {
            updateNoteData(syncData, addnotesResult, noteable, noteUuid, queryNote, version);
            return addnotesResult;
        }
        // Insert path: the folder id is resolved, data3 is taken from the cloud note, and the note
        // is inserted (only when it has a title). Its attachments are written only when the cloud
        // note says it has some.
        mHelper.updateFoldId(noteable, mNotesDataHelper);
        String dataThree = NotesUtils.extractDataThree(noteable);
        Noteable insertNote = getNoteable(syncData, noteable);
        if (noteable.isHasAttachment()) {
            mAttDataHelper.updateAttachmentsFromData(insertNote, dataThree, version);
        }
        addnotesResult.setId(noteUuid);
        addnotesResult.setRecycleStatus(noteable.getDeleteState());
        // Download file lists are built from the parsed payload and the stored note.
        mHelper.updateFileList(notes, insertNote, addnotesResult);
        HwNotePadLog.info(TAG, "updateStructData addNotes UpdateResult luid=" + addnotesResult.getId() + " guid: "
                + addnotesResult.getGuid());
        return addnotesResult;
    }

    /**
     * Applies the cloud note over an existing local one. Attachments from data3 are written first.
     * handleFilesList then compares the two notes to fill the delete and download lists, the
     * folder id is resolved, and the row is rewritten by uuid. The result uses the cloud uuid,
     * both file lists and the cloud delete state. Throws 8000 if the notes helper is null.
     */
    private void addNotesCloudToLocal(final Noteable noteable, final Noteable cloudNoteable, UpdateResult addNoteResult,
                                      final SyncData syncData, Integer version) throws SyncAplicationException {
        if (mNotesDataHelper == null) {
            throw new SyncAplicationException(8000, "mNotesDataHelper is null.");
        }
        String noteUuid = String.valueOf(cloudNoteable.getPrefixUuid());
        String dataThree = NotesUtils.extractDataThree(cloudNoteable);
        if (cloudNoteable.isHasAttachment()) {
            mAttDataHelper.updateAttachmentsFromData(cloudNoteable, dataThree, version);
        }
        ArrayList<UnstructData> deleteFileList = new ArrayList<>(16);
        ArrayList<UnstructData> downFileList = new ArrayList<>(16);
        mHelper.handleFilesList(cloudNoteable, noteable, deleteFileList, downFileList, mContext);
        mHelper.updateFoldId(cloudNoteable, mNotesDataHelper);
        mHelper.updateNoteFileToDbByUuid(syncData, cloudNoteable, noteUuid, mNotesDataHelper);
        addNoteResult.setId(String.valueOf(cloudNoteable.getPrefixUuid()));
        addNoteResult.setDeleteFileList(deleteFileList);
        addNoteResult.setDownFileList(downFileList);
        addNoteResult.setRecycleStatus(cloudNoteable.getDeleteState());
    }

    /**
     * Merges one tag added in the cloud; its recycle status is always 2. A missing uuid throws
     * 8000. A type 0 tag whose localized name equals the app name is skipped but answered with a
     * fresh random uuid, so the framework still gets an id. Otherwise a local tag with the same
     * uuid, or else one with the same name and type, is overwritten by the cloud tag; with
     * neither, the cloud tag is inserted. Every path that writes also updates folders through
     * FolderManager.
     */
    private UpdateResult addTags(SyncData data) throws SyncAplicationException {
        UpdateResult updateResult = initUpdateResult(data, 2);
        TagData tagData = mHelper.getTagDataFromCloud(data);
        HwNotePadLog.info(TAG, "to addTags: " + NotepadCloudSyncHelper.getSyncDataMsg(data));
        if (tagData.getUuid() == null) {
            throw new SyncAplicationException(8000, "tag from cloud without uuid.");
        }
        if (isNeedIgnore(tagData)) {
            HwNotePadLog.error(TAG, "onUpdateStructData addTags is ignored .");
            updateResult.setId(NotesUtils.generateUuidString());
            return updateResult;
        }
        TagData queryTagData = mNotesDataHelper.queryTagByUuid(tagData.getUuid());
        if (queryTagData != null && TextUtils.isEmpty(queryTagData.getGuid())) {
            HwNotePadLog.info(TAG, "lcoal tag exist,guid is null.");
            // The folder row is refreshed from the local tag here, before that local row is
            // overwritten with the cloud tag.
            FolderManager.getInstance(mContext).createOrUpdateFoldersByCloudSync(queryTagData);
            saveCloudTagData(tagData, data, queryTagData, updateResult);
            return updateResult;
        }
        if (queryTagData != null) {
            FolderManager.getInstance(mContext).createOrUpdateFoldersByCloudSync(queryTagData);
            // The tag with this fixed uuid is always overwritten from the cloud, matched by the
            // same uuid, whatever the modified times are.
            if ("03141cec$4dc2$4fc7$b312$b7f83bf79db3".equals(queryTagData.getUuid())) {
                HwNotePadLog.warn(TAG, "this is default tag,cloud to local");
                tagData.setGuid(data.getGuid());
                tagData.setDirty(false);
                mNotesDataHelper.updateTag(tagData, "uuid = ?",
                        new String[]{"03141cec$4dc2$4fc7$b312$b7f83bf79db3"});
                updateResult.setId(tagData.getUuid());
            } else {
                updateTagData(data, updateResult, tagData, queryTagData);
            }
        } else {
            // No uuid match: a local tag with the same name and type is treated as the same tag
            // and receives the cloud data by its row id.
            Optional<TagData> sameNameTagData = sameTagName(tagData);
            final FolderManager manager = FolderManager.getInstance(mContext);
            manager.createOrUpdateFoldersByCloudSync(tagData);
            if (sameNameTagData.isPresent()) {
                HwNotePadLog.warn(TAG, "the same name tag exists in local,and not synced,cloud to local.");
                saveCloudTagData(tagData, data, sameNameTagData.get(), updateResult);
            } else {
                insertTagData(tagData, data);
                updateResult.setId(tagData.getUuid());
                HwNotePadLog.info(TAG, "updateStructData addTags UpdateResult luid=" + updateResult.getId()
                        + " guid: " + updateResult.getGuid());
            }
        }
        return updateResult;
    }

    /**
     * Merges one task added in the cloud. After parsing (8000 on failure) and path adaptation, the
     * task takes the cloud guid and unstruct uuid, is marked synced, and gets a delete state
     * converted from the cloud recycle status. A local task with the same notes id and no guid
     * goes to a time contest, and one with a guid goes to updateTaskData. Otherwise the category
     * is resolved and the task is inserted, with 8003 if the insert returns null.
     */
    private UpdateResult addTask(final SyncData syncData) throws SyncAplicationException {
        UpdateResult updateResult = initUpdateResult(syncData, syncData.getRecycleStatus());
        Tasks tasks = mHelper.getTaskViewFromCloud(syncData);
        HwNotePadLog.info(TAG, "to addTask: guid:" + NotepadCloudSyncHelper.getSyncDataMsg(syncData));
        if (tasks == null) {
            HwNotePadLog.error(TAG, "Tasks is null");
            throw new SyncAplicationException(8000, "invalid paramters ");
        }
        TaskNoteData taskNoteData = mHelper.getTaskDataFromCloud(tasks, syncData);
        processPackageCompatibilityTaskFromCloud(taskNoteData);
        if (taskNoteData == null) {
            HwNotePadLog.error(TAG, "TaskNoteData from cloud is null");
            throw new SyncAplicationException(8000, "invalid paramters ");
        }
        taskNoteData.setGuid(syncData.getGuid());
        taskNoteData.setUnstructUuid(syncData.getUnstruct_uuid());
        String notesId = taskNoteData.getNotesId();
        taskNoteData.setDirty(DIRTY_SYNCED);
        taskNoteData.setDeleteState(CloudSyncUtils.switchDeleteStatusFromCloudToLocal(syncData.getRecycleStatus()));
        TaskNoteData queryByUuid = null;
        // Without a notes id no local match is looked up, so the task is inserted as new.
        if (notesId != null) {
            queryByUuid = mTaskDataHelper.queryTaskByUuid(notesId);
        }
        if ((queryByUuid != null) && (TextUtils.isEmpty(queryByUuid.getGuid()))) {
            HwNotePadLog.warn(TAG, "local task exists, noteId:" + notesId);
            saveTaskWhenLocalExist(queryByUuid, taskNoteData, syncData, updateResult, notesId);
            return updateResult;
        } else if (queryByUuid != null) {
            updateTaskData(syncData, updateResult, taskNoteData, notesId, queryByUuid);
            return updateResult;
        }
        updateTaskFoldId(taskNoteData);
        TaskNoteData taskData =
                mTaskDataHelper.insertTaskNoteForSync(taskNoteData, 1);
        if (taskData == null) {
            HwNotePadLog.error(TAG, "Insert data to db failed " + NotepadCloudSyncHelper.getSyncDataMsg(syncData));
            throw new SyncAplicationException(8003, "Insert data to db failed ");
        }
        updateResult.setId(notesId);
        updateResult.setRecycleStatus(taskNoteData.getDeleteState());
        mHelper.updateFileList(tasks, taskData, updateResult);
        HwNotePadLog.info(TAG, "updateStructData addTask UpdateResult luid=" + updateResult.getId() + " guid: "
                + updateResult.getGuid());
        return updateResult;
    }

    /**
     * Tells addNotes whether the note's uuid belongs to a local task. When it does and the task's
     * modified time is later than the note's, the note takes the task's delete flag, the task's
     * delete state (through setSortIndex) and its deleted time. Returns false when no task
     * matches, and the record is then handled as a note.
     */
    private boolean addTaskNotes(Notes notes, Noteable noteable) {
        String prefixUuid = String.valueOf(notes.getContent().getPrefixUuid());
        TaskNoteData taskNoteData = mTaskDataHelper.queryTaskByUuid(prefixUuid);
        if (taskNoteData != null) {
            if (taskNoteData.getModifiedTime() > noteable.getLastModifiedTime()) {
                noteable.setDeleteFlag(taskNoteData.getDeleteFlag());
                noteable.setSortIndex(taskNoteData.getDeleteState());
                noteable.setDeletedTime(taskNoteData.getDeletedTime());
            }
            return true;
        }
        return false;
    }

    /**
     * Rejects a null type, or a type CloudSyncUtils does not allow for sync, with 8001; most
     * public callbacks call this before anything else.
     */
    private void checkDataType(String datType) throws SyncAplicationException {
        if (datType == null) {
            HwNotePadLog.error(TAG, "queryLocalIds with null dataType");
            throw new SyncAplicationException(8001, "Unsupported dataType ");
        }
        if (!CloudSyncUtils.isSyncSingleTypeData(mContext, datType)) {
            throw new SyncAplicationException(8001, "Unsupported dataType  :" + datType);
        }
    }

    /**
     * Returns true when the data cannot be used: it is null, or its local id or guid is empty.
     */
    private boolean checkSyncData(SyncData data) {
        return data == null || TextUtils.isEmpty(data.getLuid()) || TextUtils.isEmpty(data.getGuid());
    }

    /**
     * Fills the delete and download lists by comparing the file entries decoded from each task's
     * unstruct JSON. When neither side has files, nothing is listed. When only the cloud has
     * files, the helper builds the download list with null for the local side. When only local has
     * files, it builds the delete list with null for the cloud side. When both have files, both
     * lists are built from the two sides.
     */
    private void compareTaskable(TaskNoteable localTask, TaskNoteable cloudTask, ArrayList<UnstructData> deleteFileList,
                                 ArrayList<UnstructData> downFileList) {
        List<Tasks.Unstruct> localFiles = localTask.getUnstructFromJson(localTask.getUnstructData());
        List<Tasks.Unstruct> cloudFiles = cloudTask.getUnstructFromJson(cloudTask.getUnstructData());
        if (localFiles == null || localFiles.size() == 0) {
            if (cloudFiles == null || cloudFiles.size() == 0) {
                HwNotePadLog.info(TAG, "local and cloud task data both have none unstruct data");
            } else {
                // local have none while cloud have some.
                mHelper.genTasksDownFileList(mContext, downFileList, null, cloudFiles);
            }
        } else if (cloudFiles == null || cloudFiles.size() == 0) {
            mHelper.genTasksDeleteFileList(mContext, deleteFileList, localFiles, null);
        } else {
            mHelper.genTasksDeleteFileList(mContext, deleteFileList, localFiles, cloudFiles);
            mHelper.genTasksDownFileList(mContext, downFileList, localFiles, cloudFiles);
        }
    }

    /**
     * Copies each downloaded attachment file into local storage through the helper with the .json
     * suffix argument; entries without a name or an id are skipped with a warning.
     */
    private void copyAttachmentImageToImage(final List<UnstructData> list) {
        if (list == null) {
            HwNotePadLog.error(TAG, "copyAttachmentImageToImage successList is null");
            return;
        }
        for (UnstructData unstructData : list) {
            if (unstructData != null && unstructData.getName() != null) {
                String uuid = unstructData.getId();
                if (uuid == null) {
                    HwNotePadLog.warn(TAG, "onUnstructDataDownloadSuccess,invalid uuid,must not null");
                    continue;
                }
                String name = unstructData.getName();
                mHelper.copyFileToLocal(uuid, name, ".json", mContext);
            } else {
                HwNotePadLog.warn(TAG, "onUnstructDataDownloadSuccess,invalid name, ignored.");
            }
        }

    }

    /**
     * Copy with an empty suffix argument, used for note files not matched to the named fields.
     */
    private void copyImageToLocal(String uuid, String name) {
        mHelper.copyFileToLocal(uuid, name, "", mContext);
    }

    /**
     * Routes each downloaded note file by which field of its note mentions the file name, tested
     * in order: data1, data9, first attachment name, data2, data5. Entries with no name, no id or
     * no matching note are skipped. For data1 and data9 the file is copied with .txt, and only if
     * that copy succeeds is the original-path name copied with .JPG. Each test chains the copy
     * with &&, so a failed copy falls through to the next field. Names in data2 get .wav.
     */
    private void copyNoteImageToImage(final List<UnstructData> list) {
        if (list == null) {
            HwNotePadLog.error(TAG, "copyNoteImageToImage successList is null");
            return;
        }
        for (UnstructData unstructData : list) {
            if (unstructData == null || TextUtils.isEmpty(unstructData.getName())) {
                HwNotePadLog.warn(TAG, "copyNewVersionNoteFile invalid name");
                continue;
            }
            String uuid = unstructData.getId();
            HwNotePadLog.info(TAG, " copyNoteImageToImage unstructData uuid:" + uuid);
            if (uuid == null) {
                HwNotePadLog.warn(TAG, "copyNewVersionNoteFile invalid uuid");
                continue;
            }
            Noteable noteable = mNotesDataHelper.queryNoteByUuid(uuid, true);
            if (noteable == null) {
                HwNotePadLog.warn(TAG, "not find this note " + uuid);
                continue;
            }
            String name = unstructData.getName();
            if (!TextUtils.isEmpty(noteable.getData1()) && noteable.getData1().contains(name)
                    && mHelper.copyFileToLocal(uuid, name, ".txt", mContext)) {
                String original = FileUtils.getOriginalPath(name);
                mHelper.copyFileToLocal(uuid, original, ".JPG", mContext);
            } else if (!TextUtils.isEmpty(noteable.getData9()) && noteable.getData9().contains(name)
                    && mHelper.copyFileToLocal(uuid, name, ".txt", mContext)) {
                String origin = FileUtils.getOriginalPath(name);
                mHelper.copyFileToLocal(uuid, origin, ".JPG", mContext);
            } else if (!TextUtils.isEmpty(noteable.getFirstAttachName())
                    && noteable.getFirstAttachName().contains(name)
                    && mHelper.copyFileToLocal(uuid, name, ".JPG", mContext)) {
                // the first attachment has been copied as image.
                continue;
            } else if (!TextUtils.isEmpty(noteable.getData2()) && noteable.getData2().contains(name)) {
                mHelper.copyFileToLocal(uuid, name, ".wav", mContext);
            } else {
                // data5 may hold an ASR result uri. A name found in both data5 and that uri is
                // copied with _asr.json; any other name in data5, or a name found nowhere, is
                // copied with an empty suffix.
                String asrPath = getAsrPath(noteable.getData5());
                if (!TextUtils.isEmpty(noteable.getData5()) && noteable.getData5().contains(name)) {
                    if (!TextUtils.isEmpty(asrPath) && asrPath.contains(name)) {
                        mHelper.copyFileToLocal(uuid, name, "_asr.json", mContext);
                    } else {
                        copyImageToLocal(uuid, name);
                    }
                } else {
                    copyImageToLocal(uuid, name);
                }
            }
        }
    }

    /**
     * Copies downloaded task audio from the sync download folder into the record folder and
     * refreshes the copy through FileUtils.refreshFile. A file is copied only when its id matches
     * a local task whose unstruct data contains the file name and the name passes isAudioFileName;
     * other entries are skipped.
     */
    private void copyTaskAudioToRecord(List<UnstructData> successList) {
        if (successList == null) {
            HwNotePadLog.error(TAG, "copyTaskAudioToRecord successList is null");
            return;
        }
        HwNotePadApplication apk = NotesUtils.getNotePadApplication(mContext);
        for (UnstructData successData : successList) {
            if (successData == null || successData.getName() == null) {
                HwNotePadLog.warn(TAG, "onUnstructDataDownloadSuccess,invalid name, ignored.");
                continue;
            }
            HwNotePadLog.info(TAG, "onUnstructDataDownloadEnd successList.toString() : " + successList.toString());
            // copy the audio files to the record folder.
            String uuid = successData.getId();
            if (uuid == null) {
                HwNotePadLog.warn(TAG, "onUnstructDataDownloadSuccess, invalid uuid.");
                continue;
            }
            TaskNoteData queryTaskByUuid = mTaskDataHelper.queryTaskByUuid(uuid);
            if (queryTaskByUuid == null) {
                continue;
            }
            String name = successData.getName();
            String unstructDate = queryTaskByUuid.getUnstructData();
            if (unstructDate == null || !unstructDate.contains(name)) {
                continue;
            }

            if (NotesUtils.isAudioFileName(name)) {
                File file = new File(apk.getSyncDownloadDir(), name);
                if (!file.exists() && !file.isFile()) {
                    HwNotePadLog.warn(TAG, "onUnstructDataDownloadSuccess, file not exists. name = " + name);
                    continue;
                }
                File toFile = new File(NotePadUtils.getRecordDirectory(mContext), name);
                FileUtils.copyFile(file, toFile);
                FileUtils.refreshFile(toFile, mContext);
            }
        }
    }

    /**
     * Removes the alert of a timed reminder (type 1) when the task is complete (value 1) or
     * deleted. Because && binds tighter than ||, both halves require reminder type 1, so tasks
     * with other reminder types keep their alerts.
     */
    private void deleteAlert(TaskNoteable task) {
        boolean isDeleteReminder = task.getReminderType() == 1
                && task.getComplete() == 1
                || task.getReminderType() == 1 && task.isDeleted();
        if (isDeleteReminder) {
            HwNotePadLog.info(TAG, "delete time reminder alert");
            deleteReminderTimeAndAlert(task);
        }
    }

    /**
     * Delete the attachment data.
     *
     * @param idList       the id list.
     * @param deleteResult the delete result.
     * @param noteHelper   the noteHelper.
     */
    private void deleteAttachmentData(List<String> idList, List<String> deleteResult, NotesDataHelper noteHelper) {
        // Every id ends up in the result. Missing attachments are reported as already gone.
        // Existing ones have their file removed, with a failure only logged, and their row deleted
        // through deleteGraffiti before being reported. If any argument is null the method returns
        // at once and leaves the result empty.
        if (idList == null || deleteResult == null || noteHelper == null) {
            return;
        }
        HwNotePadLog.info(TAG, "deleteAttachmentData");
        int size = idList.size();
        AttachmentNoteable attachmentable;
        for (int i = 0; i < size; i++) {
            attachmentable = mAttDataHelper.queryAttachmentByUuid(idList.get(i));
            if (attachmentable == null) {
                HwNotePadLog.warn(TAG, "attachment not exists ,uuid=" + idList.get(i));
                deleteResult.add(idList.get(i));
                continue;
            }
            String filePath = attachmentable.getFilePath();
            if (!TextUtils.isEmpty(filePath)) {
                File delFile;
                try {
                    delFile = new File(filePath);
                    // getCanonicalFile resolves the path first; the IOException it can throw is
                    // caught below, so the row is still deleted.
                    HwNotePadLog.debug(TAG, " deleteResult " + delFile.getCanonicalFile().delete());
                } catch (IOException e) {
                    HwNotePadLog.error(TAG, "file delete fail cause of IOException");
                }
            }
            mAttDataHelper.deleteGraffiti("attachment_uuid= ?", idList.get(i));
            deleteResult.add(idList.get(i));
        }
    }

    /**
     * Deletes the folder row whose uuid is the removed tag's data2 value, but only when
     * getTagDataList finds no remaining tag for that value; a folder shared by several tags stays
     * until the last of them is gone.
     */
    private void deleteFolderByTag(String deleteTagId) {
        List<TagData> queryList = mNotesDataHelper.getTagDataList(deleteTagId);
        HwNotePadLog.info(TAG, "deleteFolderByTag same folder uuid, tag size: " + queryList.size());
        if (queryList.size() == 0) {
            HwNotePadLog.info(TAG, "deleteFolderByTag not tag, now delete folder");
            int result = mFolderDataHelper.deleteFolder("uuid = ? ", new String[]{deleteTagId});
            HwNotePadLog.info(TAG, "deleteFolderByTag delete folder result: " + result);
        }
    }

    /**
     * Handles cloud deletes for notes, and every id is reported as deleted. A local note is
     * flagged deleted, its sort index set to 3, stamped with the current time and written by uuid.
     * With no note but a task of the same uuid, the task is dropped from mTasksTobeUpload so it is
     * no longer uploaded, then flagged deleted with state 3 and the current time. Ids that match
     * neither are reported too.
     */
    private void deleteNoteData(List<String> idList, List<String> deleteData) {
        int size = idList.size();
        Noteable queryByUuid;
        for (int i = 0; i < size; i++) {
            queryByUuid = mNotesDataHelper.queryNoteByUuid(idList.get(i), true);
            if (queryByUuid == null) {
                HwNotePadLog.warn(TAG, "note not exists ,uuid=" + idList.get(i));
                TaskNoteData taskByUuid = mTaskDataHelper.queryTaskByUuid(idList.get(i));
                if (taskByUuid != null) {
                    HwNotePadLog.warn(TAG, "note is exist in task, and local task changed. uuid="
                            + idList.get(i));
                    mTasksTobeUpload.remove(taskByUuid);
                    taskByUuid.setDeleteState(3);
                    taskByUuid.setDeletedTime(System.currentTimeMillis());
                    taskByUuid.setDeleteFlag(true);
                    mTaskDataHelper.updateTaskNote(taskByUuid, idList.get(i));
                }
                deleteData.add(idList.get(i));
            } else {
                queryByUuid.setDeleteFlag(true);
                queryByUuid.setSortIndex(3);
                queryByUuid.setDeletedTime(System.currentTimeMillis());
                int updateResult = mNotesDataHelper.updateNotes(queryByUuid, "prefix_uuid = ? ",
                        new String[]{queryByUuid.getPrefixUuid().toString()});
                HwNotePadLog.info(TAG, "deleteNoteData updateResult " + updateResult);
                deleteData.add(idList.get(i));
            }
        }
    }

    /**
     * Deletes the local copy of a file named in a task file entry. Audio names and names ending in
     * _asr.json are looked up in the record folder, all other names in the image folder. Empty
     * names and missing files are ignored, and a failed delete is only logged.
     */
    private void deleteNoteFile(Unstruct unstruct) {
        String fileName = unstruct.getName();
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        File delImgFile;
        if (NotesUtils.isAudioFileName(fileName) || fileName.endsWith("_asr.json")) {
            delImgFile = new File(NotesUtils.getRecordDir(mContext), fileName);
        } else {
            delImgFile = new File(NotesUtils.getImageDir(mContext), fileName);
        }
        if (delImgFile.exists() && delImgFile.isFile()) {
            if (!delImgFile.delete()) {
                HwNotePadLog.warn(TAG, "delete local image file failed");
            } else {
                HwNotePadLog.info(TAG, " FILE_DELETE delete file " + delImgFile);
            }
        }
    }

    /**
     * Delete time reminder alert.
     *
     * @param task Taskable.
     */
    private void deleteReminderTimeAndAlert(TaskNoteable task) {
        // The task is reloaded by notes id, so the alert removed belongs to the row as stored in
        // the database, not to the passed object; nothing happens if the helper or the row is
        // missing.
        HwNotePadLog.info(TAG, "deleteReminderTimeAndAlert begin");
        if (Objects.isNull(mTaskDataHelper)) {
            HwNotePadLog.warn(TAG, "mTaskDataHelper is null deleteReminderTimeAndAlert fail");
            return;
        }
        TaskNoteData taskNoteData = mTaskDataHelper.queryTaskByUuid(task.getNotesId());
        if (Objects.isNull(taskNoteData)) {
            HwNotePadLog.warn(TAG, "deleteAlert get task note data fail");
            return;
        }
        mTaskDataHelper.deleteTaskAlert(taskNoteData);
    }

    /**
     * Delete the tag data.
     *
     * @param idList       the id list.
     * @param deleteResult the delete result.
     */
    private void deleteTagData(List<String> idList, List<String> deleteResult) {
        // Handles cloud deletes for tags, and missing tags are reported as deleted.
        // isExistRelativeData first moves the tag's notes to untagged; if tasks still use the tag,
        // the row is kept but still reported. Otherwise the row is deleted by uuid. A -1 result is
        // counted and that id is left out of the result. On success, the linked folder is also
        // removed if no other tag uses it.
        TagData tagData;
        int size = idList.size();
        int ret;
        int failCount = 0;
        for (int i = 0; i < size; i++) {
            tagData = mNotesDataHelper.queryTagByUuid(idList.get(i));
            if (tagData == null) {
                deleteResult.add(idList.get(i));
                continue;
            }
            // data2 is read before the row is deleted because deleteFolderByTag needs it
            // afterwards.
            String deleteTagId = tagData.getData2();
            if (isExistRelativeData(tagData)) {
                deleteResult.add(idList.get(i));
                continue;
            }
            ret = mNotesDataHelper.deleteTagByUuid(idList.get(i));
            if (ret == -1) {
                HwNotePadLog.warn(TAG, "delete tag failed: tag uuid = " + idList.get(i));
                failCount += 1;
                continue;
            }
            deleteFolderByTag(deleteTagId);
            HwNotePadLog.warn(TAG, "res = " + ret);
            deleteResult.add(idList.get(i));
        }
        if (failCount > 0) {
            HwNotePadLog.warn(TAG, "deleteData for tag failed, count = " + failCount);
        }
    }

    /**
     * Handles cloud deletes for tasks and reports every id. An existing task is marked deleted
     * with state 3 and the current time in the task table. The notes table row with the same
     * prefix uuid also gets delete_flag 3.
     */
    private void deleteTaskData(List<String> idList, List<String> deleteData) {
        TaskNoteData queryByUuid;
        HwNotePadLog.info(TAG, "deleteData task");
        int size = idList.size();
        for (int i = 0; i < size; i++) {
            queryByUuid = mTaskDataHelper.queryTaskByUuid(idList.get(i));
            if (queryByUuid == null) {
                HwNotePadLog.warn(TAG, "task not exists ,uuid=" + idList.get(i));
                deleteData.add(idList.get(i));
            } else {
                HwNotePadLog.warn(TAG, "task has changed ,uuid=" + idList.get(i));
                //delete flag set to delete status
                queryByUuid.setIsDeleted(true);
                queryByUuid.setDeletedTime(System.currentTimeMillis());
                queryByUuid.setDeleteFlag(true);
                queryByUuid.setDeleteState(3);
                mTaskDataHelper.updateNotes(queryByUuid, "notes_id = ? ",
                        new String[]{idList.get(i)}, false);

                //set other table related column delete flag to 3 .
                ContentValues values = new ContentValues();
                values.put("delete_flag", 3);
                mNotesDataHelper.updateNotesTableOnly(values, "prefix_uuid = ? ", new String[]{idList.get(i)});
                deleteData.add(idList.get(i));
            }
        }
    }

    /**
     * Reads the ASR result uri from a note's data5. data5 is parsed into an entry, that entry's
     * data7 JSON into an AsrTaskEntry, and that entry's result uri is returned. If any step fails
     * the result is an empty string, which copyNoteImageToImage treats as no ASR path.
     */
    private String getAsrPath(String data5) {
        Data5Entrty data5Entrty = AsrUtils2.parseEntity(data5);
        if (data5Entrty != null) {
            AsrTaskEntry asrTaskEntry = GsonUtil.fromJson(data5Entrty.getData7(), AsrTaskEntry.class);
            if (asrTaskEntry != null) {
                return asrTaskEntry.getAsrTaskResultUri();
            }
        }
        return "";
    }

    /**
     * Picks the color for a default to-do tag. A local tag with the given row id supplies its own
     * normalized color. Otherwise the three default names map to fixed colors, normalized, and any
     * other name gets #FFFFFFFF, which resetDefaultCategory reads as no change. The name parameter
     * is reused to hold the result.
     */
    private String getDefaultToDoColor(String name, long id) {
        TagData queryTagData = mNotesDataHelper.queryTagById(id);
        if (queryTagData != null) {
            return NotesUtils.normalizeColor(queryTagData.getColor());
        }
        if ("sys-def-work".equals(name)) {
            name = NotesUtils.normalizeColor("#FA2A2D");
        } else if ("sys-def-personal".equals(name)) {
            name = NotesUtils.normalizeColor("#00AAEE");
        } else if ("sys-def-shopping".equals(name)) {
            name = NotesUtils.normalizeColor("#FFBF00");
        } else {
            name = "#FFFFFFFF";
        }
        return name;
    }

    /**
     * Sums the counts the framework sends before a download, and a null map counts as 0. For
     * {a=60, b=50} the result is 110, which is over the limit of 100 in onDownloadSyncStart and
     * triggers the dialog.
     */
    private int getDownloadSyncCount(Map<String, Integer> map) {
        if (map == null) {
            HwNotePadLog.error(TAG, "syncDownloadMap is null");
            return 0;
        }
        int value = 0;
        Set<Map.Entry<String, Integer>> entrySet = map.entrySet();
        for (Map.Entry<String, Integer> mapValue : entrySet) {
            Object object = mapValue.getValue();
            if (object instanceof Integer) {
                value += (int) object;
            }
        }
        HwNotePadLog.info(TAG, "onDownloadSyncStart getCount:" + value);
        return value;
    }

    /**
     * Builds the id record used when a task is reported under the old note type; the dirty value
     * and delete state are copied from the task as they are stored.
     */
    private LocalId getLocalIdFromTaskNoteData(TaskNoteData taskNoteData) {
        LocalId localId = new LocalId();
        localId.setDirty(taskNoteData.getDirty());
        localId.setHaveFile(0); // audio file none sync
        localId.setId(taskNoteData.getNotesId());
        localId.setRecycleStatus(taskNoteData.getDeleteState());
        return localId;
    }

    /**
     * Builds the id record reported for a note. Dirty maps true to 1 and false to 0. The file flag
     * is 1 when the note has attachments and is either clean or, if dirty, yields a non-empty file
     * list, or when data2 names an existing file; otherwise it is 0. Recycle status is -1 for
     * delete state 1 and 2 for anything else. For example, a dirty note with attachments, an empty
     * file list and no data2 file gives dirty 1 and file flag 0.
     */
    private LocalId getLocalNoteId(Noteable noteable) {
        LocalId localId = new LocalId();
        localId.setDirty(noteable.getDirty() ? DIRTY_TO_SYNC : DIRTY_SYNCED);
        boolean hasUnstructData = true;
        if (noteable.isHasAttachment()) {
            if (noteable.getDirty()) {
                List<UnstructData> unstructDataList = noteable.getUnstructDataList(mContext, true);
                if ((unstructDataList == null) || (unstructDataList.size() == 0)) {
                    HwNotePadLog.warn(TAG, "Noteable hasAttachment , but fileList data is null. uuid:"
                            + noteable.getPrefixUuid());
                    hasUnstructData = false;
                }
            }
        } else {
            hasUnstructData = false;
        }
        boolean hasVoice = false;
        if (!TextUtils.isEmpty(noteable.getData2()) && (new File(noteable.getData2()).exists())) {
            hasVoice = true;
        }
        localId.setHaveFile(hasUnstructData || hasVoice ? DIRTY_TO_SYNC : DIRTY_SYNCED);
        localId.setId(noteable.getPrefixUuid().toString());
        localId.setRecycleStatus(noteable.getDeleteState() == 1 ? -1 : 2);
        return localId;
    }

    @NonNull
    private Noteable getNoteable(final SyncData syncData, @NonNull Noteable localNoteable)
            throws SyncAplicationException {
        // Inserts the cloud note only when it has a title and returns the stored object, throwing
        // 8003 if the insert yields null. An untitled note is not inserted and is returned as
        // given, so addNotes still reports its uuid without a local row.
        if (!TextUtils.isEmpty(localNoteable.getTitle())) {
            localNoteable = mNotesDataHelper.insertNote(localNoteable);
            if (localNoteable == null) {
                HwNotePadLog.error(
                        TAG,
                        "Insert data to db failed "
                                + NotepadCloudSyncHelper.getSyncDataMsg(syncData));
                throw new SyncAplicationException(
                        8003,
                        "Insert data to db failed ");
            }
            HwNotePadLog.info(TAG, "after insert local id =" + localNoteable.getPrefixUuid());
        } else {
            HwNotePadLog.warn(TAG, "addNotes html content is null.");
        }
        return localNoteable;
    }

    /**
     * Parses a sync record into a note and returns null when the payload does not parse, leaving
     * the caller to deal with the null.
     */
    private Noteable getNoteableFromCloud(SyncData syncData) throws SyncAplicationException {
        Noteable noteable = null;
        Notes notes = mHelper.getNotesFromCloud(syncData);
        if (notes != null) {
            noteable = mHelper.getNoteFromCloud(notes, syncData, mNotesDataHelper);
        }
        return noteable;
    }

    /**
     * Parses a sync record into a task and returns null when the payload does not parse.
     */
    private TaskNoteData getTaskViewDataFromCloud(SyncData data) throws SyncAplicationException {
        TaskNoteData taskNoteData = null;
        Tasks tasks = mHelper.getTaskViewFromCloud(data);
        if (tasks != null) {
            taskNoteData = mHelper.getTaskDataFromCloud(tasks, data);
        }
        return taskNoteData;
    }

    /**
     * Copies the name and hash of each attachment file into new entries stamped with the given
     * uuid and the record's unstruct uuid. Null attachments or a null file list give an empty
     * list, not null.
     */
    private ArrayList<UnstructData> getUnstructData(final SyncData syncData, Attachments attachments,
                                                    String uuid) {
        ArrayList<UnstructData> downFileList = new ArrayList<>();
        if (attachments == null) {
            return downFileList;
        }
        List<UnstructData> fileList = attachments.getFileList();
        if (fileList == null) {
            return downFileList;
        }
        for (UnstructData curData : fileList) {
            UnstructData unstructData = new UnstructData();
            unstructData.setName(curData.getName());
            unstructData.setHash(curData.getHash());
            unstructData.setUnstruct_uuid(syncData.getUnstruct_uuid());
            unstructData.setId(uuid);
            downFileList.add(unstructData);
        }
        return downFileList;
    }

    /**
     * Final step of a cloud note update over a local one. handleFilesList fills the delete and
     * download lists from the two notes, the folder id is resolved, and the note is written by
     * guid. For payload versions below 19, the local delete flag is kept and the deleted time set
     * to now. The value set through setSortIndex is 1 when the cloud recycle status is -1 and 0
     * otherwise, and the result repeats the cloud recycle status.
     */
    private void handleDeleteAndDownFileList(final SyncData syncData, UpdateResult updateResult,
                                             final Noteable noteable, Noteable queryByUuid, int version) {
        ArrayList<UnstructData> deleteFileList = new ArrayList<>(16);
        ArrayList<UnstructData> downFileList = new ArrayList<>(16);
        mHelper.handleFilesList(noteable, queryByUuid, deleteFileList, downFileList, mContext);
        mHelper.updateFoldId(noteable, mNotesDataHelper);
        if (version < 19) {
            noteable.setDeleteFlag(queryByUuid.getDeleteFlag());
            //add delete time.
            noteable.setDeletedTime(System.currentTimeMillis());
        }
        noteable.setSortIndex(syncData.getRecycleStatus() == -1 ? 1 : 0);
        NotepadCloudSyncHelper.updateNoteFileToDbByGuid(syncData, noteable, syncData.getGuid(), mNotesDataHelper);
        updateResult.setId(String.valueOf(noteable.getPrefixUuid()));
        updateResult.setDeleteFileList(deleteFileList);
        updateResult.setDownFileList(downFileList);
        updateResult.setRecycleStatus(syncData.getRecycleStatus());
        mHelper.printSafely("I", "update note from cloud deleteFileList: ", deleteFileList);
    }

    /**
     * True when either data1 or data2 of the local note is non-empty; together with the version
     * check in updateNotes, this decides whether local file data is merged into the cloud note.
     */
    private boolean hasUnStructData(String data1, String data2) {
        return !TextUtils.isEmpty(data1) || !TextUtils.isEmpty(data2);
    }

    /**
     * Init update result.
     *
     * @param syncData the sync data.
     * @param status   the notepad status.
     * @return the update result.
     */
    private UpdateResult initUpdateResult(SyncData syncData, int status) {
        UpdateResult updateResult = new UpdateResult();
        updateResult.setGuid(syncData.getGuid());
        updateResult.setRecycleStatus(status);
        return updateResult;
    }

    /**
     * Inserts a new cloud tag as clean, not deleted and carrying its guid. When isNeedResetOrder
     * rejects its user order, the tag is placed after the highest stored order, but only if that
     * maximum is between 1 and Integer.MAX_VALUE - 1. For example, a maximum of 7 gives order 8,
     * while a maximum of 0 keeps the original value. A null insert result throws 8003.
     */
    private void insertTagData(TagData tagData, SyncData data) throws SyncAplicationException {
        if (mNotesDataHelper == null) {
            throw new SyncAplicationException(8000, "noteDataHelper is null.");
        }
        HwNotePadLog.info(TAG, "insert tag data.");
        tagData.setDirty(false);
        tagData.setDeleteFlag(false);
        tagData.setGuid(data.getGuid());
        if (isNeedResetOrder(tagData.getUserOrder())) {
            int maxOrder = mNotesDataHelper.queryMaxUserOrder();
            if (maxOrder > 0 && maxOrder < Integer.MAX_VALUE) {
                tagData.setUserOrder(maxOrder + 1);
            }
        }
        Uri tagResult = mNotesDataHelper.insertTag(tagData);
        if (tagResult == null) {
            HwNotePadLog.error(TAG, "addTags failedInsert data to db failed "
                    + NotepadCloudSyncHelper.getSyncDataMsg(data));
            throw new SyncAplicationException(8003, "Insert data to db failed ");
        }
    }

    /**
     * Answers whether tasks still reference the tag, after first moving every note of the tag to
     * untagged as a side effect. A null tag or an empty uuid returns false without touching notes.
     */
    private boolean isExistRelativeData(TagData tagData) {
        if (tagData == null || TextUtils.isEmpty(tagData.getUuid())) {
            return false;
        }
        // first move the note related to the tag to untagged.
        mNotesDataHelper.moveNotesToUntagged(tagData.getUuid());
        int count = mTaskDataHelper.getCountByTagUuid(tagData.getUuid());
        return count > 0;
    }

    /**
     * True for a tag of type 0 whose localized name equals the app name string; addTags skips such
     * tags. With no context, no tag is skipped.
     */
    private boolean isNeedIgnore(TagData tagData) {
        if (mContext == null) {
            return false;
        }
        String name = tagData.getLocalizedName(mContext);
        int type = tagData.getType();
        String notePadAppName = mContext.getResources().getString(R.string.App_Name);
        return type == 0 && notePadAppName.equals(name);
    }

    /**
     * Integer.MAX_VALUE or a negative order always needs a new value; any other order is decided
     * by what queryTagByOrder returns for it.
     */
    private boolean isNeedResetOrder(int order) {
        if (order == Integer.MAX_VALUE || order < 0) {
            return true;
        }
        return mNotesDataHelper.queryTagByOrder(order);
    }

    /**
     * Both queries use the same projection and filter and differ only in the URI; the caller must
     * close the returned cursor.
     */
    private Optional<Cursor> isSyncAllNotes(int status) throws SyncAplicationException {
        Optional<Cursor> cursor;
        if (mNotesDataHelper == null) {
            throw new SyncAplicationException(8000, "invalid paramters ");
        }
        // Exclude locally deleted notes and notes from exchange or preset.
        String[] selectionArgs = new String[]{
                String.valueOf(3),
                "exchange",
                "preset"
        };
        // Status 0 queries all the notes, otherwise the incremental data.
        if (status == ALL_STATUS) {
            cursor = mNotesDataHelper.queryRecordCursor(TaskProviderContract.syncNotesAllUri,
                    QUERY_LOCAL_NOTEID_PROJECTIONS,
                    "delete_flag != ?  AND extend_fields IS NOT ? AND extend_fields IS NOT ?",
                    selectionArgs, null);
        } else {
            cursor = mNotesDataHelper.queryRecordCursor(NotePadContract.NOTES_LIST_SYNC_URI,
                    QUERY_LOCAL_NOTEID_PROJECTIONS,
                    "delete_flag != ?  AND extend_fields IS NOT ? AND extend_fields IS NOT ?",
                    selectionArgs, null);
        }
        return cursor;
    }

    /**
     * Status ALL_STATUS reads queryTaskNotesForSync and any other status reads queryAllTaskNotes;
     * throws 8000 without a task helper.
     */
    private ArrayList<TaskNoteData> isSyncAllTask(int status) throws SyncAplicationException {
        ArrayList<TaskNoteData> cursor;
        if (mTaskDataHelper == null) {
            throw new SyncAplicationException(8000, "invalid paramters ");
        }
        if (status == ALL_STATUS) {
            cursor = mTaskDataHelper.queryTaskNotesForSync();
        } else {
            cursor = mTaskDataHelper.queryAllTaskNotes();
        }
        return cursor;
    }

    /**
     * Rewrites the paths of outgoing notes in place, skipping null entries.
     */
    private void processPackageCompatibility(final List<Noteable> list) {
        HwNotePadLog.info(TAG, "processPackageCompatibility results.size() " + list.size());
        for (Noteable noteable : list) {
            if (noteable == null) {
                continue;
            }
            processPackageCompatibility(noteable);
        }
    }

    /**
     * Rewrites file paths in a note from the cloud. When the running package name equals the
     * literal checked here, paths go through toDefaultNotepadPath; otherwise they go through
     * toExampleNotepadPath. Content, html, data1, data2, data5, data7 and data9 are converted. A
     * null note or context leaves everything unchanged.
     */
    private void processPackageCompatibilityFromCloud(Noteable result) {
        HwNotePadLog.info(TAG, " processPackageCompatibilityFromCloud module ");
        if (result == null || mContext == null) {
            return;
        }
        if (TextUtils.equals("com.huawei.notepad", mContext.getPackageName())) {
            result.setContent(CalendarIntentHelper.toDefaultNotepadPath(contentString(result)));
            result.setHtmlContent(CalendarIntentHelper.toDefaultNotepadPath(result.getHtmlContent()));
            result.setData1(CalendarIntentHelper.toDefaultNotepadPath(result.getData1()));
            result.setData2(CalendarIntentHelper.toDefaultNotepadPath(result.getData2()));
            result.setData5(CalendarIntentHelper.toDefaultNotepadPath(result.getData5()));
            result.setData7(CalendarIntentHelper.toDefaultNotepadPath(result.getData7()));
            result.setData9(CalendarIntentHelper.toDefaultNotepadPath(result.getData9()));
        } else {
            result.setContent(CalendarIntentHelper.toExampleNotepadPath(contentString(result)));
            result.setHtmlContent(CalendarIntentHelper.toExampleNotepadPath(result.getHtmlContent()));
            result.setData1(CalendarIntentHelper.toExampleNotepadPath(result.getData1()));
            result.setData2(CalendarIntentHelper.toExampleNotepadPath(result.getData2()));
            result.setData5(CalendarIntentHelper.toExampleNotepadPath(result.getData5()));
            result.setData7(CalendarIntentHelper.toExampleNotepadPath(result.getData7()));
            result.setData9(CalendarIntentHelper.toExampleNotepadPath(result.getData9()));
        }
    }

    private void processPackageCompatibilityTask(final List<TaskNoteData> list) {
        HwNotePadLog.info(TAG, "processPackageCompatibilityTask results.size() " + list.size());
        for (TaskNoteable taskNoteable : list) {
            if (taskNoteable == null) {
                continue;
            }
            processPackageCompatibilityTask(taskNoteable);
        }
    }

    /**
     * The same package-based rewrite as for notes, applied only to the task's audio url.
     */
    private void processPackageCompatibilityTaskFromCloud(TaskNoteable result) {
        if (result == null || mContext == null) {
            return;
        }
        HwNotePadLog.info(TAG, "processPackageCompatibilityTaskFromCloud");
        if (TextUtils.equals("com.huawei.notepad", mContext.getPackageName())) {
            result.setAudioUrl(CalendarIntentHelper.toDefaultNotepadPath(result.getAudioUrl()));
        } else {
            result.setAudioUrl(CalendarIntentHelper.toExampleNotepadPath(result.getAudioUrl()));
        }
    }

    /**
     * Loads attachments in batches of MAX_DB_BATCH_CRUD_COUNT. Each one becomes a query result
     * with its JSON, file list and unstruct uuid, recycle status -1 for deleted or 2 otherwise,
     * and recycle time 0. Attachments with no files are left out, so fewer results than ids can
     * come back.
     */
    private void queryAttachmentDataById(final List<String> list, List<QueryResult> resultList) {
        HwNotePadLog.info(TAG, " queryAttachmentDataById ");
        List<AttachmentNoteable> dataAttachmentList = new ArrayList<>(16);
        ArrayList<String> ids = new ArrayList<>(16);
        int size = list.size();

        for (int i = 0; i < size; i++) {
            ids.add(list.get(i));
            if (i > 0 && i % MAX_DB_BATCH_CRUD_COUNT == 0) {
                dataAttachmentList.addAll(mAttDataHelper.queryAttachmentsByUuids(ids));
                ids.clear();
            }
        }
        // The final call takes the ids left after the last flush. It still runs when that
        // remainder is empty, as after exactly 51 ids.
        dataAttachmentList.addAll(mAttDataHelper.queryAttachmentsByUuids(ids));
        HwNotePadLog.debug(TAG, "query AttachmentData size = " + dataAttachmentList.size());
        for (final AttachmentNoteable attData : dataAttachmentList) {
            QueryResult queryResult;
            Attachments attachments = Attachments.parseCloudSyndData(mContext, attData);
            List<UnstructData> attFileList = attachments.getFileList();
            if (attFileList == null || attFileList.size() <= 0) {
                HwNotePadLog.error(TAG, "query AttachmentData fileList is null ---> continue");
                continue;
            }
            HwNotePadLog.info(TAG, " queryAttachmentDataById  attachments fileList size:" + attFileList.size());
            queryResult = new QueryResult();
            queryResult.setId(attData.getAttachmentUuid());
            queryResult.setData(GsonUtil.toJson(attachments));
            queryResult.setRecycleStatus(attData.isDeleted() ? -1 : 2);
            queryResult.setRecycleTime(0L);
            queryResult.setFileList(attachments.getFileList());
            queryResult.setUnstruct_uuuid(attData.getUnstructUuid());
            HwNotePadLog.debug(TAG, "query AttachmentData data by id, result id =" + queryResult.getId());
            resultList.add(queryResult);
        }
    }

    /**
     * Collects note ids for the note type (isNewNoteFlag false) or the new note type (true). A
     * note is skipped when it only holds a reminder title, or when NoteCompatUtil.isOldVersion
     * equals the flag. The new type therefore gets only notes that are not old-version, and the
     * old type only old-version ones. The cursor is closed in finally, and an
     * IndexOutOfBoundsException only ends the loop early. For the old type, the tasks held in
     * mTasksTobeUpload are appended as ids.
     */
    private void queryLocalNoteIds(boolean isNewNoteFlag, int status, ArrayList<LocalId> results)
            throws SyncAplicationException {
        Optional<Cursor> cursor = Optional.ofNullable(null);
        try {
            cursor = isSyncAllNotes(status);
            if (!cursor.isPresent()) {
                return;
            }
            Cursor queryCursor = cursor.get();
            if (queryCursor.moveToFirst()) {
                Map<String, Integer> columnIndexMap = NoteData.buildColumnIndexMap(queryCursor);
                do {
                    NoteData noteData = new NoteData(queryCursor, false, columnIndexMap);
                    if (noteData.isReminderTitle(mContext)) {
                        HwNotePadLog.warn(TAG, "queryLocalNoteIds only reminder empty content");
                        // continue in a do-while jumps to the moveToNext condition, so a skipped
                        // row still advances the cursor.
                        continue;
                    }
                    if (isNewNoteFlag == NoteCompatUtil.isOldVersion(noteData)) {
                        HwNotePadLog.warn(TAG, "isNewNote = ", isNewNoteFlag);
                        continue;
                    }
                    LocalId localId = getLocalNoteId(noteData);
                    HwNotePadLog.info(TAG, " queryLocalNoteIds localId.getRecycleStatus() " + localId.getRecycleStatus());
                    results.add(localId);
                } while (queryCursor.moveToNext());
            } else {
                HwNotePadLog.error(TAG, "queryLocalNoteIds cursor is null or cursor move to first failed.");
                return;
            }
        } catch (IndexOutOfBoundsException exception) {
            HwNotePadLog.error(TAG, "IndexOutOfBoundsException:" + exception.getMessage());
        } finally {
            cursor.ifPresent(AppUtils::closeQuietly);
        }
        if (isNewNoteFlag) {
            HwNotePadLog.info(TAG, "new note not contains task(shorthand)");
        } else {
            // The old version queries all the data of the incremental synchronization data, specifically including task
            HwNotePadLog.info(TAG, "note contains task(shorthand) for history, ditryTaskTobeUpload:", mTasksTobeUpload.size());
            StringBuilder dirtyLog = new StringBuilder();
            for (TaskNoteData data : mTasksTobeUpload) {
                dirtyLog.append("TaskTobeUpload dirty task uuid:");
                dirtyLog.append(data.getNotesId());
                dirtyLog.append(",dirty:");
                dirtyLog.append(data.getDirty());
                dirtyLog.append(System.lineSeparator());

                LocalId localIdFromTaskNoteData = getLocalIdFromTaskNoteData(data);
                results.add(localIdFromTaskNoteData);
            }
            HwNotePadLog.info(TAG, dirtyLog.toString());
        }
    }

    /**
     * Reports task ids and refills mTasksTobeUpload with every task read; note deletes, note id
     * queries and note data queries reuse this list later. The file flag is 1 only when the audio
     * url names an existing file. Recycle status is -1 for delete state 1 and 2 otherwise.
     */
    private void queryLocalTaskIds(int status, ArrayList<LocalId> results) throws SyncAplicationException {
        ArrayList<TaskNoteData> taskNoteDatas = isSyncAllTask(status);
        // Cleared first so the shared list holds only this query's tasks.
        mTasksTobeUpload.clear();
        StringBuilder uploadLog = new StringBuilder();
        for (TaskNoteData data : taskNoteDatas) {
            LocalId localId = new LocalId();
            localId.setDirty(data.getDirty());
            mTasksTobeUpload.add(data);

            boolean isFileExists = false;
            if (!TextUtils.isEmpty(data.getAudioUrl())) {
                isFileExists = new File(data.getAudioUrl()).exists();
                if (!isFileExists) {
                    HwNotePadLog.info(TAG, " Audio file does not exist : " + data.getAudioUrl());
                }
            }
            localId.setHaveFile(isFileExists ? DIRTY_TO_SYNC : DIRTY_SYNCED);
            localId.setId(data.getNotesId());
            // Handling Delete Flag
            localId.setRecycleStatus(data.getDeleteState() == 1 ? -1 : 2);
            HwNotePadLog.info(TAG, " queryLocalTaskIds localId.getRecycleStatus() " + localId.getRecycleStatus());
            results.add(localId);
            uploadLog.append("add to mTasksTobeUpload:");
            uploadLog.append(localId);
            uploadLog.append(System.lineSeparator());
        }
        HwNotePadLog.info(TAG, uploadLog.toString());
    }

    /**
     * Builds upload data for notes. Notes are loaded by uuid in batches, then tasks in
     * mTasksTobeUpload whose notes id was requested are converted into notes and added, so those
     * tasks travel as notes. Paths are rewritten, and encrypted notes tied to a reminder are left
     * out. Each result carries the display text, the file list when the note has attachments, the
     * unstruct uuid, recycle status -1 or 2, and the deleted time.
     */
    private void queryNoteDataById(final List<String> list, List<QueryResult> resultList) {
        HwNotePadLog.info(TAG, "queryNoteDataById");
        ArrayList<Noteable> noteables = new ArrayList<>(16);
        ArrayList<String> ids = new ArrayList<>(16);
        StringBuilder sb = new StringBuilder();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ids.add(list.get(i));
            sb.append("queryNoteDataById id:");
            sb.append(list.get(i));
            if (i > 0 && i % MAX_DB_BATCH_CRUD_COUNT == 0) {
                noteables.addAll(mNotesDataHelper.queryNotesByUuids(ids));
                ids.clear();
            }
        }
        HwNotePadLog.info(TAG, sb.toString());
        noteables.addAll(mNotesDataHelper.queryNotesByUuids(ids));
        StringBuilder taskContent = new StringBuilder();
        // Add the task to be indexed to the query result.
        for (TaskNoteData task : mTasksTobeUpload) {
            if (!list.contains(task.getNotesId())) {
                continue;
            }
            taskContent.append("task need to upload :");
            taskContent.append(task.getNotesId());
            taskContent.append(System.lineSeparator());
            Optional<Noteable> noteableFromTaskData = RemoteDataConvertUtils.fromTaskNoteData(task);
            noteableFromTaskData.ifPresent(noteables::add);
        }
        HwNotePadLog.info(TAG, taskContent.toString());

        processPackageCompatibility(noteables);
        for (Noteable noteable : noteables) {

            if (!TextUtils.isEmpty(noteable.getRelatedReminder())) {
                if (noteable.isEncrypted()) {
                    HwNotePadLog.warn(TAG, "dataQueryByID only reminder empty content");
                    continue;
                }
            }

            QueryResult queryResult = new QueryResult();
            queryResult.setId(noteable.getPrefixUuid().toString());
            queryResult.setData(noteable.getDisplayText(mContext));
            List<UnstructData> unstructDataList = null;
            if (noteable.isHasAttachment()) {
                unstructDataList = noteable.getUnstructDataList(mContext, true);
            }
            queryResult.setFileList(unstructDataList);
            queryResult.setUnstruct_uuuid(noteable.getUnstructUuid());
            queryResult.setRecycleStatus(noteable.getDeleteState() == 1 ? -1 : 2);
            queryResult.setRecycleTime(noteable.getDeletedTime());
            HwNotePadLog.debug(TAG, "query note data by id, result id = " + queryResult.getId() + ", unstructUuid="
                    + noteable.getUnstructUuid());
            resultList.add(queryResult);
        }
    }

    /**
     * Batched like the other lookups. Every tag is sent as its toTags JSON with recycle status 2
     * and recycle time 0, so tags are never reported as recycled.
     */
    private void queryTagDataById(final List<String> list, List<QueryResult> resultList) {
        List<TagData> tagDatas = new ArrayList<>(16);
        ArrayList<String> ids = new ArrayList<>(16);
        int size = list.size();

        for (int i = 0; i < size; i++) {
            ids.add(list.get(i));
            if (i > 0 && i % MAX_DB_BATCH_CRUD_COUNT == 0) {
                tagDatas.addAll(mNotesDataHelper.queryTagsByUuids(ids));
                ids.clear();
            }
        }
        tagDatas.addAll(mNotesDataHelper.queryTagsByUuids(ids));
        HwNotePadLog.debug(TAG, "query tag size = " + tagDatas.size());
        for (final TagData tagData : tagDatas) {
            QueryResult queryResult = new QueryResult();
            queryResult.setId(tagData.getUuid());
            queryResult.setData(GsonUtil.toJson(tagData.toTags()));
            queryResult.setRecycleStatus(2);
            queryResult.setRecycleTime(0L);
            HwNotePadLog.debug(TAG, "query tag data by id, result id =" + queryResult.getId());
            resultList.add(queryResult);
        }
    }

    /**
     * Batched task lookup. Audio paths are rewritten before the task JSON is built, and recycle
     * status maps delete state 1 to -1 and anything else to 2.
     */
    private void queryTaskDataById(final List<String> list, List<QueryResult> resultList) {
        List<TaskNoteData> taskNoteData = new ArrayList<>(16);
        ArrayList<String> ids = new ArrayList<>(16);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ids.add(list.get(i));
            if (i > 0 && i % MAX_DB_BATCH_CRUD_COUNT == 0) {
                taskNoteData.addAll(mTaskDataHelper.queryTaskNotesByUuids(ids));
                ids.clear();
            }
        }
        taskNoteData.addAll(mTaskDataHelper.queryTaskNotesByUuids(ids));
        processPackageCompatibilityTask(taskNoteData);
        HwNotePadLog.info(TAG, "query task size = " + taskNoteData.size());
        for (final TaskNoteData taskNote : taskNoteData) {
            QueryResult queryResult = new QueryResult();
            queryResult.setId(taskNote.getNotesId());
            queryResult.setData(taskNote.toTaskJson(mContext));
            queryResult.setFileList(taskNote.getFileList());
            queryResult.setUnstruct_uuuid(taskNote.getUnstructUuid());
            queryResult.setRecycleStatus(taskNote.getDeleteState() == 1 ? -1 : 2);
            queryResult.setRecycleTime(taskNote.getDeletedTime());
            resultList.add(queryResult);
        }
    }

    /**
     * Marks records that failed with code 122 as dirty again so the next sync picks them up. One
     * IN selection with a placeholder per id is built for prefix_uuid, and a copy with the column
     * renamed to notes_id flags the same ids in the task table. For three ids the selection reads
     * prefix_uuid IN ( NotesUtils.buildPlaceholders(3) ). Null or empty lists do nothing.
     */
    private void reSetFailedUuidDirty(List<String> failList) {
        if (failList == null || failList.size() == 0) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("dirty", DIRTY_TO_SYNC);
        String[] failListId = failList.toArray(new String[failList.size()]);
        int length = failListId.length;
        String selection = new StringBuilder().append("prefix_uuid")
                .append(" IN ( ").append(NotesUtils.buildPlaceholders(length)).append(" ) ").toString();
        String notesID = selection.replace("prefix_uuid", "notes_id");
        mNotesDataHelper.updateNotesTableOnly(values, selection, failListId);
        mTaskDataHelper.updateTaskContent(values, notesID, failListId);
    }

    /**
     * For the three default to-do tags, replaces the stored name with the localized string and
     * sets data1 to "1". When the color is exactly #FFFFFFFF, the color from getDefaultToDoColor
     * is used instead, and the tag is marked dirty so the new color goes back up. If that lookup
     * also yields #FFFFFFFF, the color stays as it was. Other names are left alone.
     */
    private void resetDefaultCategory(TagData tagData) {
        String guidName = tagData.getName();
        if ("sys-def-work".equals(guidName)) {
            HwNotePadLog.info(TAG, "update tag work default name.");
            tagData.setName(mContext.getString(R.string.default_tag_name_work));
            tagData.setData1("1");
            if ((tagData.getColor() != null) && ("#FFFFFFFF".equals(tagData.getColor()))) {
                String color = getDefaultToDoColor(guidName, tagData.getId());
                if (!"#FFFFFFFF".equals(color)) {
                    tagData.setDirty(true);
                    tagData.setColor(color);
                }
            }
        } else if ("sys-def-personal".equals(guidName)) {
            HwNotePadLog.info(TAG, "update tag personal default name.");
            tagData.setName(mContext.getString(R.string.default_tag_name_personal));
            tagData.setData1("1");
            if ((tagData.getColor() != null) && ("#FFFFFFFF".equals(tagData.getColor()))) {
                String color = getDefaultToDoColor(guidName, tagData.getId());
                if (!"#FFFFFFFF".equals(color)) {
                    tagData.setDirty(true);
                    tagData.setColor(color);
                }
            }
        } else if ("sys-def-shopping".equals(guidName)) {
            HwNotePadLog.info(TAG, "update tag shopping default name.");
            tagData.setName(mContext.getString(R.string.list_tag_shopping));
            tagData.setData1("1");
            if ((tagData.getColor() != null) && ("#FFFFFFFF".equals(tagData.getColor()))) {
                String color = getDefaultToDoColor(guidName, tagData.getId());
                if (!"#FFFFFFFF".equals(color)) {
                    tagData.setDirty(true);
                    tagData.setColor(color);
                }
            }
        } else {
            HwNotePadLog.info(TAG, "do not need update tag.");
        }
    }

    /**
     * Looks up a local tag with the same name and type; a null input or no match gives an empty
     * Optional.
     */
    private Optional<TagData> sameTagName(TagData tagData) {
        if (tagData == null) {
            return Optional.empty();
        }
        String displayName = tagData.getName();
        int typeInt = tagData.getType();
        TagData queryTagByTypeAndName = mNotesDataHelper.queryTagByTypeAndName(displayName, typeInt);
        return Optional.ofNullable(queryTagByTypeAndName);
    }

    /**
     * Overwrites the local tag row, matched by its _id, with the cloud tag marked clean and
     * carrying the cloud guid; the result reports the cloud tag's uuid.
     */
    private void saveCloudTagData(TagData tagData, SyncData syncData, TagData queryTagData, UpdateResult updateResult) {
        HwNotePadLog.warn(TAG, "the same name tag exists in local, cloud to local");
        tagData.setGuid(syncData.getGuid());
        tagData.setDirty(false);
        mNotesDataHelper.updateTag(tagData, "_id = ?",
                new String[]{String.valueOf(queryTagData.getId())});
        updateResult.setId(tagData.getUuid());
    }

    /**
     * Handles a note record that belongs to a task. Only the task's delete_flag, its delete_time
     * (taken from data4) and the cloud guid and unstruct uuid in the vir_note columns are written,
     * matched by notes id. The result carries the uuid, delete state and guid with empty delete
     * and download lists, so no files are exchanged for this record.
     */
    private UpdateResult saveExtraInfo2Task(TaskDataHelper taskDataHelper, Noteable localNoteableForTaskTable) {
        ContentValues values = new ContentValues();
        values.put("delete_flag", localNoteableForTaskTable.getDeleteState());
        values.put("delete_time", localNoteableForTaskTable.getData4());
        values.put("vir_note_guid", localNoteableForTaskTable.getGuid());
        values.put("vir_note_unstruct_uuid", localNoteableForTaskTable.getUnstructUuid());
        UpdateResult updateResult = new UpdateResult();
        String uuid = String.valueOf(localNoteableForTaskTable.getPrefixUuid());
        int count = taskDataHelper.updateTaskNotes(values, "notes_id = ? ",
                new String[]{uuid}, uuid);
        HwNotePadLog.info(TAG, "saveExtraInfo2Task  count : " + count);
        updateResult.setId(uuid);
        updateResult.setRecycleStatus(localNoteableForTaskTable.getDeleteState());
        updateResult.setGuid(localNoteableForTaskTable.getGuid());
        ArrayList<UnstructData> deleteFileList = new ArrayList<>(16);
        ArrayList<UnstructData> downFileList = new ArrayList<>(16);
        updateResult.setDeleteFileList(deleteFileList);
        updateResult.setDownFileList(downFileList);
        return updateResult;
    }

    /**
     * Keeps the local tag after a conflict: it takes the cloud guid, is marked dirty for upload
     * and is written by uuid. Throws 8000 on null input.
     */
    private void saveLocalTagData(TagData tagData, UpdateResult updateResult, SyncData data)
            throws SyncAplicationException {
        if (tagData == null || data == null) {
            HwNotePadLog.info(TAG, "tag param is null");
            throw new SyncAplicationException(8000, "tag param is null.");
        }
        HwNotePadLog.info(TAG, "local tag is exist,local to cloud");
        tagData.setGuid(data.getGuid());
        tagData.setDirty(true);
        String[] tagId = new String[]{tagData.getUuid()};
        mNotesDataHelper.updateTag(tagData, "uuid = ?", tagId);
        updateResult.setId(tagData.getUuid());
    }

    /**
     * Resolves a local note that has no guid against the cloud copy. The local note wins only when
     * strictly newer; equal times go to the cloud copy.
     */
    private void saveNoteWhenLocalExist(final Noteable noteable, final Noteable cloudNoteable,
                                        UpdateResult addnotesResult, final SyncData syncData, Integer version)
            throws SyncAplicationException {
        if (mNotesDataHelper == null) {
            throw new SyncAplicationException(8000, "mNotesDataHelper is null.");
        }
        if (noteable.getLastModifiedTime() > cloudNoteable.getLastModifiedTime()) {
            addNoteLocalToCloud(noteable, cloudNoteable, syncData, addnotesResult);
        } else {
            addNotesCloudToLocal(noteable, cloudNoteable, addnotesResult, syncData, version);
        }
    }

    /**
     * Overwrites the local task, matched by its _id, with the cloud task marked clean. The file
     * lists come from compareTaskable, and every entry is stamped with the task's notes id and
     * unstruct uuid before being returned. Throws 8000 when any input is null.
     */
    private void saveTaskCloudToLocal(TaskNoteable localVersionTaskable, TaskNoteable taskNoteData,
                                      SyncData syncData, UpdateResult updateResult, String notesId)
            throws SyncAplicationException {
        if (judgmentTaskParameter(localVersionTaskable, syncData) || taskNoteData == null) {
            throw new SyncAplicationException(8000, "task parameter is null.");
        }
        HwNotePadLog.info(TAG, "local task exist,and guid is not null,cloud to local.");
        taskNoteData.setGuid(syncData.getGuid());
        taskNoteData.setDirty(DIRTY_SYNCED);
        ArrayList<UnstructData> deleteFileList = new ArrayList<>(16);
        ArrayList<UnstructData> downFileList = new ArrayList<>(16);
        compareTaskable(localVersionTaskable, taskNoteData, deleteFileList, downFileList);
        setDeleteAndDownLoadFile(deleteFileList, downFileList, taskNoteData);
        // The category is resolved before the write so the stored row points at the local tag id.
        updateTaskFoldId(taskNoteData);
        mTaskDataHelper.updateNotes(taskNoteData, "_id = ?",
                new String[]{String.valueOf(localVersionTaskable.getId())}, true);
        updateResult.setId(notesId);
        updateResult.setDeleteFileList(deleteFileList);
        updateResult.setDownFileList(downFileList);
        updateResult.setRecycleStatus(taskNoteData.getDeleteState());
    }

    /**
     * Keeps the local task: it takes the cloud guid and is marked dirty (1) so it is uploaded
     * again, and it keeps its unstruct uuid unless the cloud one is non-empty.
     */
    private void saveTaskLocalToCloud(TaskNoteable localVersionTaskable, SyncData syncData,
                                      UpdateResult updateResult, String notesId)
            throws SyncAplicationException {
        if (judgmentTaskParameter(localVersionTaskable, syncData)) {
            throw new SyncAplicationException(8000, "task parameter is null.");
        }
        HwNotePadLog.info(TAG, "local task exist,local to cloud");
        localVersionTaskable.setGuid(syncData.getGuid());
        localVersionTaskable.setDirty(DIRTY_TO_SYNC);
        if (!TextUtils.isEmpty(syncData.getUnstruct_uuid())) {
            localVersionTaskable.setUnstructUuid(syncData.getUnstruct_uuid());
        }
        mTaskDataHelper.updateNotes(localVersionTaskable, "notes_id = ?",
                new String[]{notesId}, false);
        updateResult.setId(notesId);
        updateResult.setRecycleStatus(localVersionTaskable.getDeleteState());
    }

    /**
     * The local task wins only when its modified time is strictly greater. For example, local 2000
     * against cloud 1500 keeps local, while equal times take the cloud copy.
     */
    private void saveTaskWhenLocalExist(TaskNoteable localVersionTaskable, TaskNoteable taskNoteData,
                                        SyncData syncData, UpdateResult updateResult, String notesId)
            throws SyncAplicationException {
        long mdiiedTimeOld = localVersionTaskable.getModifiedTime();
        long modifiedTimeNew = taskNoteData.getModifiedTime();

        if (mdiiedTimeOld > modifiedTimeNew) {
            saveTaskLocalToCloud(localVersionTaskable, syncData, updateResult, notesId);
        } else {
            saveTaskCloudToLocal(localVersionTaskable, taskNoteData, syncData, updateResult, notesId);
        }
    }

    /**
     * Stamps every file entry with the task's notes id and unstruct uuid so each file is tied to
     * its record.
     */
    private void setDeleteAndDownLoadFile(ArrayList<UnstructData> deleteFileList,
                                          ArrayList<UnstructData> downFileList, TaskNoteable taskNoteData) {
        int size = deleteFileList.size();
        for (int i = 0; i < size; i++) {
            deleteFileList.get(i).setId(taskNoteData.getNotesId());
            deleteFileList.get(i).setUnstruct_uuid(taskNoteData.getUnstructUuid());
        }
        int downFileListSize = downFileList.size();
        for (int j = 0; j < downFileListSize; j++) {
            downFileList.get(j).setId(taskNoteData.getNotesId());
            downFileList.get(j).setUnstruct_uuid(taskNoteData.getUnstructUuid());
        }
    }

    /**
     * Reads every attachment row whose attachment_type is 0 for the attachment id query; throws
     * 8000 without a notes helper.
     */
    private ArrayList<AttachmentNoteable> syncAttachments() throws SyncAplicationException {
        ArrayList<AttachmentNoteable> cursor;
        if (mNotesDataHelper == null) {
            throw new SyncAplicationException(8000, "invalid paramters ");
        }
        String[] selectionArgs = new String[]{String.valueOf(0)};
        cursor = mNotesDataHelper.queryAttachmentData(AttachmentTable.ATTACHMENT_URI,
                AttachmentTable.getAttachmentColumns(),
                "attachment_type = ? ", selectionArgs, null);
        return cursor;
    }

    /**
     * After an upload, stamps the cloud unstruct uuid on the attachments of each uploaded note and
     * marks them clean, matching note_uuid to the record's local id. Records without a guid or
     * local id are skipped. When the local note, found by the uuid parsed from the cloud payload,
     * is dirty, the dirty key is removed so the attachments' dirty column is left unchanged.
     */
    private void syncNotePadAttachmet(List<String> deleteResult, final List<SyncData> dataList)
            throws SyncAplicationException {
        HwNotePadLog.info(TAG, " syncNotePadAttachmet ");
        String uuid = "";
        Noteable localNoteable = null;
        for (final SyncData syncData : dataList) {
            if (syncData.getGuid() == null) {
                HwNotePadLog.warn(TAG, "updateSyncResult for attachment but no guid, ignore this item:"
                        + NotepadCloudSyncHelper.getSyncDataMsg(syncData));
                continue;
            }
            if (syncData.getLuid() == null) {
                HwNotePadLog.warn(TAG, "updateSyncResult for attachment but no luid, ignore this item:"
                        + NotepadCloudSyncHelper.getSyncDataMsg(syncData));
                continue;
            }
            String unstructUuid = syncData.getUnstruct_uuid();
            String idLocal = syncData.getLuid();
            ContentValues contentValues = new ContentValues();
            contentValues.put("unstruct_uuid", unstructUuid);
            contentValues.put("dirty", DIRTY_SYNCED);
            Notes notes = mHelper.getNotesFromCloud(syncData);
            if (notes != null) {
                localNoteable = mHelper.getNoteFromCloud(notes, syncData, mNotesDataHelper);
            }
            if (localNoteable != null) {
                uuid = String.valueOf(localNoteable.getPrefixUuid());
            }
            Noteable queryByUuid = mNotesDataHelper.queryNoteByUuid(uuid, true);
            String where = "note_uuid = ?";
            if (queryByUuid != null && queryByUuid.getDirty()) {
                contentValues.remove("dirty");
                HwNotePadLog.info(
                        TAG,
                        " syncNotePadAttachmet:local note is modified during "
                                + "last sync, will sync it to cloud later."
                                + queryByUuid.getPrefixUuid());
            }
            int updateResult = mAttDataHelper.updateAttachmentsWhere(contentValues, where,
                    new String[]{idLocal});
            HwNotePadLog.info(TAG, "unstructUuid " + unstructUuid + " update result:" + updateResult);
        }
        if (deleteResult == null) {
            HwNotePadLog.info(TAG, "deleteResult is null");
        }

    }

    /**
     * Applies upload results to notes. Records without a guid or local id are skipped, and -1
     * results are counted and logged. Afterwards, every id the cloud reports deleted that still
     * exists locally without its delete flag is moved to the recycle bin, with delete_flag 1 and
     * data4 set to the current time.
     */
    private void syncNotepadNoteData(List<String> deleteResult, final List<SyncData> dataList)
            throws SyncAplicationException {
        int size = dataList.size();
        SyncData syncData;
        int failCount = 0;
        for (int i = 0; i < size; i++) {
            syncData = dataList.get(i);
            if (syncData.getGuid() == null) {
                HwNotePadLog.warn(TAG, "updateSyncResult for note but no guid, ignore this item:"
                        + NotepadCloudSyncHelper.getSyncDataMsg(syncData));
                continue;
            }
            if (syncData.getLuid() == null) {
                HwNotePadLog.warn(TAG, "updateSyncResult for note but no luid, ignore this item:"
                        + NotepadCloudSyncHelper.getSyncDataMsg(syncData));
                continue;
            }
            int updateResult = syncNotepadNoteData(syncData);
            if (updateResult == -1) {
                HwNotePadLog.warn(TAG, "update dirty and delete flag failed:"
                        + NotepadCloudSyncHelper.getSyncDataMsg(syncData));
                failCount += 1;
            }
            HwNotePadLog.warn(TAG, "res =" + updateResult);
        }
        if (failCount > 0) {
            HwNotePadLog.warn(TAG, "update dirty and delete flag failed count = " + failCount);
        }
        if (deleteResult == null) {
            return;
        }
        for (String uuid : deleteResult) {
            Noteable localNote = mNotesDataHelper.queryNoteByUuid(uuid, false);
            if (localNote != null) {
                HwNotePadLog.warn(TAG, "local data not delete uuid = " + uuid);
                if (!localNote.getDeleteFlag()) {
                    ContentValues values = new ContentValues();
                    values.put("delete_flag", 1);
                    values.put("data4", System.currentTimeMillis());
                    mNotesDataHelper.updateNoteTableOnlyByUuid(uuid, values);
                    HwNotePadLog.warn(TAG, "local data not delete and put it in recycle");
                }
            }
        }
    }

    /**
     * Applies upload results to tags. Each tag row, matched by uuid, gets the values from
     * getDirtyAndGuidValues. If the local tag is now newer than the uploaded copy, the dirty key
     * is removed so the row's dirty column is left unchanged.
     */
    private void syncNotepadTagData(List<String> deleteResult, final List<SyncData> dataList)
            throws SyncAplicationException {
        int size = dataList.size();
        SyncData syncData;
        int fialCount = 0;
        for (int i = 0; i < size; i++) {
            syncData = dataList.get(i);
            if (syncData == null) {
                continue;
            }
            if (syncData.getGuid() == null || syncData.getLuid() == null) {
                HwNotePadLog.warn(TAG, "updateSyncResult for tag but no guid, ignore this item: "
                        + NotepadCloudSyncHelper.getSyncDataMsg(syncData));
                continue;
            }
            String selection = "uuid = ?";
            String[] selectionArgs = new String[]{syncData.getLuid()};
            ContentValues contentValues = mHelper.getDirtyAndGuidValues(syncData.getGuid());
            TagData tagDataFromCloud = mHelper.getTagDataFromCloud(syncData);
            TagData tagDataLoal = mNotesDataHelper.queryTagByUuid(syncData.getLuid());
            if (tagDataLoal != null) {
                long mdiiedTimeOld = tagDataLoal.getLastModifiedTime();
                long modifiedTimeNew = tagDataFromCloud.getLastModifiedTime();
                if (mdiiedTimeOld > modifiedTimeNew) {
                    contentValues.remove("dirty");
                    HwNotePadLog.info(TAG, "local tag is modiried during"
                            + " last sync, will sync it to cloud later.");
                }
            }
            int res = mNotesDataHelper.updateTag(contentValues, selection, selectionArgs);
            if (res == -1) {
                HwNotePadLog.warn(TAG, "update dirty and delete flag failed:"
                        + NotepadCloudSyncHelper.getSyncDataMsg(syncData));
                fialCount += 1;
            }
            HwNotePadLog.warn(TAG, "res =" + res);
        }
        if (fialCount > 0) {
            HwNotePadLog.warn(TAG, "update dirty and delete flag failed count = " + fialCount);
        }
    }

    /**
     * Applies upload results to tasks one by one, skipping null or incomplete records and counting
     * -1 results. Ids the cloud reports deleted that still exist locally are only logged, and no
     * local change is made.
     */
    private void syncNotepadTask(List<String> deleteResult, final List<SyncData> dataList)
            throws SyncAplicationException {
        int noteFailCount = 0;
        for (final SyncData syncData : dataList) {
            if (syncData == null) {
                HwNotePadLog.debug(TAG, "updateSyncResult for note but syncData is null");
                continue;
            }
            if (syncData.getGuid() == null || syncData.getLuid() == null) {
                HwNotePadLog.warn(TAG, "updateSyncResult for note but no guid or " + "luid, ignore this item:"
                        + NotepadCloudSyncHelper.getSyncDataMsg(syncData));
                continue;
            }
            int updateResult = syncNotepadTask(syncData);
            if (updateResult == -1) {
                HwNotePadLog.warn(TAG, "syncNotepadTask failed:"
                        + NotepadCloudSyncHelper.getSyncDataMsg(syncData));
                noteFailCount += 1;
            }
            HwNotePadLog.warn(TAG, "res = " + updateResult);
        }
        if (noteFailCount > 0) {
            HwNotePadLog.warn(TAG, "syncNotepadTask count = " + noteFailCount);
        }
        if (deleteResult == null) {
            return;
        }
        TaskNoteData localViewData = null;
        for (String uuid : deleteResult) {
            localViewData = mTaskDataHelper.queryTaskByUuid(uuid);
            if (localViewData != null) {
                HwNotePadLog.warn(TAG, "local task did not delete: note uuid = " + uuid);
            }
        }
    }

    /**
     * Runs addAttachments for each non-null added record, then updateAttachments for each non-null
     * update, and keeps only the updates that produced a result. An exception from any record ends
     * the whole batch.
     */
    private List<UpdateResult> updateAtachmentsData(final List<SyncData> addDataList,
                                                    final List<SyncData> updateDataList)
            throws SyncAplicationException {
        HwNotePadLog.info(TAG, " updateAtachmentsData ");
        List<UpdateResult> list = new ArrayList<>(16);
        int size;
        SyncData addData;
        SyncData updateData;
        if (addDataList != null && addDataList.size() > 0) {
            size = addDataList.size();
            for (int i = 0; i < size; i++) {
                addData = addDataList.get(i);
                if (addData != null) {
                    list.add(addAttachments(addData));
                }
            }
        }
        if (updateDataList != null && updateDataList.size() > 0) {
            size = updateDataList.size();
            for (int i = 0; i < size; i++) {
                updateData = updateDataList.get(i);
                if (updateData != null) {
                    Optional<UpdateResult> updateTagResult = updateAttachments(updateData);
                    if (updateTagResult.isPresent()) {
                        list.add(updateTagResult.get());
                    }
                }
            }
        }
        return list;
    }

    /**
     * Applies one updated attachment from the cloud. A missing local id or guid, a payload that
     * does not parse, or missing content throws 8000. An empty Optional means nothing was applied:
     * the local attachment is gone, or it is dirty with a modified time at least the cloud one, so
     * ties keep local.
     */
    private Optional<UpdateResult> updateAttachments(final SyncData syncData) throws SyncAplicationException {
        if (TextUtils.isEmpty(syncData.getLuid()) || TextUtils.isEmpty(syncData.getGuid())) {
            throw new SyncAplicationException(8000,
                    "updateAttachments canceled while SyncData error" + syncData);
        }
        HwNotePadLog.info(TAG, "to update attachments = " + syncData);
        UpdateResult updateResult = new UpdateResult();
        String guid = syncData.getGuid();
        updateResult.setGuid(guid);
        Attachments attachments = Attachments.getAttachmentFromCloud(syncData);
        if (attachments == null) {
            throw new SyncAplicationException(8000, "attachment is null " + syncData);
        }
        if (attachments.getmAttachmentContent() == null) {
            throw new SyncAplicationException(8000, "attachmentContent is null " + syncData);
        }
        AttachmentNoteable cloudAttachmentable = Attachments.parseAttachmentNoteable(attachments);
        AttachmentNoteable localAttachmentable =
                mAttDataHelper.queryAttachmentByUuid(cloudAttachmentable.getAttachmentUuid());
        if (localAttachmentable == null) {
            HwNotePadLog.error(TAG, "local attachment has delete, guid = " + guid);
            return Optional.empty();
        }
        if (localAttachmentable.isDirty()
                && localAttachmentable.getLastModifiedTime() >= cloudAttachmentable.getLastModifiedTime()) {
            HwNotePadLog.warn(TAG, "local attachment has changed, save local note, guid = " + guid);
            return Optional.empty();
        }
        updateAttachments(syncData, updateResult, localAttachmentable, cloudAttachmentable);
        return Optional.ofNullable(updateResult);
    }

    /**
     * When the cloud drops a timed reminder (local type 1, cloud type 0), the stored alert is
     * removed. This runs before the task row is rewritten, so deleteReminderTimeAndAlert still
     * reads the old row.
     */
    private void updateLoacalTimerReminder(TaskNoteable localVersionTaskable, TaskNoteable taskNoteData) {
        if (localVersionTaskable.getReminderType() == 1
                && taskNoteData.getReminderType() == 0) {
            deleteReminderTimeAndAlert(taskNoteData);
        }
    }

    /**
     * Resolves an added cloud note against a local note that already has a guid. When the local
     * note is strictly newer and the guids match, only the id and delete state are reported. When
     * it is strictly newer and the guids differ, the local note takes the cloud guid and is marked
     * for upload. Otherwise the cloud copy replaces the local one.
     */
    private void updateNoteData(SyncData syncData, UpdateResult updateResult,
                                Noteable noteable, String uuid, Noteable queryByUuid, int version)
            throws SyncAplicationException {
        if (queryByUuid.getLastModifiedTime() > noteable.getLastModifiedTime()) {
            HwNotePadLog.info(TAG, "local note exist,and guid is not null,local to cloud.");
            if (queryByUuid.getGuid().equals(syncData.getGuid())) {
                updateResult.setId(uuid);
                updateResult.setRecycleStatus(queryByUuid.getDeleteState());
            } else {
                addNoteLocalToCloud(queryByUuid, noteable, syncData, updateResult);
            }
        } else {
            HwNotePadLog.info(TAG, "local note exist,and guid is not null,cloud to local.");
            addNotesCloudToLocal(queryByUuid, noteable, updateResult, syncData, version);
        }
    }

    /**
     * Runs addNotes for each non-null added record and updateNotes for each non-null update,
     * keeping only updates that produced a result; a thrown exception ends the whole list.
     */
    private List<UpdateResult> updateNoteStructData(final List<SyncData> addList, final List<SyncData> updateList)
            throws SyncAplicationException {
        List<UpdateResult> updateResult = new ArrayList<>(16);
        if (addList != null) {
            for (final SyncData add : addList) {
                if (add == null) {
                    continue;
                }
                updateResult.add(addNotes(add));
            }
        }
        if (updateList != null) {
            for (final SyncData update : updateList) {
                if (update == null) {
                    continue;
                }
                Optional<UpdateResult> updateNoteResult = updateNotes(update);
                if (!updateNoteResult.isPresent()) {
                    continue;
                }
                updateResult.add(updateNoteResult.get());
            }
        }
        return updateResult;
    }

    /**
     * Writes the updated cloud task by guid and throws 8004 on -1. A repeating reminder is
     * reminder type 1 with a non-zero type parsed from data2 by parseData1Type. If its time has
     * passed or it is marked complete, it is first moved to the time from nextReminderTime and set
     * back to not complete.
     */
    private void updateNoteToDb(SyncData syncData, TaskNoteable taskNoteData, String guid) throws SyncAplicationException {
        boolean isCircleReminder = taskNoteData.getReminderType() == 1
                && ReminderUtils.parseData1Type(taskNoteData.getData2()) != 0;
        if (isCircleReminder && (taskNoteData.getReminderTime() < System.currentTimeMillis()
                || taskNoteData.getComplete() != 0)) {
            HwNotePadLog.info(TAG, "updateNoteToDb circle to-do data refresh next time.");
            long reminderTimeNext = ReminderUtils.nextReminderTime(ReminderUtils.parseData1Type(
                    taskNoteData.getData2()), taskNoteData.getReminderTime());
            taskNoteData.setReminderTime(reminderTimeNext);
            taskNoteData.setComplete(0);
        }
        int updateResult = mTaskDataHelper.updateNotes(taskNoteData, "guid = ? ", new String[]{guid}, false);
        if (updateResult == -1) {
            HwNotePadLog.error(TAG, "Update data to db failed " + NotepadCloudSyncHelper.getSyncDataMsg(syncData));
            throw new SyncAplicationException(8004, "Update data to db failed ");
        }
        HwNotePadLog.debug(TAG, "updateNote in effect, update " + updateResult + " rows.");
    }

    /**
     * Applies one updated note from the cloud. A missing local id or guid, or a payload that does
     * not parse, throws 8000. If a task shares the note's uuid, only the task's extra columns are
     * written through saveExtraInfo2Task, with the task's delete flag and state taken over when
     * the task is newer. An empty Optional means nothing was applied: no local note has the guid,
     * or the local note is dirty and at least as new.
     */
    private Optional<UpdateResult> updateNotes(final SyncData syncData) throws SyncAplicationException {
        if (TextUtils.isEmpty(syncData.getLuid()) || TextUtils.isEmpty(syncData.getGuid())) {
            throw new SyncAplicationException(8000,
                    "updateTasks canceled while SyncData error"
                            + NotepadCloudSyncHelper.getSyncDataMsg(syncData));
        }
        HwNotePadLog.info(TAG, "to update notes = " + NotepadCloudSyncHelper.getSyncDataMsg(syncData));
        UpdateResult updateResult = new UpdateResult();
        String guid = syncData.getGuid();
        updateResult.setGuid(guid);
        Notes notes = mHelper.getNotesFromCloud(syncData);
        if (notes == null) {
            throw new SyncAplicationException(8000,
                    "notes is null " + NotepadCloudSyncHelper.getSyncDataMsg(syncData));
        }
        if (notes.getContent() == null) {
            throw new SyncAplicationException(8000,
                    "noteContent is null " + NotepadCloudSyncHelper.getSyncDataMsg(syncData));
        }
        Noteable noteableFromCloud = mHelper.getNoteFromCloud(notes, syncData, mNotesDataHelper);
        if (noteableFromCloud == null) {
            throw new SyncAplicationException(8000,
                    "noteFromCloud is null " + NotepadCloudSyncHelper.getSyncDataMsg(syncData));
        }
        TaskNoteData localData = mTaskDataHelper.queryTaskByUuid(noteableFromCloud.getPrefixUuid().toString());
        if (localData != null) {
            if (localData.getModifiedTime() > noteableFromCloud.getLastModifiedTime()) {
                noteableFromCloud.setDeleteFlag(localData.getDeleteFlag());
                noteableFromCloud.setSortIndex(localData.getDeleteState());
            }
            return Optional.ofNullable(saveExtraInfo2Task(mTaskDataHelper, noteableFromCloud));
        }
        Optional<Noteable> localNoteOptional = mNotesDataHelper.queryNoteByGuid(guid);
        if (!localNoteOptional.isPresent()) {
            HwNotePadLog.error(TAG, "local note has delete, guid = " + guid);
            return Optional.empty();
        }
        Noteable queryByState = localNoteOptional.get();
        // Ties go to local here (>=), while in the add path equal times take the cloud copy.
        if (queryByState.getDirty() && queryByState.getLastModifiedTime() >= noteableFromCloud.getLastModifiedTime()) {
            HwNotePadLog.warn(TAG, "local note has changed, save local note, guid = " + guid);
            return Optional.empty();
        }
        updateNotes(syncData, updateResult, notes, noteableFromCloud, queryByState);

        return Optional.ofNullable(updateResult);
    }

    /**
     * Resolves an added cloud tag against a local tag that has a guid. When the local tag is
     * strictly newer and the guids match, only the uuid is reported. When it is strictly newer and
     * the guids differ, the local tag is re-marked for upload. Otherwise the cloud tag overwrites
     * the local row.
     */
    private void updateTagData(SyncData data, UpdateResult updateResult, TagData tag, TagData queryTagData)
            throws SyncAplicationException {
        long modifiedTimeOld = queryTagData.getLastModifiedTime();
        long modifiedTimeNew = tag.getLastModifiedTime();
        if (modifiedTimeOld > modifiedTimeNew) {
            HwNotePadLog.info(TAG, "save local tag.");
            //local tag exist,and guid is not null,local to cloud
            if (queryTagData.getGuid().equals(tag.getGuid())) {
                HwNotePadLog.warn(TAG, "lcoal tag exist,guid is not null,local to cloud.");
                updateResult.setId(tag.getUuid());
            } else {
                saveLocalTagData(queryTagData, updateResult, data);
            }
        } else {
            saveCloudTagData(tag, data, queryTagData, updateResult);
        }
    }

    /**
     * Follows the same add-then-update order as for notes. Update records go to updateTags even
     * when null, and checkSyncData rejects a null with 8000.
     */
    private List<UpdateResult> updateTagStructData(final List<SyncData> addDataList,
                                                   final List<SyncData> updateDataList)
            throws SyncAplicationException {
        List<UpdateResult> list = new ArrayList<>(16);
        int size;
        SyncData addData;
        SyncData updateData;
        if (addDataList != null && addDataList.size() > 0) {
            size = addDataList.size();
            for (int i = 0; i < size; i++) {
                addData = addDataList.get(i);
                if (addData != null) {
                    list.add(addTags(addData));
                }
            }
        }
        if (updateDataList != null && updateDataList.size() > 0) {
            size = updateDataList.size();
            for (int i = 0; i < size; i++) {
                updateData = updateDataList.get(i);
                Optional<UpdateResult> updateTagResult = updateTags(updateData);
                if (updateTagResult.isPresent()) {
                    list.add(updateTagResult.get());
                }
            }
        }
        return list;
    }

    /**
     * Applies one updated tag from the cloud. The tag takes the guid, is marked clean and not
     * deleted, and keeps the record's local id as its uuid. An empty Optional means the local tag
     * is gone, or it is dirty and strictly newer. Default to-do tags (type 3) are renamed and
     * recoloured first. Then the folder row and the tag row, matched by guid, are written, and -1
     * from either throws 8004.
     */
    private Optional<UpdateResult> updateTags(final SyncData syncData) throws SyncAplicationException {
        if (checkSyncData(syncData)) {
            throw new SyncAplicationException(8000,
                    "update tags canceled while SyncData with none luid or guid");
        }
        HwNotePadLog.info(TAG, "to addTags: " + NotepadCloudSyncHelper.getSyncDataMsg(syncData));
        UpdateResult updateResult = initUpdateResult(syncData, 2);
        TagData tag = mHelper.getTagDataFromCloud(syncData);
        String guid = syncData.getGuid();
        tag.setGuid(guid);
        tag.setDirty(false);
        tag.setDeleteFlag(false);
        tag.setUuid(syncData.getLuid());
        TagData localTagData = mNotesDataHelper.queryTagByGuid(guid);
        if (localTagData == null) {
            HwNotePadLog.warn(TAG, "localTag has delete ,guid = " + guid);
            return Optional.empty();
        }
        // Strict comparison: at equal times the cloud tag is applied.
        if (localTagData.isDirty()
                && localTagData.getLastModifiedTime() > tag.getLastModifiedTime()) {
            HwNotePadLog.warn(TAG, "localTag has changed , save local tag, guid = " + guid);
            return Optional.empty();
        }
        if (tag.getType() == 3) {
            HwNotePadLog.info(TAG, "is todos tags");
            resetDefaultCategory(tag);
        }
        String whereClause = "guid = ?";
        String[] whereArgs = new String[]{guid};
        HwNotePadLog.info(TAG, "on updateStructData, update tag");
        final FolderManager manager = FolderManager.getInstance(mContext);
        long result;
        result = manager.createOrUpdateFoldersByCloudSync(tag);
        if (result == -1) {
            HwNotePadLog.error(TAG, "updateTags createOrUpdateFoldersByCloudSync fail");
            throw new SyncAplicationException(8004, "Update data to db failed ");
        }
        result = mNotesDataHelper.updateTag(tag, whereClause, whereArgs);
        if (result == -1) {
            HwNotePadLog.warn(TAG, "updateTags failed, "
                    + NotepadCloudSyncHelper.getSyncDataMsg(syncData));
            throw new SyncAplicationException(8004, "Update data to db failed ");
        }
        updateResult.setId(tag.getUuid());
        return Optional.ofNullable(updateResult);
    }

    /**
     * Applies one updated task from the cloud. After validation (8000) and path adaptation, the
     * task takes the guid, the unstruct uuid and the converted delete state. An empty Optional
     * means the local task is gone, or it is dirty and strictly newer. Otherwise the file lists
     * are computed and stamped and the task is marked clean. Its category is then resolved,
     * reminders are adjusted and the row is written by guid.
     */
    private Optional<UpdateResult> updateTask(SyncData syncData) throws SyncAplicationException {
        if (TextUtils.isEmpty(syncData.getLuid()) || TextUtils.isEmpty(syncData.getGuid())) {
            throw new SyncAplicationException(8000,
                    "updateTasks canceled while SyncData error"
                            + NotepadCloudSyncHelper.getSyncDataMsg(syncData));
        }
        UpdateResult updateResult = new UpdateResult();
        updateResult.setGuid(syncData.getGuid());
        Tasks task = mHelper.getTaskViewFromCloud(syncData);
        if (task == null) {
            throw new SyncAplicationException(8000,
                    "task is null " + NotepadCloudSyncHelper.getSyncDataMsg(syncData));
        }
        TaskNoteData taskNoteData = mHelper.getTaskDataFromCloud(task, syncData);
        if (taskNoteData == null) {
            throw new SyncAplicationException(8000,
                    "noteFromCloud is null " + NotepadCloudSyncHelper.getSyncDataMsg(syncData));
        }
        processPackageCompatibilityTaskFromCloud(taskNoteData);
        String guid = syncData.getGuid();
        taskNoteData.setGuid(guid);
        taskNoteData.setUnstructUuid(syncData.getUnstruct_uuid());
        taskNoteData.setDeleteState(CloudSyncUtils.switchDeleteStatusFromCloudToLocal(syncData.getRecycleStatus()));
        TaskNoteData localVersionTaskable = mTaskDataHelper.queryTaskByGuid(guid);
        if (localVersionTaskable == null) {
            HwNotePadLog.warn(TAG, "localData has delete ,guid = " + guid);
            return Optional.empty();
        }
        // Dirty 1 and strictly newer keeps local; equal times take the cloud task.
        if (localVersionTaskable.getDirty() == 1
                && localVersionTaskable.getModifiedTime() > taskNoteData.getModifiedTime()) {
            HwNotePadLog.warn(TAG, "localData has changed, save local data ,guid = " + guid);
            return Optional.empty();
        }

        ArrayList<UnstructData> deleteFileList = new ArrayList<>(16);
        ArrayList<UnstructData> downFileList = new ArrayList<>(16);
        compareTaskable(localVersionTaskable, taskNoteData, deleteFileList, downFileList);
        setDeleteAndDownLoadFile(deleteFileList, downFileList, taskNoteData);
        taskNoteData.setDirty(DIRTY_SYNCED);
        updateTaskFoldId(taskNoteData);
        updateLoacalTimerReminder(localVersionTaskable, taskNoteData);
        updateNoteToDb(syncData, taskNoteData, guid);
        // Runs after the write, so the row it reloads already holds the cloud reminder and delete
        // state.
        deleteAlert(taskNoteData);
        updateResult.setId(taskNoteData.getNotesId());
        updateResult.setDeleteFileList(deleteFileList);
        updateResult.setDownFileList(downFileList);
        updateResult.setRecycleStatus(syncData.getRecycleStatus());
        mHelper.printSafely("I", "update task from cloud deleteFileList: ", deleteFileList);
        HwNotePadLog.info(TAG, "updateStructData updateTasks UpdateResult luid = " + updateResult.getId());
        return Optional.ofNullable(updateResult);
    }

    /**
     * Applies the updateNoteData rule to tasks. When the local task is strictly newer and the
     * guids match, only the id and delete state are reported. When it is strictly newer and the
     * guids differ, it is re-marked for upload. Otherwise the cloud task overwrites it.
     */
    private void updateTaskData(SyncData syncData, UpdateResult updateResult, TaskNoteable taskNoteData,
                                String notesId, TaskNoteable queryByUuid) throws SyncAplicationException {
        if (queryByUuid.getModifiedTime() > taskNoteData.getModifiedTime()) {
            //local data exist,and guid is not null,local to cloud
            if (queryByUuid.getGuid().equals(taskNoteData.getGuid())) {
                HwNotePadLog.info(TAG, "local task exist,and guid is not null,local to cloud.");
                updateResult.setId(notesId);
                updateResult.setRecycleStatus(queryByUuid.getDeleteState());
            } else {
                saveTaskLocalToCloud(queryByUuid, syncData, updateResult, notesId);
            }
        } else {
            saveTaskCloudToLocal(queryByUuid, taskNoteData, syncData, updateResult, notesId);
        }
    }

    /**
     * Maps the task's tag uuid to the local category id. An unknown tag clears both the tag uuid
     * and the category (0). The fixed default tag uuid keeps its tag uuid but gets category 0. Any
     * other tag's row id is cast to int. An empty tag uuid leaves the task unchanged.
     */
    private void updateTaskFoldId(TaskNoteable taskNoteData) {
        if (!TextUtils.isEmpty(taskNoteData.getTagUuid())) {
            TagData tagData = mNotesDataHelper.queryTagByUuid(taskNoteData.getTagUuid());
            if (tagData == null) {
                taskNoteData.setCategoriesId(0);
                taskNoteData.setTagUuid(null);
            } else {
                if (TextUtils.equals(taskNoteData.getTagUuid(), "03141cec$4dc2$4fc7$b312$b7f83bf79db3")) {
                    HwNotePadLog.warn(TAG, "task sys-def-Untagged tag_uuid not null");
                    taskNoteData.setCategoriesId(0);
                } else {
                    taskNoteData.setCategoriesId((int) tagData.getId());
                }
            }
        }
    }

    /**
     * Added tasks go through addTask and updates through updateTask. Empty update results are
     * dropped, and any exception ends the batch.
     */
    private List<UpdateResult> updateTaskStructData(final List<SyncData> addDataList,
                                                    final List<SyncData> updateDataList)
            throws SyncAplicationException {
        List<UpdateResult> list = new ArrayList<>(16);

        int size;
        SyncData addData;
        SyncData updateData;
        if (addDataList != null && addDataList.size() > 0) {
            size = addDataList.size();
            for (int i = 0; i < size; i++) {
                addData = addDataList.get(i);
                if (addData != null) {
                    HwNotePadLog.info(TAG, "add task to");
                    list.add(addTask(addData));
                }
            }
        }
        if (updateDataList != null && updateDataList.size() > 0) {
            size = updateDataList.size();
            for (int i = 0; i < size; i++) {
                updateData = updateDataList.get(i);
                if (updateData != null) {
                    Optional<UpdateResult> updateResult = updateTask(updateData);
                    if (updateResult.isPresent()) {
                        list.add(updateResult.get());
                    }
                }
            }
        }
        return list;
    }

    /**
     * Returns the full records for upload for the given ids. A null or empty id list throws 8000,
     * and an allowed type with no handler here gives an empty list. The note and new note types
     * share one path.
     */
    @Override
    public List<QueryResult> dataQueryByID(String dataType, List<String> idList) throws SyncAplicationException {
        checkDataType(dataType);
        if (idList == null || idList.size() == 0) {
            HwNotePadLog.warn(TAG, "invalid paramters ,idList is null or empty");
            throw new SyncAplicationException(8000, "invalid paramters ");
        }
        HwNotePadLog.info(
                TAG,
                "on dataQueryByID for dataType:" + dataType + ",idList size =" + idList.size());
        List<QueryResult> dataQueryResult = new ArrayList<>(16);
        if ("note".equals(dataType) || "newnote".equals(dataType)) {
            queryNoteDataById(idList, dataQueryResult);
        } else if ("shorthand".equals(dataType)) {
            queryTaskDataById(idList, dataQueryResult);
        } else if ("notetag".equals(dataType)) {
            queryTagDataById(idList, dataQueryResult);
        } else if ("noteattachment".equals(dataType)) {
            queryAttachmentDataById(idList, dataQueryResult);
        } else {
            HwNotePadLog.error(TAG, "dataQueryByID, unSupport data type");
        }
        HwNotePadLog.info(TAG, "on dataQueryByID return " + dataQueryResult.size() + " results.");
        LogCollectHelper.getInstance(mContext).logCloudSync(LogCollectHelper.CloudSyncType.UP_QUERY_DATA_FROM_LOCAL,
                "dataType:" + dataType + ", idListSize:" + idList.size() + ", queryResultsSize:"
                        + dataQueryResult.size());
        return dataQueryResult;
    }

    /**
     * Applies deletions sent from the cloud and returns the ids reported as handled. A null list
     * throws 8000. Each type's handler fills the result, and tags whose row delete fails are the
     * only ids left out.
     */
    @Override
    public List<String> deleteData(String dataType, List<String> idList) throws SyncAplicationException {
        checkDataType(dataType);
        if (idList == null) {
            throw new SyncAplicationException(8000, "in mCallback deleteData, param idList must not be null.");
        }
        HwNotePadLog.info(TAG, "deleteData dataType = " + dataType + "; Local idList = " + idList);
        List<String> deleteResult = new ArrayList<>(16);
        if ("note".equals(dataType) || "newnote".equals(dataType)) {
            deleteNoteData(idList, deleteResult);
        } else if ("shorthand".equals(dataType)) {
            deleteTaskData(idList, deleteResult);
        } else if ("notetag".equals(dataType)) {
            deleteTagData(idList, deleteResult);
        } else if ("noteattachment".equals(dataType)) {
            deleteAttachmentData(idList, deleteResult, mNotesDataHelper);
        } else {
            HwNotePadLog.error(TAG, "deleteData, unSupport data type");
        }
        HwNotePadLog.info(TAG, "return the delete uuids = " + deleteResult);
        LogCollectHelper.getInstance(mContext).logCloudSync(LogCollectHelper.CloudSyncType.DOWN_DELETE_DATA,
                "dataType:" + dataType + ", idListSize:" + idList.size() + ", deleteUuidsSize:" + deleteResult.size()
                        + ", [" + String.join(",", deleteResult) + "]");
        return deleteResult;
    }

    public CloudSyncService.SyncServiceCallback getCallback() {
        return mCallback;
    }

    /**
     * Always returns a new empty list; no update reports are kept.
     */
    @Override
    public List<ReportUpdateResult> getUpdateDataResults() {
        return new ArrayList<>(16);
    }

    @Override
    public void hiCloudVersionTooLow(int version) {
        // End the sync immediately while the version is too low.
        onSyncEnd();
        HwNotePadLog.info(TAG, "hiCloudVersionTooLow version is " + version);
    }

    /**
     * Closes one data type's sync. For the note, new note and task types, the application is told
     * the sync ended. mCallback gets success only for result code 0. Codes 10 and 13 are reported
     * as failures without touching the request, while 2026 and any other code are also stored on
     * syncRequest. Widgets are refreshed in every case, and notifyFaChanged runs unless the
     * current space failure code is 3001.
     */
    @Override
    public void onDataSyncEnd(String dataType, int resultCode) throws SyncAplicationException {
        LogCollectHelper.getInstance(mContext).logCloudSync(LogCollectHelper.CloudSyncType.SYNC_END_RESULT,
                "dataType:" + dataType + ",resultCode:" + resultCode);
        if ("shorthand".equals(dataType)
                || "note".equals(dataType)
                || "newnote".equals(dataType)) {
            HwNotePadApplication notePadApk = NotesUtils.getNotePadApplication(mContext);
            notePadApk.notifySyncEnd();
        }
        if (mCallback != null) {
            if (resultCode == 0) {
                mCallback.onDataSyncEnd(syncRequest, true);
            } else if (resultCode == 10) {
                HwNotePadLog.warn(TAG, "onDataSyncEnd sync failed because network not available,err code = " + resultCode);
                mCallback.onDataSyncEnd(syncRequest, false);
            } else if (resultCode == 13) {
                HwNotePadLog.warn(TAG, "onDataSyncEnd sync failed because service is busy,err code = " + resultCode);
                mCallback.onDataSyncEnd(syncRequest, false);
            } else if (resultCode == 2026) {
                HwNotePadLog.warn(TAG, "onDataSyncEnd sync failed because pre sync is ending,err code = " + resultCode);
                syncRequest.setResultCode(resultCode);
                mCallback.onDataSyncEnd(syncRequest, false);
            } else {
                HwNotePadLog.warn(TAG,
                        "onDataSyncEnd sync failed,err code = " + resultCode + ", dataType:" + dataType);
                syncRequest.setResultCode(resultCode);
                mCallback.onDataSyncEnd(syncRequest, false);
            }
        }
        NotesWidgetProvider.notifyDatasetChanged(mContext);
        TodosWidgetProvider.notifyDatasetChanged(mContext);
        if (CloudSyncJobController.getsInstance().getSpaceFailCode() != SPCAE_FAIL_CODE) {
            NotesUtils.notifyFaChanged(mContext);
        }
    }

    /**
     * The notify dialog is shown when the announced counts add up to more than 100; with no dialog
     * callback the counts are not summed.
     */
    @Override
    public void onDownloadSyncStart(String dataType, Map<String, Integer> syncDownloadMap)
            throws SyncAplicationException {
        checkDataType(dataType);
        HwNotePadLog.info(TAG, "onDownloadSyncStart download num is " + syncDownloadMap);
        if (mSyncNofifySwitchCallback != null) {
            if (getDownloadSyncCount(syncDownloadMap) > 100) {
                mSyncNofifySwitchCallback.syncNotifyDataDialog();
            }
        }
        if (syncRequest != null) {
            HwNotePadLog.info(TAG, "on download sync started. data type = " + dataType + ",request id:"
                    + syncRequest.getReqId());
        }
    }

    /**
     * Tells mCallback the whole sync finished, then refreshes the note and to-do widgets and calls
     * notifyFaChanged unless the space failure code is 3001. The too-low-version callback also
     * ends here.
     */
    @Override
    public void onSyncEnd() {
        if (syncRequest != null) {
            HwNotePadLog.info(TAG, "onSyncEnd, is from cloud:" + syncRequest.isFromCloud() + ",request id:"
                    + syncRequest.getRequestId());
        }
        if (mCallback != null) {
            mCallback.onSyncCompleted(syncRequest);
        } else {
            HwNotePadLog.error(TAG, "onSyncEnd mCallback is null ");
        }
        if (mContext == null) {
            HwNotePadLog.warn(TAG, "mContext is null");
            return;
        }
        NotesWidgetProvider.notifyDatasetChanged(mContext);
        TodosWidgetProvider.notifyDatasetChanged(mContext);
        if (CloudSyncJobController.getsInstance()
                .getSpaceFailCode() != SPCAE_FAIL_CODE) {
            NotesUtils.notifyFaChanged(mContext);
        }
    }

    /**
     * Handles the end of file downloads. Logging comes first, then unsupported types throw 8001.
     * Result code -3 skips all copying; any other code copies the downloaded files into app
     * folders by type. The notes list URI is notified only when something was downloaded, while
     * widgets always refresh. mCallback hears of completion only when isSync is false.
     */
    @Override
    public void onUnstructDataDownloadEnd(String dataType, List<UnstructData> successList, List<UnstructData> failedList,
                                          Map<Integer, List<String>> failErrorCodeMap, boolean isSync, int resultCode)
            throws SyncAplicationException {
        HwNotePadLog.info(TAG, "onUnstructDataDownloadEnd " + dataType + ", isSync:" + isSync + ", resultCode:"
                + resultCode + "failErrorCodeMap: " + failErrorCodeMap);
        LogCollectHelper.getInstance(mContext).logCloudSync(LogCollectHelper.CloudSyncType.UNSTRUCT_DATA_EDN_RESULT,
                "onUnstructDataDownloadEnd " + dataType + ", isSync:" + isSync + ", resultCode:" + resultCode
                        + "failErrorCodeMap: " + failErrorCodeMap);
        if (successList != null) {
            HwNotePadLog.info(TAG, "successList size is " + successList.size());
        } else {
            HwNotePadLog.error(TAG, "successList is null");
        }
        if (failedList != null) {
            HwNotePadLog.info(TAG, "failedList size is " + failedList.size());
        }
        if (!"note".equals(dataType)
                && !"shorthand".equals(dataType)
                && !"noteattachment".equals(dataType)
                && !"newnote".equals(dataType)) {
            throw new SyncAplicationException(8001, "Unsupported dataType ");
        }
        if (resultCode == -3) {
            HwNotePadLog.info(TAG, "onUnstructDataDownloadEnd download fail: switch is closed.");
        } else if ("shorthand".equals(dataType)) {
            copyTaskAudioToRecord(successList);
        } else if ("note".equals(dataType)
                || "newnote".equals(dataType)) {
            copyNoteImageToImage(successList);
        } else if ("noteattachment".equals(dataType)) {
            copyAttachmentImageToImage(successList);
        } else {
            HwNotePadLog.warn(TAG, "onUnstructDataDownload not support this dataType");
        }
        if (successList != null && successList.size() > 0) {
            HwNotePadLog.info(TAG, "onUnstructDataDownload end --> notifyChange ");
            mContext.getContentResolver().notifyChange(NotePadContract.NOTES_LIST_URI, null);
        }
        NotesWidgetProvider.notifyDatasetChanged(mContext);
        TodosWidgetProvider.notifyDatasetChanged(mContext);
        NotesUtils.notifyFaChanged(mContext);
        HwNotePadLog.debug(TAG, "onUnstructDataDownloadEnd, failed file list = " + failedList);

        if (mCallback != null && !isSync) {
            mCallback.onUnstructDataDownloadCompleted();
        }

    }

    @Override
    public void onUploadSyncStart(String dataType) throws SyncAplicationException {
        checkDataType(dataType);
        HwNotePadLog.info(TAG, "onUploadSyncStart, data type = " + dataType);
    }

    @Override
    public void onGetExceedLimitsResult(String dataType, Map<String, Long> map) throws SyncAplicationException {
    }

    @Override
    public void onGetStructDataCountResult(String dataType, Map<String, Integer> map)
            throws SyncAplicationException {
    }

    /**
     * Reports the local ids to compare with the cloud, each with dirty, file and recycle flags.
     * Notes and new notes go through queryLocalNoteIds. Tags are always reported with no files and
     * recycle status 2. Tasks go through queryLocalTaskIds, which also refills mTasksTobeUpload.
     * Attachments come from syncAttachments, with recycle status -1 when deleted.
     */
    @Override
    public List<LocalId> queryLocalIds(String dataType, int status) throws SyncAplicationException {
        checkDataType(dataType);
        ArrayList<LocalId> results = new ArrayList<LocalId>(16);
        HwNotePadLog.info(TAG, "queryLocalIds cloud recycle status is ", status, ", dataType is ", dataType);
        if ("note".equals(dataType) || "newnote".equals(dataType)) {
            queryLocalNoteIds("newnote".equals(dataType), status, results);
        } else if ("notetag".equals(dataType)) {
            ArrayList<TagData> tagDatas = mNotesDataHelper.queryAllTag();
            int size = tagDatas.size();
            for (int i = 0; i < size; i++) {
                LocalId localId = new LocalId();
                localId.setId(tagDatas.get(i).getUuid());
                localId.setHaveFile(DIRTY_SYNCED);
                localId.setDirty(tagDatas.get(i).isDirty() ? DIRTY_TO_SYNC : DIRTY_SYNCED);
                localId.setRecycleStatus(2);
                results.add(localId);
            }
        } else if ("shorthand".equals(dataType)) {
            queryLocalTaskIds(status, results);
        } else if ("noteattachment".equals(dataType)) {
            ArrayList<AttachmentNoteable> dataList = syncAttachments();
            int length = dataList.size();
            String filePath;
            for (int i = 0; i < length; i++) {
                LocalId localId = new LocalId();
                localId.setDirty(dataList.get(i).isDirty() ? 1 : 0);
                filePath = dataList.get(i).getFilePath();
                boolean isFileExsit = false;
                if (!TextUtils.isEmpty(filePath)) {
                    isFileExsit = new File(filePath).exists();
                }
                localId.setHaveFile(isFileExsit ? 1 : 0);
                localId.setHaveFile(DIRTY_TO_SYNC);
                localId.setId(dataList.get(i).getAttachmentUuid());
                localId.setRecycleStatus(dataList.get(i).isDeleted() ? -1 : 2);
                results.add(localId);
            }
        } else {
            HwNotePadLog.info(TAG, "HwSyncConstants.NOTEPAD_DATA_TYPE_NOTE can not equals !");
        }
        HwNotePadLog.info(TAG, "queryLocalIds for " + dataType + " returns " + results.size() + " items");
        HwNotePadLog.info(TAG, "queryLocalIds " + results);
        return results;
    }

    public void setCallback(CloudSyncService.SyncServiceCallback callback) {
        mCallback = callback;
    }

    public void setNoteSyncNotifyDialogCallback(DataSyncNotifyDataCallback callback) {
        mSyncNofifySwitchCallback = callback;
    }

    public void setSyncRequest(HwSyncRequest syncRequest) {
        this.syncRequest = syncRequest;
    }

    /**
     * Merges records downloaded from the cloud. It logs the local id and guid of each add and
     * update, dispatches by type, and returns one result per record that was applied. Types with
     * no handler give an empty list.
     */
    @Override
    public List<UpdateResult> updateStructData(String dataType, final List<SyncData> addDataList,
                                               final List<SyncData> updateDataList)
            throws SyncAplicationException {
        checkDataType(dataType);
        HwNotePadLog.info(TAG, "updateStructData for dataType:" + dataType + ",addDataList size = "
                + CloudSyncUtils.getSize(addDataList) + ", updateDataList size = "
                + CloudSyncUtils.getSize(updateDataList));
        LogCollectHelper.getInstance(mContext).logCloudSync(
                LogCollectHelper.CloudSyncType.DOWN_UPDATE_STRUCT_DATA_FROM_CLOUD,
                "dataType:" + dataType + ", addSize:" + CloudSyncUtils.getSize(addDataList) + ", updateSize:"
                        + CloudSyncUtils.getSize(updateDataList));
        if (addDataList != null) {
            for (final SyncData addData : addDataList) {
                HwNotePadLog.info(TAG, "on updateStructData for dataType:" + dataType + " add Luid "
                        + addData.getLuid() + " Guid " + addData.getGuid());
            }
        }
        if (updateDataList != null) {
            for (final SyncData updateData : updateDataList) {
                HwNotePadLog.info(TAG, "on updateStructData for dataType:" + dataType + " update Luid "
                        + updateData.getLuid() + " Guid " + updateData.getGuid());
            }
        }
        List<UpdateResult> dataUpdateResult = null;
        if ("note".equals(dataType) || "newnote".equals(dataType)) {
            dataUpdateResult = updateNoteStructData(addDataList, updateDataList);
        } else if ("shorthand".equals(dataType)) {
            dataUpdateResult = updateTaskStructData(addDataList, updateDataList);
        } else if ("notetag".equals(dataType)) {
            dataUpdateResult = updateTagStructData(addDataList, updateDataList);
        } else if ("noteattachment".equals(dataType)) {
            dataUpdateResult = updateAtachmentsData(addDataList, updateDataList);
        } else {
            dataUpdateResult = new ArrayList<>(16);
        }
        HwNotePadLog.info(TAG, "on updateStructData completed, return " + dataUpdateResult.size() + " results");
        LogCollectHelper.getInstance(mContext).logCloudSync(
                LogCollectHelper.CloudSyncType.DOWN_UPDATE_STRUCT_DATA_IN_LOCAL,
                "dataType:" + dataType + ", addSize:" + CloudSyncUtils.getSize(addDataList) + ", updateSize:"
                        + CloudSyncUtils.getSize(updateDataList) + ", resultSize:" + dataUpdateResult.size());
        return dataUpdateResult;
    }

    /**
     * Handles the cloud's answer to an upload. Error code 3001 in the fail map sets both space
     * failure codes to 3001; otherwise only the final one is reset to 0, and a null map resets
     * only the current one. Ids that failed with code 122 are marked dirty again. Added and
     * updated records are then merged into one list and their guids applied by type, and notes
     * also update their attachments on phone-sized devices.
     */
    @Override
    public void updateSyncResult(String dataType, final List<SyncData> addDataList,
                                 final List<SyncData> updateDataList, List<String> deleteResult,
                                 Map<Integer, List<String>> failErrorCodeMap)
            throws SyncAplicationException {
        checkDataType(dataType);
        HwNotePadLog.info(TAG, dataType + " sync to cloud summary: add "
                + CloudSyncUtils.getSize(addDataList) + " items;modify: "
                + CloudSyncUtils.getSize(updateDataList) + " items;delete: "
                + CloudSyncUtils.getSize(deleteResult) + " items." + "failErrorCodeMap: " + failErrorCodeMap);
        LogCollectHelper.getInstance(mContext).logCloudSync(LogCollectHelper.CloudSyncType.UP_UPDATE_SYNC_RESULT,
                "dataType:" + dataType + ", addSize:" + CloudSyncUtils.getSize(addDataList) + ", updateSize:"
                        + CloudSyncUtils.getSize(updateDataList) + ", deleteSize:"
                        + CloudSyncUtils.getSize(deleteResult) + " ,failErrorCodeMap:" + failErrorCodeMap + ", ["
                        + (deleteResult == null ? "" : String.join(",", deleteResult)) + "]");
        if (failErrorCodeMap != null) {
            if (failErrorCodeMap.containsKey(SPCAE_FAIL_CODE)) {
                CloudSyncJobController.getsInstance().setSpaceFailCode(SPCAE_FAIL_CODE);
                CloudSyncJobController.getsInstance().setFinalSpaceFailCode(SPCAE_FAIL_CODE);
            } else {
                CloudSyncJobController.getsInstance().setFinalSpaceFailCode(0);
            }
            final int rollBackCode = 122;
            if (failErrorCodeMap.containsKey(rollBackCode)) {
                List<String> failIdList = failErrorCodeMap.get(rollBackCode);
                reSetFailedUuidDirty(failIdList);
            }
        } else {
            CloudSyncJobController.getsInstance().setSpaceFailCode(0);
        }
        List<SyncData> dataList = new ArrayList<SyncData>(16);
        if (addDataList != null) {
            dataList.addAll(addDataList);
        }
        if (updateDataList != null) {
            dataList.addAll(updateDataList);
        }

        if ("note".equals(dataType) || "newnote".equals(dataType)) {
            syncNotepadNoteData(deleteResult, dataList);
            if (DeviceUtil.isPhoneSized(mContext)) {
                syncNotePadAttachmet(deleteResult, dataList);
            }
        } else if ("notetag".equals(dataType)) {
            syncNotepadTagData(deleteResult, dataList);
        } else if ("shorthand".equals(dataType)) {
            syncNotepadTask(deleteResult, dataList);
        } else if ("noteattachment".equals(dataType)) {
            syncNotePadAttachmet(deleteResult, dataList);
        } else {
            HwNotePadLog.error(TAG, "updateSyncResult, unSupport data type");
        }
    }

    /**
     * Null-safe conversion of the note content for the path helpers.
     */
    private static String contentString(Noteable noteable) {
        CharSequence content = noteable.getContent();
        return content == null ? null : content.toString();
    }

    /**
     * Rewrites the paths of an outgoing note with toExampleNotepadPath, whatever the running
     * package is; data5 and data7 are not converted here.
     */
    private void processPackageCompatibility(final Noteable noteable) {
        if (noteable == null) {
            return;
        }
        noteable.setContent(CalendarIntentHelper.toExampleNotepadPath(contentString(noteable)));
        noteable.setHtmlContent(CalendarIntentHelper.toExampleNotepadPath(noteable.getHtmlContent()));
        noteable.setData1(CalendarIntentHelper.toExampleNotepadPath(noteable.getData1()));
        noteable.setData2(CalendarIntentHelper.toExampleNotepadPath(noteable.getData2()));
        noteable.setData9(CalendarIntentHelper.toExampleNotepadPath(noteable.getData9()));
    }

    /**
     * For an outgoing task, only the audio url is rewritten.
     */
    private void processPackageCompatibilityTask(final TaskNoteable taskNoteable) {
        if (taskNoteable == null) {
            return;
        }
        HwNotePadLog.info(TAG, "processPackageCompatibilityTask results.size() ");
        taskNoteable.setAudioUrl(CalendarIntentHelper.toExampleNotepadPath(taskNoteable.getAudioUrl()));
    }

    /**
     * Updates the guid, dirty flag and unstruct uuid of a local task after the sync to the cloud.
     *
     * @param syncData the cloud data sync data
     * @return the update result of the task table.
     * @throws SyncAplicationException the sync aplication exception
     */
    private int syncNotepadTask(final SyncData syncData) throws SyncAplicationException {
        // Stamps the uploaded task row, matched by notes id, with the helper's guid values and the
        // unstruct uuid. When the local task has become newer than the uploaded copy, the dirty
        // key is removed so the row's dirty column is left as it is.
        String guid = syncData.getGuid();
        ContentValues contentValues = mHelper.getTaskDirtyAndGuidValues(guid);
        contentValues.put("unstructuuid", syncData.getUnstruct_uuid());
        TaskNoteData taskNoteData = getTaskViewDataFromCloud(syncData);
        processPackageCompatibilityTaskFromCloud(taskNoteData);
        TaskNoteData localData = mTaskDataHelper.queryTaskByUuid(syncData.getLuid());
        if (localData != null && taskNoteData != null
                && localData.getModifiedTime() > taskNoteData.getModifiedTime()) {
            contentValues.remove("dirty");
            //Remove the dirty, guid will be updated, modified date will stay the same
            HwNotePadLog.info(TAG, "local note is modified during last sync, will sync it to cloud later.");
        }
        String uuid = syncData.getLuid();
        String selection = "notes_id = ? ";
        String[] selectionArgs = new String[]{uuid};
        return mTaskDataHelper.updateTaskNotes(contentValues, selection, selectionArgs, syncData.getLuid());
    }

    /**
     * Overwrites the local attachment with the cloud one. The cloud copy takes the record's
     * unstruct uuid and is marked clean, and its files become the download list, set only when the
     * helper returns an ArrayList. The old local file is deleted before the row is rewritten by
     * uuid. Recycle status is always 2.
     */
    private void updateAttachments(final SyncData syncData, UpdateResult updateResult,
                                   AttachmentNoteable localAttachmentable, AttachmentNoteable cloudAttachmentable) {
        HwNotePadLog.info(TAG, "update Attachments from to local");
        cloudAttachmentable.setUnstructUuid(syncData.getUnstruct_uuid());
        updateResult.setId(String.valueOf(cloudAttachmentable.getAttachmentUuid()));
        List<UnstructData> fileList = Attachments.appendUnstructDataToAttachment(mContext, cloudAttachmentable);
        if (fileList instanceof ArrayList) {
            updateResult.setDownFileList((ArrayList<UnstructData>) fileList);
        }
        updateResult.setRecycleStatus(2);
        cloudAttachmentable.setDirty(false);
        if (!TextUtils.isEmpty(localAttachmentable.getFilePath())) {
            File delFile = new File(localAttachmentable.getFilePath());
            if (delFile.exists()) {
                try {
                    boolean deleteResult = delFile.getCanonicalFile().delete();
                    HwNotePadLog.info(TAG, "updateAttachments delete ori file deleteResult " + deleteResult);
                } catch (IOException e) {
                    HwNotePadLog.error(TAG, "updateAttachments delete ori file fail cause of IOException");
                }
            }
        }
        mAttDataHelper.updateAttachmentByUuid(cloudAttachmentable);
    }

    /**
     * Sync Note data.
     *
     * @param syncData the cloud data sync data
     * @return the sync result
     * @throws SyncAplicationException the sync aplication exception
     */
    private int syncNotepadNoteData(final SyncData syncData) throws SyncAplicationException {
        // Stamps the uploaded note row, matched by prefix uuid, with the guid values and the
        // unstruct uuid. The dirty key is removed, leaving the row's dirty column unchanged, when
        // the local note is newer than the uploaded copy or its favorite flag differs. With no
        // local note or an unparsable payload, a task with the same uuid gets these values
        // instead: the delete flag, data4 as delete time, and the guids in its vir_note columns.
        String guid = syncData.getGuid();
        String uuid = syncData.getLuid();
        ContentValues contentValues = mHelper.getDirtyAndGuidValues(guid);
        contentValues.put("unstruct_uuid", syncData.getUnstruct_uuid());
        Noteable noteable = getNoteableFromCloud(syncData);
        Noteable localNote = mNotesDataHelper.queryNoteByUuid(uuid, true);
        boolean isUpdateLocalDate = false;
        if (localNote != null && noteable != null) {
            isUpdateLocalDate = localNote.getLastModifiedTime() > noteable.getLastModifiedTime()
                    || localNote.isFavorite() != noteable.isFavorite();
        } else {
            HwNotePadLog.warn(TAG, "can't find local note by uuid:" + uuid);
            //Deal with changes in the interval between the query database and the push of the update return value.
            TaskNoteData localData = mTaskDataHelper.queryTaskNoteByUuid(uuid);
            if (noteable != null && localData != null) {
                ContentValues values = new ContentValues();
                values.put("delete_flag", noteable.getDeleteFlag());
                values.put("delete_time", noteable.getData4());
                values.put("vir_note_guid", guid);
                values.put("vir_note_unstruct_uuid", noteable.getUnstructUuid());
                return mTaskDataHelper.updateTaskNotes(values, "notes_id = ? ", new String[]{uuid}, uuid);
            }
        }
        if (isUpdateLocalDate) {
            contentValues.remove("dirty");
            HwNotePadLog.info(TAG, "local note is modified during last sync, will sync it to cloud later. "
                    + localNote.getPrefixUuid());
        }
        return mNotesDataHelper.updateNotesTableOnly(contentValues, "prefix_uuid = ? ",
                new String[]{uuid});
    }

    /**
     * Updates the local note with the note from the cloud.
     *
     * @param syncData the cloud data
     * @param result the updateResult
     * @param notes the notes from cloud
     * @param cloudNote the notedata from cloud
     * @param localNote the local data
     */
    private void updateNotes(final SyncData syncData, UpdateResult result,
                             final Notes notes, final Noteable cloudNote, final Noteable localNote) {
        // Applies cloud content over an existing local note. For a note held in the lock store
        // with a payload version below 27, the cloud content is not applied. Instead the local
        // note is marked dirty and rewritten with its modified time raised by one (1000 becomes
        // 1001), or set to now when it is 0. Otherwise lock state and paths are adapted and
        // attachments written. For lower versions, local data1 or data2 file data is merged in and
        // the note marked dirty. A NumberFormatException from the version is logged and rethrown.
        try {
            int version = NotepadUtils.parseInt(notes.getContent().getVersion());
            HwNotePadLog.info(TAG, "updateTasks, version = " + version);
            NotesDataHelper noteDataHelper = NotesDataHelper.getInstance(mContext);
            if (LockedDataBaseManager.getInstance(mContext)
                    .existsByUuid(notes.getContent().getPrefixUuid().toString()) && version < 27) {
                Noteable locakNoteable = noteDataHelper.queryNoteByUuid(notes.getContent().getPrefixUuid().toString(),
                        true);
                if (locakNoteable != null) {
                    locakNoteable.setDirty(true);
                    long lastModifiedTime =
                            locakNoteable.getLastModifiedTime() > 0 ? locakNoteable.getLastModifiedTime() + 1
                                    : System.currentTimeMillis();
                    locakNoteable.setLastModifiedTime(lastModifiedTime);
                    noteDataHelper.insertOrUpdateNote(locakNoteable);
                }
                result.setId(String.valueOf(cloudNote.getPrefixUuid()));
                result.setRecycleStatus(syncData.getRecycleStatus());
                return;
            }
            adaptLock(cloudNote);
            processPackageCompatibilityFromCloud(cloudNote);
            String data1 = localNote.getData1();
            String data2 = localNote.getData2();
            String dataThree = NotesUtils.extractDataThree(cloudNote);
            //Processing exist implicit data
            mAttDataHelper.updateAttachmentsFromData(cloudNote, dataThree, version);
            // Processing unstructured data
            if (hasUnStructData(data1, data2) && CloudSyncUtils.isLowerVersion(version)) {
                String unstruct = mHelper.getUnstructData(cloudNote, localNote, data1, data2);
                cloudNote.setGuid(syncData.getGuid());
                cloudNote.setUnstructUuid(syncData.getUnstruct_uuid());
                cloudNote.setUnstructData(unstruct);
                cloudNote.setDirty(true);
                HwNotePadLog.info(TAG, "will sync to database unStructData = " + unstruct);
            } else {
                cloudNote.setDirty(false);
            }
            handleDeleteAndDownFileList(syncData, result, cloudNote, localNote, version);
        } catch (NumberFormatException exp) {
            HwNotePadLog.warn(TAG, "parse version error");
            throw exp;
        }
    }

    private boolean judgmentTaskParameter(TaskNoteable localVersionTaskable, SyncData syncData) {
        return localVersionTaskable == null || syncData == null;
    }

    /**
     * Callback of download sync started.
     */
    public interface DataSyncNotifyDataCallback {
        /**
         * Callback of download sync started.
         */
        void syncNotifyDataDialog();
    }
}
