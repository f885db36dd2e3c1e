/*
 * Gathers static helpers for cloud sync of notes: data-type and action checks, preconditions for
 * starting a sync, account-change cleanup, note and thumbnail queries, and archive extraction.
 * unZipFile drives extraction: isFileCanUnZip checks the archive size and prepares the target
 * directory, each entry passes through nextZipEntry and resolveZipEntryPath, then ensureFileExists
 * and writeStream write it, and closeZipStreams releases resources at the end. SyncCallbackAdapter
 * supplies empty defaults for the sync callbacks it overrides.
 */
package com.huawei.android.notepad.hinote.cloud.prefs;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.common.util.AppUtils;

import app.common.util2.CommonUtils;

import com.example.android.notepad.util.NotesUtils;
import com.huawei.android.hicloud.sync.bean.QueryResult;
import com.huawei.android.hicloud.sync.bean.ReportUpdateResult;
import com.huawei.android.hicloud.sync.bean.UpdateResult;
import com.huawei.android.hicloud.sync.exception.SyncAplicationException;
import com.huawei.android.hicloud.sync.logic.SyncProcessAdapter;
import com.huawei.android.hicloud.sync.service.aidl.LocalId;
import com.huawei.android.hicloud.sync.service.aidl.SyncData;
import com.huawei.android.hicloud.sync.service.aidl.UnstructData;
import com.huawei.android.notepad.hinote.cloud.HiNoteCloudJobController;
import com.huawei.android.notepad.hinote.cloud.HiNoteCloudService;
import com.huawei.android.notepad.hinote.cloud.manager.HiNoteCloudManager;
import com.huawei.android.notepad.hinote.data.HiNoteDataHelper;
import com.huawei.android.notepad.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.android.notepad.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.android.notepad.hinote.data.entity.NoteMainEntity;
import com.huawei.android.notepad.hinote.data.entity.NotePageEntity;
import com.huawei.android.notepad.locked.mask.LockedNoteHelper;
import com.huawei.haf.common.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.greenrobot.greendao.async.AsyncSession;

import app.log.HwNotePadLog;
public class CloudSyncUtils2 {
    /**
     * Accepts only the three memo types; a null type and any other value both raise
     * SyncAplicationException with code 8001, differing only in the message.
     */
    public static void validateDataType(String dataType) throws SyncAplicationException {
        if (dataType == null) {
            HwNotePadLog.warn("CloudSyncUtils", "queryLocalIds with null dataType");
            throw new SyncAplicationException(8001, "Unsupported dataType ");
        } else if (!isMemoType(dataType)) {
            throw new SyncAplicationException(8001, CommonUtils.concatTwo("Unsupported dataType  :", dataType));
        }
    }

    /**
     * Closes the archive, the input stream and the output stream in that order, each in its own
     * try so a failing close is logged and the rest still run. If any argument is null it logs and
     * closes none of them.
     */
    private static void closeZipStreams(ZipFile zf, OutputStream out, InputStream in) {
        if (zf == null || out == null || in == null) {
            HwNotePadLog.warn("HiNoteZipUtils", "closeZipFile -> params error");
            return;
        }
        try {
            zf.close();
        } catch (IOException e) {
            HwNotePadLog.error("HiNoteZipUtils", "error, zf close");
        }
        try {
            in.close();
        } catch (IOException e) {
            HwNotePadLog.error("HiNoteZipUtils", "error, in close");
        }
        try {
            out.close();
        } catch (IOException e) {
            HwNotePadLog.error("HiNoteZipUtils", "error, out close");
        }
    }

    /**
     * Returns all notes, including the recently deleted ones.
     *
     * @return List<NoteMainEntity> List<NoteMainEntity>
     */
    public static List<NoteMainEntity> getAllNotesIncludingDeleted() {
        // Regular notes come first and recently deleted ones are appended after them.
        List<NoteMainEntity> allNotesMainEntityList = NotesMainDaoImpl.getInstance().getAllNote();
        List<NoteMainEntity> deletedNoteMainEntityList = NotesMainDaoImpl.getInstance().getRecentDelNotes();
        // A null result from getAllNote becomes a new empty list, and the deleted list adds
        // nothing when AppUtils.isCollectionEmpty reports it empty.
        List<NoteMainEntity> finalList = allNotesMainEntityList == null ? new ArrayList<>() : allNotesMainEntityList;
        if (!AppUtils.isCollectionEmpty(deletedNoteMainEntityList)) {
            finalList.addAll(deletedNoteMainEntityList);
        }
        return finalList;
    }

