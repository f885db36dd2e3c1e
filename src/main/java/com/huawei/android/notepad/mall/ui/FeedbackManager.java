package com.huawei.android.notepad.mall.ui;

import android.app.Activity;
import android.content.Context;

import app.log.HwNotePadLog;

import com.huawei.haf.application.BaseApplication;
import com.huawei.notepad.feedback.FeedbackApi;

/**
 * Opens the feedback screen from the voice-to-text shop through the app's {@link FeedbackApi},
 * with the same app id and log type as the settings screen.
 */
public final class FeedbackManager {
    private static final String TAG = "FeedbackManager";

    /**
     * Created eagerly and shared by the whole process; the constructor is private, so this is the
     * only instance.
     */
    private static final FeedbackManager INSTANCE = new FeedbackManager();

    private FeedbackManager() {
    }

    /**
     * Get instance.
     *
     * @param context context of the caller (unused; the manager is process-wide)
     * @return the manager
     */
    public static FeedbackManager getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Starts the feedback SDK and, when asked, opens its feedback screen once it is ready.
     *
     * @param activity     the calling screen
     * @param needFeedback whether to open the feedback screen
     */
    public void openFeedback(Activity activity, boolean needFeedback) {
        FeedbackApi.FeedbackConfig config = new FeedbackApi.FeedbackConfig("com.huawei.notepad",
                BaseApplication.getVersionName2(), "log");
        // Whether the feedback screen opens is decided inside initSdk from needFeedback. The
        // result code is only logged, never acted on.
        int result = FeedbackApi.getInstance().initSdk(activity, config, needFeedback);
        HwNotePadLog.info(TAG, "openFeedback result = " + result);
    }
}
