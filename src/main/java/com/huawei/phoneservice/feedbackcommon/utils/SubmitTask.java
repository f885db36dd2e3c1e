/*
 * Builds a feedback request from FeedbackInfo and from device and account values read by name from
 * the SDK settings. It then sends the request in one of two ways. When isDeepLink is "Y" it sends
 * an update of existing feedback; otherwise it sends a new submission, which is retried after an
 * access-token refresh on a 401. Results reach a weakly held SubmitListener through submitNotify:
 * 6 with the feedback id on success, 7 with 1 on timeout or connection failure, and 7 with an
 * error code otherwise. The latest Submit and any pending token-retry request are kept in the
 * weak-reference fields submitRef and deviceProtectedInstance, inherited from BaseSubmitTask.
 */
package com.huawei.phoneservice.feedbackcommon.utils;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.framework.network.restclient.hwhttp.Submit;
import com.huawei.phoneservice.faq.base.network.FaqCallback;
import com.huawei.phoneservice.faq.base.network.FaqWebServiceException;
import com.huawei.phoneservice.faq.base.util.FaqLogger;
import com.huawei.phoneservice.faq.base.util.FaqSdk;
import com.huawei.phoneservice.feedbackcommon.entity.FeedbackInfo;
import com.huawei.phoneservice.feedbackcommon.entity.FeedbackZipBean;
import com.huawei.phoneservice.feedbackcommon.entity.SdkRequest;
import com.huawei.phoneservice.feedbackcommon.entity.SubmitResponse;
import com.huawei.phoneservice.feedbackcommon.network.FeedbackWebConstants;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.List;

public class SubmitTask extends BaseSubmitTask {
    /**
     * Paths of images to attach; may be null, in which case submit leaves the request's image list
     * unset.
     */
    private List<String> imagePaths;
    /**
     * Source of the problem text, contact and IDs; when it is null, submit sends nothing and
     * notifies no one.
     */
    private FeedbackInfo feedbackInfo;
    /**
     * Held weakly, so a listener the caller stops referencing can be collected and then receives
     * no further notifications.
     */
    private WeakReference<SubmitListener> listenerRef;

    /**
     * Fills the inherited context, defaultValue and zipBeans fields; isSuggestSyslog decides
     * whether submit attaches the zip name and zip beans.
     */
    public SubmitTask(Context context, boolean isSuggestSyslog, List<String> imagePaths, List<FeedbackZipBean> zipBeans, FeedbackInfo feedbackInfo) {
        this.context = context;
        this.imagePaths = imagePaths;
        this.feedbackInfo = feedbackInfo;
        defaultValue = isSuggestSyslog;
        this.zipBeans = zipBeans;
    }

    public void submit(SubmitListener listener) {
        // A null listener keeps any reference set by an earlier call rather than clearing it.
        if (listener != null) {
            listenerRef = new WeakReference<>(listener);
        }
        if (feedbackInfo == null) {
            return;
        }
        // Each setter copies one value from feedbackInfo or from the SDK's string settings looked
        // up by key.
        SdkRequest request = new SdkRequest();
        request.m(feedbackInfo.getProblemId());
        request.p(FaqSdk.getSdk().getSdk("channel"));
        request.g(FaqSdk.getSdk().getSdk("country"));
        request.j(FaqSdk.getSdk().getSdk("languageCode"));
        request.h(FaqSdk.getSdk().getSdk("language"));
        request.o(feedbackInfo.getProblemDesc());
        request.f(feedbackInfo.getContact());
        if (imagePaths != null) {
            request.c(imagePaths);
        }
        request.q(FaqSdk.getSdk().getSdk("shaSN"));
        request.i(FaqSdk.getSdk().getSdk("emuiVersion"));
        request.d(FaqSdk.getSdk().getSdk("appVersion"));
        request.l(FaqSdk.getSdk().getSdk("model"));
        request.b(FaqSdk.getSdk().getSdk("accessToken"));
        String softversion = FaqSdk.getSdk().getSdk("softversion");
        // The software version and SR code are set only when non-empty; otherwise those request
        // fields are left untouched.
        if (!TextUtils.isEmpty(softversion)) {
            request.r(softversion);
        }
        if (!TextUtils.isEmpty(feedbackInfo.getSrCode())) {
            request.s(feedbackInfo.getSrCode());
        }
        request.n(feedbackInfo.getProblemType());
        if (!TextUtils.isEmpty(String.valueOf(feedbackInfo.getAssociatedId()))) {
            request.a(feedbackInfo.getAssociatedId());
            request.t(feedbackInfo.getUniqueCode());
        }
        if (defaultValue) {
            // The extension is appended here, so a zip file name of "log_1" is sent as
            // "log_1.zip".
            request.k(feedbackInfo.getZipFileName() + ".zip");
            request.e(zipBeans);
        }
        // The comparison is exact: only "Y" selects the update path, while "y", null or any other
        // value sends a new submission with token retry.
        if ("Y".equals(FaqSdk.getSdk().getSdk("isDeepLink"))){
            updateService(request);
        } else {
            callServiceWithAuthRetry(request);
        }
    }

