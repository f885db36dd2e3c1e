/*
 * Finds note and task attachments that are listed in the database but missing on disk, and asks
 * the cloud sync job controller to download them in batches. A single lazily created instance owns
 * a HandlerThread. retryDownload and resetDownloadCount only post messages, so the scan and the
 * counter changes run one at a time on that thread, in the order they were posted. Each retry
 * increments the retry count, scans notes with attachments and tasks with audio, and submits
 * batches of up to 30 files. Each batch is tagged with a running batch number that persists until
 * a reset message clears it.
 */
package com.huawei.android.notepad.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.config.NotePadUtils;


import com.example.android.notepad.cloud.CloudSyncJobController;
import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;
import com.example.android.notepad.quicknote.model.quickdata.TaskNoteable;
import com.example.android.notepad.quicknote.task.TaskDataHelper;
import com.example.android.notepad.quicknote.task.TaskProviderContract;
import com.example.android.notepad.util.NotesUtils;
import com.huawei.android.hicloud.sync.service.aidl.UnstructData;
import com.huawei.haf.application.BaseApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.log.HwNotePadLog;
/**
 * 笔记与灵感附件的下载管理，单例，通过独立线程顺序处理
 *
 */
public class NotepadSyncManager {
    private static final String TAG = "UnstructDataSyncedManager";
    /**
     * The largest number of files sent in one sync job request; longer lists are split into
     * several requests.
     */
    private static final int REMOTE_LISTS_SIZE = 30;
    /**
     * Only the initial capacity of the result lists; it does not cap how many files are collected.
     */
    private static final int MAX_NOTE_FILES_PROCESS_LIST_SIZE = 20;

    private static final int MSG_WHAT_DOWNLOAD_COUNT_CLEAN = 0;
    private static final int MSG_WHAT_DOWNLOAD_COUNT_RETRY = 1;

    /**
     * Declared volatile so that the double-checked locking in getInstance publishes a fully
     * constructed instance.
     */
    private static volatile NotepadSyncManager sInstance = null;
    /**
     * Bound to the looper of the thread started in the constructor, so every message it handles
     * runs on that thread and not on the caller's.
     */
    private final DownloadHandler handler;
    // 记录重试次数
    private int downloadRetryCount = 0;
    // 记录文件批次数量，拼接到数据类型中
    private int fileBatchCount = 0;

    /**
     * If null, each helper is fetched again with the application context before its query.
     */
    private NotesDataHelper dataHelper = null;
    private TaskDataHelper quickNoteDbHelper = null;

    private NotepadSyncManager(@NonNull Context context) {
        dataHelper = NotesDataHelper.getInstance(BaseApplication.getAppContext());
        quickNoteDbHelper = TaskDataHelper.getInstance(BaseApplication.getAppContext());

        // This thread is never quit in this class; its looper serves the handler for as long as
        // the instance exists.
        HandlerThread handlerThread = new HandlerThread("downloadSyncedImageThread");
        handlerThread.start();
        handler = new DownloadHandler(handlerThread.getLooper());
    }

