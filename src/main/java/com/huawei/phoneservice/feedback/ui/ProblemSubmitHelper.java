package com.huawei.phoneservice.feedback.ui;

import android.app.Activity;

import com.huawei.phoneservice.feedback.presenter.FeedbackUploadPresenter;

/**
 * Runs the submit of a feedback screen through its upload presenter, and stops it when the user
 * cancels (stays on the screen, which the presenter resets) or quits (leaves it).
 */
class ProblemSubmitHelper {
    private final Activity activity;

    private final FeedbackUploadPresenter presenter;

    ProblemSubmitHelper(Activity activity, FeedbackUploadPresenter presenter) {
        this.activity = activity;
        this.presenter = presenter;
    }

    /**
     * True while no submit is running, so a new one may start.
     */
    boolean getSubmitState() {
        // Asked before each submit and whenever the button state is worked out.
        return presenter.canSubmit();
    }

    void submit() {
        presenter.startUpload(activity, false);
    }

    void cancelSubmit() {
        presenter.cancelUpload();
    }

    void quitSubmit() {
        // The upload is cancelled before the screen finishes, so it is not left running.
        presenter.cancelUpload();
        activity.finish();
    }
}
