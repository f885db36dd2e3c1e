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
/**
 * Receives callbacks from the cloud sync service for the "memocategory", "memonote" and "memopage"
 * data types. It applies downloaded records through the helper and reports the task's progress to
 * the registered SyncCallback.
 */
public class HiNoteCloudCallback extends SyncProcessAdapter {
    private static final String TAG = "HiNoteCloudCallback";

    private Context mContext;

    private HiNoteCloudService.SyncCallback mCallback;

    private SyncTask mCurrentTask;

    private final HiNoteCloudHelper mDownDataHelper;

    public HiNoteCloudCallback(Context context, HiNoteCloudHelper hiNoteCloudHelper) {
        this.mContext = context;
        this.mDownDataHelper = hiNoteCloudHelper;
    }

    private void setJobRunning(boolean z) {
        HiNoteCloudJobController.getInstance(this.mContext).notifyUi(z);
    }

    public void setCallback(HiNoteCloudService.SyncCallback syncCallback) {
        this.mCallback = syncCallback;
    }

    /**
     * Accepts only a name that resolves to a file directly inside the download and thumbnail
     * directories. Names such as "..", "a/b" or "a\\b" are rejected, so a name sent by the server
     * cannot reach outside those directories.
     */
    private static boolean isPlainFileName(String name) {
        if (".".equals(name) || "..".equals(name) || name.indexOf('/') >= 0 || name.indexOf('\\') >= 0) {
            HwNotePadLog.warn(TAG, "invalid unstruct data name");
            return false;
        }
        // A name that File would shorten, for example through a trailing separator, fails this
        // comparison and is refused.
        return name.equals(new File(name).getName());
    }

    public void setCurrentTask(SyncTask syncTask) {
        this.mCurrentTask = syncTask;
    }

    @Override
    public List<QueryResult> dataQueryByID(String dataType, List<String> list) throws SyncAplicationException {
        StringBuilder message = CommonUtils.newBuilderConcat3("dataQueryByID: dataType:", dataType, ",idList size:");
        HwNotePadLog.info(TAG, CommonUtils.appendCollectionSize(list, message));
        return new ArrayList<>();
    }

