/*
 * Accepts a file name only when it is non-null and ends, case-sensitively, with the suffix given
 * at construction.
 */
package com.example.android.notepad.util;

import java.io.File;
import java.io.FilenameFilter;

/**
 * suffix filter.
 */
public class SuffixFilter implements FilenameFilter {
    private String suffix;

    public SuffixFilter(String suffix) {
        this.suffix = suffix;
    }

    @Override
    public boolean accept(File dir, String filenameStr) {
        return filenameStr != null && filenameStr.endsWith(suffix);
    }
}
