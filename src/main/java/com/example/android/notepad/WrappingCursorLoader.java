/*
 * A cursor loader whose result can be passed through a wrapping function, plus loader callbacks
 * that choose the query URI and sort order and create it. The callbacks hold the selection, folder
 * type and view mode, and updateUriAndOrder turns them into the URI and order. onCreateLoader
 * builds a loader from the current values and gives it the callbacks' wrap function, so changes
 * made after that call do not reach a loader that already exists.
 */
package com.example.android.notepad;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;



import com.example.android.notepad.data.NotePadContract;
import com.example.android.notepad.quicknote.task.TaskProviderContract;
import com.example.android.notepad.util.NotepadUtils;

import java.util.function.Function;

import app.log.HwNotePadLog;
public class WrappingCursorLoader extends NoteQueryLoader {

    /**
     * When null, the cursor is returned unwrapped.
     */
    private Function<Cursor, Cursor> wrapFunction;

    public WrappingCursorLoader(Context context, Uri uri, String selection, String[] selectionArgs, String sortOrder) {
        super(context, uri, null, selection, selectionArgs, sortOrder);
    }

    private void setWrapCursorFunction(Function<Cursor, Cursor> wc) {
        wrapFunction = wc;
    }

    @Override
    public Cursor loadInBackground() {
        try {
            if (wrapFunction != null) {
                // If this throws IllegalStateException, the error is logged and the query runs a
                // second time without wrapping.
                return wrapFunction.apply(super.loadInBackground());
            }
        } catch (IllegalStateException e) {
            HwNotePadLog.error("CursorLoader", "loadInBackground -> wrap fail");
        }
        return super.loadInBackground();
    }

    public abstract static class QueryLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

        private String[] selectionArgs = null;

        private String selection = null;

        private String sortOrder = null;

        /**
         * 0 is the normal list; 1 uses the inner search URI unless the folder type is 12.
         */
        protected int viewMode = 0;

        protected Uri uri = NotePadContract.NOTES_LIST_URI;

        private Context context = null;

        private final Function<Cursor, Cursor> wrapFunction;

        /**
         * Stays -1 until set; 11 and 12 select the deleted-item URIs in updateUriAndOrder.
         */
        private int folderType = -1;

        QueryLoaderCallbacks(Context context, Function<Cursor, Cursor> wrapFunction) {
            this.context = context;
            this.wrapFunction = wrapFunction;
        }

        public void setFolderType(int type) {
            folderType = type;
        }

        public void setSelection(String selection, String[] selectionArgs) {
            // The array is cloned, so later changes to the caller's array do not change the query.
            this.selectionArgs = selectionArgs == null ? null : selectionArgs.clone();
            this.selection = selection;
        }

        /**
         * With a bottom bar, the tasks URI is used unsorted, and folder type 11 picks deleted
         * tasks. View mode 1 uses inner search; any other mode uses the notes list, ordered by
         * data6 and then by modified or created time according to the saved sort mode. In both of
         * those cases, folder type 12 picks the deleted-notes URI unsorted.
         */
        public void updateUriAndOrder(boolean hasBottomBar) {
            if (hasBottomBar) {
                sortOrder = null;
                if (folderType == 11) {
                    uri = TaskProviderContract.tasksDeleteUri;
                } else {
                    uri = TaskProviderContract.tasksTableUri;
                }
            } else if (viewMode == 1) {
                if (folderType == 12) {
                    sortOrder = null;
                    uri = TaskProviderContract.notesDeleteUri;
                } else {
                    // A missing data6 counts as '0', so a row with data6 '1' sorts before one
                    // without; among equals, the latest modified comes first.
                    sortOrder = "ifnull(data6, '0') DESC , modified DESC";
                    uri = NotePadContract.INNER_SEARCH_URI;
                }
            } else {
                if (folderType == 12) {
                    sortOrder = null;
                    uri = TaskProviderContract.notesDeleteUri;
                } else {
                    SharedPreferences sharedPreferences = NotepadUtils.getAppContext(context)
                            .getSharedPreferences("notepad_sp", Context.MODE_PRIVATE);
                    // Sort mode 0, which is also the default when nothing is saved, orders by
                    // modification time; any other value orders by creation time.
                    if (sharedPreferences.getInt("sortMode", 0) == 0) {
                        sortOrder = "ifnull(data6, '0') DESC , modified DESC";
                    } else {
                        sortOrder = "ifnull(data6, '0') DESC , created DESC";
                    }
                    uri = NotePadContract.NOTES_LIST_URI;
                }
            }
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            HwNotePadLog.info("CursorLoader", "onCreateLoader");
            WrappingCursorLoader loader = new WrappingCursorLoader(context, uri, selection, selectionArgs, sortOrder);
            // Without a wrap function, the loader returns plain cursors.
            if (wrapFunction != null) {
                loader.setWrapCursorFunction(wrapFunction);
            }
            return loader;
        }

    }

}
