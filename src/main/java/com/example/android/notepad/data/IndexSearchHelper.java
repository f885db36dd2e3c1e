/*
 * Registers an index search parser for this app's package name, with contents as the only search
 * column. A static lock makes concurrent calls run one at a time.
 */
package com.example.android.notepad.data;

import android.content.Context;

import app.log.HwNotePadLog;

import com.huawei.indexsearch.IndexSearchParserEx;

public class IndexSearchHelper {
    private static final Object INDEX_LOCK = new Object();
    private static final String[] SEARCH_COLUMNS = {"contents"};

    public static void createNotePadIndexSearchParser(Context context) {
        synchronized (INDEX_LOCK) {
            HwNotePadLog.info("IndexSearchConfig", " createNotePadIndexSearchParser ");
            IndexSearchParserEx.createIndexSearchParser(context.getPackageName(), SEARCH_COLUMNS);
        }
    }
}
