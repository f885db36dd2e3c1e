/*
 * Reconciles notes, tasks and tags between the local database and cloud sync records, including
 * the attachment files each record lists. Cloud JSON from a SyncData is parsed into Notes, Tasks
 * or Tags and turned into local NoteData, TaskNoteData or TagData, with version and unstruct uuid
 * checks on the way. The compare and gen methods split the local and cloud attachment lists into a
 * delete list and a download list. Building the delete list also removes the matching local files
 * at once. Downloaded files are later moved into the record, image or per-note attachment
 * directory. Every file path is checked to stay inside its target directory before it is touched.
 */
package com.example.android.notepad.cloud;

import app.common.util.AppUtils;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;



import com.example.android.notepad.HwNotePadApplication;
import com.example.android.notepad.cloud.data.Notes;
import com.example.android.notepad.cloud.data.Tags;
import com.example.android.notepad.cloud.data.Tasks;
import com.example.android.notepad.cloud.data.Tasks.Unstruct;
import com.example.android.notepad.data.AttachmentNoteable;
import com.example.android.notepad.data.NoteData;
import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.data.TagData;
import com.example.android.notepad.data.TagRecord;
import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;
import com.example.android.notepad.quicknote.model.quickdata.TaskNoteable;
import com.example.android.notepad.util.NotesUtils;
import com.google.gson.JsonSyntaxException;
import com.huawei.android.hicloud.sync.bean.UpdateResult;
import com.huawei.android.hicloud.sync.exception.SyncAplicationException;
import com.huawei.android.hicloud.sync.service.aidl.SyncData;
import com.huawei.android.hicloud.sync.service.aidl.UnstructData;
import com.huawei.android.notepad.utils.AttachmentUtils;
import com.huawei.haf.common.utils.GsonUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import com.huawei.android.notepad.utils.FileUtils;

import app.log.HwNotePadLog;
final class NotepadCloudSyncHelper {
    /**
     * The type tag passed to addNotesUnstructData and addTaskUnstructData; only this value makes
     * them delete the local file as well as list it.
     */
    private static final String DELETE = "delete";
    /**
     * Passed as the type when building download lists; it only avoids the delete branch and
     * triggers nothing by itself.
     */
    private static final String DOWNLOAD = "downLoad";
    private static final String TAG = "CloudSyncHelper";

    /**
     * Copies just the hash and name into a new UnstructData and appends it. The id and unstruct
     * uuid stay unset until handleFilesList or the caller fills them. Under DELETE the local file
     * goes right away, so a delete list is never only a plan.
     */
    private void addNotesUnstructData(Unstruct unstruct, ArrayList<UnstructData> fileList, String type, Context context) {
        UnstructData temp = new UnstructData();
        temp.setHash(unstruct.getHash());
        temp.setName(unstruct.getName());
        fileList.add(temp);
        if (DELETE.equals(type)) {
            deleteNoteUnstructData(unstruct, context);
        }
    }

    /**
     * Task counterpart of addNotesUnstructData. On DELETE it always treats the file as audio and
     * removes it from the record directory, whatever its suffix.
     */
    private void addTaskUnstructData(Tasks.Unstruct unstruct, ArrayList<UnstructData> fileList, String type, Context context) {
        UnstructData temp = new UnstructData();
        temp.setHash(unstruct.getHash());
        temp.setName(unstruct.getName());
        fileList.add(temp);
        if (DELETE.equals(type)) {
            deleteAudioFile(unstruct.getName(),context);
        }
    }

