/*
 * Drives the feedback page: it loads the feedback list, posts a rating, loads one problem's detail
 * and downloads attachments through FeedbackCommonManager and SdkProblemManager, then hands each
 * result to the FeedbackView. Each request gets its own callback that keeps the request. On an
 * HTTP 401 while the SDK host reports an accessToken error, that callback registers a token update
 * listener and reports the token error, and the listener resends the same request with the new
 * token. Every request method casts the context from setContext to Activity, so it must be set,
 * and be an Activity, before any request is made.
 */
package com.huawei.phoneservice.feedback.presenter;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.huawei.phoneservice.faq.base.constants.FaqConstants;
import com.huawei.phoneservice.faq.base.network.FaqCallback;
import com.huawei.phoneservice.faq.base.network.FaqWebServiceException;
import com.huawei.phoneservice.faq.base.util.FaqCommonUtils;
import com.huawei.phoneservice.faq.base.util.FaqSdk;
import com.huawei.phoneservice.faq.base.util.FaqStringUtil;
import com.huawei.phoneservice.faq.base.util.VideoCallBack;
import com.huawei.phoneservice.feedback.entity.FeedBackRateResponse;
import com.huawei.phoneservice.feedback.entity.FeedbackEvaluation;
import com.huawei.phoneservice.feedback.mvp.base.AbstractPresenter;
import com.huawei.phoneservice.feedback.mvp.base.Presenter;
import com.huawei.phoneservice.feedback.ui.view.FeedbackView;
import com.huawei.phoneservice.feedbackcommon.entity.FeedBackRateRequest;
import com.huawei.phoneservice.feedbackcommon.entity.FeedBackRequest;
import com.huawei.phoneservice.feedbackcommon.entity.FeedBackResponse;
import com.huawei.phoneservice.feedbackcommon.utils.FeedbackCommonManager;
import com.huawei.phoneservice.feedbackcommon.utils.SdkProblemManager;

/**
 * FeedbackPresenter 反馈主页面
 */
public class FeedbackPresenter extends AbstractPresenter<FeedbackView> implements Presenter {
    /**
     * Set through setContext and also read by the token update requests in this package when they
     * resend a request.
     */
    Context context;