    private void callService(SdkRequest request) {
        Submit submit = FeedbackCommonManager.INSTANCE.callFeedBackService(context, request, new FaqCallback<SubmitResponse>(SubmitResponse.class, null) {
            @Override
            public void onResult(Throwable throwable, SubmitResponse result) {
                if (throwable == null && result != null) {
                    notifyListener(SubmitTask.this, 6, -1,result.feedbackId);
                } else {
                    if (throwable instanceof SocketTimeoutException || throwable instanceof ConnectException) {
                        notifyListener(SubmitTask.this, 7, 1, null);
                    } else {
                        try {
                            notifyError(throwable instanceof FaqWebServiceException ? (FaqWebServiceException) throwable : null);
                        } catch (Exception e) {
                            FaqLogger.e("SubmitTask",e.getMessage());
                        }
                    }
                }
            }
        });
        if (submitRef != null) {
            submitRef.clear();
        }
        submitRef = new WeakReference<>(submit);
    }

    /**
     * Sends the feedback again and deletes the zip file once it was accepted.
     *
     * @param request the feedback request
     */
    final void callServiceAndDeleteZip(SdkRequest request) {
        // Unlike callServiceWithAuthRetry, this method does not retry a 401; the error goes to
        // notifyError like any other service error.
        Submit submit = FeedbackCommonManager.INSTANCE.callFeedBackService(context, request, new FaqCallback<SubmitResponse>(SubmitResponse.class, null) {
            @Override
            public void onResult(Throwable throwable, SubmitResponse result) {
                if (throwable == null && result != null) {
                    // The zip is removed only after the server returned a response, so a failed
                    // send leaves it on disk.
                    ZipUtil.deleteFile(new File(FeedbackWebConstants.getZipFilePath(context)));
                    notifyListener(SubmitTask.this, 6, -1,result.feedbackId);
                } else {
                    if (throwable instanceof SocketTimeoutException || throwable instanceof ConnectException) {
                        notifyListener(SubmitTask.this, 7, 1, null);
                    } else {
                        try {
                            notifyError(throwable instanceof FaqWebServiceException ? (FaqWebServiceException) throwable : null);
                        } catch (Exception e) {
                            FaqLogger.e("SubmitTask",e.getMessage());
                        }
                    }
                }
            }
        });
        // clear only drops the weak link to the previous Submit; it does not cancel that call.
        if (submitRef != null) {
            submitRef.clear();
        }
        submitRef = new WeakReference<>(submit);
    }

    private void callServiceWithAuthRetry(SdkRequest request) {
        Submit submit = FeedbackCommonManager.INSTANCE.callFeedBackService(context, request, new FaqCallback<SubmitResponse>(SubmitResponse.class, null) {
            @Override
            public void onResult(Throwable throwable, SubmitResponse result) {
                if (throwable == null && result != null) {
                    // The zip path is deleted on success even when submit attached no zip because
                    // defaultValue was false.
                    ZipUtil.deleteFile(new File(FeedbackWebConstants.getZipFilePath(context)));
                    notifyListener(SubmitTask.this, 6, -1,result.feedbackId);
                } else {
                    // A 401 is retried only if the SDK reports an access-token error; a 401
                    // without that report falls through to notifyError.
                    if (throwable instanceof FaqWebServiceException && ((FaqWebServiceException) throwable).errorCode == 401
                            && FaqSdk.getISdk().haveSdkErr("accessToken")) {
                        // This branch sends no listener notification; the outcome is left to the
                        // registered update request, which wraps this callback and the original
                        // request.
                        SubmitUpdateRequest serviceCenterUpdateRequest = new SubmitUpdateRequest(this, request);
                        if (deviceProtectedInstance != null) {
                            deviceProtectedInstance.clear();
                        }
                        // Only the newest pending retry is tracked: the previous weak reference is
                        // cleared before it is replaced.
                        deviceProtectedInstance = new WeakReference<>(serviceCenterUpdateRequest);
                        // The update listener is registered before onSdkErr reports the current
                        // token, so it is already in place if the SDK answers at once.
                        FaqSdk.getISdk().registerUpdateListener(serviceCenterUpdateRequest);
                        FaqSdk.getISdk().onSdkErr("accessToken", FaqSdk.getSdk().getSdk("accessToken"));
                    } else if (throwable instanceof SocketTimeoutException || throwable instanceof ConnectException) {
                        notifyListener(SubmitTask.this, 7, 1, null);
                    } else {
                        // The try keeps an exception from getSdk or from the listener's
                        // submitNotify from escaping onResult; it is logged under the tag
                        // "SubmitTask" instead.
                        try {
                            notifyError(throwable instanceof FaqWebServiceException ? (FaqWebServiceException) throwable : null);
                        } catch (Exception e) {
                            FaqLogger.e("SubmitTask",e.getMessage());
                        }
                    }
                }
            }
        });
        if (submitRef != null) {
            submitRef.clear();
        }
        submitRef = new WeakReference<>(submit);
    }

