/*
 * Loader callbacks for the main note list that route a finished cursor to the fragment's empty or
 * non-empty handler, then to afterLoadFinished, and finally destroy the loader. The fragment's
 * mIsLoading flag is cleared after every delivery, including failed ones, and on reset.
 */
package com.example.android.notepad;

import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.database.SQLException;



import com.example.android.notepad.WrappingCursorLoader.QueryLoaderCallbacks;

import java.util.ConcurrentModificationException;
import java.util.function.Function;

import app.log.HwNotePadLog;
class MainListLoaderCallbacks extends QueryLoaderCallbacks {
    final BaseMainListFragment fragment;

    /** The wrapping function given to the loader, handed on to the fragment's result handlers. */
    private final Function<Cursor, Cursor> mResultFunction;

    MainListLoaderCallbacks(BaseMainListFragment listFragment, Context context, Function<Cursor, Cursor> function) {
        super(context, function);
        fragment = listFragment;
        mResultFunction = function;
    }

    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        HwNotePadLog.info("BaseMainListFragment", "loadmanager--->onLoadFinished");
        try {
            if (cursor != null && loader != null) {
                // A cursor with zero rows takes the empty path, which receives the wrapping
                // function and these callbacks instead of the cursor.
                if (cursor.getCount() <= 0) {
                    fragment.handleEmptyLoadedResult(mResultFunction, this);
                } else {
                    HwNotePadLog.info("BaseMainListFragment", "loadmanager--->start ---- handleNonEmptyLoadedResult");
                    fragment.handleNonEmptyLoadedResult(cursor, loader, mResultFunction);
                }
                fragment.afterLoadFinished(cursor, loader);
                // Destroying the loader after handling means each loader delivers once; a later
                // load needs the loader to be created again.
                fragment.getLoaderManager().destroyLoader(loader.getId());
            } else {
                // A null cursor or loader is only logged: no handler runs and the loader is kept.
                HwNotePadLog.info("BaseMainListFragment", "onLoadFinished cursor == null" + (cursor == null));
            }
        } catch (SQLException | IndexOutOfBoundsException e) {
            // Exceptions from the handlers or from getLoaderManager are logged and swallowed, so
            // an exception from a failed delivery does not propagate.
            HwNotePadLog.error("BaseMainListFragment", "onLoadFinished Exception ");
        } catch (IllegalStateException e) {
            HwNotePadLog.error("BaseMainListFragment", "get getLoaderManager catch IllegalStateException");
        } catch (ConcurrentModificationException e) {
            HwNotePadLog.error("BaseMainListFragment", "get getLoaderManager catch ConcurrentModificationException");
        } catch (Exception e) {
            HwNotePadLog.error("BaseMainListFragment", "get getLoaderManager catch other error");
        } finally {
            fragment.mIsLoading = false;
        }
    }

    public void onLoaderReset(Loader<Cursor> loader) {
        HwNotePadLog.warn("BaseMainListFragment", "mLoader reset!");
        fragment.mIsLoading = false;
    }
}