    public FeedbackPresenter(FeedbackView view) {
        super(view);
        new Gson();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /** 加载反馈列表 */
    public void loadFeedbackList(FeedBackRequest request) {
        SdkProblemManager.getManager().setRead(context, request.getProblemId(), null);
        FeedbackCommonManager.INSTANCE.getFeedBackList(
                (Activity) context,
                request,
                new ListCallback(this, FeedBackResponse.class, (Activity) context, request));
    }

    /** 反馈评价 */
    public void postRate(
            final FeedBackRateRequest request,
            final boolean flag,
            final FeedbackEvaluation evaluation) {
        FeedbackCommonManager.INSTANCE.postRate(
                (Activity) context,
                request,
                new RateCallback(
                        this, FeedBackRateResponse.class, (Activity) context, request, flag, evaluation));
    }

    public void loadProblemDetail(final FeedBackRequest request) {
        FeedbackCommonManager.INSTANCE.getDataFromDetail(
                (Activity) context,
                request,
                new DetailCallback(this, FeedBackResponse.ProblemEnity.class, (Activity) context, request));
    }

    /**
     * Hands the download to SdkProblemManager with the page's Activity; the given VideoCallBack is
     * passed through as it is.
     */
    public void downloadFile(String url, VideoCallBack videoCallBack, String fileName) {
        SdkProblemManager.getManager().downLoadFile((Activity) context, url, videoCallBack, fileName);
    }

    @Override
    public void start() {
        // ignore
    }

    @Override
    public void stop() {
        // ignore
    }

    /**
     * The listener is registered before the token error is reported, so it is already in place if
     * the new token is delivered during onSdkErr; the current token value read from the SDK goes
     * along with the error.
     */
    private static void sendListTokenUpdateRequest(
            ListCallback callback, FeedBackRequest request) {
        FaqSdk.getISdk().registerUpdateListener(new ListTokenUpdateRequest(callback, request));
        FaqSdk.getISdk().onSdkErr("accessToken", SdkProblemManager.getSdk().getSdk("accessToken"));
    }

    private static void sendRateTokenUpdateRequest(
            RateCallback callback, FeedBackRateRequest request) {
        FaqSdk.getISdk().registerUpdateListener(new RateTokenUpdateRequest(callback, request));
        FaqSdk.getISdk().onSdkErr("accessToken", SdkProblemManager.getSdk().getSdk("accessToken"));
    }

    private static void sendProblemDetailTokenUpdateRequest(
            DetailCallback detailCallback, FeedBackRequest detailRequest) {
        FaqSdk.getISdk()
                .registerUpdateListener(
                        new ProblemDetailTokenUpdateRequest(detailCallback, detailRequest));
        FaqSdk.getISdk().onSdkErr("accessToken", SdkProblemManager.getSdk().getSdk("accessToken"));
    }

    /**
     * Result handler for the first feedback list request; it keeps the request so the token
     * refresh path can resend it unchanged apart from the token.
     */
    static class ListCallback extends FaqCallback {

        final FeedbackPresenter presenter;
        final FeedBackRequest listRequest;

        private ListCallback(FeedbackPresenter presenter, Class type, Activity context, FeedBackRequest request) {
            super(type, context);
            this.presenter = presenter;
            this.listRequest = request;
        }

        @Override
        public void onResult(Throwable throwable, Object response) {
            FeedBackResponse result = (FeedBackResponse) response;
            if (throwable != null) {
                // A token refresh starts only on a 401 from the web service while the SDK host
                // reports an accessToken error; any other failure shows the list error.
                if (throwable instanceof FaqWebServiceException
                        && ((FaqWebServiceException) throwable).errorCode == 401
                        && FaqSdk.getISdk().haveSdkErr("accessToken")) {
                    // 容错处理accessToken过期之类的错误
                    sendListTokenUpdateRequest(this, listRequest);
                } else {
                    presenter.view.showListError();
                }
            } else if (!FaqCommonUtils.isEmpty(result.getDataList())) {
                presenter.view.showFeedbackList(result.getDataList());
            } else {
                presenter.view.showListError();
            }
        }
    }

    /**
     * Keeps flag and evaluation so that both the direct result and the one retried through
     * RateTokenCallback can pass them back to the view.
     */
    static class RateCallback extends FaqCallback {

        final FeedbackPresenter presenter;
        final FeedBackRateRequest rateRequest;
        final boolean flag;
        final FeedbackEvaluation evaluation;

        private RateCallback(
                FeedbackPresenter presenter,
                Class type,
                Activity context,
                FeedBackRateRequest request,
                boolean flag,
                FeedbackEvaluation evaluation) {
            super(type, context);
            this.presenter = presenter;
            this.rateRequest = request;
            this.flag = flag;
            this.evaluation = evaluation;
        }

        @Override
        public void onResult(Throwable throwable, Object response) {
            FeedBackRateResponse result = (FeedBackRateResponse) response;
            // Success depends only on the absence of a throwable; the response body is not
            // inspected.
            if (throwable == null) {
                presenter.view.showRateSuccess(flag, evaluation);
            } else if (throwable instanceof FaqWebServiceException
                    && ((FaqWebServiceException) throwable).errorCode == 401
                    && FaqSdk.getISdk().haveSdkErr("accessToken")) {
                // 容错处理accessToken过期之类的错误
                sendRateTokenUpdateRequest(this, rateRequest);
            } else {
                presenter.view.showRateFailure(evaluation);
            }
        }
    }

    /**
     * Result handler for a problem detail request; failures reach the view as the throwable
     * itself, not as a generic list error.
     */
    static class DetailCallback extends FaqCallback {

        final FeedbackPresenter presenter;
        final FeedBackRequest detailRequest;

        private DetailCallback(FeedbackPresenter presenter, Class type, Activity context, FeedBackRequest request) {
            super(type, context);
            this.presenter = presenter;
            this.detailRequest = request;
        }

        @Override
        public void onResult(Throwable throwable, Object response) {
            FeedBackResponse.ProblemEnity result = (FeedBackResponse.ProblemEnity) response;
            if (throwable != null) {
                if (throwable instanceof FaqWebServiceException
                        && ((FaqWebServiceException) throwable).errorCode == 401
                        && FaqSdk.getISdk().haveSdkErr("accessToken")) {
                    // 容错处理accessToken过期之类的错误
                    sendProblemDetailTokenUpdateRequest(this, detailRequest);
                } else {
                    presenter.view.setThrowableView(throwable);
                }
            } else {
                // A response without a problem id counts as empty data; for example, an entity
                // whose problem id is null or empty yields EMPTY_DATA_ERROR instead of a detail
                // page.
                if (result == null || FaqStringUtil.isEmpty(result.getProblemId())) {
                    presenter.view.setErrorView(FaqConstants.FaqErrorCode.EMPTY_DATA_ERROR);
                } else {
                    presenter.view.showProblemDetail(result);
                }
            }
        }
    }
}