    /**
     * 获取Manager单例
     *
     * @param context Context
     * @return NotepadSyncManager Manager对象
     */
    public static NotepadSyncManager getInstance(@NonNull Context context) {
        // The check outside the lock skips locking once the instance exists, and the second check
        // inside the lock stops two threads from both creating one.
        if (sInstance == null) {
            synchronized (NotepadSyncManager.class) {
                if (sInstance == null) {
                    HwNotePadLog.info(TAG, "UnstructDataSyncedManager init");
                    sInstance = new NotepadSyncManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * 下载任务
     *
     * @param queryMode int
     */
    private synchronized void downloadUnstructData(int queryMode) {
        HwNotePadLog.info(TAG, "downloadUnstructData");

        Map<String, List<UnstructData>> noteFiles = getNoteFileLists();
        if (noteFiles.size() != 0) {
            HwNotePadLog.info(
                    TAG, "downloadUnstructData noteFiles size > 0, need startServiceToDownFile");
            // Note attachments are submitted in two groups, split by NoteCompatUtil.isOldVersion
            // under the keys note and newnote, and the key is passed along as the note type.
            startDownloadService(
                    "down_note_unstruct_file",
                    noteFiles.get("note"),
                    "note",
                    queryMode);
            startDownloadService(
                    "down_note_unstruct_file",
                    noteFiles.get("newnote"),
                    "newnote",
                    queryMode);
        }

        Map<String, List<UnstructData>> taskFiles = getTaskFileLists();
        if (taskFiles.size() != 0) {
            HwNotePadLog.info(
                    TAG, "downloadUnstructData taskFiles size > 0, need startServiceToDownFile");
            startDownloadService(
                    "down_task_unstruct_file",
                    taskFiles.get("shorthand"),
                    "shorthand",
                    queryMode);
        }

        if (taskFiles.size() == 0 && noteFiles.size() == 0) {
            HwNotePadLog.info(TAG, "no files need to download from cloud.");
        }
        HwNotePadLog.info(TAG, "downloadUnstructData end");
    }

    /**
     * 获取待下载云空间文件列表
     *
     * @return Map
     */
    private Map<String, List<UnstructData>> getNoteFileLists() {
        Map<String, List<UnstructData>> resultLists = new HashMap<>();
        List<UnstructData> resultListsForNoteV2 =
                new ArrayList<>(MAX_NOTE_FILES_PROCESS_LIST_SIZE);
        List<UnstructData> resultListsForNewNoteV3 =
                new ArrayList<>(MAX_NOTE_FILES_PROCESS_LIST_SIZE);
        File dir = NotesUtils.getImageDir(BaseApplication.getAppContext());
        if (dataHelper == null) {
            dataHelper = NotesDataHelper.getInstance(BaseApplication.getAppContext());
        }
        // Only notes whose has_attachment column is non-zero are scanned.
        List<Noteable> notes = dataHelper.queryNotes("has_attachment <> 0 ", null, null);
        for (Noteable note : notes) {
            if (NoteCompatUtil.isOldVersion(note)) {
                collectMissingFiles(resultListsForNoteV2, dir, note);
            } else {
                collectMissingFiles(resultListsForNewNoteV3, dir, note);
            }
        }
        resultLists.put("note", resultListsForNoteV2);
        resultLists.put("newnote", resultListsForNewNoteV3);
        HwNotePadLog.info(
                TAG,
                "getFileList resultListsForNoteV2 size: ",
                resultListsForNoteV2.size(),
                "resultListsForNewNoteV3 size: ",
                resultListsForNewNoteV3.size());
        return resultLists;
    }

    /**
     * 获取待下载云空间灵感文件
     *
     * @return Map
     */
    private Map<String, List<UnstructData>> getTaskFileLists() {
        Map<String, List<UnstructData>> resultLists = new HashMap<>();
        List<UnstructData> taskFiles = new ArrayList<>(MAX_NOTE_FILES_PROCESS_LIST_SIZE);
        String audioDir = NotePadUtils.getRecordDirectory(BaseApplication.getAppContext());
        File dir = new File(audioDir);
        if (quickNoteDbHelper == null) {
            quickNoteDbHelper = TaskDataHelper.getInstance(BaseApplication.getAppContext());
        }
        ArrayList<TaskNoteData> notesFromDb =
                quickNoteDbHelper.queryNotes(
                        TaskProviderContract.tasksTableUri, null, "audio_url not null ", null, null);
        int taskSize = notesFromDb.size();
        for (int i = 0; i < taskSize; i++) {
            List<UnstructData> unStructFiles = ((TaskNoteable) notesFromDb.get(i)).getFileList();
            // 如果有灵感带文件，检查文件是否存在
            if (unStructFiles != null && unStructFiles.size() > 0) {
                int fileListSize = unStructFiles.size();
                for (int j = 0; j < fileListSize; j++) {
                    File file = new File(dir, unStructFiles.get(j).getName());
                    if (!file.exists()) {
                        taskFiles.add(unStructFiles.get(j));
                    }
                }
            }
        }
        resultLists.put("shorthand", taskFiles);
        HwNotePadLog.info(
                TAG, "getTaskFileList taskFiles size:" + taskFiles.size());
        return resultLists;
    }

    private void collectMissingFiles(List<UnstructData> outputList, File dir, Noteable note) {
        List<UnstructData> attachmentList = note.getAttachmentData(BaseApplication.getAppContext());
        if (attachmentList == null || attachmentList.size() <= 0) {
            return;
        }

        for (UnstructData attachment : attachmentList) {
            File file = new File(dir, attachment.getName());
            // An entry is skipped when it already exists in the image directory or has no uuid to
            // download it by.
            if (file.exists() || TextUtils.isEmpty(attachment.getUnstruct_uuid())) {
                continue;
            }

            // 若文件已在录音目录或附件目录中存在，忽略
            File recordFile =
                    new File(
                            NotesUtils.getRecordDir(BaseApplication.getAppContext()),
                            attachment.getName());
            File targetFile =
                    new File(
                            NotesUtils.getAttachmentDir(
                                    BaseApplication.getAppContext(),
                                    note.getPrefixUuid().toString()),
                            attachment.getName());
            // An attachment found in none of the three directories is queued for download.
            if (recordFile.exists() || targetFile.exists()) {
                continue;
            }
            outputList.add(attachment);
        }
    }

    /**
     * 启动下载服务
     *
     * @param downloadTag 下载标记
     * @param noteFiles 文件列表
     * @param noteType 笔记类型
     * @param queryMode int
     */
    private void startDownloadService(
            String downloadTag, List<UnstructData> noteFiles, String noteType, int queryMode) {
        HwNotePadLog.info(
                TAG, "startServiceToDownFile begin, noteType:" + noteType);
        // The loop runs size/30 + 1 times so that a partial last batch is included. With 65 files
        // it makes 3 passes covering 0-30, 30-60 and 60-65; with 60 files the third pass gets an
        // empty sublist and is skipped; with no files, one empty pass sends nothing.
        for (int j = 0; j < noteFiles.size() / REMOTE_LISTS_SIZE + 1; j++) {
            // The batch is copied into an ArrayList because Bundle.putParcelableArrayList requires
            // one.
            ArrayList<UnstructData> fileList = new ArrayList<>();
            List<UnstructData> data2 =
                    noteFiles.subList(
                            j * REMOTE_LISTS_SIZE,
                            Math.min((j + 1) * REMOTE_LISTS_SIZE, noteFiles.size()));
            if (data2 != null && data2.size() > 0) {
                for (UnstructData unstructData : data2) {
                    fileList.add(unstructData);
                }
                // This counter is shared by note and task batches and only cleared by a reset
                // message, so after two earlier batches the next note batch gets the type
                // down_note_unstruct_file3.
                fileBatchCount++;
                String dataType = new StringBuilder(downloadTag).append(fileBatchCount).toString();
                Bundle bundle = new Bundle();
                bundle.putString("EXTRA_DATA_TYPE", dataType);
                bundle.putInt("delaytime", 0);
                // The queryMode from retryDownload is passed through as the reason for the sync
                // job.
                bundle.putInt("EXTRA_DATA_REASON", queryMode);
                bundle.putParcelableArrayList("fileList", fileList);
                bundle.putString("EXTRA_NOTE_TYPE", noteType);
                CloudSyncJobController.getsInstance().requestSyncJob(bundle);
            }
        }
    }

    /**
     * 清零重试次数和文件批次数量
     */
    public void resetDownloadCount() {
        HwNotePadLog.info(TAG, "cleanDownloadCount");
        // The reset is posted rather than done directly, so it is ordered after any retry already
        // in the queue.
        Message message = handler.obtainMessage();
        message.what = MSG_WHAT_DOWNLOAD_COUNT_CLEAN;
        handler.sendMessage(message);
    }

    /**
     * 获取重试服务数量
     *
     * @return 重试次数
     */
    public int getDownloadRetryCount() {
        // Reads the count directly on the calling thread, so it may not yet include retry messages
        // still waiting in the queue.
        HwNotePadLog.info(TAG, new StringBuilder("getDownloadRetryCount:").append(downloadRetryCount)
                .toString());
        return downloadRetryCount;
    }

    /**
     * 发起一次下载重试，重试次数加一
     *
     * @param queryMode int
     */
    public void retryDownload(int queryMode) {
        Message message = handler.obtainMessage();
        message.what = MSG_WHAT_DOWNLOAD_COUNT_RETRY;
        // The query mode travels in arg1 and is read back by the handler before scanning.
        message.arg1 = queryMode;
        handler.sendMessage(message);
    }

    private class DownloadHandler extends Handler {
        DownloadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A retry increments the count before scanning; a clean message zeroes both the retry
            // count and the batch number used in job type strings.
            switch (msg.what) {
                case MSG_WHAT_DOWNLOAD_COUNT_RETRY:
                    downloadRetryCount++;
                    int queryMode = msg.arg1;
                    downloadUnstructData(queryMode);
                    break;
                case MSG_WHAT_DOWNLOAD_COUNT_CLEAN:
                    downloadRetryCount = 0;
                    fileBatchCount = 0;
                    break;
                default:
                    break;
            }
        }
    }
}
