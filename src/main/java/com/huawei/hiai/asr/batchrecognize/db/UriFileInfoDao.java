/*
 * Finds the byte size and the display name of a file given as a uri string. Both methods branch
 * the same way: a uri with no scheme or a file scheme is read straight from the file system, and
 * any other scheme is queried through the ContentResolver using the OpenableColumns fields. An
 * empty uri or a null context yields 0 or null, matching what a failed lookup returns.
 */
package com.huawei.hiai.asr.batchrecognize.db;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import app.log.HwNotePadLog;

import java.io.File;

/**
 * UriFileInfo Dao.
 */
public class UriFileInfoDao {
    private static final String TAG = "UriFileInfoDao";

    private UriFileInfoDao() {
    }

    /**
     * Gets the file length.
     *
     * @param context context
     * @param uri uri
     * @return file length
     */
    public static long getFileLength(Context context, String uri) {
        if (TextUtils.isEmpty(uri)) {
            HwNotePadLog.warn(TAG, "uri is empty");
            // 0 is also what a missing or empty file gives, so callers cannot tell a failure from
            // zero length.
            return 0;
        }
        if (context == null) {
            HwNotePadLog.warn(TAG, "context is null");
            return 0;
        }
        Uri uriOfFile = Uri.parse(uri);
        String scheme = uriOfFile.getScheme();
        HwNotePadLog.info(TAG, "scheme:" + scheme);
        if (TextUtils.isEmpty(scheme) || "file".equals(scheme)) {
            String path = uriOfFile.getPath();
            if (TextUtils.isEmpty(path)) {
                HwNotePadLog.info(TAG, "fileUri getPath is null");
                return 0;
            }
            File file = new File(path);
            HwNotePadLog.info(TAG, "file length:" + file.length());
            // File.length returns 0 when the path does not exist.
            return file.length();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Uri.parse(uri), null, null, null, null);
            if (cursor == null) {
                return 0;
            } else {
                final int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                if (cursor.moveToFirst()) {
                    // Only the first row of the provider result is read.
                    return cursor.getLong(sizeIndex);
                }
                return 0;
            }
        } finally {
            // This finally block also runs on the early return for a null cursor, and closeCursor
            // then only logs.
            DatabaseUtil.closeCursor(cursor);
        }
    }

    /**
     * Gets file name of uri.
     *
     * @param context context
     * @param uri     uri
     * @return file name of uri
     */
    public static String getFileName(Context context, String uri) {
        if (TextUtils.isEmpty(uri)) {
            HwNotePadLog.warn(TAG, "uri is empty");
            return null;
        }
        if (context == null) {
            HwNotePadLog.warn(TAG, "context is null");
            return null;
        }
        Uri uriOfFile = Uri.parse(uri);
        String scheme = uriOfFile.getScheme();
        HwNotePadLog.info(TAG, "scheme:" + scheme);
        if (TextUtils.isEmpty(scheme) || "file".equals(scheme)) {
            String path = uriOfFile.getPath();
            if (TextUtils.isEmpty(path)) {
                HwNotePadLog.info(TAG, "fileUri getPath is null");
                return null;
            }
            File file = new File(path);
            // Returns the last path segment, for example a.wav.
            return file.getName();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Uri.parse(uri), null, null, null, null);
            if (cursor != null) {
                final int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (cursor.moveToFirst()) {
                    // The name comes from the provider, so it can differ from anything visible in
                    // the uri string itself.
                    return cursor.getString(nameIndex);
                }
                return null;
            } else {
                return null;
            }
        } finally {
            DatabaseUtil.closeCursor(cursor);
        }
    }
}
