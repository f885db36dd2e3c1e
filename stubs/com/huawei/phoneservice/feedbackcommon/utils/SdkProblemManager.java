package com.huawei.phoneservice.feedbackcommon.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.huawei.phoneservice.faq.base.util.FaqSdk;
import com.huawei.phoneservice.faq.base.util.SdkListener;
import com.huawei.phoneservice.faq.base.util.VideoCallBack;
import com.huawei.phoneservice.feedback.mvp.base.PresenterBase;
import com.huawei.phoneservice.feedback.utils.ZipCompressResult;
import com.huawei.phoneservice.feedbackcommon.network.FeedbackWebConstants;

import app.log.HwNotePadLog;

/**
 * Stand-in for the feedback SDK's SdkProblemManager: the SDK's value store ({@link #getSdk()}),
 * the picture limit, and the feedback actions of the screens. Packing the app's logs into an
 * archive and reading the history run here; anything that needs the feedback or log server
 * (downloads, uploads, read marks) answers "no server" through the given callback.
 */
public final class SdkProblemManager {
    private static final String TAG = "SdkProblemManager";

    private static final int MAX_FILE_COUNT = 3;

    private static final int BUFFER_SIZE = 8192;

    private static final SdkProblemManager MANAGER = new SdkProblemManager();

    private static volatile String sFileProviderAuthorities;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private SdkProblemManager() {
    }

    public static FaqSdk.Sdk getSdk() {
        return FaqSdk.getSdk();
    }

    public static SdkProblemManager getManager() {
        return MANAGER;
    }

    /**
     * The most pictures one feedback may carry.
     */
    public static int getMaxFileCount() {
        return MAX_FILE_COUNT;
    }

    /**
     * The file provider authority the screens use to share pictures.
     */
    public static void setFileProviderAuthorities(String authorities) {
        sFileProviderAuthorities = authorities;
    }

    public static String getFileProviderAuthorities() {
        return sFileProviderAuthorities;
    }

    /**
     * The host's listener given at start, or null.
     */
    public SdkListener getSdkListener() {
        return FaqSdk.getSdk().getListener();
    }

    /**
     * Loads the user's feedback history into the listener.
     */
    public void getFeedBackList(Context context, String problemId, int pageSize, String startWith, int orderType,
            OnHistoryListener listener) {
        new FeedbackHistoryLoader(context, problemId, pageSize, startWith, orderType).load(listener);
    }

    /**
     * Marks a reply as read; the listener (may be null) learns the result.
     */
    public void setRead(Context context, String problemId, OnReadListener listener) {
        new ProblemReader(context, problemId, listener).read(listener);
    }

    /**
     * Downloads a feedback video; the server is not reached, so the callback gets the error.
     */
    public void downLoadFile(Activity activity, String url, VideoCallBack callBack, String fileName) {
        HwNotePadLog.info(TAG, "download not available: ", fileName);
        if (callBack != null) {
            mMainHandler.post(() -> callBack.onResult(null, new ConnectException("feedback server not reachable")));
        }
    }

    /**
     * Packs the files of the app's feedback log folder into one archive in the archive folder,
     * then tells the presenter the result on the main thread.
     */
    public void zipCompress(Context context, PresenterBase presenter) {
        new Thread(() -> {
            ZipCompressResult result = compressLogs(context);
            if (presenter != null) {
                mMainHandler.post(() -> presenter.onZipCompressed(result));
            }
        }, "FeedbackZip").start();
    }

    private ZipCompressResult compressLogs(Context context) {
        if (context == null) {
            return ZipCompressResult.ZIP_COMPRESS_FAILED;
        }
        File logDir = context.getExternalFilesDir("log");
        File[] logs = logDir == null ? null : logDir.listFiles();
        File zipDir = new File(FeedbackWebConstants.getZipFilePath(context));
        if (logs == null || logs.length == 0 || (!zipDir.isDirectory() && !zipDir.mkdirs())) {
            return ZipCompressResult.ZIP_COMPRESS_FAILED;
        }
        File zipFile = new File(zipDir, "feedback_log.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            byte[] buffer = new byte[BUFFER_SIZE];
            for (File log : logs) {
                if (!log.isFile()) {
                    continue;
                }
                out.putNextEntry(new ZipEntry(log.getName()));
                try (InputStream in = new FileInputStream(log)) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
                out.closeEntry();
            }
            return ZipCompressResult.ZIP_COMPRESS_SUCCESS;
        } catch (IOException e) {
            HwNotePadLog.error(TAG, "zip failed: ", e.getClass().getSimpleName());
            return ZipCompressResult.ZIP_COMPRESS_FAILED;
        }
    }

    /**
     * Uploads the log archive again; the log server is not reached, so the presenter is told the
     * upload failed. The returned handle lets the screen cancel.
     */
    public CancelInterface reUploadZipWithCancel(Context context, String zipPath, boolean isResume, long size,
            String zipFileName, PresenterBase presenter) {
        HwNotePadLog.info(TAG, "log upload not available: ", zipFileName);
        CancelInterface cancel = new CancelInterface();
        mMainHandler.post(() -> {
            if (!cancel.isCanceled() && presenter != null) {
                presenter.notifyUploadFinished(false);
            }
        });
        return cancel;
    }

    /**
     * A handle that cancels a running upload.
     */
    public static final class CancelInterface {
        private volatile boolean mIsCanceled;

        public void isCancel(boolean isCanceled) {
            mIsCanceled = isCanceled;
        }

        public boolean isCanceled() {
            return mIsCanceled;
        }
    }
}
