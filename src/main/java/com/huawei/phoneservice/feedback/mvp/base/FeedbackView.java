/*
 * View contract exposing the FeedbackInfo, progress and error display, closing the screen, and a
 * setter for a ZipCompressResult callback.
 */
package com.huawei.phoneservice.feedback.mvp.base;

import com.huawei.phoneservice.feedbackcommon.entity.FeedbackInfo;
import com.huawei.phoneservice.feedback.utils.ZipCompressResult;

public interface FeedbackView extends BaseView {
    FeedbackInfo getFeedbackInfo();

    void showProgress();

    void showError(String error);

    void finish();

    public void setCallback(ZipCompressResult callback);
}
