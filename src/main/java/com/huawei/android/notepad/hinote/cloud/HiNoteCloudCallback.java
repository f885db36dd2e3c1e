/*
 * Receives the cloud sync framework's callbacks for the three data types "memocategory",
 * "memonote" and "memopage" and applies downloaded changes to local storage through
 * HiNoteCloudHelper. Structured adds and updates arrive in updateStructData, deletions in
 * deleteData, and downloaded page images are copied from the download directory into the thumbnail
 * directory in onUnstructDataDownloadEnd. Outcomes are forwarded to the SyncCallback set with
 * setCallback and tagged with the SyncTask set with setCurrentTask, so both should be set before
 * the framework starts reporting. The UI is told about progress and the end of the whole sync
 * through HiNoteCloudJobController. The query hooks only log and return empty lists.
 */
package com.huawei.android.notepad.hinote.cloud;

import android.content.Context;

import app.common.util.AppUtils;
import app.common.util2.CommonUtils;


import com.huawei.android.hicloud.sync.bean.QueryResult;
import com.huawei.android.hicloud.sync.bean.ReportUpdateResult;
import com.huawei.android.hicloud.sync.bean.UpdateResult;
import com.huawei.android.hicloud.sync.exception.SyncAplicationException;
import com.huawei.android.hicloud.sync.logic.SyncProcessAdapter;
import com.huawei.android.hicloud.sync.service.aidl.LocalId;
import com.huawei.android.hicloud.sync.service.aidl.SyncData;
import com.huawei.android.hicloud.sync.service.aidl.UnstructData;
import com.huawei.android.notepad.hinote.cloud.helper.HiNoteCloudHelper;
import com.huawei.android.notepad.hinote.cloud.prefs.CloudSyncUtils2;
import com.huawei.android.notepad.hinote.cloud.prefs.DownloadDirUtils;
import com.huawei.android.notepad.hinote.data.dao.category.CategoryDaoImpl;
import com.huawei.android.notepad.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.android.notepad.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.haf.application.BaseApplication;
import com.huawei.haf.common.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import com.huawei.android.notepad.utils.FileUtils;

import app.log.HwNotePadLog;
public class HiNoteCloudCallback extends SyncProcessAdapter {
    private static final String TAG = "HiNoteCloudCallback";

    /**
     * Used for UI notification, the download and thumbnail directories and temp-file cleanup; the
     * image copy loop skips every item when it is null.
     */
    private Context mContext;

    /**
     * May be null; every use checks it first, so results are then only logged.
     */
    private HiNoteCloudService.SyncCallback mCallback;

    /**
     * Handed back to mCallback with each result; onDataSyncEnd writes error codes into it
     * directly, so it must be set before a nonzero code other than 10 or 13 can arrive.
     */
    private SyncTask mCurrentTask;

    /**
     * Performs every local insert, update and delete; updateStructData checks it for null, but
     * deleteData calls it directly.
     */
    private final HiNoteCloudHelper mDownDataHelper;

    public HiNoteCloudCallback(Context context, HiNoteCloudHelper hiNoteCloudHelper) {
        this.mContext = context;
        this.mDownDataHelper = hiNoteCloudHelper;
    }

    /**
     * Passes false after downloaded data has been applied locally, and true only from onSyncEnd,
     * when the whole sync is over.
     */
    private void setJobRunning(boolean isSyncAllEnd) {
        HiNoteCloudJobController.getInstance(this.mContext).notifyUi(isSyncAllEnd);
    }

    public void setCallback(HiNoteCloudService.SyncCallback syncCallback) {
        this.mCallback = syncCallback;
    }

    /**
     * Accepts only a bare file name, so the later join with the download or thumbnail directory
     * cannot escape it: "a/b.png", "..\x.jpg", "." and ".." are rejected, while "img.png" passes.
     * The final comparison with File.getName() rejects any other form that the platform would
     * split into a path.
     */
    private static boolean isPlainFileName(String name) {
        if (".".equals(name) || "..".equals(name) || name.indexOf('/') >= 0 || name.indexOf('\\') >= 0) {
            HwNotePadLog.warn(TAG, "invalid unstruct data name");
            return false;
        }
        return name.equals(new File(name).getName());
    }

    public void setCurrentTask(SyncTask syncTask) {
        this.mCurrentTask = syncTask;
    }

