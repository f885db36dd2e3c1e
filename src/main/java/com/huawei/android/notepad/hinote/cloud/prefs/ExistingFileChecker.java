/*
 * Callback that unZipFile uses to skip entries whose relative path already exists.
 */
package com.huawei.android.notepad.hinote.cloud.prefs;

import android.content.Context;

public interface ExistingFileChecker {
    boolean exists(Context context, String path);
}
