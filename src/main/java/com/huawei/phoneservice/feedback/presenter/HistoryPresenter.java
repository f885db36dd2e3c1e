/*
 * Loads the history list for the history page. loadProblemList passes the request's problem id,
 * page size, start position and order type to SdkProblemManager. The anonymous OnHistoryListener
 * then forwards errors, throwables or the two lists of problems to the HistoryView. setContext
 * must be called before loadProblemList, since the stored context is passed to the manager.
 */
package com.huawei.phoneservice.feedback.presenter;

import android.content.Context;

import com.huawei.phoneservice.faq.base.constants.FaqConstants;
import com.huawei.phoneservice.feedback.mvp.base.AbstractPresenter;
import com.huawei.phoneservice.feedback.mvp.base.Presenter;
import com.huawei.phoneservice.feedback.ui.view.HistoryView;
import com.huawei.phoneservice.feedbackcommon.entity.FeedBackRequest;
import com.huawei.phoneservice.feedbackcommon.entity.FeedBackResponse;
import com.huawei.phoneservice.feedbackcommon.utils.OnHistoryListener;
import com.huawei.phoneservice.feedbackcommon.utils.SdkProblemManager;

import java.util.List;

/**
 * 进线历史列表
 *
 */
public class HistoryPresenter extends AbstractPresenter<HistoryView> implements Presenter {

    private Context context;

    /**
     * Created together with the presenter and reused for every load, so each result goes to the
     * same view.
     */
    private OnHistoryListener historyListener = new OnHistoryListener() {
        @Override
        public void setErrorView(FaqConstants.FaqErrorCode errorCode) {
            view.setErrorView(errorCode);
        }

        @Override
        public void setThrowableView(Throwable throwable) {
            view.setThrowableView(throwable);
        }

        @Override
        public void showData(List<FeedBackResponse.ProblemEnity> proDessdata, List<FeedBackResponse.ProblemEnity>
                updateOtherProblems) {
            // Both lists are handed on as given, without filtering or merging.
            view.showHistory(proDessdata, updateOtherProblems);
        }
    };

    /**
     * 初始化
     *
     * @param view 进线历史页面
     */
    public HistoryPresenter(HistoryView view) {
        super(view);
    }

    @Override
    public void start() {

    }

    /**
     * 设置页面上下文
     *
     * @param context 历史页面上下文
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 显示进线历史
     *
     * @param request 请求实体
     */
    public void loadProblemList(FeedBackRequest request) {
        SdkProblemManager.getManager().getFeedBackList(context, request.getProblemId(), request.getPageSize(), request
                .getStartWith(), request.getOrderType(), historyListener);
    }

    @Override
    public void stop() {

    }

}