    /**
     * Ignores the ids and always returns a new empty list, so no record is ever reported back from
     * this query.
     */
    @Override
    public List<QueryResult> dataQueryByID(String dataType, List<String> idList) throws SyncAplicationException {
        StringBuilder message = CommonUtils.newBuilderConcat("dataQueryByID: dataType:", dataType, ",idList size:");
        HwNotePadLog.info(TAG, CommonUtils.appendCollectionSize(idList, message));
        return new ArrayList<>();
    }

    /**
     * For a supported type the helper deletes locally and the same idList is returned, so every
     * requested id is reported as deleted whatever the helper did; any other type returns an empty
     * list. validateDataType runs before the dispatch.
     */
    @Override
    public List<String> deleteData(String dataType, List<String> idList) throws SyncAplicationException {
        CloudSyncUtils2.validateDataType(dataType);
        HwNotePadLog.info(TAG, CommonUtils.concatTwo("deleteData dataType: ", dataType));
        ArrayList<String> listWillDeleteIds = new ArrayList<>();
        if ("memocategory".equals(dataType)) {
            this.mDownDataHelper.deleteCategoryData(idList);
        } else if ("memonote".equals(dataType)) {
            this.mDownDataHelper.deleteNoteData(idList);
        } else if ("memopage".equals(dataType)) {
            this.mDownDataHelper.deleteNotePageData(idList);
        } else {
            HwNotePadLog.warn(TAG, "deleteData, unSupport data type");
            return listWillDeleteIds;
        }
        return idList;
    }

    /**
     * Always returns a new empty list.
     */
    @Override
    public List<ReportUpdateResult> getUpdateDataResults() throws SyncAplicationException {
        HwNotePadLog.info(TAG, "getUpdateDataResults get getUpdateDataResults");
        return new ArrayList();
    }

    /**
     * Treated as the end of the sync, so the callback and the UI are released exactly as after a
     * normal finish.
     */
    @Override
    public void hiCloudVersionTooLow(int version) {
        HwNotePadLog.info(TAG, "hiCloudVersionTooLow");
        onSyncEnd();
    }

    /**
     * Maps the framework's result code: 0 reports success; 10 (network) and 13 (service busy)
     * report failure without touching the task; 2026 and every other code are first stored with
     * setErrorCode, so for 2026 the task later reads getErrorCode() == 2026. Temporary sync files
     * are cleared in every case, even when no callback is set.
     */
    @Override
    public void onDataSyncEnd(String dataType, int resultCode) throws SyncAplicationException {
        HwNotePadLog.info(TAG, "onDataSyncEnd get dataType:" + dataType + ",resultCode:" + resultCode);
        if (this.mCallback != null) {
            if (resultCode == 0) {
                this.mCallback.onDataSyncEnd(this.mCurrentTask, true);
            } else if (resultCode == 10) {
                HwNotePadLog.warn(TAG, CommonUtils.concatStringInt("onDataSyncEnd sync failed because network not available,err code = ", resultCode));
                this.mCallback.onDataSyncEnd(this.mCurrentTask, false);
            } else if (resultCode == 13) {
                HwNotePadLog.warn(TAG, CommonUtils.concatStringInt("onDataSyncEnd sync failed because service is busy,err code = ", resultCode));
                this.mCallback.onDataSyncEnd(this.mCurrentTask, false);
            } else if (resultCode == 2026) {
                HwNotePadLog.warn(TAG, CommonUtils.concatStringInt("onDataSyncEnd sync failed because pre sync is ending,err code = ", resultCode));
                this.mCurrentTask.setErrorCode(resultCode);
                this.mCallback.onDataSyncEnd(this.mCurrentTask, false);
            } else {
                HwNotePadLog.warn(TAG, CommonUtils.concatStringInt("onDataSyncEnd sync failed,err code = ", resultCode));
                this.mCurrentTask.setErrorCode(resultCode);
                this.mCallback.onDataSyncEnd(this.mCurrentTask, false);
            }
        }
        DownloadDirUtils.clearHinoteSyncTempFile(this.mContext);
    }

    /**
     * Only logs and validates the type; the download map is not read.
     */
    @Override
    public void onDownloadSyncStart(String dataType, Map<String, Integer> downloadMap) throws SyncAplicationException {
        HwNotePadLog.info(TAG, CommonUtils.concatTwo("onDownloadSyncStart get dataType:", dataType));
        CloudSyncUtils2.validateDataType(dataType);
    }

