package com.huawei.android.notepad.hishare;

import android.content.Context;

import java.io.File;

/**
 * ReceiveModel
 */
public interface InstallDialog {
    /**
     * Receiving side of a share, implemented by NoteReceiveModel.
     */
    void endReceive(Context context);

    File decryptFile(Context context, File file);

    String unzipFile(Context context, File path);

    long insertNote(Context context, String path);
}