    /**
     * An empty name returns early; without that check the path would resolve to the record
     * directory itself. A name that escapes the directory, such as one holding "../", is refused
     * before any delete.
     */
    private void deleteAudioFile(@NonNull String fileName,@NonNull Context context) {
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        File file = new File(NotesUtils.getRecordDir(context), fileName);
        // The empty child name gives the record directory itself as the bound for isInsideDir.
        if (!isInsideDir(new File(NotesUtils.getRecordDir(context), ""), file)) {
            HwNotePadLog.warn(TAG, "audio file name out of record dir");
            return;
        }
        // A missing file or a directory is skipped without a log, so deleting twice does nothing.
        if (file.exists() && file.isFile()) {
            boolean isDeleted = file.delete();
            if (!isDeleted) {
                HwNotePadLog.warn(TAG, "delete local audio file failed, file path");
            } else {
                HwNotePadLog.info(TAG, " FILE_DELETE delete audio file " + file.getName());
            }
        }
    }

    /**
     * Same path check as deleteAudioFile but against the image directory. Unlike deleteAudioFile
     * there is no empty-name check here.
     */
    private void deleteImageFile(@NonNull String fileName,@NonNull Context context) {
        File srcFile = new File(NotesUtils.getImageDir(context), fileName);
        if (!isInsideDir(new File(NotesUtils.getImageDir(context), ""), srcFile)) {
            HwNotePadLog.warn(TAG, "image file name out of image dir");
            return;
        }
        if (srcFile.exists() && srcFile.isFile()) {
            boolean isDeleted = srcFile.delete();
            if (!isDeleted) {
                HwNotePadLog.warn(TAG, "delete local image file failed");
            } else {
                HwNotePadLog.info(TAG, " FILE_DELETE delete image file " + srcFile.getName());
            }
            // The thumbnail is removed only when the image file existed, and even if its own
            // delete failed.
            NotesUtils.deleteThumbImage(context, fileName);
        }
    }

    /**
     * Compares canonical paths, so "..", "." and symlinks are resolved first. Adding a trailing
     * separator stops a prefix match on a sibling. With dir "/x/rec" a file "/x/record/a.mp3"
     * fails, because "/x/record/a.mp3" does not start with "/x/rec/". Any IOException counts as
     * outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            if (!dirPath.endsWith(File.separator)) {
                dirPath = dirPath + File.separator;
            }
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Builds a one-line description of the record's guid, uuid, luid, etag and unstruct uuid for
     * log and exception messages. It returns a fixed text for null, so callers need not check.
     */
    static String getSyncDataMsg(SyncData cloud) {
        if (cloud == null) {
            return " SyncData is null.";
        }
        return new StringBuilder(" SyncData[guid = ").append(cloud.getGuid()).append(", uuid:")
                .append(cloud.getUuid()).append(", luid = ").append(cloud.getLuid()).append(", etag:")
                .append(cloud.getEtag()).append(", unstruct_uuid=").append(cloud.getUnstruct_uuid()).append("] ")
                .toString();
    }

    /**
     * Writes localNote over the row whose guid column equals cloudNoteGuid. Only a -1 result
     * counts as failure; zero rows updated is not logged.
     */
    static void updateNoteFileToDbByGuid(SyncData cloud, Noteable localNote, String cloudNoteGuid, @NonNull NotesDataHelper dbHelper) {
        int row = dbHelper.updateNotes(localNote, "guid = ? ", new String[]{cloudNoteGuid});
        if (row == -1) {
            HwNotePadLog.error(TAG, new StringBuilder("Update data to db failed ").append(getSyncDataMsg(cloud))
                    .toString());
        }
    }

