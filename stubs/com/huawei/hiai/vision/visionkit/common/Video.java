package com.huawei.hiai.vision.visionkit.common;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.IOException;

import app.log.HwNotePadLog;

/**
 * Stand-in for the vision SDK's video input: a file path, checked locally for existence and length.
 */
public class Video {
    private static final String TAG = "Video";

    private static final int VALID = 210;

    private static final int INVALID = 200;

    private String mPath;

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        mPath = path;
    }

    /**
     * Checks that the file exists and that its length in milliseconds lies between the limits.
     *
     * @param context context
     * @param maxLength upper limit in milliseconds
     * @param minLength lower limit in milliseconds
     * @return 210 when valid, 200 otherwise
     */
    public int checkVideoValid(Context context, int maxLength, int minLength) {
        if (mPath == null || !new File(mPath).isFile()) {
            return INVALID;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(mPath);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration == null) {
                return INVALID;
            }
            long length = Long.parseLong(duration);
            return (length <= maxLength && length >= minLength) ? VALID : INVALID;
        } catch (RuntimeException e) {
            HwNotePadLog.error(TAG, "checkVideoValid: cannot read video length");
            return INVALID;
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                HwNotePadLog.warn(TAG, "checkVideoValid: release failed");
            }
        }
    }
}
