package com.huawei.indexsearch;

import app.log.HwNotePadLog;

/**
 * Stand-in for the system's IndexSearchParserEx, which registers an app's columns with the
 * system-wide search index. There is no system index service here: the request is only logged.
 */
public final class IndexSearchParserEx {
    private static final String TAG = "IndexSearchParserEx";

    private IndexSearchParserEx() {
    }

    public static void createIndexSearchParser(String packageName, String[] columns) {
        HwNotePadLog.info(TAG, "system index search not available for ", packageName, ", columns ",
                columns == null ? 0 : columns.length);
    }
}