    /**
     * Works exactly like compareNoteable but takes AttachmentNoteable values; see that method for
     * the four cases.
     */
    void compareAttachmentable(AttachmentNoteable dataFormLocal, AttachmentNoteable dataFormCloud, ArrayList<UnstructData> deleteFileList, ArrayList<UnstructData> downFileList, Context context) {
        List<Unstruct> localUnstruct = dataFormLocal.getUnstructFromJson(dataFormLocal.getUnstructData());
        List<Unstruct> cloudUnstruct = dataFormCloud.getUnstructFromJson(dataFormCloud.getUnstructData());
        if (localUnstruct == null || localUnstruct.size() == 0) {
            if (cloudUnstruct == null || cloudUnstruct.size() == 0) {
                HwNotePadLog.info(TAG, "local and cloud data both have none unstruct data");
            } else {
                genNotesDownFileList(context, downFileList, null, cloudUnstruct);
            }
        } else if (cloudUnstruct == null || cloudUnstruct.size() == 0) {
            genNotesDeleteFileList(context, deleteFileList, localUnstruct, null);
        } else {
            genNotesDeleteFileList(context, deleteFileList, localUnstruct, cloudUnstruct);
            genNotesDownFileList(context, downFileList, localUnstruct, cloudUnstruct);
        }
    }

    /**
     * Picks one of four cases. Both lists empty only logs. Only cloud non-empty downloads every
     * cloud entry. Only local non-empty deletes every local entry. Both non-empty diffs them both
     * ways. For example, local [a,b] and cloud [b,c] put a on the delete list, with its file
     * removed, and c on the download list. Matching uses List.contains, so it relies on Unstruct
     * equality.
     */
    void compareNoteable(Noteable dataFormLocal, Noteable dataFormCloud, ArrayList<UnstructData> deleteFileList, ArrayList<UnstructData> downFileList, Context context) {
        List<Unstruct> localUnstruct = dataFormLocal.getUnstructFromJson(dataFormLocal.getUnstructData());
        List<Unstruct> cloudUnstruct = dataFormCloud.getUnstructFromJson(dataFormCloud.getUnstructData());
        if (localUnstruct == null || localUnstruct.size() == 0) {
            if (cloudUnstruct == null || cloudUnstruct.size() == 0) {
                HwNotePadLog.info(TAG, "local and cloud data both have none unstruct data");
            } else {
                genNotesDownFileList(context, downFileList, null, cloudUnstruct);
            }
        } else if (cloudUnstruct == null || cloudUnstruct.size() == 0) {
            genNotesDeleteFileList(context, deleteFileList, localUnstruct, null);
        } else {
            // The delete pass runs first and removes local files at once, before the caller sees
            // either list.
            genNotesDeleteFileList(context, deleteFileList, localUnstruct, cloudUnstruct);
            genNotesDownFileList(context, downFileList, localUnstruct, cloudUnstruct);
        }
    }

    /**
     * Moves one downloaded file from the sync download directory to its final place. It returns
     * true on every path, including a missing source or a refused destination, so the result tells
     * nothing about whether a copy happened.
     */
    boolean copyFileToLocal(String noteableId, String fileName, String suffix, @NonNull Context context) {
        File from;
        File to;
        HwNotePadApplication application = NotesUtils.getNotePadApplication(context);
        from = new File(application.getSyncDownloadDir(), fileName);
        // The source must exist, be a regular file and resolve inside the download directory;
        // otherwise the method only logs.
        if (!from.exists() || !from.isFile()
                || !isInsideDir(new File(application.getSyncDownloadDir(), ""), from)) {
            HwNotePadLog.warn(TAG, "onUnstructDataDownloadSuccess, file not exists.");
        } else {
            // Audio goes to the record dir, images and text/json to the image dir, anything else to the note's attachment dir
            File toDir;
            // Audio is chosen from the suffix, but images are chosen from the whole file name. So
            // a ".jpg" name goes to the image directory even when the suffix passed in differs.
            if (NotesUtils.isAudioFileName(suffix) || "_asr.json".equals(suffix)) {
                HwNotePadLog.info(TAG, "copy audio to local -->name:" + fileName);
                to = new File(NotesUtils.getRecordDir(context), fileName);
                toDir = new File(NotesUtils.getRecordDir(context), "");
            } else if (AttachmentUtils.isImageFile(fileName) || ".txt".equals(suffix) || ".json".equals(suffix)) {
                HwNotePadLog.info(TAG, "copy image to local -->name:" + fileName);
                to = new File(NotesUtils.getImageDir(context), fileName);
                toDir = new File(NotesUtils.getImageDir(context), "");
            } else {
                HwNotePadLog.info(TAG, "copy file to local -->name:" + fileName);
                // Any other file type goes to a directory keyed by noteableId, so different notes
                // keep separate attachment folders.
                to = new File(NotesUtils.getAttachmentDir(context, noteableId), fileName);
                toDir = new File(NotesUtils.getAttachmentDir(context, noteableId), "");
            }
            // Checks the destination after it is chosen, so a file name that climbs out of the
            // target directory is never written.
            if (!isInsideDir(toDir, to)) {
                HwNotePadLog.warn(TAG, "copyFileToLocal, file name out of target dir.");
                return true;
            }
            FileUtils.copyFile(from, to);
            HwNotePadLog.info(TAG, new StringBuilder("copyFileToLocal: from ").append(from.getName()).append(" to ")
                    .append(to.getName()).toString());
            // After the copy, a list thumbnail is made and the file is passed to
            // FileUtils.refreshFile, both by its final name or path.
            AppUtils.saveListThumbnail(context, to.getName());
            FileUtils.refreshFile(to, context);
        }
        return true;
    }

