package com.huawei.phoneservice.feedbackcommon.db;

import android.content.Context;

import com.huawei.phoneservice.feedbackcommon.entity.MediaEntity;

/**
 * Stand-in for the feedback SDK's attachment records, which note where each downloaded
 * attachment is kept. Attachments come from the feedback server, which is not reached here, so
 * there is no record: every lookup answers null.
 */
public final class FeedbackMediaData {
    private static volatile FeedbackMediaData sInstance;

    private FeedbackMediaData() {
    }

    public static FeedbackMediaData getInstance(Context context) {
        if (sInstance == null) {
            synchronized (FeedbackMediaData.class) {
                if (sInstance == null) {
                    sInstance = new FeedbackMediaData();
                }
            }
        }
        return sInstance;
    }

    /**
     * The local record of the attachment, or null (none here).
     */
    public MediaEntity getMediaEntityByAttach(String attachId) {
        return null;
    }
}
