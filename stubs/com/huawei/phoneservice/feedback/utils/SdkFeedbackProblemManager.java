package com.huawei.phoneservice.feedback.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import app.log.HwNotePadLog;

/**
 * Stand-in for the feedback SDK's SdkFeedbackProblemManager: opens the SDK's feedback screen
 * (by its class name), and logs when the screen is not part of this app.
 */
public final class SdkFeedbackProblemManager {
    private static final String TAG = "SdkFeedbackProblemManager";

    private static final String FEEDBACK_SCREEN = "com.huawei.phoneservice.feedback.ui.ProblemSuggestActivity";

    private static final SdkFeedbackProblemManager MANAGER = new SdkFeedbackProblemManager();

    private SdkFeedbackProblemManager() {
    }

    public static SdkFeedbackProblemManager getManager() {
        return MANAGER;
    }

    /**
     * Opens the feedback screen for the given service request (may be null); a request code of 0
     * or more starts it for a result.
     */
    public void gotoFeedback(Activity activity, String srCode, int requestCode) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent().setClassName(activity, FEEDBACK_SCREEN);
        if (srCode != null) {
            intent.putExtra("srCode", srCode);
        }
        try {
            if (requestCode >= 0) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            HwNotePadLog.warn(TAG, "feedback screen not available");
        }
    }
}