    /**
     * Returns the time of the last successful sync, or -1 if none is stored.
     *
     * @param context Context
     * @return LastSyncSuccessTime long
     */
    public static long getLastSyncSuccessTime(Context context) {
        // A null context also yields the -1 default, because PrefsReader then holds no
        // preferences.
        return CloudSyncPrefs.getPrefsReader(context).getLong("last_sync_success_time", -1);
    }

    /**
     * Builds the unstructured data entries for the page thumbnails of all notes.
     *
     * @return List<UnstructData> List<UnstructData>
     */
    public static List<UnstructData> buildThumbnailUnstructList() {
        List<NoteMainEntity> allNotes = NotesMainDaoImpl.getInstance().getAllNote();
        ArrayList<UnstructData> thumbnailUnstructList = new ArrayList<>();
        for (NoteMainEntity note : allNotes) {
            // Each note can contribute several entries, one per page that passes the check below.
            List<NotePageEntity> notePageDaoList = NotePageDaoImpl.getInstance().getNotePageList(note.getId());
            for (NotePageEntity notePageEntity : notePageDaoList) {
                String uuid = notePageEntity.getId();
                String unStructUuid = notePageEntity.getUnStructUuid();
                String thumbnailPath = notePageEntity.getThumbnail();
                // Only pages with a non-empty thumbnail path that NotesUtils.isSupportedPath
                // rejects become entries; each entry takes the page id, the page's unstruct uuid
                // and the file name.
                if (!TextUtils.isEmpty(thumbnailPath) && !NotesUtils.isSupportedPath(thumbnailPath)) {
                    UnstructData thumUnstructData = new UnstructData();
                    thumUnstructData.setId(uuid);
                    String name = "";
                    // Name is the text after the last separator: /a/thumb/p1.png gives p1.png,
                    // while a path with no separator or ending in one leaves the name empty and
                    // logs an error, yet the entry is still added.
                    int pos = thumbnailPath.lastIndexOf(File.separator);
                    int length = pos + 1;
                    if (pos >= 0 && thumbnailPath.length() > length) {
                        name = thumbnailPath.substring(length);
                    } else {
                        HwNotePadLog.error("CloudSyncUtils", "name is not exists");
                    }
                    thumUnstructData.setName(name);
                    thumUnstructData.setUnstruct_uuid(unStructUuid);
                    thumbnailUnstructList.add(thumUnstructData);
                }
            }
        }
        return thumbnailUnstructList;
    }


    /**
     * Returns the thumbnail directory, creating it if needed.
     *
     * @param context Context
     * @return File File
     */
    public static File getThumbnailDir(Context context) {
        // A null context yields a File with an empty path instead of null.
        if (context == null) {
            return new File("");
        }
        File thumbnailDir = new File(context.getApplicationInfo().dataDir, "/files/thumbnail/");
        // A failed mkdirs is only logged and the File is still returned, so callers cannot rely on
        // the directory existing.
        if (!thumbnailDir.exists() && !thumbnailDir.mkdirs()) {
            HwNotePadLog.warn("CloudSyncUtils", "mkdirs:THUMB_IMAGE_FILE_DIR failed");
        }
        return thumbnailDir;
    }

    @Nullable
    private static Optional<ZipEntry> nextZipEntry(Enumeration<?> zipEntries) {
        // Consumes one element; a non-ZipEntry element gives an empty Optional, which makes
        // unZipFile stop and return false.
        Object zipEntry = zipEntries.nextElement();
        if (zipEntry instanceof ZipEntry) {
            return Optional.ofNullable((ZipEntry) zipEntry);
        }
        return Optional.empty();
    }

    /**
     * Deletes all local data when no account is logged in or the account has changed.
     *
     * @param context Context
     * @param session AsyncSession
     */
    public static void clearDataIfAccountChanged(Context context, AsyncSession session) {
        if (context == null) {
            return;
        }
        // Because of the short-circuit, saveHuaweiAccountIfChanged is called only while an account
        // is logged in; no login, or a true result from that call, triggers the asynchronous wipe
        // through the given session.
        if (!LockedNoteHelper.hasHuaweiAccountLogin(context) || LockedNoteHelper.saveHuaweiAccountIfChanged(context)) {
            HwNotePadLog.debug("CloudSyncUtils", "handleHiNoteData:HwAccount unLogin or account has changed -> deleteAllLocalData");
            HiNoteDataHelper.getInstance().asyncDeleteAllLocalData(context, session);
        }
    }

