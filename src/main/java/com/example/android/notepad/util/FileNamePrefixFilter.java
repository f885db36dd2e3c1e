package com.example.android.notepad.util;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Filename prefix filter for {@link File#listFiles(FilenameFilter)}.
 *
 * Returns true when the file name starts with the configured prefix.
 */
public class FileNamePrefixFilter implements FilenameFilter {
    private String prefix;

    public FileNamePrefixFilter(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public boolean accept(File dir, String name) {
        // A null name is rejected. A null prefix would throw NullPointerException on any non-null
        // name.
        return name != null && name.startsWith(prefix);
    }
}
