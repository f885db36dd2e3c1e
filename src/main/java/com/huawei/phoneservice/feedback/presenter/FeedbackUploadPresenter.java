/*
 * Runs the upload of a feedback submission and keeps the page in step with it. startUpload begins
 * a fresh upload or resumes an existing zip, and results arrive as handler messages: 7 carries a
 * failure text, 6 a success text, and 100 asks for the zip to be uploaded again. A state value
 * lets the page pause: 0 shows results at once, 1 marks the page pending, 2 makes resume restart
 * the upload, and 3 holds a failure text until resume. start must be called before results can be
 * posted, since the handler is created there and cleared by stop.
 */
package com.huawei.phoneservice.feedback.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.phoneservice.faq.base.util.FaqHandler;
import com.huawei.phoneservice.feedback.R;
import com.huawei.phoneservice.feedback.mvp.base.Presenter;
import com.huawei.phoneservice.feedback.mvp.base.ViewPresenter;
import com.huawei.phoneservice.feedback.ui.view.UploadView;
import com.huawei.phoneservice.feedbackcommon.network.FeedbackWebConstants;
import com.huawei.phoneservice.feedbackcommon.utils.SdkProblemManager;

import java.io.File;

public class FeedbackUploadPresenter extends ViewPresenter<UploadView> implements Presenter, FaqHandler.CallBack {

    public FeedbackUploadPresenter(UploadView view, Context context) {
        super(view);
        this.context = context;
    }

    @Override
    public void start() {
        handler = new FaqHandler(this);
    }

    @Override
    public void stop() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    protected void onUploadFinished(boolean success) {
        // On success the next step starts through upload(null); on failure the failure text is
        // posted as message 7, which is dropped if stop has already cleared the handler.
        submitted = success;
        if (submitted) {
            upload(null);
        } else if (handler != null) {
            handler.sendMessage(handler.obtainMessage(7, context.getString(R
                    .string.feedback_sdk_upload_failed)));
        }
    }

    public void startUpload(Context context, boolean resumeResume) {
        view.prepareUpload();
        uploading = true;
        state = 0;
        flag = view.getUploadData().getFlag();
        zipFilePath = FeedbackWebConstants.getZipFilePath(context);
        // The existing zip is uploaded again, with its current length, only when resumeResume is
        // set and the flag is 2; for example, a zip name abc gives zipFilePath/abc.zip.
        if (resumeResume && flag == 2) {
            File zipFile = new File(zipFilePath + File.separator + view.getUploadData().getZipFileName() + ".zip");
            uploadFile(zipFilePath, true, zipFile.length(), zipFile.getName());
        } else {
            upload(null);
        }
    }

    public void release() {
    }


    // 可否投递
    public boolean canSubmit() {
        return !uploading;
    }

    // 标记挂起（暂停上传）
    public void markPending() {
        if (state == 0) {
            state = 1;
        }
    }

    @Override
    public void handleMessage(int message, Message msg) {
        switch (message) {
            case 7:
                String failText = (String) msg.obj;
                // Example: markPending sets state 1, a failure then arrives and is stored with
                // state 3, and the later resume reposts it with state 0 so it is shown at that
                // point.
                if (state != 0) {
                    state = 3;
                    pendingMessage = failText;
                } else {
                    state = 0;
                    pendingMessage = null;
                    view.reset();
                    view.showFailure(failText);
                    uploading = false;
                    if (SdkProblemManager.getManager().getSdkListener() != null) {
                        SdkProblemManager.getManager().getSdkListener().onSubmitResult(-1, null,
                                view.getUploadData().getProblemId(), view.getUploadData().getSrCode(), failText);
                    }
                }
                break;
            case 6:
                state = 0;
                pendingMessage = null;
                String text = (String) msg.obj;
                view.reset();
                view.showSuccess(text);
                uploading = false;
                break;
            case 100:
                // Keeps the returned cancel interface so cancelUpload can stop this re-upload.
                cancelInterface = SdkProblemManager.getManager().reUploadZipWithCancel(context, zipFilePath,
                        true,
                        view.getUploadData().getLogsSize(),
                        view.getUploadData().getZipFileName(),
                        this);
                break;
            default:
                break;
        }
    }

    // 恢复
    public void resume() {
        if (state == 1) {
            state = 0;
        } else if (state == 2) {
            state = 0;
            upload(null);
        } else if (state == 3) {
            // A state of 3 with an empty stored text stays at 3.
            if (!TextUtils.isEmpty(pendingMessage)) {
                state = 0;
                Handler handler = this.handler;
                if (handler != null) {
                    handler.sendMessage(handler.obtainMessage(7,
                            pendingMessage));
                }
            }
        }
    }

    // 停止投递
    public void cancelUpload() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // The cancel flag is raised here and lowered again at the end, so it does not stay set for
        // a later upload.
        if (cancelInterface != null) {
            cancelInterface.isCancel(true);
        }
        view.reset();
        uploading = false;
        if (SdkProblemManager.getManager().getSdkListener() != null) {
            SdkProblemManager.getManager().getSdkListener().onSubmitResult(-1, null,
                    view.getUploadData().getProblemId(), view.getUploadData().getSrCode(), "");
        }
        state = 0;
        if (cancelInterface != null) {
            cancelInterface.isCancel(false);
        }
    }

    public void compressZip() {
        SdkProblemManager.getManager().zipCompress(context, this);
    }
}