    /**
     * Checks network, running sync and sync switch before a sync may start.
     *
     * @param context Context
     * @return boolean
     */
    public static boolean canStartSync(Context context) {
        // Checks run in a fixed order and the first failing one logs its reason: context, network,
        // an already running sync service, then the manager's sync switch.
        if (context == null) {
            HwNotePadLog.warn("CloudSyncUtils", "context is null");
            return false;
        } else if (!HiNoteCloudJobController.getInstance(context).hasNetwork()) {
            HwNotePadLog.warn("CloudSyncUtils", "no network");
            return false;
        } else if (isSyncServiceRunning(context)) {
            HwNotePadLog.warn("CloudSyncUtils", "is syncing");
            return false;
        } else if (HiNoteCloudManager.getInstance(context).canSync(context)) {
            return true;
        } else {
            HwNotePadLog.warn("CloudSyncUtils", "switch closed");
            return false;
        }
    }

    /**
     * Checks whether the cloud sync service of this app is running.
     *
     * @param context Context
     * @return boolean
     */
    public static boolean isSyncServiceRunning(Context context) {
        if (context == null) {
            return false;
        }
        try {
            Object serviceObj = context.getSystemService(Context.ACTIVITY_SERVICE);
            if (!(serviceObj instanceof ActivityManager)) {
                return false;
            }
            // Integer.MAX_VALUE asks for every running service the system will report.
            List<ActivityManager.RunningServiceInfo> list = ((ActivityManager) serviceObj).getRunningServices(Integer.MAX_VALUE);
            if (list == null) {
                return false;
            }
            int currentUid = Process.myUid();
            String serviceName = HiNoteCloudService.class.getSimpleName();
            Iterator<ActivityManager.RunningServiceInfo> it = list.iterator();
            while (it.hasNext()) {
                ActivityManager.RunningServiceInfo myService = it.next();
                // A match needs this app's uid and a class name containing HiNoteCloudService's
                // simple name, and counts only if the job controller reports sync enabled;
                // otherwise the scan continues. A missing ActivityManager, a null list or an
                // IndexOutOfBoundsException all give false.
                if (myService.uid == currentUid && myService.service.getClassName().contains(serviceName)) {
                    if (HiNoteCloudJobController.getInstance(context).isSyncEnabled()) {
                        HwNotePadLog.info("CloudSyncUtils", "CloudSyncService is running");
                        return true;
                    }
                }
            }
            HwNotePadLog.info("CloudSyncUtils", "CloudSyncService is not running");
            return false;
        } catch (IndexOutOfBoundsException e) {
            HwNotePadLog.error("CloudSyncUtils", "catch exception");
            return false;
        }
    }

    /**
     * Checks whether the given category id is the unclassified system category.
     *
     * @param action String
     * @return boolean
     */
    public static boolean isUnclassifiedCategory(String action) {
        return "system_category_uuid_unclassified".equals(action);
    }

    /**
     * Checks whether the given action is a supported sync action.
     *
     * @param action String
     * @return boolean
     */
    public static boolean isSyncAction(String action) {
        // SYNC_TYPE_ALL, the memo types and stop must match exactly, while the two download
        // markers match anywhere in the string, so down_page_unstruct_file_x is accepted too.
        if ("SYNC_TYPE_ALL".equals(action)) {
            return true;
        }
        if (isMemoType(action)) {
            return true;
        }
        if ("stop".equals(action)) {
            return true;
        }
        if (action.contains("down_note_unstruct_file")) {
            return true;
        }
        if (action.contains("down_page_unstruct_file")) {
            return true;
        }
        return false;
    }

    /**
     * Checks whether the given data type is a memo data type.
     *
     * @param action String
     * @return boolean
     */
    public static boolean isMemoType(String action) {
        // These three strings are also the only types validateDataType accepts.
        if ("memonote".equals(action)) {
            return true;
        }
        if ("memopage".equals(action)) {
            return true;
        }
        if ("memocategory".equals(action)) {
            return true;
        }
        return false;
    }

