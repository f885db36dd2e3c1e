package com.huawei.phoneservice.feedbackcommon.utils;

import com.huawei.phoneservice.faq.base.network.FaqCallback;
import com.huawei.phoneservice.feedbackcommon.entity.SubmitResponse;

/**
 * Stand-in for the feedback SDK's UpdateCallback: the answer handler of a feedback update call
 * that keeps its submit task ({@link #outer}) for a resend after a token refresh.
 */
public abstract class UpdateCallback extends FaqCallback<SubmitResponse> {
    public final BaseSubmitTask outer;

    protected UpdateCallback(BaseSubmitTask outer) {
        super(SubmitResponse.class, null);
        this.outer = outer;
    }
}
