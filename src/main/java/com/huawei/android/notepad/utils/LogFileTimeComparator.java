/*
 * Orders file names by the number between the last underscore and the first dot, so min picks the
 * smallest timestamp. For example, notepad_log_100.txt sorts before notepad_log_200.txt.
 */
package com.huawei.android.notepad.utils;



import java.util.Comparator;

import app.log.HwNotePadLog;
public final class LogFileTimeComparator implements Comparator<String> {
    public static final LogFileTimeComparator INSTANCE = new LogFileTimeComparator();

    @Override
    public final int compare(String fileName1, String fileName2) {
        long lastModified1 = 0;
        long lastModified2 = 0;
        try {
            lastModified1 = Long.parseLong(fileName1.substring(fileName1.lastIndexOf('_') + 1, fileName1.indexOf('.')));
            lastModified2 = Long.parseLong(fileName2.substring(fileName2.lastIndexOf('_') + 1, fileName2.indexOf('.')));
        } catch (NumberFormatException ex) {
            HwNotePadLog.warn(LogCollectHelper.TAG,
                    "getBackUpFileName -> file parse timestamp fail, file1:"
                            + fileName1 + ", file2:" + fileName2);
        }
        // Never returns 0, because equal values give 1. When parsing fails, any value not yet
        // parsed stays 0, and if both are 0 the result is 1.
        return lastModified1 < lastModified2 ? -1 : 1;
    }

    private LogFileTimeComparator() {}
}