    /**
     * Turns an entry name into an absolute target path, or returns an empty string so unZipFile
     * skips the entry: for empty arguments, for a relative form not starting with a separator, and
     * when the checker reports the file as existing.
     */
    private static String resolveZipEntryPath(Context context, String fileName, String extractFileDir, ExistingFileChecker injector) throws IOException {
        if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(extractFileDir)) {
            return "";
        }
        // Canonicalising collapses .. segments, so an entry such as ../x resolves outside the
        // directory, and the IllegalStateException it causes makes unZipFile return false.
        String canonicalPath = new File(extractFileDir, fileName).getCanonicalPath();
        if (!canonicalPath.startsWith(new File(extractFileDir).getCanonicalPath())) {
            throw new IllegalStateException("File is outside extraction target directory.");
        }
        // Example with directory /d/x and entry a/b.txt: the canonical path /d/x/a/b.txt loses the
        // directory prefix and becomes /a/b.txt, the path given to the checker.
        String relativePath = new File(canonicalPath.replace(extractFileDir, "")).getCanonicalPath();
        if (!relativePath.startsWith(File.separator)) {
            return "";
        }
        boolean isExisting = true;
        // A null context or checker counts as not existing, so the entry is extracted.
        if (context == null || injector == null || StringUtils.isEmpty(relativePath)) {
            HwNotePadLog.debug("HiNoteZipUtils", "context = null || injector = null || canonicalPath = null");
            isExisting = false;
        } else if (injector.exists(context, relativePath)) {
            HwNotePadLog.info("HiNoteZipUtils", "file is exist");
        } else {
            isExisting = false;
        }
        if (!isExisting) {
            // Joins directory, separator and relative path, giving /d/x//a/b.txt in the example
            // above.
            return CommonUtils.concatThreeStrings(extractFileDir, File.separator, relativePath);
        }
        return "";
    }

    /**
     * Creates the extraction directory if absent, logging but ignoring a failed mkdirs, then
     * accepts the archive only if its own size on disk is at most 5368709120 bytes, which is 5
     * GiB.
     */
    private static boolean isFileCanUnZip(File targetFile, String extractPath) {
        if (StringUtils.isEmpty(extractPath)) {
            HwNotePadLog.warn("HiNoteZipUtils", "isFileCanUnZip -> param error");
            return false;
        }
        File extractDir = new File(extractPath);
        if (!extractDir.exists() && !extractDir.mkdirs()) {
            HwNotePadLog.info("HiNoteZipUtils", "mkdir failed (for file doesn't exist)");
        }
        long length = targetFile.length();
        if (length <= 5368709120L) {
            return true;
        }
        HwNotePadLog.warn("HiNoteZipUtils", "file is too big, total length {0}", length);
        return false;
    }

    /**
     * @param context       Context
     * @param targetFile    File
     * @param extractPath   String
     * @param fileExistChecker ExistingFileChecker
     * @return boolean
     */
    public static boolean unZipFile(Context context, File targetFile, String extractPath, ExistingFileChecker fileExistChecker) {
        FileOutputStream fileOutputStream = null;
        ZipFile zipFile = null;
        InputStream inputStream = null;
        // Size and directory checks run before any stream is opened, so an oversized archive
        // returns false at once.
        boolean canUnZip = isFileCanUnZip(targetFile, extractPath);
        if (!canUnZip) {
            return false;
        }
        try {
            try {
                zipFile = new ZipFile(targetFile);
                Enumeration<?> enumeration = zipFile.entries();
                // Counts only entries actually written; skipped entries do not count toward the
                // 100000 limit.
                int unZipEntryCount = 0;
                while (enumeration.hasMoreElements()) {
                    Optional<ZipEntry> optionalZipEntry = nextZipEntry(enumeration);
                    if (!optionalZipEntry.isPresent()) {
                        return false;
                    }
                    ZipEntry zipEntry = optionalZipEntry.get();
                    // entries are resolved with the caller's existence checker
                    String path = resolveZipEntryPath(context, zipEntry.getName(), extractPath, fileExistChecker);
                    // An empty path comes from one of resolveZipEntryPath's skip cases, and
                    // extraction moves on to the next entry.
                    if (StringUtils.isEmpty(path)) {
                        continue;
                    } else {
                        File createFile = new File(path);
                        // ensureFileExists returns false only for a path without a parent
                        // directory, and such entries are skipped.
                        if (!ensureFileExists(createFile)) {
                            continue;
                        } else {
                            // Only the last entry's streams are kept in these variables; earlier
                            // ones are closed before being replaced.
                            if (fileOutputStream != null) {
                                // The previous entry's streams are closed here before new ones
                                // replace them in the same variables.
                                fileOutputStream.close();
                            }
                            if (inputStream != null) {
                                inputStream.close();
                            }
                            fileOutputStream = new FileOutputStream(createFile);
                            inputStream = zipFile.getInputStream(zipEntry);
                            writeStream(fileOutputStream, inputStream);
                            unZipEntryCount++;
                            // The check follows the write, so the entry that brings the count to
                            // 100001 is written before extraction fails and returns false.
                            if (unZipEntryCount > 100000) {
                                HwNotePadLog.warn("HiNoteZipUtils", "the file count of zip is bigger than limit.");
                                throw new IllegalStateException("the file count of zip is bigger than limit.");
                            }
                        }
                    }
                }
                // Reached only after every entry was handled; each early return false still runs
                // the finally block.
                return true;
            } catch (IOException | IllegalStateException e) {
                HwNotePadLog.error("HiNoteZipUtils", "unZipFile: error:" + e.toString());
                return false;
            }
        } finally {
            // Receives only the last pair of streams, the earlier pairs having been closed inside
            // the loop.
            closeZipStreams(zipFile, fileOutputStream, inputStream);
        }
    }

    /**
     * Returns true for an existing file; otherwise it creates missing parent directories, only
     * logging a failed mkdirs, and then the file. It returns false only when the path has no
     * parent, and an IOException from createNewFile propagates so unZipFile returns false.
     */
    private static boolean ensureFileExists(File file) throws IOException {
        if (file.exists()) {
            return true;
        }
        File fileParentDir = file.getParentFile();
        if (fileParentDir == null) {
            HwNotePadLog.error("HiNoteZipUtils", " fileParentDir is null ");
            return false;
        }
        if (!fileParentDir.exists() && !fileParentDir.mkdirs()) {
            HwNotePadLog.info("HiNoteZipUtils", "mkdir failed or fileParentDir not exist)");
        }
        if (!file.createNewFile()) {
            HwNotePadLog.info("HiNoteZipUtils", "create new file failed");
            return true;
        }
        return true;
    }

    /**
     * A null input stream is only logged and nothing is written.
     */
    private static void writeStream(OutputStream outputStream, InputStream inputStream) throws IOException {
        int len;
        if (inputStream == null) {
            HwNotePadLog.warn("HiNoteZipUtils", "writeUnZipFile params error");
            return;
        }
        byte[] buffer = new byte[1024 * 1024];
        int totalSize = 0;
        // Copies in 1 MiB chunks until read returns 0 or less or the total reaches 314572800
        // bytes, which is 300 MiB. Reaching the limit throws even when the data ends exactly
        // there: an entry of exactly 300 MiB read in full chunks hits the limit after the 300th
        // chunk.
        while (totalSize < 314572800 && (len = inputStream.read(buffer)) > 0) {
            outputStream.write(buffer, 0, len);
            totalSize += len;
        }
        if (totalSize >= 314572800) {
            HwNotePadLog.warn("HiNoteZipUtils", "the file size is bigger than limit.");
            throw new IllegalStateException("the file size is bigger than limit.");
        }
        outputStream.flush();
    }

    /**
     * Overrides the sync framework's callbacks with empty bodies, and those returning lists with
     * new empty lists, so subclasses override only the callbacks they need.
     */
    public static abstract class SyncCallbackAdapter extends SyncProcessAdapter {
        @Override
        public void updateSyncResult(String dataType, List<SyncData> successList, List<SyncData> pendingList, List<String> failedList, Map<Integer, List<String>> idMap) throws SyncAplicationException {

        }

        @Override
        public List<UpdateResult> updateStructData(String dataType, List<SyncData> addData, List<SyncData> updateData) throws SyncAplicationException {
            return new ArrayList<>();
        }

        @Override
        public List<QueryResult> dataQueryByID(String dataType, List<String> idList) throws SyncAplicationException {
            return new ArrayList<>();
        }

        @Override
        public List<String> deleteData(String dataType, List<String> idList) throws SyncAplicationException {
            return new ArrayList<>();
        }

        @Override
        public List<ReportUpdateResult> getUpdateDataResults() throws SyncAplicationException {
            return new ArrayList<>();
        }

        @Override
        public List<LocalId> queryLocalIds(String dataType, int limit) throws SyncAplicationException {
            return new ArrayList<>();
        }

        @Override
        public void onUploadSyncStart(String dataType) throws SyncAplicationException {

        }

        @Override
        public void onDownloadSyncStart(String dataType, Map<String, Integer> downloadRecordsMap) throws SyncAplicationException {

        }

        @Override
        public void onDataSyncEnd(String dataType, int errorCode) throws SyncAplicationException {

        }

        @Override
        public void onUnstructDataDownloadEnd(String dataType, List<UnstructData> successList, List<UnstructData> failureList, Map<Integer, List<String>> otherList, boolean isFinish, int errorCode) throws SyncAplicationException {

        }

        @Override
        public void onSyncEnd() {

        }

        @Override
        public void hiCloudVersionTooLow(int hiCloudVersion) {

        }

        @Override
        public void onGetExceedLimitsResult(String resultType, Map<String, Long> resultMap) throws SyncAplicationException {

        }
    }
}