    @Override
    public void onGetExceedLimitsResult(String dataType, Map<String, Long> map) throws SyncAplicationException {
        HwNotePadLog.info(TAG, CommonUtils.concatTwo("onGetExceedLimitsResult: dateType = ", dataType));
    }

    @Override
    public void onGetStructDataCountResult(String dataType, Map<String, Integer> map) throws SyncAplicationException {
        HwNotePadLog.info(TAG, CommonUtils.concatTwo("onGetStructDataCountResult: dateType = ", dataType));
    }

    /**
     * The UI is always notified that the sync has ended, even when no callback is set.
     */
    @Override
    public void onSyncEnd() {
        HiNoteCloudService.SyncCallback syncCallback = this.mCallback;
        if (syncCallback != null) {
            HwNotePadLog.info(TAG, "onSyncEnd");
            syncCallback.onSyncCompleted(this.mCurrentTask);
        } else {
            HwNotePadLog.error(TAG, "onSyncEnd mCallback is null ");
        }
        setJobRunning(true);
    }

    /**
     * Result -3 skips all work; "memonote" only logs; for "memopage" each downloaded image is
     * copied into the thumbnail directory. Afterwards the UI is notified if anything downloaded
     * successfully, and the service is stopped when the download was not part of a sync.
     */
    @Override
    public void onUnstructDataDownloadEnd(String dataType, List<UnstructData> successList, List<UnstructData> failedList, Map<Integer, List<String>> failErrorCodeMap, boolean isSync, int resultCode) {
        File thumbnailDir;
        HwNotePadLog.info(TAG, "onUnstructDataDownloadEnd dataType:" + dataType + ",resultCode:" + resultCode);
        if (successList != null) {
            StringBuilder sb = CommonUtils.newBuilderFrom("onUnstructDataDownloadEnd successList size:");
            HwNotePadLog.info(TAG, CommonUtils.appendCollectionSize(successList, sb));
        }
        // Checked before the data type, so with -3 no file is touched whatever the type.
        if (resultCode == -3) {
            HwNotePadLog.info(TAG, "onUnstructDataDownloadEnd download fail: switch is closed.");
        } else if (dataType.equals("memonote")) {
            HwNotePadLog.info(TAG, CommonUtils.concatTwo("onUnstructDataDownloadEnd dataType = ", dataType));
        } else if (dataType.equals("memopage")) {
            HwNotePadLog.info(TAG, "copyNotePageImageToFilePath()");
            if (successList != null) {
                for (UnstructData unstructData : successList) {
                    // Only entries whose id still maps to a local page are copied; images for
                    // pages that no longer exist are left in the download directory.
                    if (unstructData != null && unstructData.getName() != null
                            && NotePageDaoImpl.getInstance().getPageInfo(unstructData.getId()) != null) {
                        String name = unstructData.getName();
                        // The name is checked before it is joined to the download directory path.
                        if (this.mContext != null && !StringUtils.isEmpty(name) && isPlainFileName(name)) {
                            File sourceFile = new File(DownloadDirUtils.getDownloadDirectory(this.mContext), name);
                            HwNotePadLog.debug(TAG, "copyFileToThumbnailDir");
                            if (!sourceFile.exists() || !sourceFile.isFile()) {
                                HwNotePadLog.error(TAG, "copyFileToThumbnailDir:sourceFile not exists.");
                            } else {
                                // Matching is case-sensitive, so "photo.PNG" gets no thumbnail
                                // directory and is skipped like any other non-image.
                                if (name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".jpg")) {
                                    thumbnailDir = CloudSyncUtils2.getThumbnailDir(this.mContext);
                                } else {
                                    HwNotePadLog.warn(TAG, "file not thumbnail type");
                                    thumbnailDir = null;
                                }
                                if (thumbnailDir == null || !thumbnailDir.exists()) {
                                    HwNotePadLog.error(TAG, "thumbnailFile is null or not exists");
                                } else {
                                    File targetFile = new File(thumbnailDir, name);
                                    HwNotePadLog.debug(TAG, "to copyFile");
                                    // Repeats the existence check from above, just before the
                                    // target is prepared.
                                    if (!sourceFile.exists()) {
                                        HwNotePadLog.warn("CloudFileUtils", "intent to copy file but the source or the target is not available!");
                                    } else {
                                        // If createNewFile returns false the item is skipped with
                                        // continue; an IOException is only logged and the copy is
                                        // still attempted.
                                        if (!targetFile.exists()) {
                                            try {
                                                if (!targetFile.createNewFile()) {
                                                    HwNotePadLog.error("CloudFileUtils", "create file fail");
                                                    continue;
                                                }
                                            } catch (IOException unused) {
                                                HwNotePadLog.error("CloudFileUtils", "create target file failed when copy file");
                                            }
                                        }
                                        // Start time for the elapsed-time log written after the
                                        // copy, whether it succeeded or failed.
                                        long currentTimeMillis = System.currentTimeMillis();
                                        try {
                                            // The nested try blocks close the target channel,
                                            // source channel, output stream and input stream in
                                            // that reverse order when anything fails, attaching
                                            // close failures to the original error as suppressed.
                                            // FileOutputStream truncates an existing target, so an
                                            // older thumbnail with the same name is overwritten.
                                            FileInputStream fileInputStream = new FileInputStream(sourceFile);
                                            try {
                                                FileOutputStream fileOutputStream = new FileOutputStream(targetFile);
                                                try {
                                                    FileChannel sourceChannel = fileInputStream.getChannel();
                                                    try {
                                                        FileChannel targetChannel = fileOutputStream.getChannel();
                                                        try {
                                                            sourceChannel.transferTo(0, sourceChannel.size(), targetChannel);
                                                            // The true second argument limits the read and write
                                                            // permissions to the owner.
                                                            if (!targetFile.canRead()) {
                                                                targetFile.setReadable(true, true);
                                                            }
                                                            if (!targetFile.canWrite()) {
                                                                HwNotePadLog.warn("CloudFileUtils", "set image file permission result = " + targetFile.setWritable(true, true));
                                                            }
                                                            // Tells the app's file layer about the new file
                                                            // using its canonical path.
                                                            FileUtils.refreshFile(targetFile.getCanonicalPath(), BaseApplication.getAppContext());
                                                            // On success the same four resources are closed
                                                            // explicitly in reverse order of opening.
                                                            if (targetChannel != null) {
                                                                targetChannel.close();
                                                            }
                                                            sourceChannel.close();
                                                            fileOutputStream.close();
                                                            fileInputStream.close();
                                                        } catch (Throwable error) {
                                                            if (targetChannel != null) {
                                                                try {
                                                                    targetChannel.close();
                                                                } catch (Throwable closeError) {
                                                                    error.addSuppressed(closeError);
                                                                }
                                                            }
                                                            throw error;
                                                        }
                                                    } catch (Throwable error) {
                                                        try {
                                                            sourceChannel.close();
                                                        } catch (Throwable closeError) {
                                                            error.addSuppressed(closeError);
                                                        }
                                                        throw error;
                                                    }
                                                } catch (Throwable error) {
                                                    try {
                                                        fileOutputStream.close();
                                                    } catch (Throwable closeError) {
                                                        error.addSuppressed(closeError);
                                                    }
                                                    throw error;
                                                }
                                            } catch (Throwable error) {
                                                try {
                                                    fileInputStream.close();
                                                } catch (Throwable closeError) {
                                                    error.addSuppressed(closeError);
                                                }
                                                throw error;
                                            }
                                        } catch (FileNotFoundException unused) {
                                            HwNotePadLog.error("CloudFileUtils", "nioCopyFile, FileNotFoundException");
                                        } catch (IOException unused) {
                                            HwNotePadLog.error("CloudFileUtils", "copyImageFile, IOException");
                                        }
                                        HwNotePadLog.warn("CloudFileUtils", CommonUtils.appendElapsedMillis(currentTimeMillis, CommonUtils.newBuilderFrom("Copy image bytes to file, usage: ")));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            HwNotePadLog.warn(TAG, "onUnstructDataDownload not support this dataType");
        }
        // Only a non-empty success list updates the UI; null or empty does not.
        if (!AppUtils.isCollectionEmpty(successList)) {
            setJobRunning(false);
        }
        HiNoteCloudService.SyncCallback syncCallback = this.mCallback;
        // When isSync is false the download was standalone, so the service is stopped here.
        if (syncCallback != null && !isSync) {
            syncCallback.stopService();
        }
    }

    @Override
    public void onUploadSyncStart(String dataType) throws SyncAplicationException {
        HwNotePadLog.info(TAG, CommonUtils.concatTwo("onUploadSyncStart get dataType:", dataType));
        CloudSyncUtils2.validateDataType(dataType);
    }

    @Override
    public List<LocalId> queryLocalIds(String dataType, int status) throws SyncAplicationException {
        HwNotePadLog.info(TAG, "queryLocalIds get localId");
        return new ArrayList();
    }

    /**
     * Add and update lists are merged with nulls dropped, and each item is applied by the same add
     * method for its type, so the helper must handle both new and existing records. Results keep
     * input order: addList [a, null] plus updateList [b] yields two results. An empty merged list
     * or a null helper returns an empty list without notifying the UI.
     */
    @Override
    public List<UpdateResult> updateStructData(String dataType, List<SyncData> addList, List<SyncData> updateList) throws SyncAplicationException {
        StringBuilder message = CommonUtils.newBuilderConcat("updateStructData: dataType = ", dataType, ", addDataList:");
        message.append(AppUtils.sizeOf(addList));
        message.append(", updateDataList:");
        message.append(AppUtils.sizeOf(updateList));
        HwNotePadLog.info(TAG, message.toString());
        CloudSyncUtils2.validateDataType(dataType);
        ArrayList<UpdateResult> listWillReturn = new ArrayList<>();
        Predicate<SyncData> predicate = Objects::nonNull;
        ArrayList<SyncData> listWillAcitonDatas = new ArrayList<>();
        if (!AppUtils.isCollectionEmpty(addList)) {
            listWillAcitonDatas.addAll(addList.stream().filter(predicate).collect(Collectors.toList()));
        }
        if (!AppUtils.isCollectionEmpty(updateList)) {
            listWillAcitonDatas.addAll(updateList.stream().filter(predicate).collect(Collectors.toList()));
        }
        if (AppUtils.isCollectionEmpty(listWillAcitonDatas) || this.mDownDataHelper == null) {
            HwNotePadLog.error(TAG, "updateStructData: list empty || mDownDataHelper == null");
        } else {
            Iterator<SyncData> it = listWillAcitonDatas.iterator();
            while (it.hasNext()) {
                SyncData data = it.next();
                UpdateResult updateResult;
                if ("memocategory".equals(dataType)) {
                    updateResult = this.mDownDataHelper.addCategory(data);
                } else if ("memonote".equals(dataType)) {
                    updateResult = this.mDownDataHelper.addNotes(data);
                } else if ("memopage".equals(dataType)) {
                    updateResult = this.mDownDataHelper.addPages(data);
                } else {
                    HwNotePadLog.warn(TAG, "unsupport dataType");
                    continue;
                }
                listWillReturn.add(updateResult);
            }
            setJobRunning(false);
            StringBuilder sb = CommonUtils.newBuilderFrom("updateStructData: updateResultList:");
            sb.append(AppUtils.sizeOf(listWillReturn));
            HwNotePadLog.info(TAG, sb.toString());
            // Logs each result's local id and guid for tracing.
            Iterator<UpdateResult> resultIterator = listWillReturn.iterator();
            while (resultIterator.hasNext()) {
                UpdateResult next = resultIterator.next();
                StringBuilder resultLog = CommonUtils.newBuilderFrom("updateResult: localId = ");
                resultLog.append(next.getId());
                resultLog.append(", guid = ");
                resultLog.append(next.getGuid());
                HwNotePadLog.info(TAG, resultLog.toString());
            }
        }
        return listWillReturn;
    }

    /**
     * Only logs the counts and the failure map; nothing local is changed.
     */
    @Override
    public void updateSyncResult(String dataType, List<SyncData> addList, List<SyncData> updateList, List<String> deleteList, Map<Integer, List<String>> failErrorCodeMap) throws SyncAplicationException {
        StringBuilder message = CommonUtils.newBuilderConcat("dataType ", dataType, " updateSyncResult: add ");
        message.append(AppUtils.sizeOf(addList));
        message.append(" items;");
        message.append("modify: ");
        message.append(AppUtils.sizeOf(updateList));
        message.append(" items;");
        message.append("delete: ");
        message.append(AppUtils.sizeOf(deleteList));
        message.append(" items.");
        message.append("failErrorCodeMap: ");
        message.append(failErrorCodeMap);
        HwNotePadLog.info(TAG, message.toString());
    }
}
