/*
 * Queues downloads of page thumbnails from the cloud in batches of up to 30 and counts download
 * rounds. Counter changes travel as messages to a private HandlerThread, which handles them one at
 * a time in the order they were posted. incrementRetryCount raises the retry count and then, on
 * that thread, builds the thumbnail list and sends one sync job request per batch.
 * resetDownloadCount, posted at the end of each HiNoteCloudManager.startSync attempt, zeroes both
 * the retry count and the batch index.
 */
package com.huawei.android.notepad.hinote.cloud.manager;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import app.common.util2.CommonUtils;

import com.huawei.android.hicloud.sync.service.aidl.UnstructData;
import com.huawei.android.notepad.hinote.cloud.HiNoteCloudJobController;
import com.huawei.android.notepad.hinote.cloud.prefs.CloudSyncUtils2;

import java.util.ArrayList;
import java.util.List;

import app.log.HwNotePadLog;
public class UnstructDownloadManager {
    private static final String TAG = "UnstructDownloadManager";

    private static final int MESSAGE_CLEAR_RETRY = 0;

    private static final int MESSAGE_DOWNLOAD = 1;

    /**
     * volatile so the double-checked lock in getInstance publishes a fully constructed instance.
     */
    private static volatile UnstructDownloadManager sInstance = null;

    /**
     * Kept from the first getInstance call; contexts passed in later calls are ignored.
     */
    private final Context mContext;

    private final DownloadHandler mHandler;

    private int mRetryCount = 0;

    /**
     * Grows by one per batch across rounds until a reset, so batch names keep counting up.
     */
    private int mBatchIndex = 0;

    private UnstructDownloadManager(Context context) {
        mContext = context;
        // The thread is started before getLooper so the handler is bound to a running looper.
        HandlerThread handlerThread = new HandlerThread("downloadSyncedFileThread");
        handlerThread.start();
        mHandler = new DownloadHandler(handlerThread.getLooper());
    }

    /**
     * 获取同步文件下载管理单例
     *
     * @param context 上下文
     * @return 单例对象
     */
    public static UnstructDownloadManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (UnstructDownloadManager.class) {
                if (sInstance == null) {
                    HwNotePadLog.info(TAG, "UnstructDataSyncedManager init");
                    sInstance = new UnstructDownloadManager(context);
                }
            }
        }
        return sInstance;
    }

    static void downloadUnstructData(UnstructDownloadManager manager) {
        // Locks the manager so two rounds cannot split and number batches at the same time.
        synchronized (manager) {
            HwNotePadLog.info(TAG, "downloadUnstructData start");

            List<UnstructData> pageThumbnailList = CloudSyncUtils2.buildThumbnailUnstructList();

            if (pageThumbnailList.size() != 0) {
                manager.startDownloadService("down_page_unstruct_file",
                    pageThumbnailList, "memopage");
            }

            if (pageThumbnailList.size() == 0) {
                HwNotePadLog.info(TAG, "no files need to download from cloud.");
            }
            HwNotePadLog.info(TAG, "downloadUnstructData end");
        }
    }

    private void startDownloadService(String dataType, List<UnstructData> list, String noteType) {
        HwNotePadLog.info(TAG, "startServiceToDownFile begin");

        // Runs size/30 + 1 times: 65 items give ranges [0,30), [30,60) and [60,65). With exactly
        // 60 items the third range is [60,60), which is empty and skipped without using a batch
        // number.
        for (int index = 0; index < list.size() / 30 + 1; index++) {
            int startIndex = index * 30;
            int endIndex = Math.min(startIndex + 30, list.size());
            List<UnstructData> subFileList = list.subList(startIndex, endIndex);
            // Copied into an ArrayList because the Bundle takes a parcelable ArrayList, not a
            // sublist view.
            ArrayList<UnstructData> unstructList = new ArrayList<>();
            if (subFileList == null || subFileList.size() <= 0) {
                continue;
            }
            for (UnstructData fileInfo : subFileList) {
                unstructList.add(fileInfo);
            }
            mBatchIndex++;
            // Example: with mBatchIndex at 0, two batches of "down_page_unstruct_file" are named
            // "down_page_unstruct_file1" and "down_page_unstruct_file2".
            String downloadDataType = CommonUtils.newBuilderFrom(dataType).append(mBatchIndex).toString();
            Bundle bundle = new Bundle();
            bundle.putString("EXTRA_DATA_TYPE", downloadDataType);
            bundle.putInt("delaytime", 0);
            bundle.putInt("EXTRA_DATA_REASON", 0);
            bundle.putParcelableArrayList("fileList", unstructList);
            bundle.putString("EXTRA_NOTE_TYPE", noteType);
            HiNoteCloudJobController.getInstance(mContext).requestSyncJob(bundle);
        }
    }

    /**
     * 重置下载次数
     */
    public void resetDownloadCount() {
        HwNotePadLog.info(TAG, "cleanDownloadCount");
        Message responseMessage = mHandler.obtainMessage();
        responseMessage.what = MESSAGE_CLEAR_RETRY;
        mHandler.sendMessage(responseMessage);
    }

    /**
     * 获取下载次数
     *
     * @return 下载总次数
     */
    public int getDownloadRetryCount() {
        HwNotePadLog.info(TAG, CommonUtils.newBuilderFrom("getDownloadRetryCount:").append(mRetryCount)
            .toString());
        // Returns the count as last written by the handler thread; messages still queued are not
        // yet counted.
        return mRetryCount;
    }

    /**
     * 计数并触发下载
     */
    public void incrementRetryCount() {
        // The count is raised on the handler thread, not here, and the download round starts right
        // after it on that thread.
        Message responseMessage = mHandler.obtainMessage();
        responseMessage.what = MESSAGE_DOWNLOAD;
        mHandler.sendMessage(responseMessage);
    }

    private class DownloadHandler extends Handler {
        DownloadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_CLEAR_RETRY:
                    // Both counters reset together, so the next round numbers its batches from 1
                    // again.
                    mRetryCount = 0;
                    mBatchIndex = 0;
                    break;
                case MESSAGE_DOWNLOAD:
                    mRetryCount++;
                    downloadUnstructData(UnstructDownloadManager.this);
                    break;
                default:
                    break;
            }
        }
    }
}
