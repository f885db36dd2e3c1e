/*
 * Loads pages of feedback history and hands them to an OnHistoryListener. load builds a
 * FeedBackRequest from SDK values and calls fetchPage. ListCallback then passes a success to
 * handleResponse, or, on a 401 while the SDK reports an accessToken error, registers an
 * AccessTokenRetryRequest that resends through requestList once a new token arrives. startWith is
 * the shared cursor: filterProblems moves it to each page's last id, and handleResponse uses it to
 * fetch again when a first page filters to nothing or fills 50 raw items.
 */
package com.huawei.phoneservice.feedbackcommon.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.huawei.phoneservice.faq.base.constants.FaqConstants;
import com.huawei.phoneservice.faq.base.network.FaqCallback;
import com.huawei.phoneservice.faq.base.network.FaqWebServiceException;
import com.huawei.phoneservice.faq.base.util.FaqCommonUtils;
import com.huawei.phoneservice.faq.base.util.FaqSdk;
import com.huawei.phoneservice.feedbackcommon.entity.FeedBackRequest;
import com.huawei.phoneservice.feedbackcommon.entity.FeedBackResponse;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class FeedbackHistoryLoader {

    String startWith; // 一页最后一条问题的problem_id
    private Context context;
    private int pageSize;
    private int orderType;
    private String problemId;
    /**
     * Held weakly so the loader does not keep a screen's listener alive; every callback goes
     * through getListener and drops results once the listener is collected.
     */
    private WeakReference<OnHistoryListener> listenerRef;
    /**
     * Items gathered from a full first page; handleResponse puts them ahead of the follow-up
     * page's items.
     */
    List<FeedBackResponse.ProblemEnity> problemList = new ArrayList<>();


    private OnHistoryListener getListener() {
        return listenerRef != null ? listenerRef.get() : null;
    }

    void showError(FaqConstants.FaqErrorCode code) {
        OnHistoryListener listener = getListener();
        if (listener != null) {
            listener.setErrorView(code);
        }
    }

    /**
     * Re-entry used after a token refresh; the FeedbackListCallback it passes does not attempt
     * another token refresh.
     */
    static void requestList(FeedbackHistoryLoader loader, FeedBackRequest request, String queryStartWith) {
        FeedbackCommonManager.INSTANCE.getFeedBackList(((Activity) loader.context), request, new FeedbackListCallback(loader, FeedBackResponse.class, (Activity) loader.context, queryStartWith, request));
    }

    /**
     * Captures the request's current cursor so the callback can tell a first page (empty cursor)
     * from a continuation.
     */
    void fetchPage(FeedBackRequest request) {
        String queryStartWith = request.getStartWith();
        FeedbackCommonManager.INSTANCE.getFeedBackList((Activity) context, request, new ListCallback(this, FeedBackResponse.class, (Activity) context, queryStartWith, request));
    }


    /**
     * Callback for pages requested by fetchPage; it keeps the loader, the cursor the page was
     * requested with and the request, which is reused for retries and follow-up pages.
     */
    static class ListCallback extends FaqCallback {
        final FeedbackHistoryLoader owner;
        final String startWith;
        final FeedBackRequest request;

        ListCallback(FeedbackHistoryLoader loader, Class<?> type, Activity act, String startWith, FeedBackRequest request) {
            super(type, act);
            this.owner = loader;
            this.startWith = startWith;
            this.request = request;
        }

        @Override
        public void onResult(Throwable err, Object response) {
            FeedBackResponse feedBackResponse = (FeedBackResponse) response;
            if (err == null) {
                handleResponse(owner, feedBackResponse, startWith, request);
            } else {
                boolean needRetry = false;
                // Retries only on HTTP 401 while the SDK reports an accessToken error; any other
                // failure goes to the listener's error view.
                if ((err instanceof FaqWebServiceException) && ((FaqWebServiceException) err).errorCode == 401 && FaqSdk.getISdk().haveSdkErr("accessToken")) {
                    needRetry = true;
                }
                if (needRetry) {
                    FaqSdk.getISdk().registerUpdateListener(new AccessTokenRetryRequest(this, request));
                    // The retry listener is registered before the error is reported, so a token
                    // update delivered during onSdkErr is not missed.
                    FaqSdk.getISdk().onSdkErr("accessToken", SdkProblemManager.getSdk().getSdk("accessToken"));
                } else {
                    handleError(owner, err);
                }
            }
            if (FaqCommonUtils.isEmpty(owner.problemList)) {
                if (!TextUtils.isEmpty(startWith)) {
                    owner.problemList.clear();
                }
            }
        }
    }

    // Keeps the problems without an srno and remembers the last problem id as the next page start.
    final List<FeedBackResponse.ProblemEnity> filterProblems(List<FeedBackResponse.ProblemEnity> response) {
        List<FeedBackResponse.ProblemEnity> result = new ArrayList<>();
        if (!FaqCommonUtils.isEmpty(response)) {
            // The cursor moves even when every item is filtered out, which lets handleResponse
            // skip past an all-filtered page. Example: ids A, B, C with C's srno set returns A and
            // B and sets startWith to C.
            startWith = response.get(response.size() - 1).getProblemId();
            for (FeedBackResponse.ProblemEnity problemEnity : response) {
                if (TextUtils.isEmpty(problemEnity.getSrno())) {
                    result.add(problemEnity);
                }
            }
        }
        return result;
    }

    /**
     * Every request casts context to Activity, so it must be one; an empty startWith starts from
     * the first page.
     */
    public FeedbackHistoryLoader(Context context, String problemId, int pageSize, String startWith, int orderType) {
        this.context = context;
        this.pageSize = pageSize;
        this.startWith = startWith;
        this.problemId = problemId;
        this.orderType = orderType;
    }

    /**
     * A null listener keeps any earlier one; the token and channel are read from SdkProblemManager
     * at call time.
     */
    public void load(OnHistoryListener listener) {
        if (listener != null) {
            listenerRef = new WeakReference<>(listener);
        }
        FeedBackRequest request = new FeedBackRequest();
        request.setAccessToken(SdkProblemManager.getSdk().getSdk("accessToken"));
        request.setProblemId(problemId);
        request.setStartWith(startWith);
        request.setPageSize(pageSize);
        request.setProblemSourceCode(SdkProblemManager.getSdk().getSdk("channel"));
        request.setOrderType(orderType);
        fetchPage(request);
    }

    static void handleResponse(FeedbackHistoryLoader loader, FeedBackResponse response, String requestStartWith, FeedBackRequest request) {
        List<FeedBackResponse.ProblemEnity> problemList = loader.filterProblems(response.getDataList());
        if (FaqCommonUtils.isEmpty(problemList)) {
            // An all-filtered first page that moved the cursor triggers one more fetch from that
            // cursor.
            if (TextUtils.isEmpty(requestStartWith) && !TextUtils.isEmpty(loader.startWith)) {
                request.setStartWith(loader.startWith);
                loader.fetchPage(request);
                return;
            }
            // Otherwise items gathered earlier are delivered, or EMPTY_DATA_ERROR is reported when
            // there are none.
            if (!FaqCommonUtils.isEmpty(loader.problemList)) {
                notifyData(loader, response.getDataList(), new ArrayList<>(loader.problemList));
                return;
            }
            loader.showError(FaqConstants.FaqErrorCode.EMPTY_DATA_ERROR);
        } else {
            // A full first page that filtered down to no more than a page: collect it and load the next one
            boolean isNext = TextUtils.isEmpty(requestStartWith) && !TextUtils.isEmpty(loader.startWith) && response.getDataList().size() == 50 && problemList.size() <= loader.pageSize;
            if (!isNext) {
                // Gathered items come first, then this page's filtered items; the listener also
                // gets the raw server list.
                List<FeedBackResponse.ProblemEnity> list = new ArrayList<>();
                if (!FaqCommonUtils.isEmpty(loader.problemList)) {
                    list.addAll(loader.problemList);

                }
                list.addAll(problemList);
                List<FeedBackResponse.ProblemEnity> toSub = response.getDataList();
                OnHistoryListener listener = loader.getListener();
                if (listener != null) {
                    listener.showData(toSub, list);
                }
                return;
            }

            // Stored on the loader so the follow-up response can put them ahead of its own items.
            loader.problemList.addAll(problemList);
            request.setStartWith(loader.startWith);
            loader.fetchPage(request);
        }
    }

    static void handleError(FeedbackHistoryLoader loader, Throwable error) {
        OnHistoryListener listener = loader.getListener();
        if (listener != null) {
            listener.setThrowableView(error);
        }
    }

    /**
     * toSub is the raw server list and list holds the filtered items to display.
     */
    static void notifyData(FeedbackHistoryLoader loader, List<FeedBackResponse.ProblemEnity> toSub, List<FeedBackResponse.ProblemEnity> list) {
        OnHistoryListener listener = loader.getListener();
        if (listener != null) {
            listener.showData(toSub, list);
        }
    }


}
