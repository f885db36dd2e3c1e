package com.huawei.phoneservice.feedbackcommon.utils;

import java.io.File;

import app.log.HwNotePadLog;

/**
 * Stand-in for the feedback SDK's archive helper: deletes a file or a folder with all it holds.
 */
public final class ZipUtil {
    private static final String TAG = "ZipUtil";

    private ZipUtil() {
    }

    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        if (!file.delete()) {
            HwNotePadLog.warn(TAG, "cannot delete ", file.getName());
        }
    }
}