    /**
     * Chooses the directory from the name. Audio names and names ending in "_asr.json" are removed
     * from the record directory; anything else is treated as an image, so its thumbnail is removed
     * too. Empty names are ignored.
     */
    void deleteNoteUnstructData(Unstruct unstruct, Context context) {
        String fileName = unstruct.getName();
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        if (NotesUtils.isAudioFileName(fileName) || fileName.endsWith("_asr.json")) {
            deleteAudioFile(fileName,context);
        } else {
            deleteImageFile(fileName,context);
        }
    }

    /**
     * Lists every local entry that is missing from the cloud list, and deletes its local file on
     * the way through addNotesUnstructData. A null or empty cloud list marks every local entry. A
     * null local list or context leaves the output list untouched.
     */
    void genNotesDeleteFileList(Context context, ArrayList<UnstructData> deleteFileList, List<Unstruct> localUnstructList, List<Unstruct> cloudUnstructList) {
        if (localUnstructList == null || context == null) {
            HwNotePadLog.warn(TAG, "genDeleteFileList localUnstruct is null.");
            return;
        }
        int sizeOfLocal = localUnstructList.size();
        for (int i = 0; i < sizeOfLocal; i++) {
            if (cloudUnstructList == null || cloudUnstructList.size() == 0) {
                addNotesUnstructData(localUnstructList.get(i), deleteFileList, DELETE, context);
            } else if (!cloudUnstructList.contains(localUnstructList.get(i))) {
                addNotesUnstructData(localUnstructList.get(i), deleteFileList, DELETE, context);
            }
        }
        printSafely("D", "genDeleteFileList result = ", deleteFileList);
    }

    /**
     * Lists every cloud entry that is missing from the local list; a null local list means all of
     * them. The else branch is the entry already present locally, which is not downloaded.
     */
    void genNotesDownFileList(Context context, ArrayList<UnstructData> downFileList, List<Unstruct> localUnstructList, List<Unstruct> cloudUnstructList) {
        if (cloudUnstructList == null || context == null) {
            HwNotePadLog.warn(TAG, "genDownFileList cloudUnstruct is null.");
            return;
        }
        int sizeOfCloud = cloudUnstructList.size();
        for (int i = 0; i < sizeOfCloud; i++) {
            if (localUnstructList == null || !localUnstructList.contains(cloudUnstructList.get(i))) {
                HwNotePadLog.info(TAG, new StringBuilder("cloudUnstruct.get(i) = ").append(cloudUnstructList.get(i)).toString());
                addNotesUnstructData(cloudUnstructList.get(i), downFileList, DOWNLOAD, context);
            } else {
                HwNotePadLog.warn(TAG, "local not exists");
            }
        }
        printSafely("I", "genDownFileList result = ", downFileList);
    }

