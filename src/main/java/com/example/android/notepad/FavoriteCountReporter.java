/*
 * Reports two counts for the notes screen: the number of note folders, from the tag count, and the
 * number of favorite notes not flagged deleted. The favorite count comes from a content-provider
 * query on the note-count URI and is the cursor's row count. It falls back to 0 when the context
 * or resolver is missing, the cursor is null or empty, or the query throws an SQL error. Nothing
 * is reported when the fragment has no context.
 */
package com.example.android.notepad;

import android.app.Fragment;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import app.common.util.AppUtils;
import app.common.util2.CommonUtils;


import com.example.android.notepad.quicknote.task.TaskProviderContract;
import com.example.android.notepad.util.AnimationUtils;
import com.example.android.notepad.util.EventReporter;
import com.huawei.android.notepad.utils.NoteCompatUtil;

import app.log.HwNotePadLog;
public final class FavoriteCountReporter implements Runnable {
    public final NotePadNewFragment fragment;

    @Override
    public final void run() {
        Fragment notePadNewFragment = fragment;
        if (notePadNewFragment.getContext() != null) {
            EventReporter.reportFoldersCountOfNotesOrTodo(notePadNewFragment.getContext(), "NOTES", AnimationUtils.getTagCount(true, notePadNewFragment.getContext()));
            Context context = notePadNewFragment.getContext();
            // The context is fetched again for the query, and each copy is null-checked on its
            // own.
            Context queryContext = notePadNewFragment.getContext();
            int count;
            if (queryContext == null) {
                HwNotePadLog.warn("CountQueryUtil", "queryTypesNotesCount context = null");
                count = 0;
            } else {
                // The argument "1" fills the favorite placeholder, so only favorite rows match.
                String[] selectionArgs = new String[]{"1"};
                ContentResolver contentResolver = queryContext.getContentResolver();
                if (contentResolver != null) {
                    Cursor cursor = null;
                    count = 0;
                    try {
                        cursor = NoteCompatUtil.wrapCursor(contentResolver.query(TaskProviderContract.noteCountUri, new String[]{"modified", "data5"}, "favorite = ? and delete_flag = 0", selectionArgs, null));
                        if (cursor != null && cursor.moveToFirst()) {
                            // The count is the number of rows returned: three favorite, undeleted
                            // notes give 3.
                            count = cursor.getCount();
                            HwNotePadLog.info("CountQueryUtil", "count = " + count);
                        } else {
                            count = 0;
                        }
                    } catch (SQLException e) {
                        HwNotePadLog.error("CountQueryUtil", "SQLException in queryTypesNotesCount");
                    } finally {
                        // Runs on every path, including after an exception, so the cursor is
                        // always closed.
                        AppUtils.closeQuietly(cursor);
                    }
                } else {
                    count = 0;
                }
            }
            if (context == null) {
                HwNotePadLog.warn("NotePadReporter", "reportCountInFavoriteFolders error");
            } else {
                // Event 581 carries the count between the "{COUNT:" and "}" parts.
                CommonUtils.showMessageFromText("{COUNT:", count, "}", context, 581);
            }
        }
    }

    public FavoriteCountReporter(NotePadNewFragment notePadNewFragment) {
        this.fragment = notePadNewFragment;
    }
}
