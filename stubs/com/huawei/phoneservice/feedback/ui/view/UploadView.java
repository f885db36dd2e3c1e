package com.huawei.phoneservice.feedback.ui.view;

import com.huawei.phoneservice.feedback.entity.FeedbackBean;
import com.huawei.phoneservice.feedback.mvp.base.FeedbackView;

/**
 * Stand-in for the feedback SDK's upload screen contract: the data to upload and what the
 * upload presenter shows while and after sending.
 */
public interface UploadView extends FeedbackView {
    FeedbackBean getUploadData();

    void prepareUpload();

    void reset();

    void showSuccess(String message);

    void showFailure(String message);
}
