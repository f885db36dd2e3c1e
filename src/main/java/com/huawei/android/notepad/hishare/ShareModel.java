package com.huawei.android.notepad.hishare;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Sending side of a share: collect files for note ids, zip them, then encrypt.
 */
public interface ShareModel {
    void prepareShare(Context context);

    ArrayList<File> collectFiles(Context context, List<Long> path);

    File encryptFile(Context context, File path);

    File zipFiles(Context context, ArrayList<File> path);
}
