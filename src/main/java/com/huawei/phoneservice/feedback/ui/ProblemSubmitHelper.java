package com.huawei.phoneservice.feedback.ui;

import com.huawei.phoneservice.feedback.presenter.FeedbackUploadPresenter;

/**
 * Runs the submit of the problem screen through its upload presenter, and stops it when the
 * user cancels (stays on the screen) or quits (leaves it).
 */
class ProblemSubmitHelper {
    private final ProblemSuggestActivity activity;

    private final FeedbackUploadPresenter presenter;

    ProblemSubmitHelper(ProblemSuggestActivity activity, FeedbackUploadPresenter presenter) {
        this.activity = activity;
        this.presenter = presenter;
    }

    /**
     * True while no submit is running, so a new one may start.
     */
    boolean getSubmitState() {
        return presenter.canSubmit();
    }

    void submit() {
        presenter.startUpload(activity, false);
    }

    void cancelSubmit() {
        presenter.cancelUpload();
        activity.updateSubmitState(getSubmitState());
    }

    void quitSubmit() {
        presenter.cancelUpload();
        activity.finish();
    }
}
