/*
 * Every request, activity and context argument is ignored, and because the error is posted to the
 * main handler it reaches the callback after the calling method has returned, never during the
 * call.
 */
package com.huawei.phoneservice.feedbackcommon.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.ConnectException;

import com.huawei.hms.framework.network.restclient.hwhttp.Request;
import com.huawei.hms.framework.network.restclient.hwhttp.Submit;
import com.huawei.phoneservice.faq.base.network.FaqCallback;
import com.huawei.phoneservice.feedbackcommon.entity.FeedBackRateRequest;
import com.huawei.phoneservice.feedbackcommon.entity.FeedBackRequest;
import com.huawei.phoneservice.feedbackcommon.entity.SdkRequest;

import app.log.HwNotePadLog;

/**
 * Stand-in for the feedback SDK's server calls (history, detail, rating, read mark, submit).
 * The feedback server is not reached here: every call answers its callback, on the main thread,
 * with a {@link ConnectException} and no result.
 */
public final class FeedbackCommonManager {
    public static final FeedbackCommonManager INSTANCE = new FeedbackCommonManager();

    private static final String TAG = "FeedbackCommonManager";

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private FeedbackCommonManager() {
    }

    public void getFeedBackList(Activity activity, FeedBackRequest request, FaqCallback<?> callback) {
        answerNoServer("history", callback);
    }

    public void getDataFromDetail(Activity activity, FeedBackRequest request, FaqCallback<?> callback) {
        answerNoServer("detail", callback);
    }

    public void postRate(Activity activity, FeedBackRateRequest request, FaqCallback<?> callback) {
        answerNoServer("rate", callback);
    }

    public void setRead(Context context, String accessToken, String problemId, FaqCallback<?> callback) {
        answerNoServer("read mark", callback);
    }

    public Submit callFeedBackService(Context context, SdkRequest request, FaqCallback<?> callback) {
        answerNoServer("submit", callback);
        return newSubmit();
    }

    public Submit updateFeedBackInfo(Context context, SdkRequest request, FaqCallback<?> callback) {
        answerNoServer("update", callback);
        return newSubmit();
    }

    /**
     * This handle is already cancelled and its POST request is never sent, unlike the SDK's
     * handle, which belongs to the call it made.
     */
    private static Submit newSubmit() {
        Submit submit = new Submit(new Request.Builder().method("POST").build());
        submit.cancel();
        return submit;
    }

    private void answerNoServer(String call, FaqCallback<?> callback) {
        HwNotePadLog.info(TAG, call, ": feedback server not reachable");
        if (callback == null) {
            return;
        }
        mMainHandler.post(() -> callback.onResult(new ConnectException("feedback server not reachable"), null));
    }
}
