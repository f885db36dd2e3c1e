package com.huawei.android.notepad.hinote.cloud.prefs;

import android.content.Context;

import app.log.HwNotePadLog;

import java.io.File;

/**
 * The private folders of the pen-notes cloud sync: a temp folder for files prepared for a sync,
 * and the folder the downloaded attachment archive is unpacked into. Both live under the app's
 * files folder.
 */
public final class DownloadDirUtils {
    private static final String TAG = "DownloadDirUtils";

    private static final String HINOTE_SYNC_TEMP_DIR = "hinote_sync_temp";

    private static final String HINOTE_DOWNLOAD_TEMP_DIR = "hinote_download_temp";

    private DownloadDirUtils() {
    }

    /**
     * Creates the sync temp folder when it is missing.
     */
    public static File initHinoteSyncTempDir(Context context) {
        // No null check here: a null context throws, unlike in the clear methods.
        return ensureDir(new File(context.getFilesDir(), HINOTE_SYNC_TEMP_DIR));
    }

    /**
     * Deletes everything in the sync temp folder; the folder itself stays.
     */
    public static void clearHinoteSyncTempFile(Context context) {
        if (context == null) {
            HwNotePadLog.warn(TAG, "clearHinoteSyncTempFile context is null");
            return;
        }
        clearDir(new File(context.getFilesDir(), HINOTE_SYNC_TEMP_DIR));
    }

    /**
     * The folder the downloaded attachment archive is unpacked into, created when missing.
     */
    public static File getHinoteDownloadTempDir(Context context) {
        return ensureDir(new File(context.getFilesDir(), HINOTE_DOWNLOAD_TEMP_DIR));
    }

    /**
     * Where downloaded attachments are read from: the unpack folder.
     */
    public static File getDownloadDirectory(Context context) {
        // Same folder as getHinoteDownloadTempDir, and this call creates it too when missing.
        return getHinoteDownloadTempDir(context);
    }

    /**
     * Deletes everything in the unpack folder; the folder itself stays.
     */
    public static void clearHinoteDownloadTempDir(Context context) {
        if (context == null) {
            HwNotePadLog.warn(TAG, "clearHinoteDownloadTempDir context is null");
            return;
        }
        clearDir(new File(context.getFilesDir(), HINOTE_DOWNLOAD_TEMP_DIR));
    }

    /**
     * Deletes a folder with everything in it.
     *
     * @return true when nothing of it is left
     */
    public static boolean deleteDirectory(File dir) {
        // A null or missing folder counts as already deleted.
        if (dir == null || !dir.exists()) {
            return true;
        }
        // The contents go first, since File.delete() fails on a folder that is not empty.
        clearDir(dir);
        boolean deleted = dir.delete();
        // Only the folder's own delete decides the result; failures inside it were only logged.
        if (!deleted) {
            HwNotePadLog.warn(TAG, "deleteDirectory failed");
        }
        return deleted;
    }

    private static File ensureDir(File dir) {
        // A failed mkdirs is only logged and the File is still returned, so callers cannot assume
        // the folder exists.
        if (!dir.exists() && !dir.mkdirs()) {
            HwNotePadLog.warn(TAG, "mkdirs failed");
        }
        return dir;
    }

    private static void clearDir(File dir) {
        // listFiles() returns null for a missing folder or an I/O error; either counts as nothing
        // to clear.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // A subfolder is emptied before its own delete, which would fail otherwise. A failed
            // delete is logged and the loop goes on.
            if (file.isDirectory()) {
                clearDir(file);
            }
            if (!file.delete()) {
                HwNotePadLog.warn(TAG, "delete temp file failed");
            }
        }
    }
}
