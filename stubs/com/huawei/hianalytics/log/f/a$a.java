package com.huawei.hianalytics.log.f;

import java.io.File;
import java.io.Serializable;
import java.util.Comparator;

/**
 * Stand-in for the analytics SDK's log file order under its shortened name a$a: oldest file
 * first (by last-modified time, then by name), so pruning removes the oldest logs first.
 */
public class a$a implements Comparator<File>, Serializable {
    private static final long serialVersionUID = 1L;

    @Override
    public int compare(File first, File second) {
        int byTime = Long.compare(first.lastModified(), second.lastModified());
        return byTime != 0 ? byTime : first.getName().compareTo(second.getName());
    }
}