    /**
     * Task version of genNotesDeleteFileList; listed entries have their files removed from the
     * record directory only.
     */
    void genTasksDeleteFileList(Context context, ArrayList<UnstructData> deleteFileList, List<Tasks.Unstruct> localUnstructList, List<Tasks.Unstruct> cloudUnstructList) {
        if (localUnstructList == null || context == null) {
            HwNotePadLog.warn(TAG, "genDeleteFileList localUnstruct is null.");
            return;
        }
        int sizeOfLocal = localUnstructList.size();
        for (int i = 0; i < sizeOfLocal; i++) {
            if (cloudUnstructList == null || cloudUnstructList.size() == 0) {
                addTaskUnstructData(localUnstructList.get(i), deleteFileList, DELETE, context);
            } else if (!cloudUnstructList.contains(localUnstructList.get(i))) {
                addTaskUnstructData(localUnstructList.get(i), deleteFileList, DELETE, context);
            }
        }
        printSafely("D", "genDeleteFileList result = ", deleteFileList);
    }

    /**
     * Task version of genNotesDownFileList; it does not log the resulting list.
     */
    void genTasksDownFileList(Context context, ArrayList<UnstructData> downFileList, List<Tasks.Unstruct> localUnstructList, List<Tasks.Unstruct> cloudUnstructList) {
        if (cloudUnstructList == null || context == null) {
            HwNotePadLog.warn(TAG, "genDownFileList cloudUnstruct is null.");
            return;
        }
        int sizeOfCloud = cloudUnstructList.size();
        for (int i = 0; i < sizeOfCloud; i++) {
            if (localUnstructList == null || !localUnstructList.contains(cloudUnstructList.get(i))) {
                addTaskUnstructData(cloudUnstructList.get(i), downFileList, DOWNLOAD, context);
            } else {
                HwNotePadLog.info(TAG, "if contains and local not exists");
            }
        }
    }

    /**
     * Values for a note row update that set dirty to 0 and store the cloud guid.
     */
    ContentValues getDirtyAndGuidValues(String guid) {
        ContentValues values = new ContentValues();
        values.put("dirty", 0);
        values.put("guid", guid);
        return values;
    }

    /**
     * Returns null when the note has no content, not an exception. It throws when the data version
     * check fails, when the unstruct uuids disagree, or when the note has no tag and no tag named
     * "sys-def-Untagged" exists.
     */
    Noteable getNoteFromCloud(Notes cloudNote, SyncData attr, NotesDataHelper dbHelper) throws SyncAplicationException {
        NoteData data;
        Notes.NotesContent noteContent = cloudNote.getContent();
        if (noteContent == null) {
            HwNotePadLog.error(TAG, "content can not be null, cloud = " + attr + ", note = " + cloudNote);
            return null;
        }
        CloudSyncUtils.checkDataVersion(noteContent.getVersion());
        data = new NoteData(cloudNote);
        if (data.getTagId() == null) {
            TagData defaultTag = dbHelper.queryTagByName("sys-def-Untagged");
            if (defaultTag != null) {
                data.setTagId(defaultTag.getUuid());
                HwNotePadLog.warn(TAG, "getNoteFromCloud, note has no tagId, use default");
            } else {
                throw new SyncAplicationException(8002, "notes data must have tag_id field");
            }
        }
        // Sync attributes override what came from the JSON. The unstruct uuid is checked against
        // the content's own copy before it is stored, and the recycle time and guid come from the
        // record.
        if (attr != null) {
            String unstructuUuid = attr.getUnstruct_uuid();
            CloudSyncUtils.checkUnstructUuid(unstructuUuid, noteContent.getUnstructUuid());
            data.setUnstructUuid(unstructuUuid);
            int sortIndex = 0;
            // A recycle status of -1 gives sort index 1; every other status gives 0.
            if (attr.getRecycleStatus() == -1) {
                sortIndex = 1;
            }
            data.setSortIndex(sortIndex);
            data.setDeletedTime(attr.getRecycleTime());
            data.setGuid(attr.getGuid());
        }
        return data;
    }

