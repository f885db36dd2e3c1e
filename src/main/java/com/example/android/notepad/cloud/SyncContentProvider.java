/*
 * Lets a cloud sync client read and change notepad data through four content URIs matched by
 * MATCHER. query on is_need_sync returns all note records. openFile either zips the sync upload
 * directory into a cache zip and returns a read-only descriptor, or opens (creating if needed) the
 * cache zip the client writes downloaded data into. update then unzips that written file into the
 * sync download directory, so openFile on set_download_file must run before update. delete either
 * removes synced notes, tags, tasks and attachments or runs the guid update/remove helpers
 * instead. call handles a stop-sync request that deletes listed local items by type, and a
 * scene-change request that starts a sync.
 */
package com.example.android.notepad.cloud;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;



import com.example.android.notepad.HwNotePadApplication;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.quicknote.task.TaskDataHelper;
import com.example.android.notepad.util.AnimationUtils;
import com.example.android.notepad.util.EventReporter;
import com.example.android.notepad.util.NotesUtils;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.hicloud.sync.service.aidl.SerializableMap;
import com.huawei.android.notepad.BaseContentProvider;
import com.huawei.android.notepad.cloud.PowerKitManager;
import com.huawei.android.notepad.data.AttachmentDataHelper;
import com.huawei.android.notepad.data.DbBackupHelper;
import com.huawei.android.notepad.hinote.data.HiNoteDataHelper;
import com.huawei.android.notepad.locked.mask.LockedNoteHelper;
import com.huawei.android.notepad.utils.LogCollectHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import com.huawei.android.notepad.utils.FileUtils;

import app.log.HwNotePadLog;
/**
 * 云同步调用Note内容
 *
 */
public class SyncContentProvider extends BaseContentProvider {
    public static final String TAG = "SyncContentProvider";

    /**
     * Every URI constant and every MATCHER entry is built on this authority string.
     */
    public static final String SYNC_AUTHORITY = "com.huawei.provider.NotePad.cloudSync";

    /**
     * IS_NEED_SYNC_URI is or not need sync data of uri
     */
    public static final Uri IS_NEED_SYNC_URI = Uri.parse("content://" + SYNC_AUTHORITY + "/is_need_sync");

    /**
     * GET_UPLOAD_FILES_URI Get upload files uri
     */
    public static final Uri GET_UPLOAD_FILES_URI = Uri.parse("content://" + SYNC_AUTHORITY + "/get_upload_files");

    /**
     * SET_DOWNLOAD_FILE_URI download file uri
     */
    public static final Uri SET_DOWNLOAD_FILE_URI = Uri.parse("content://" + SYNC_AUTHORITY + "/set_download_file");

    /**
     * Cache-dir zip that openFile deletes and then refills with the zipped upload files on
     * get_upload_files.
     */
    public static final String DOWNLOAD_ATTACHMENT_ZIP_NAME = "sync_download.zip";

