/*
 * View contract for feedback detail screens, adding access to a FeedbackBean on top of
 * FeedbackView.
 */
package com.huawei.phoneservice.feedback.mvp.base;

import com.huawei.phoneservice.feedback.entity.FeedbackBean;
import com.huawei.phoneservice.feedback.utils.ZipCompressResult;

public interface FeedbackDetailView extends FeedbackView {
    public FeedbackBean getFeedbackBean();
    @Override
    public void setCallback(ZipCompressResult callback);

}