    /**
     * Both JSON syntax and number format errors become SyncAplicationException 8002, carrying the
     * record's description. A null parse result is passed back as is.
     */
    Notes getNotesFromCloud(SyncData attr) throws SyncAplicationException {
        String data = attr.getData();
        try {
            Notes notes = GsonUtil.fromJsonWithException(data, Notes.class);
            if (notes != null) {
                Notes.NotesContent content = notes.getContent();
                if (content != null) {
                    HwNotePadLog.debug(TAG, "getNotesFromCloud unstruct:" + content.getUnstructData());
                }
            }
            return notes;
        } catch (JsonSyntaxException e) {
            HwNotePadLog.warn(TAG, "Json syntax error getNotesFromCloud ");
            throw new SyncAplicationException(8002, new StringBuilder("Json Syntax Exception ").append(getSyncDataMsg(attr)).toString());
        } catch (NumberFormatException e) {
            HwNotePadLog.warn(TAG, "NumberFormatException getNotesFromCloud ");
            throw new SyncAplicationException(8002, new StringBuilder("Json Syntax Exception ").append(getSyncDataMsg(attr)).toString());
        }
    }

    /**
     * Only JsonSyntaxException is mapped here, to 8011, and a null parse result also throws 8011.
     * The version is checked only when content is present.
     */
    TagData getTagDataFromCloud(SyncData attr) throws SyncAplicationException {
        TagData data;
        String jsonData = attr.getData();
        Tags tag;
        try {
            tag = GsonUtil.fromJsonWithException(jsonData, Tags.class);
        } catch (JsonSyntaxException e) {
            throw new SyncAplicationException(8011, "getTagDataFromCloud with exception");
        }
        if (tag == null) {
            throw new SyncAplicationException(8011, "getTagDataFromCloud is null.");
        }
        if (tag.getContent() != null) {
            CloudSyncUtils.checkDataVersion(tag.getContent().getVersion());
        }
        data = new TagData(tag);
        return data;
    }

    /**
     * Like getNoteFromCloud but with no tag fallback, sort index or guid. Null content returns
     * null, and the unstruct uuid is checked against the content's copy before it is stored.
     */
    TaskNoteData getTaskDataFromCloud(Tasks cloudNote, SyncData attr) throws SyncAplicationException {
        Tasks.TaskContent taskContent = cloudNote.getTaskContent();
        if (taskContent == null) {
            HwNotePadLog.error(TAG, "taskContent can not be null, cloud = " + attr + ", tasks = " + cloudNote);
            return null;
        }
        CloudSyncUtils.checkDataVersion(taskContent.getVersion());
        TaskNoteData data = new TaskNoteData(cloudNote);
        if (attr != null) {
            String unstructuUuid = attr.getUnstruct_uuid();
            CloudSyncUtils.checkUnstructUuid(unstructuUuid, taskContent.getUnstructUuid());
            data.setUnstructUuid(unstructuUuid);
            data.setDeletedTime(attr.getRecycleTime());
        }
        return data;
    }

    /**
     * Builds the same dirty and guid values as getDirtyAndGuidValues, here used for tasks.
     */
    ContentValues getTaskDirtyAndGuidValues(String guid) {
        ContentValues values = new ContentValues();
        values.put("dirty", 0);
        values.put("guid", guid);
        return values;
    }

    /**
     * Unlike getNotesFromCloud, only JsonSyntaxException is converted to 8002; other parse errors
     * propagate unchanged.
     */
    Tasks getTaskViewFromCloud(SyncData attr) throws SyncAplicationException {
        String data = attr.getData();
        try {
            return GsonUtil.fromJsonWithException(data, Tasks.class);
        } catch (JsonSyntaxException e) {
            HwNotePadLog.warn(TAG, "Json syntax error");
            throw new SyncAplicationException(8002, new StringBuilder("Json Syntax Exception ").append(getSyncDataMsg(attr)).toString());
        }
    }

