/*
 * Receives unread-count callbacks for the problem-suggest activity. The unread callback stores the
 * count and invalidates the options menu so the menu is rebuilt. The read callback does nothing.
 */
package com.huawei.phoneservice.feedback.ui;

import com.huawei.phoneservice.feedbackcommon.utils.OnReadListener;

class ProblemSuggestReadListener implements OnReadListener {
    final ProblemSuggestActivity activity;

    ProblemSuggestReadListener(ProblemSuggestActivity problemSuggestActivity) {
        this.activity = problemSuggestActivity;
    }

    @Override
    public void unread(Throwable error, String problemId, int count) {
        // The error and the problem id are ignored, and the count is stored exactly as given.
        this.activity.unreadCount = count;
        this.activity.invalidateOptionsMenu();
    }

    @Override
    public void read(Throwable error, String problemId) {
    }
}
