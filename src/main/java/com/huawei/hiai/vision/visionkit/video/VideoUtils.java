/*
 * Opens a content URI for reading and hands out its FileDescriptor, keeping the
 * ParcelFileDescriptor in a static field until close() releases it. Callers must call
 * getFileDescriptor first and then close() once the descriptor is no longer needed. Open failures
 * are logged and reported as a null return.
 */
package com.huawei.hiai.vision.visionkit.video;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.huawei.hiai.pdk.utils.HiAILog;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;

public class VideoUtils {
    private static final String TAG = "VideoUtils";
    /**
     * Shared by all callers: each getFileDescriptor call replaces it, and close releases only the
     * one currently stored.
     */
    private static ParcelFileDescriptor pfd;

    /**
     * Closes the stored descriptor if any, logs an IOException, and always clears the field so a
     * second call does nothing.
     */
    public static void close() {
        ParcelFileDescriptor parcelFileDescriptor = pfd;
        if (parcelFileDescriptor != null) {
            try {
                parcelFileDescriptor.close();
            } catch (IOException e) {
                HiAILog.e(TAG, e.getMessage());
            }
        }
        pfd = null;
    }

    public static FileDescriptor getFileDescriptor(String uri, Context context) {
        // Clearing first means a null argument or failed open leaves nothing for close to release.
        // A descriptor from an earlier call is dropped here without being closed, so callers
        // should close before opening another.
        pfd = null;
        if (uri == null || context == null) {
            return null;
        }
        try {
            // Opens in read-only mode. FileNotFoundException and SecurityException are logged and
            // leave pfd null.
            pfd = context.getContentResolver().openFileDescriptor(Uri.parse(uri), "r");
        } catch (FileNotFoundException e) {
            HiAILog.e(TAG, "Load File: Load file failed ! ");
        } catch (SecurityException e) {
            HiAILog.e(TAG, "Load File: No permission ! ");
        }
        // The returned FileDescriptor belongs to the stored ParcelFileDescriptor and becomes
        // invalid once close() closes it.
        ParcelFileDescriptor parcelFileDescriptor = pfd;
        if (parcelFileDescriptor != null) {
            return parcelFileDescriptor.getFileDescriptor();
        }
        HiAILog.w(TAG, "openFileDescriptor error");
        return null;
    }
}