    /**
     * Sends the update again once UpdateTokenRetryRequest has set the refreshed token on it.
     */
    @Override
    public void sendRequest(SdkRequest request) {
        updateService(request);
    }

    private void updateService(SdkRequest request) {
        // Sends the request as an update of existing feedback; success notifies code 6 with the
        // returned id but, unlike the submission paths, deletes no zip file.
        Submit submit =
                FeedbackCommonManager.INSTANCE.updateFeedBackInfo(context,
                        request, new UpdateCallback(SubmitTask.this) {
                            @Override
                            public void onResult(Throwable throwable, SubmitResponse result) {
                                if (throwable == null && result != null) {
                                    notifyListener(SubmitTask.this,
                                            6,
                                            -1,
                                            result.feedbackId);
                                } else {
                                    if (throwable instanceof FaqWebServiceException
                                            && ((FaqWebServiceException) throwable).errorCode == 401 && FaqSdk.getISdk().haveSdkErr("accessToken")) {
                                        // The retry path re-enters updateService through
                                        // sendRequest, so each renewed 401 passes through this
                                        // same check again.
                                        UpdateTokenRetryRequest updateTokenRetryRequest =
                                                new UpdateTokenRetryRequest(this, request);
                                        if (deviceProtectedInstance != null) {
                                            deviceProtectedInstance.clear();
                                        }
                                        deviceProtectedInstance =
                                                new WeakReference<>(updateTokenRetryRequest);
                                        FaqSdk.getISdk().registerUpdateListener(updateTokenRetryRequest);
                                        FaqSdk.getISdk().onSdkErr("accessToken", FaqSdk.getSdk().getSdk("accessToken"));
                                    } else if (throwable instanceof SocketTimeoutException
                                            || throwable instanceof ConnectException) {
                                        notifyListener(SubmitTask.this,
                                                7,
                                                1, null);
                                    } else {
                                        try {
                                            notifyError(throwable instanceof FaqWebServiceException ? (FaqWebServiceException) throwable : null);
                                        } catch (Exception e) {
                                            FaqLogger.e("SubmitTask",e.getMessage());
                                        }
                                    }
                                }
                            }
                        });
        if (submitRef != null) {
            submitRef.clear();
        }
        submitRef = new WeakReference<>(submit);
    }

    // In deep-link mode 401 and 405 are passed on as they are; every other failure reports 3.
    private void notifyError(FaqWebServiceException exception){
        // Worked cases: with isDeepLink "Y", error 405 gives submitNotify(7, 405, null) and error
        // 500 gives (7, 3, null); a null exception gives 3 in either mode.
        int result = 3;
        if(exception != null && "Y".equals(FaqSdk.getSdk().getSdk("isDeepLink"))){
            result = (exception.errorCode == 401 ||
                    exception.errorCode == 405) ? exception.errorCode : 3;
        }
        // With no listener, or one already collected, the error is dropped silently.
        SubmitListener listener = listenerRef != null ? listenerRef.get() : null;
        if (listener != null){
            listener.submitNotify(7, result, null);
        }
    }

    /**
     * Static and given the task explicitly so the anonymous callbacks can pass SubmitTask.this.
     * The listener is looked up at call time, so nothing is sent if it has been collected. Callers
     * pass 6 with -1 and the feedback id on success, and 7 with 1 and null for timeouts and
     * refused connections.
     */
    static void notifyListener(SubmitTask submitTask, int submitIssueSuccessful, int submitIssueNormalError, String feedBackId) {
        SubmitListener listener = submitTask.listenerRef != null ? submitTask.listenerRef.get() : null;
        if (null != listener) {
            listener.submitNotify(submitIssueSuccessful, submitIssueNormalError, feedBackId);
        }
    }
}
