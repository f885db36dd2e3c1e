package com.example.android.notepad.util;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;

import app.log.HwNotePadLog;
import com.example.android.notepad.ui.ImageInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Scales a picture picked for a quick note down to the note's image size and stores it at the
 * attachment's path, off the main thread; then asks the quick-note screen to show its pictures
 * again.
 */
public final class ResizeImageTask implements Runnable {
    /**
     * The quick-note screen's message for "the pictures changed".
     */
    private static final int MSG_UPDATE_IMAGE = 2;

    private static final String TAG = "ResizeImageTask";

    private final Activity activity;

    private final Uri uri;

    private final Handler handler;

    private final String targetPath;

    public ResizeImageTask(Activity activity, Uri uri, Handler handler, String targetPath) {
        this.activity = activity;
        this.uri = uri;
        this.handler = handler;
        this.targetPath = targetPath;
    }

    @Override
    public void run() {
        // Null or empty bytes mean the resize failed. Nothing is written then, so any file already
        // at targetPath is left as it was.
        byte[] bytes = NotesUtils.getResizedImageBytes(activity, new ImageInfo(activity, uri), uri);
        if (bytes == null || bytes.length == 0) {
            HwNotePadLog.warn(TAG, "resize image failed");
        } else {
            write(bytes);
        }
        // The message is sent on both the success and the failure path, so the quick-note screen
        // always reloads its pictures once this task ends.
        handler.sendEmptyMessage(MSG_UPDATE_IMAGE);
    }

    private void write(byte[] bytes) {
        File target = new File(targetPath);
        File parent = target.getParentFile();
        // A failed mkdirs is only logged, and the write below is still tried.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            HwNotePadLog.warn(TAG, "mkdirs failed");
        }
        // FileOutputStream replaces an existing file's contents, and try-with-resources closes it
        // even when write throws.
        try (FileOutputStream out = new FileOutputStream(target)) {
            out.write(bytes);
        } catch (IOException e) {
            HwNotePadLog.error(TAG, "write resized image failed");
        }
    }
}
