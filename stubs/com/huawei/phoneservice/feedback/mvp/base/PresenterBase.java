package com.huawei.phoneservice.feedback.mvp.base;

import android.content.Context;
import android.os.Handler;

import java.net.ConnectException;

import com.huawei.phoneservice.faq.base.network.FaqCallback;
import com.huawei.phoneservice.faq.base.util.FaqSdk;
import com.huawei.phoneservice.feedback.utils.ZipCompressResult;
import com.huawei.phoneservice.feedbackcommon.entity.FeedbackInfo;
import com.huawei.phoneservice.feedbackcommon.entity.SdkRequest;
import com.huawei.phoneservice.feedbackcommon.entity.SubmitResponse;
import com.huawei.phoneservice.feedbackcommon.utils.FeedbackCommonManager;
import com.huawei.phoneservice.feedbackcommon.utils.SdkProblemManager;

import app.log.HwNotePadLog;

/**
 * Stand-in for the feedback SDK's PresenterBase: the upload state a feedback upload presenter
 * keeps (fields read by its subclass) and the two upload steps. The log archive goes to the log
 * server and the feedback to the feedback server; neither is reached here, so each step ends in
 * {@link #onUploadFinished(boolean)} with false, through the subclass's handler.
 */
public abstract class PresenterBase {
    private static final String TAG = "PresenterBase";

    /**
     * Message the subclass's handler treats as "sent", with the feedback id.
     */
    protected static final int MSG_SUCCESS = 6;

    public Context context;

    public Handler handler;

    public boolean submitted;

    public boolean uploading;

    /**
     * 0 idle, 1 paused, 2 waiting to upload, 3 failure waiting to be shown.
     */
    public int state;

    public int flag;

    public String zipFilePath;

    public String pendingMessage;

    public SdkProblemManager.CancelInterface cancelInterface;

    private final FeedbackView mFeedbackView;

    protected PresenterBase(FeedbackView feedbackView) {
        mFeedbackView = feedbackView;
    }

    /**
     * The log archive upload ended (true: sent), or the feedback could not be sent (false).
     */
    protected abstract void onUploadFinished(boolean success);

    /**
     * Tells {@link #onUploadFinished(boolean)} on the handler's thread, or at once without one.
     */
    public final void notifyUploadFinished(boolean success) {
        Handler current = handler;
        if (current != null) {
            current.post(() -> onUploadFinished(success));
        } else {
            onUploadFinished(success);
        }
    }

    /**
     * Result of packing the logs, handed to the screen.
     */
    public void onZipCompressed(ZipCompressResult result) {
        if (mFeedbackView != null) {
            mFeedbackView.setCallback(result);
        }
    }

    /**
     * Sends the feedback the screen holds, with the named log archive (or none).
     */
    public void upload(String zipFileName) {
        FeedbackInfo info = mFeedbackView == null ? null : mFeedbackView.getFeedbackInfo();
        if (info == null) {
            HwNotePadLog.warn(TAG, "upload: no feedback to send");
            notifyUploadFinished(false);
            return;
        }
        SdkRequest request = new SdkRequest();
        request.m(info.getProblemId());
        request.n(info.getProblemType());
        request.o(info.getProblemDesc());
        request.f(info.getContact());
        request.s(info.getSrCode());
        request.p(FaqSdk.getSdk().getSdk("channel"));
        request.b(FaqSdk.getSdk().getSdk("accessToken"));
        if (zipFileName != null) {
            request.k(zipFileName);
        }
        FeedbackCommonManager.INSTANCE.callFeedBackService(context, request,
                new FaqCallback<SubmitResponse>(SubmitResponse.class, context) {
                    @Override
                    public void onResult(Throwable error, SubmitResponse result) {
                        if (error == null && result != null) {
                            sendToHandler(MSG_SUCCESS, result.feedbackId);
                        } else {
                            HwNotePadLog.warn(TAG, "feedback not sent: ",
                                    error instanceof ConnectException ? "no server" : String.valueOf(error));
                            onUploadFinished(false);
                        }
                    }
                });
    }

    /**
     * Sends the log archive to the log server; it is not reached here, so the upload fails.
     */
    public void uploadFile(String zipPath, boolean isResume, long size, String fileName) {
        HwNotePadLog.info(TAG, "log upload not available: ", fileName, " ", size);
        notifyUploadFinished(false);
    }

    private void sendToHandler(int what, Object value) {
        Handler current = handler;
        if (current != null) {
            current.sendMessage(current.obtainMessage(what, value));
        }
    }
}