    /**
     * Builds the merged attachment JSON: at most one entry from cloudNote, then every entry of
     * localNote in order. For example, cloud [a.jpg, b.mp3] with cloudPath ending in "b.mp3" and
     * local [c.png] give [b.mp3, c.png].
     */
    String getUnstructData(Noteable localNote, Noteable cloudNote, String localPath, String cloudPath) throws JsonSyntaxException {
        List<Unstruct> cloudUnstructs = cloudNote.getUnstructFromJson(cloudNote.getUnstructData());
        List<Unstruct> localUnstructs = new ArrayList<>(16);
        String cloudFileName;
        String localFileName;
        if (cloudUnstructs != null && cloudUnstructs.size() > 0) {
            // Only the last path segment of each path is compared against entry names.
            cloudFileName = NotesUtils.lastPathSegment(cloudPath);
            localFileName = NotesUtils.lastPathSegment(localPath);
            HwNotePadLog.info(TAG, "updateTasks, localUnstructs size = " + cloudUnstructs.size());
            int size = cloudUnstructs.size();
            // Keep only the first entry whose name matches either path
            for (int i = 0; i < size; i++) {
                Unstruct tempUnstruct = cloudUnstructs.get(i);
                if (tempUnstruct != null) {
                    String tempFileName = tempUnstruct.getName();
                    if (!TextUtils.isEmpty(tempFileName) && (tempFileName.equals(cloudFileName) || tempFileName.equals(localFileName))) {
                        localUnstructs.add(tempUnstruct);
                        break;
                    }
                }
            }
        }
        // The variable is reused here for localNote's own list, which is appended whole, including
        // any entry already added above.
        cloudUnstructs = localNote.getUnstructFromJson(localNote.getUnstructData());
        if (cloudUnstructs != null && cloudUnstructs.size() > 0) {
            HwNotePadLog.info(TAG, "updateTasks, cloudUnstructs size = " + cloudUnstructs.size());
            int size = cloudUnstructs.size();
            for (int i = 0; i < size; i++) {
                localUnstructs.add(cloudUnstructs.get(i));
            }
        }
        return GsonUtil.toJson(localUnstructs);
    }

    /**
     * Note the argument order: compareNoteable gets localData first. Afterwards every entry in
     * both lists, including any that were there before the call, is stamped with the cloud
     * record's prefix uuid and unstruct uuid, so the download and delete requests point at the
     * cloud copy.
     */
    void handleFilesList(Noteable cloudData, Noteable localData, ArrayList<UnstructData> deleteFileList, ArrayList<UnstructData> downFileList, Context context) {
        compareNoteable(localData, cloudData, deleteFileList, downFileList, context);
        int deleteFileLength = deleteFileList.size();
        for (int i = 0; i < deleteFileLength; i++) {
            deleteFileList.get(i).setId(cloudData.getPrefixUuid().toString());
            deleteFileList.get(i).setUnstruct_uuid(cloudData.getUnstructUuid());
        }
        int downFileLength = downFileList.size();
        for (int j = 0; j < downFileLength; j++) {
            downFileList.get(j).setId(cloudData.getPrefixUuid().toString());
            downFileList.get(j).setUnstruct_uuid(cloudData.getUnstructUuid());
        }
    }

    /**
     * Logs nothing when the list is null or the message is empty. Level "I" logs at info; any
     * other value logs at debug.
     */
    void printSafely(String level, String msg, ArrayList<UnstructData> unstructData) {
        if (!(unstructData == null || TextUtils.isEmpty(msg))) {
            try {
                if ("I".equals(level)) {
                    HwNotePadLog.info(TAG, msg + unstructData);
                } else {
                    HwNotePadLog.debug(TAG, msg + unstructData);
                }
            } catch (StringIndexOutOfBoundsException e) {
                HwNotePadLog.error(TAG, "unstruct data name lost suffix");
            }
        }
    }

