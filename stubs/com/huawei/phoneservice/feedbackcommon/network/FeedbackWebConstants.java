package com.huawei.phoneservice.feedbackcommon.network;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the feedback SDK's web constants: the paths of the history and read-mark calls
 * (appended to the server address, which is empty here) and the local folder of log archives.
 */
public final class FeedbackWebConstants {
    public static final String HISTORY_FEEDBACK_URL = "/feedback/history";

    public static final String SET_READ_URL = "/feedback/read";

    private static final String ZIP_FOLDER = "feedback_zip";

    private FeedbackWebConstants() {
    }

    /**
     * The app-private folder for feedback log archives ("" without a context).
     */
    public static String getZipFilePath(Context context) {
        if (context == null) {
            return "";
        }
        return new File(context.getFilesDir(), ZIP_FOLDER).getAbsolutePath();
    }
}
