package analytics.core.framework.storage.files;

import android.text.TextUtils;

import java.io.File;

import app.log.HwNotePadLog;

/**
 * Stand-in for the analytics SDK's storage folder helper (named DeviceIdReader in the code that
 * uses it): prepares an empty work folder and removes a path with all it holds.
 */
public final class DeviceIdReader {
    private static final String TAG = "StorageFiles";

    private DeviceIdReader() {
    }

    /**
     * Makes sure the folder exists; true when it does afterwards.
     */
    public static boolean prepareDirectory(String path) {
        return DirectoryHelper.ensureDirectory(path);
    }

    /**
     * Deletes the file or folder and everything under it.
     */
    public static void removePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        delete(new File(path));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        if (file.exists() && !file.delete()) {
            HwNotePadLog.warn(TAG, "cannot delete ", file.getName());
        }
    }
}
