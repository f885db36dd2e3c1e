package analytics.core.framework.storage.files;

import android.text.TextUtils;

import java.io.File;

import app.log.HwNotePadLog;

/**
 * Stand-in for the analytics SDK's directory helper: makes sure a folder exists.
 */
public final class DirectoryHelper {
    private static final String TAG = "DirectoryHelper";

    private DirectoryHelper() {
    }

    /**
     * Creates the folder and its parents when missing; true when it exists afterwards.
     */
    public static boolean ensureDirectory(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        if (dir.isDirectory() || dir.mkdirs()) {
            return true;
        }
        HwNotePadLog.warn(TAG, "cannot create folder");
        return false;
    }
}
