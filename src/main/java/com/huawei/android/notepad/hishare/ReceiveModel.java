package com.huawei.android.notepad.hishare;

import android.content.Context;

import java.io.File;

/**
 * Receiving side of a share, implemented by NoteReceiveModel: decrypt, unzip, insert, clean up.
 */
public interface ReceiveModel {
    void endReceive(Context context);

    File decryptFile(Context context, File file);

    /**
     * Takes the decrypted File and returns a String path, the form insertNote takes.
     */
    String unzipFile(Context context, File path);

    long insertNote(Context context, String path);
}