    /**
     * Cache-dir zip that openFile opens for the client to write on set_download_file; update reads
     * the same name, written there as the literal "sync_upload.zip".
     */
    public static final String UPLOAD_ATTACHMENTS_ZIP_NAME = "sync_upload.zip";
    private static final String SCHEME = "content://";
    private static final String NEED_SYNC = "is_need_sync";
    private static final String GET_UPLOAD_FILES = "get_upload_files";
    private static final String SET_DOWNLOAD_FILE = "set_download_file";
    private static final String SYNC_OPT = "sync_opt";
    /**
     * Value of the sync_opt query parameter that makes delete remove synced data; any other value,
     * or no parameter, takes the guid branch.
     */
    private static final String DELETE_SYNC_DATA = "1";
    private static final String STOPSYNC = "notepad_cloud_STOPSYNC";
    private static final String NEED_DELETE = "delete_sync_data";
    private static final String POWER_KIT_SYNC_DELETE = "syncDelete";
    private static final String PROVIDER_CALL_STATE = "CALL_STATE";
    /**
     * Put under the CALL_STATE key by call; call writes that key as a literal rather than through
     * PROVIDER_CALL_STATE.
     */
    private static final int PROVIDER_CALL_SUCCESS = 1;
    /**
     * This key and TOTAL_COUNT match the literal keys deleteLocalIds writes into its result
     * bundle.
     */
    private static final String SUCCESS_COUNT = "delete_sucess_count";
    private static final String TOTAL_COUNT = "delete_total_count";
    private static final String SYNC_SCENE_CHANGE = "sync_scene_change";
    private static final int GET_UPLOAD_FILES_CODE = 1;
    private static final int SET_DOWNLOAD_CODE = 2;
    private static final int NEED_SYNC_CODE = 3;
    private static final int NEED_DELETE_CODE = 4;
    /**
     * URIs that match no entry give NO_MATCH (-1), so each method falls through to its no-op or
     * failure return.
     */
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(SYNC_AUTHORITY,
                "is_need_sync", NEED_SYNC_CODE);
        MATCHER.addURI(SYNC_AUTHORITY,
                "get_upload_files", GET_UPLOAD_FILES_CODE);
        MATCHER.addURI(SYNC_AUTHORITY,
                "set_download_file", SET_DOWNLOAD_CODE);
        MATCHER.addURI(SYNC_AUTHORITY,
                "delete_sync_data", NEED_DELETE_CODE);
    }

    /**
     * Insert is not supported: nothing is stored and no row URI is returned.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        super.onCreate();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // Any URI other than is_need_sync leaves the cursor null; a returned cursor is the
        // caller's to close.
        Cursor cursor = null;
        int code = MATCHER.match(uri);
        if (code == NEED_SYNC_CODE) {
            NotesDataHelper instance = NotesDataHelper.getInstance(getContext());
            cursor = instance.queryAllRecords();
        }
        HwNotePadLog.verbose(TAG, "query" + " ,return "
                + (cursor == null ? "null cursor" : (cursor.getCount() + " results")));
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Claims power resources for the deletion; the matching release runs just before the
        // method returns.
        PowerKitManager.getInstance().applyForResourceUse(getContext(), true, POWER_KIT_SYNC_DELETE);
        // Runs for every URI, matched or not: with no logged-in account the cloud switch is turned
        // off before any data changes.
        if (!LockedNoteHelper.hasHuaweiAccountLogin(getContext())) {
            NotesUtils.setCloudSwitchStatus(false);
        }
        int code = MATCHER.match(uri);
        if (code == NEED_DELETE_CODE) {
            NotesDataHelper instance = NotesDataHelper.getInstance(getContext());
            TaskDataHelper taskHelper = TaskDataHelper.getInstance(getContext());
            // Example: a URI ending in "/delete_sync_data?sync_opt=1" takes this branch;
            // "?sync_opt=0" or no query takes the else branch.
            if (DELETE_SYNC_DATA.equals(NotepadUtils.getQueryParameter(uri, SYNC_OPT))) {
                EventReporter.reportCloudSyncAccountNoSelectExit(getContext());
                HwNotePadLog.info(TAG, "uri sync data");
                // Only notes returned by queryNoteByGuidForDelete are removed, together with their
                // image, thumbnail and audio files.
                List<String> allNotesRecords = instance.queryNoteByGuidForDelete();
                deleteNotes(instance, allNotesRecords); // delete notes which guid is not null.
                instance.deleteTagsByUuids(instance.queryTagByGuidForDelete());
                deleteTask(taskHelper, taskHelper.queryTaskUuidsWithGuid());
                // delete attachments of the queried notes
                AttachmentDataHelper.getInstance(getContext())
                        .deleteAttachments(instance.queryNoteByGuidForDelete(), true, true);
            } else {
                // Here no local records are deleted; the guid helpers run for notes, tags, tasks
                // and attachments in turn.
                instance.updateNotesGuid();
                instance.updateTagsGuid();
                taskHelper.updateTasksGuid();
                instance.removeAttachmentGuid();
            }
            // Checked again after either branch, so without an account all local data is also
            // deleted asynchronously.
            if (!LockedNoteHelper.hasHuaweiAccountLogin(getContext())) {
                // no account logged in: delete all local data
                HiNoteDataHelper.getInstance().asyncDeleteAllLocalData(getContext(), null);
            }
        }
        // The backup task starts for every URI, including unmatched ones.
        DbBackupHelper.getInstance().startBackupTask(getContext(), true,
                "afterSyncDeleteFiles");
        PowerKitManager.getInstance().unapplyForResourceUse(getContext(), true, POWER_KIT_SYNC_DELETE);
        // Always returns 0, whatever was deleted.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        HwNotePadLog.info(TAG, " update ");
        int code = MATCHER.match(uri);
        // Only set_download_file is handled; 0 means unzipped, -1 means missing zip, I/O failure
        // or another URI.
        if (code == SET_DOWNLOAD_CODE) {
            HwNotePadLog.info(TAG, " update downloaded Files ");
            LogCollectHelper.getInstance(getContext()).logCloudSync(
                    LogCollectHelper.CloudSyncType.SYNC_PROVIDER_UPDATE, "unZipFile");
            try {
                // This is the file openFile handed the client for writing; if the client never
                // opened and wrote it, the update stops with -1.
                File unstructureZipFile = new File(getContext().getCacheDir(), "sync_upload.zip");
                if (!unstructureZipFile.exists()) {
                    HwNotePadLog.warn(TAG,
                            "sync_upload.zip not exist while update downloaded unstructdata files.");
                    return -1;
                }

                HwNotePadApplication notePadApplication = NotesUtils.getNotePadApplication(getContext());
                // The download directory is emptied first so files from an earlier sync are not
                // mixed with this one.
                notePadApplication.clearSyncDownloadDir();
                String destDir = notePadApplication.getSyncDownloadDir().getCanonicalPath();
                // The zip check runs before extraction, so an IOException from it skips the unzip
                // and returns -1.
                FileUtils.checkZipFile(unstructureZipFile, notePadApplication);
                AnimationUtils.unZipFile(getContext(), unstructureZipFile, destDir, null);
                // A failed delete is only logged; the update still reports success.
                if (!unstructureZipFile.delete()) {
                    HwNotePadLog.debug(TAG, "delete unstructure data zip file from sync sdk failed");
                }
                HwNotePadLog.debug(TAG, "unstruct data files download to private dir  successful");
                return 0;
            } catch (IOException exception) {
                HwNotePadLog.info(TAG, "Update unstructdata files occurs IoException");
                return -1;
            }
        }
        return -1;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        HwNotePadLog.info(TAG, " openFile ");
        LogCollectHelper.getInstance(getContext()).logCloudSync(
                LogCollectHelper.CloudSyncType.SYNC_PROVIDER_OPENFILE, "matchCode:" + MATCHER.match(uri));
        ParcelFileDescriptor fileDescriptor = null;
        // match is called a second time here; the first call only fed the log line above.
        int code = MATCHER.match(uri);
        switch (code) {
            case GET_UPLOAD_FILES_CODE:
                HwNotePadLog.info(TAG, " openFile upLoad Files ");
                // delete cache dir zip file
                File toDeletefile = new File(getContext().getCacheDir(), DOWNLOAD_ATTACHMENT_ZIP_NAME);
                HwNotePadLog.info(TAG, "delete last zip file delete result = " + toDeletefile.delete());
                HwNotePadApplication notePadApplication = NotesUtils.getNotePadApplication(getContext());
                ArrayList<File> allFiles = getUploadFiles(notePadApplication);
                // An empty or unreadable upload directory yields a null descriptor and no zip is
                // built.
                if (allFiles.size() == 0) {
                    HwNotePadLog.error(TAG, "upload allFiles size is 0 ---> return null");
                    return null;
                }

                StringBuilder stringBuffer = new StringBuilder();
                Iterator<File> iterator = allFiles.iterator();
                while (iterator.hasNext()) {
                    String path = iterator.next().getPath();
                    stringBuffer.append(" Upload  allFiles : ").append(path).append(System.lineSeparator());
                }
                HwNotePadLog.debug(TAG, stringBuffer.toString());
                // A zipping failure is only logged and the descriptor is still opened on the path;
                // if no file exists there, open throws FileNotFoundException to the caller.
                try {
                    AnimationUtils.zipFiles(notePadApplication, allFiles, toDeletefile);
                    FileUtils.checkZipFile(toDeletefile, notePadApplication);
                } catch (IOException e) {
                    HwNotePadLog.error(TAG, " openFile upLoad Files zipFile IoException occurs when zip files "
                            + e.getCause());
                }
                HwNotePadLog.info(TAG, " openFile upLoad Files allFiles.size() " + allFiles.size());
                fileDescriptor = ParcelFileDescriptor.open(toDeletefile, ParcelFileDescriptor.MODE_READ_ONLY);
                break;
            case SET_DOWNLOAD_CODE:
                // The file is created empty when absent, so opening it in write mode has a target;
                // the client fills it before calling update.
                File file = new File(getContext().getCacheDir(), UPLOAD_ATTACHMENTS_ZIP_NAME);
                if (!file.exists()) {
                    try {
                        HwNotePadLog.debug(TAG, "createNewFile result = " + file.createNewFile());
                    } catch (IOException e) {
                        HwNotePadLog.error(TAG, "io error");
                    }
                }
                fileDescriptor = ParcelFileDescriptor.open(file, getFileMode(mode));
                break;
            // Unmatched URIs return a null descriptor.
            default:
                break;
        }
        return fileDescriptor;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        super.call(method, arg, extras);
        HwNotePadLog.info(TAG, "Sync provider call method name = " + method);
        LogCollectHelper.getInstance(getContext()).logCloudSync(
                LogCollectHelper.CloudSyncType.SYNC_PROVIDER_CALL, "callMethod:" + method);
        if (STOPSYNC.equals(method)) {
            // Without extras an empty bundle is returned, with no CALL_STATE key.
            if (extras == null) {
                return new Bundle();
            }
            Bundle result;
            Map<String, List<String>> dataMap = null;
            // deleteData must hold a SerializableMap; a failed cast is caught and leaves dataMap
            // null, which makes deleteLocalIds return an empty bundle.
            Object mapSerial = extras.getSerializable("deleteData");
            if (mapSerial != null) {
                try {
                    dataMap = ((SerializableMap) mapSerial).getMap();
                    HwNotePadLog.info(TAG,
                            "tobe deleted items size:" + (dataMap != null ? dataMap.size() : 0));
                } catch (Exception exception) {
                    HwNotePadLog.warn(TAG, "call error");
                }
            } else {
                HwNotePadLog.info(TAG, "mapSerial is null");
            }
            // The stop-sync result carries the delete counts, not CALL_STATE.
            result = deleteLocalIds(dataMap);
            return result;
        } else if (SYNC_SCENE_CHANGE.equals(method)) {
            String syncType = extras.getString("syncType", "");
            // Only a syncType of "notepad" starts a sync; any other value, including the ""
            // default, is logged and ignored.
            if (!"notepad".equals(syncType)) {
                HwNotePadLog.info(TAG, "ignore sync, syncType = " + syncType);
            } else {
                EventReporter.reportCloudSyncAccountOpenSync(getContext());
                int syncScene = extras.getInt("syncScene", -1);
                // The first-call time and call state are recorded before the sync is started.
                CloudSyncUtils.setProviderFirstCallTime(getContext(), System.currentTimeMillis());
                CloudSyncUtils.setProviderCallState(getContext(), true);
                HwSyncReceiver.doStartSync(getContext(), syncType, syncScene);
            }
        }
        // Scene-change requests, ignored or not, and any other method name get CALL_STATE = 1.
        Bundle bundle = new Bundle();
        bundle.putInt("CALL_STATE", PROVIDER_CALL_SUCCESS);
        return bundle;
    }

    /**
     * Example: {"note":[a,b], "notetag":[], "x":[c]} gives total 2; notetag is skipped as empty, x
     * is unsupported and adds 0, and success is what deleteNotesByUuids reports for a and b.
     */
    private Bundle deleteLocalIds(Map<String, List<String>> dataMap) {
        if (checkToBeDeletedData(dataMap)) {
            return new Bundle();
        }
        Set<Map.Entry<String, List<String>>> entrySet = dataMap.entrySet();
        NotesDataHelper instance = NotesDataHelper.getInstance(getContext());
        TaskDataHelper taskHelper = TaskDataHelper.getInstance(getContext());
        int totalCount = 0;
        int successCount = 0;
        for (Map.Entry<String, List<String>> entry : entrySet) {
            String dataType = entry.getKey();
            if (dataType == null) {
                HwNotePadLog.warn(TAG, "data type is null");
                continue;
            }
            List<String> list = entry.getValue();
            // Entries with a null or empty id list add nothing to either count.
            if (list == null || list.size() == 0) {
                HwNotePadLog.warn(TAG, dataType + " to delete local records is null or size empty.");
                continue;
            }
            int localDeleteCount = 0;
            int localSuccessCount = 0;
            // "note" and "newnote" are handled the same way: rows are deleted, then each id's
            // image, thumbnail, audio and attachment files.
            if (dataType.equals("note")) {
                localDeleteCount = list.size();
                LogCollectHelper.getInstance(getContext()).logDeleteNoteFrom(
                        LogCollectHelper.DeleteNoteType.FROM_CLOUD_STOP_SYNC,
                        NotepadUtils.getCallerTag(this),
                            "deleteCounts" + list.size() + ", [" + String.join(",", list) + "]");
                localSuccessCount = instance.deleteNotesByUuids(list);
                deleteNoteIDs(list);
            } else if (dataType.equals("notetag")) {
                localDeleteCount = list.size();
                localSuccessCount = instance.deleteTagsByUuids(list);
            } else if (dataType.equals("shorthand")) {
                localDeleteCount = list.size();
                // Shorthand ids are passed to the task helper, and only audio files are removed
                // for them.
                localSuccessCount = taskHelper.deleteTasksByNotesIds(list);
                deleteTaskIDs(list);
            } else if (dataType.equals("newnote")) {
                localDeleteCount = list.size();
                localSuccessCount = instance.deleteNotesByUuids(list);
                deleteNoteIDs(list);
            } else {
                HwNotePadLog.warn(TAG, "unsupported data type: " + dataType);
            }
            // Totals count requested ids; successes count what the helpers report, so the two can
            // differ.
            successCount += localSuccessCount;
            totalCount += localDeleteCount;
        }
        Bundle result = new Bundle();
        result.putInt("delete_total_count", totalCount);
        result.putInt("delete_sucess_count", successCount);
        return result;
    }

    /**
     * delete note IDs
     *
     * @param ids ids
     */
    private void deleteNoteIDs(List<String> ids) {
        // For each id the related images, thumbnail, audio files and attachments are removed, in
        // that order.
        int size = ids.size();
        for (int i = 0; i < size; i++) {
            NotesUtils.deleteRelatedImages(getContext(), ids.get(i));
            NotesUtils.deleteThumbImage(getContext(), ids.get(i));
            NotesUtils.deleteAudioFiles(getContext(), ids.get(i));
            NotesUtils.deleteRelatedAttach(getContext(), ids.get(i));
        }
    }

    /**
     * delete task IDs
     *
     * @param ids ids
     */
    private void deleteTaskIDs(List<String> ids) {
        int size = ids.size();
        for (int i = 0; i < size; i++) {
            NotesUtils.deleteAudioFiles(getContext(), ids.get(i));
        }
    }

    /**
     * delete notes
     *
     * @param instance   instance
     * @param allRecords allRecords
     */
    private void deleteNotes(NotesDataHelper instance, List<String> allRecords) {
        // Counts are logged before deletion, so originCounts is the note count before this
        // removal.
        LogCollectHelper.getInstance(getContext()).logDeleteNoteFrom(
                LogCollectHelper.DeleteNoteType.LOGOUT_ACCOUNT, NotepadUtils.getCallerTag(this), "originCounts:"
                        + instance.getNoteCounts()
                        + ", originDeleteCounts:" + instance.getDeleteNoteCounts()
                        + ", currentDeleteCounts:" + allRecords.size()
                        + ", [" + String.join(",", allRecords) + "]");
        instance.deleteNotesByUuids(allRecords);
        // Unlike deleteNoteIDs, attachments are not removed here; delete removes them afterwards
        // through AttachmentDataHelper.
        for (String notesId : allRecords) {
            NotesUtils.deleteRelatedImages(getContext(), notesId);
            NotesUtils.deleteThumbImage(getContext(), notesId);
            NotesUtils.deleteAudioFiles(getContext(), notesId);
        }
    }

    /**
     * delete task
     *
     * @param taskHelper taskHelper
     * @param taskUuids  taskUuids
     */
    private void deleteTask(TaskDataHelper taskHelper, List<String> taskUuids) {
        // Task rows are removed first, then each task's audio files.
        taskHelper.deleteTasksByNotesIds(taskUuids);
        for (String taskUuid : taskUuids) {
            NotesUtils.deleteAudioFiles(getContext(), taskUuid);
        }
    }

    private ArrayList<File> getUploadFiles(HwNotePadApplication notePadApplication) {
        File uploadDir = notePadApplication.getSyncUploadDir();
        ArrayList<File> allFiles = new ArrayList<File>();
        // Only the directory's direct entries are taken; listFiles gives null for a missing or
        // unreadable directory, which leaves the list empty.
        File[] uploadPicFiles = uploadDir.listFiles();
        if ((uploadPicFiles != null) && (uploadPicFiles.length > 0)) {
            allFiles.addAll(Arrays.asList(uploadPicFiles));
        }

        return allFiles;
    }

    /**
     * get read/write mode
     *
     * @param mode mode
     * @return read write mode
     */
    private int getFileMode(String mode) {
        // Builds ParcelFileDescriptor bits from a mode string: "w" gives MODE_WRITE_ONLY, "r"
        // gives MODE_READ_ONLY, "rw" ORs both, and "rw+" also adds MODE_APPEND; other letters such
        // as "t" are ignored.
        int modeBits;
        if (mode.contains("w")) {
            modeBits = ParcelFileDescriptor.MODE_WRITE_ONLY;
        } else {
            modeBits = 0;
        }
        if (mode.contains("r")) {
            modeBits |= ParcelFileDescriptor.MODE_READ_ONLY;
        }
        if (mode.contains("+")) {
            modeBits |= ParcelFileDescriptor.MODE_APPEND;
        }
        return modeBits;
    }

    /**
     * Returns true when there is nothing to delete: a null map or one with no entries.
     */
    private boolean checkToBeDeletedData(Map<String, List<String>> map) {
        if (map == null) {
            HwNotePadLog.info(TAG, "no local records need to delete. map is null.");
            return true;
        }
        if (map.size() == 0) {
            HwNotePadLog.info(TAG, "no local records need to delete. map size is empty.");
            return true;
        }
        return false;
    }
}
