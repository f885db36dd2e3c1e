package com.huawei.phoneservice.feedbackcommon.utils;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import com.huawei.hms.framework.network.restclient.hwhttp.Submit;
import com.huawei.phoneservice.faq.base.util.BaseSdkUpdateRequest;
import com.huawei.phoneservice.feedbackcommon.entity.FeedbackZipBean;
import com.huawei.phoneservice.feedbackcommon.entity.SdkRequest;

import app.log.HwNotePadLog;

/**
 * Stand-in for the feedback SDK's BaseSubmitTask: the state a submit task shares (context, the
 * log-archive switch and parts, the running call and a pending token-refresh request); a
 * resend after a token refresh is up to the concrete task.
 */
public abstract class BaseSubmitTask {
    private static final String TAG = "BaseSubmitTask";

    public Context context;

    /**
     * Whether the log archive goes with the submit.
     */
    public boolean defaultValue;

    public List<FeedbackZipBean> zipBeans = new ArrayList<>();

    public WeakReference<Submit> submitRef;

    public WeakReference<BaseSdkUpdateRequest> deviceProtectedInstance;

    /**
     * Sends the request again after its token was refreshed; this base task cannot, so it logs.
     */
    public void sendRequest(SdkRequest request) {
        HwNotePadLog.warn(TAG, "resend not supported by ", getClass().getSimpleName());
    }

    /**
     * Cancels the running call, if any.
     */
    public void cancel() {
        Submit submit = submitRef == null ? null : submitRef.get();
        if (submit != null) {
            submit.cancel();
        }
    }
}