    /**
     * Treats the cloud note as fully replacing local files. The delete list is reset to empty, and
     * every cloud file becomes a download with the cloud unstruct uuid. The id is the prefix uuid,
     * or null when there is none.
     */
    void updateFileList(Notes cloudNote, Noteable cloudData, UpdateResult updateResult) {
        updateResult.setDeleteFileList(new ArrayList<UnstructData>(16));
        ArrayList<UnstructData> unstructDatas = new ArrayList<>(16);
        List<Unstruct> unstructs = cloudNote.getFileList();
        if (unstructs != null && unstructs.size() > 0) {
            int size = unstructs.size();
            for (int i = 0; i < size; i++) {
                UnstructData data = new UnstructData();
                data.setName(unstructs.get(i).getName());
                data.setHash(unstructs.get(i).getHash());
                data.setUnstruct_uuid(cloudData.getUnstructUuid());
                data.setId(cloudData.getPrefixUuid() != null ? cloudData.getPrefixUuid().toString() : null);
                unstructDatas.add(data);
            }
        }
        updateResult.setDownFileList(unstructDatas);
    }

    /**
     * Points the note at the folder of its tag. A missing tag, or a tag whose type is 3 or more,
     * falls back to folder 1 and the fixed tag id below.
     */
    void updateFoldId(Noteable noteable, @NonNull NotesDataHelper dbHelper) {
        TagData tag = dbHelper.queryTagByUuid(noteable.getTagId());
        // Unknown tag or a tag type of 3 or above falls back to the default folder and tag
        if (tag == null || tag.getType() >= 3) {
            noteable.setFoldId(1L);
            noteable.setTagId("03141cec$4dc2$4fc7$b312$b7f83bf79db3");
            return;
        }
        noteable.setFoldId(tag.getId());
    }

    /**
     * Same as updateNoteFileToDbByGuid but matches on the prefix_uuid column; only -1 is logged as
     * failure.
     */
    void updateNoteFileToDbByUuid(SyncData cloud, Noteable localNote, String cloudNoteUuid, @NonNull NotesDataHelper dbHelper) {
        int row = dbHelper.updateNotes(localNote, "prefix_uuid = ? ", new String[]{cloudNoteUuid});
        if (row == -1) {
            HwNotePadLog.error(TAG, new StringBuilder("Update data to db failed ").append(getSyncDataMsg(cloud))
                    .toString());
        }
    }

    /**
     * Task version of the note updateFileList. Ids come from getNotesId with no null check, and
     * each file's name and hash are logged at debug.
     */
    void updateFileList(Tasks cloudNote, TaskNoteable cloudData, UpdateResult updateResult) {
        updateResult.setDeleteFileList(new ArrayList<UnstructData>(16));
        ArrayList<UnstructData> unstructDatas = new ArrayList<>(16);
        List<Tasks.Unstruct> unstructs = cloudNote.getFileList();
        if (unstructs != null && unstructs.size() > 0) {
            int size = unstructs.size();
            for (int i = 0; i < size; i++) {
                UnstructData data = new UnstructData();
                data.setName(unstructs.get(i).getName());
                data.setHash(unstructs.get(i).getHash());
                data.setUnstruct_uuid(cloudData.getUnstructUuid());
                data.setId(cloudData.getNotesId());
                HwNotePadLog
                        .debug(TAG, new StringBuilder("download tasks file name=").append(unstructs.get(i).getName())
                                .append(", hash=").append(unstructs.get(i).getHash()).toString());
                unstructDatas.add(data);
            }
        }
        updateResult.setDownFileList(unstructDatas);
    }
}