    @Override
    public List<String> deleteData(String dataType, List<String> idList) throws SyncAplicationException {
        // Runs before any branch, so a type it rejects never reaches the delete helpers.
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

    @Override
    public List<ReportUpdateResult> getUpdateDataResults() throws SyncAplicationException {
        HwNotePadLog.info(TAG, "getUpdateDataResults get getUpdateDataResults");
        return new ArrayList();
    }

    @Override
    public void hiCloudVersionTooLow(int i) {
        HwNotePadLog.info(TAG, "hiCloudVersionTooLow");
        onSyncEnd();
    }

    @Override
    public void onDataSyncEnd(String str, int i) throws SyncAplicationException {
        HwNotePadLog.info(TAG, "onDataSyncEnd get dataType:" + str + ",resultCode:" + i);
        if (this.mCallback != null) {
            if (i == 0) {
                this.mCallback.onDataSyncEnd(this.mCurrentTask, true);
            } else if (i == 10) {
                HwNotePadLog.warn(TAG, CommonUtils.concatStringInt("onDataSyncEnd sync failed because network not available,err code = ", i));
                this.mCallback.onDataSyncEnd(this.mCurrentTask, false);
            } else if (i == 13) {
                HwNotePadLog.warn(TAG, CommonUtils.concatStringInt("onDataSyncEnd sync failed because service is busy,err code = ", i));
                this.mCallback.onDataSyncEnd(this.mCurrentTask, false);
            } else if (i == 2026) {
                HwNotePadLog.warn(TAG, CommonUtils.concatStringInt("onDataSyncEnd sync failed because pre sync is ending,err code = ", i));
                this.mCurrentTask.setErrorCode(i);
                this.mCallback.onDataSyncEnd(this.mCurrentTask, false);
            } else {
                HwNotePadLog.warn(TAG, CommonUtils.concatStringInt("onDataSyncEnd sync failed,err code = ", i));
                this.mCurrentTask.setErrorCode(i);
                this.mCallback.onDataSyncEnd(this.mCurrentTask, false);
            }
        }
        // Temp files are cleared on every path, including when no callback is registered.
        DownloadDirUtils.clearHinoteSyncTempFile(this.mContext);
    }

    @Override
    public void onDownloadSyncStart(String str, Map<String, Integer> map) throws SyncAplicationException {
        HwNotePadLog.info(TAG, CommonUtils.concatTwo("onDownloadSyncStart get dataType:", str));
        CloudSyncUtils2.validateDataType(str);
    }

    @Override
    public void onGetExceedLimitsResult(String str, Map<String, Long> map) throws SyncAplicationException {
        HwNotePadLog.info(TAG, CommonUtils.concatTwo("onGetExceedLimitsResult: dateType = ", str));
    }

    @Override
    public void onGetStructDataCountResult(String str, Map<String, Integer> map) throws SyncAplicationException {
        HwNotePadLog.info(TAG, CommonUtils.concatTwo("onGetStructDataCountResult: dateType = ", str));
    }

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

    @Override
    public void onUnstructDataDownloadEnd(String str, List<UnstructData> list, List<UnstructData> list2, Map<Integer, List<String>> map, boolean z, int i) {
        File file;
        HwNotePadLog.info(TAG, "onUnstructDataDownloadEnd dataType:" + str + ",resultCode:" + i);
        if (list != null) {
            StringBuilder sb = CommonUtils.newBuilderFrom("onUnstructDataDownloadEnd successList size:");
            HwNotePadLog.info(TAG, CommonUtils.appendCollectionSize(list, sb));
        }
        // -3 means the sync switch is closed. Nothing is copied, but the job flag and the service
        // stop below still apply.
        if (i == -3) {
            HwNotePadLog.info(TAG, "onUnstructDataDownloadEnd download fail: switch is closed.");
        } else if (str.equals("memonote")) {
            HwNotePadLog.info(TAG, CommonUtils.concatTwo("onUnstructDataDownloadEnd dataType = ", str));
        } else if (str.equals("memopage")) {
            HwNotePadLog.info(TAG, "copyNotePageImageToFilePath()");
            if (list != null) {
                for (UnstructData unstructData : list) {
                    // Skips entries whose page was deleted locally, so no orphan thumbnails are
                    // written.
                    if (unstructData != null && unstructData.getName() != null
                            && NotePageDaoImpl.getInstance().getPageInfo(unstructData.getId()) != null) {
                        String name = unstructData.getName();
                        if (this.mContext != null && !StringUtils.isEmpty(name) && isPlainFileName(name)) {
                            File sourceFile = new File(DownloadDirUtils.getDownloadDirectory(this.mContext), name);
                            HwNotePadLog.debug(TAG, "copyFileToThumbnailDir");
                            if (!sourceFile.exists() || !sourceFile.isFile()) {
                                HwNotePadLog.error(TAG, "copyFileToThumbnailDir:sourceFile not exists.");
                            } else {
                                // The extension match is case-sensitive. "A.JPG" therefore gets no
                                // thumbnail directory and is skipped.
                                if (name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".jpg")) {
                                    file = CloudSyncUtils2.getThumbnailDir(this.mContext);
                                } else {
                                    HwNotePadLog.warn(TAG, "file not thumbnail type");
                                    file = null;
                                }
                                if (file == null || !file.exists()) {
                                    HwNotePadLog.error(TAG, "thumbnailFile is null or not exists");
                                } else {
                                    File file2 = new File(file, name);
                                    HwNotePadLog.debug(TAG, "to copyFile");
                                    if (!sourceFile.exists()) {
                                        HwNotePadLog.warn("CloudFileUtils", "intent to copy file but the source or the target is not available!");
                                    } else {
                                        if (!file2.exists()) {
                                            try {
                                                // If an existing target is found, it is overwritten
                                                // in place: the output stream truncates it before
                                                // the copy.
                                                if (!file2.createNewFile()) {
                                                    HwNotePadLog.error("CloudFileUtils", "create file fail");
                                                    continue;
                                                }
                                            } catch (IOException unused) {
                                                // When creating the file throws, the copy is still
                                                // attempted. FileOutputStream may then create the
                                                // file itself or raise FileNotFoundException.
                                                HwNotePadLog.error("CloudFileUtils", "create target file failed when copy file");
                                            }
                                        }
                                        long currentTimeMillis = System.currentTimeMillis();
                                        try {
                                            FileInputStream fileInputStream = new FileInputStream(sourceFile);
                                            try {
                                                FileOutputStream fileOutputStream = new FileOutputStream(file2);
                                                try {
                                                    FileChannel channel = fileInputStream.getChannel();
                                                    try {
                                                        FileChannel channel2 = fileOutputStream.getChannel();
                                                        try {
                                                            // Copies the whole source in one transferTo call
                                                            // starting at offset 0. A partial transfer is not
                                                            // retried.
                                                            channel.transferTo(0, channel.size(), channel2);
                                                            if (!file2.canRead()) {
                                                                file2.setReadable(true, true);
                                                            }
                                                            if (!file2.canWrite()) {
                                                                HwNotePadLog.warn("CloudFileUtils", "set image file permission result = " + file2.setWritable(true, true));
                                                            }
                                                            // Asks the media scanner to index the new file,
                                                            // using its canonical path.
                                                            FileUtils.refreshFile(file2.getCanonicalPath(), BaseApplication.getAppContext());
                                                            if (channel2 != null) {
                                                                channel2.close();
                                                            }
                                                            channel.close();
                                                            fileOutputStream.close();
                                                            fileInputStream.close();
                                                        } catch (Throwable th) {
                                                            if (channel2 != null) {
                                                                try {
                                                                    channel2.close();
                                                                } catch (Throwable th2) {
                                                                    th.addSuppressed(th2);
                                                                }
                                                            }
                                                            throw th;
                                                        }
                                                    } catch (Throwable th3) {
                                                        try {
                                                            channel.close();
                                                        } catch (Throwable th4) {
                                                            th3.addSuppressed(th4);
                                                        }
                                                        throw th3;
                                                    }
                                                } catch (Throwable th5) {
                                                    try {
                                                        fileOutputStream.close();
                                                    } catch (Throwable th6) {
                                                        th5.addSuppressed(th6);
                                                    }
                                                    throw th5;
                                                }
                                            } catch (Throwable th7) {
                                                try {
                                                    fileInputStream.close();
                                                } catch (Throwable th8) {
                                                    th7.addSuppressed(th8);
                                                }
                                                throw th7;
                                            }
                                        } catch (FileNotFoundException unused2) {
                                            HwNotePadLog.error("CloudFileUtils", "nioCopyFile, FileNotFoundException");
                                        } catch (IOException unused3) {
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
        // Tells the UI the job is running only when something was actually downloaded.
        if (!AppUtils.isCollectionEmpty(list)) {
            setJobRunning(false);
        }
        HiNoteCloudService.SyncCallback syncCallback = this.mCallback;
        if (syncCallback != null && !z) {
            syncCallback.stopService();
        }
    }

    @Override
    public void onUploadSyncStart(String str) throws SyncAplicationException {
        HwNotePadLog.info(TAG, CommonUtils.concatTwo("onUploadSyncStart get dataType:", str));
        CloudSyncUtils2.validateDataType(str);
    }

    @Override
    public List<LocalId> queryLocalIds(String str, int i) throws SyncAplicationException {
        HwNotePadLog.info(TAG, "queryLocalIds get localId");
        return new ArrayList();
    }

    @Override
    public List<UpdateResult> updateStructData(String str, List<SyncData> list, List<SyncData> list2) throws SyncAplicationException {
        StringBuilder message = CommonUtils.newBuilderConcat3("updateStructData: dataType = ", str, ", addDataList:");
        message.append(AppUtils.sizeOf(list));
        message.append(", updateDataList:");
        message.append(AppUtils.sizeOf(list2));
        HwNotePadLog.info(TAG, message.toString());
        CloudSyncUtils2.validateDataType(str);
        ArrayList<UpdateResult> listWillReturn = new ArrayList<>();
        Predicate<SyncData> predicate = Objects::nonNull;
        ArrayList<SyncData> listWillAcitonDatas = new ArrayList<>();
        if (!AppUtils.isCollectionEmpty(list)) {
            listWillAcitonDatas.addAll(list.stream().filter(predicate).collect(Collectors.toList()));
        }
        if (!AppUtils.isCollectionEmpty(list2)) {
            listWillAcitonDatas.addAll(list2.stream().filter(predicate).collect(Collectors.toList()));
        }
        // mDownDataHelper is final but may have been null at construction. It is checked here,
        // though deleteData does not check it.
        if (AppUtils.isCollectionEmpty(listWillAcitonDatas) || this.mDownDataHelper == null) {
            HwNotePadLog.error(TAG, "updateStructData: list empty || mDownDataHelper == null");
        } else {
            Iterator<SyncData> it = listWillAcitonDatas.iterator();
            while (it.hasNext()) {
                SyncData data = it.next();
                UpdateResult updateResult;
                if ("memocategory".equals(str)) {
                    updateResult = this.mDownDataHelper.addCategory(data);
                } else if ("memonote".equals(str)) {
                    updateResult = this.mDownDataHelper.addNotes(data);
                } else if ("memopage".equals(str)) {
                    updateResult = this.mDownDataHelper.addPages(data);
                } else {
                    HwNotePadLog.warn(TAG, "unsupport dataType");
                    // An unsupported type yields no result entry, so the returned list can be
                    // shorter than the input.
                    continue;
                }
                listWillReturn.add(updateResult);
            }
            // Runs only when at least one record was processed.
            setJobRunning(false);
            StringBuilder sb = CommonUtils.newBuilderFrom("updateStructData: updateResultList:");
            sb.append(AppUtils.sizeOf(listWillReturn));
            HwNotePadLog.info(TAG, sb.toString());
            Iterator<UpdateResult> it2 = listWillReturn.iterator();
            while (it2.hasNext()) {
                UpdateResult next = it2.next();
                StringBuilder sb2 = CommonUtils.newBuilderFrom("updateResult: localId = ");
                sb2.append(next.getId());
                sb2.append(", guid = ");
                sb2.append(next.getGuid());
                HwNotePadLog.info(TAG, sb2.toString());
            }
        }
        return listWillReturn;
    }

    @Override
    public void updateSyncResult(String str, List<SyncData> list, List<SyncData> list2, List<String> list3, Map<Integer, List<String>> map) throws SyncAplicationException {
        StringBuilder message = CommonUtils.newBuilderConcat3("dataType ", str, " updateSyncResult: add ");
        message.append(AppUtils.sizeOf(list));
        message.append(" items;");
        message.append("modify: ");
        message.append(AppUtils.sizeOf(list2));
        message.append(" items;");
        message.append("delete: ");
        message.append(AppUtils.sizeOf(list3));
        message.append(" items.");
        message.append("failErrorCodeMap: ");
        message.append(map);
        HwNotePadLog.info(TAG, message.toString());
    }
}
