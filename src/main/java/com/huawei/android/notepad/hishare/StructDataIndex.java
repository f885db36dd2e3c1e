/*
 * Gson shape of a share index: the names of the note files to import, with a version that defaults
 * to 1.
 */
package com.huawei.android.notepad.hishare;

import java.util.ArrayList;
import java.util.List;

public class StructDataIndex {
    /**
     * importNotesIndex treats a null list as no notes to import.
     */
    private List<String> fileNames = new ArrayList<>();

    private int version = 1;

    public void addFileName(String filename) {
        if (fileNames == null) {
            return;
        }
        fileNames.add(filename);
    }

    public List<String> getFileNames() {
        return fileNames;
    }

    public int getVersion() {
        return version;
    }
}
