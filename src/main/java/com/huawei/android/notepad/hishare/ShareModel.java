/*
 * Declares the sending-side steps: preparing, building files for given note ids, zipping files
 * into one file and encrypting a zip file.
 */
package com.huawei.android.notepad.hishare;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public interface ShareModel {
    void prepareShare(Context context);

    ArrayList<File> generateShareFiles(Context context, List<Long> noteIdList);

    File encryptZipFile(Context context, File zipFile);

    File zipFiles(Context context, ArrayList<File> path);
}
