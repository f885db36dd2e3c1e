package com.example.android.notepad.util;

import android.content.Context;

import app.log.HwNotePadLog;

import com.huawei.android.notepad.utils.FileUtils;

import java.io.File;

/**
 * Runnable that removes temporary files: first a fixed-name file in the app cache directory, then
 * temporary pictures, share temp files and backup files through FileUtils.
 */
public final class TempFileCleanupTask implements Runnable {
    public final Context context;
    public TempFileCleanupTask(Context context) {
        super();
        this.context = context;
    }

    @Override
    public final void run() {
        File promDir = new File(context.getCacheDir(), "DADKKWPOGJKA.png");
        // A missing file is only logged; the FileUtils cleanup below runs either way.
        if (promDir.exists()) {
            boolean promDirDel = promDir.delete();
            HwNotePadLog.debug("NotesUtils", "delete result is " + promDirDel);
        } else {
            HwNotePadLog.debug("NotesUtils", "share file result does note exists");
        }
        FileUtils.removeTempPictureFile(context);
        FileUtils.removeTempExShareTemp(context);
        FileUtils.removeBakFile(context);
    }
}
