/*
 * Wraps the platform's asynchronous content-resolver handler so that completed queries, inserts
 * and updates are passed on to a list of registered listeners. Callers register a QueryListener
 * and start an operation through the inherited start methods. They then receive the outcome in the
 * matching completion callback, which logs the token and forwards the token, cookie and result to
 * each listener in registration order. QueryListener requires only onQuery; its insert and update
 * hooks do nothing unless overridden.
 */
package com.huawei.android.notepad.alerts;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import app.common.util2.CommonUtils;
import app.log.HwNotePadLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 *  Used to asynchronous query the reminder database
 */
public class AlertQueryHandler extends AsyncQueryHandler {
    private static final String TAG = AlertQueryHandler.class.getSimpleName();
    /**
     * Listeners are kept in registration order and duplicates are allowed, so a listener added
     * twice is called twice per completion, and each removeListener call drops one occurrence.
     */
    private List<QueryListener> mListeners;

    public AlertQueryHandler(ContentResolver cr) {
        super(cr);
        mListeners = new ArrayList<>();
    }

    public void addListener(QueryListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(QueryListener listener) {
        if (listener == null) {
            return;
        }
        mListeners.remove(listener);
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        super.onQueryComplete(token, cookie, cursor);
        HwNotePadLog.info(TAG, CommonUtils.concatStringInt(" onQueryComplete token ", token));
        // Every listener receives the same cursor object, and this method does not close it.
        for (QueryListener listener : mListeners) {
            listener.onQuery(token, cookie, cursor);
        }
    }

    @Override
    protected void onDeleteComplete(int token, Object cookie, int result) {
        super.onDeleteComplete(token, cookie, result);
        HwNotePadLog.info(TAG, CommonUtils.concatFourMixed(" onDeleteComplete token ", token,
                " result ", result));
        for (QueryListener listener : mListeners) {
            Objects.requireNonNull(listener);
        }
    }

    @Override
    protected void onInsertComplete(int token, Object cookie, Uri uri) {
        super.onInsertComplete(token, cookie, uri);
        for (QueryListener listener : mListeners) {
            listener.onInsert(token, cookie, uri);
        }
    }

    @Override
    protected void onUpdateComplete(int token, Object cookie, int result) {
        super.onUpdateComplete(token, cookie, result);
        HwNotePadLog.info(TAG, CommonUtils.concatFourMixed(" onUpdateComplete token ", token,
                " result ", result));
        // Update results reach listeners through onUpdate, which does nothing unless a listener
        // overrides it.
        for (QueryListener listener : mListeners) {
            listener.onUpdate(token, cookie, result);
        }
    }

    @Override
    public void startQuery(int token, Object cookie, Uri uri, String[] projection,
                                                    String selection, String[] selectionArgs, String orderBy) {
        super.startQuery(token, cookie, uri, projection, selection, selectionArgs, orderBy);
    }

    /**
     * Base type for callers of the handler: onQuery must be implemented, while onInsert and
     * onUpdate are empty hooks to override only when needed.
     */
    public abstract static class QueryListener {
        /**
         * on query
         * @param token token
         * @param cookie cookie
         * @param cursor cursor
         */
        public abstract void onQuery(int token, Object cookie, Cursor cursor);

        /**
         * on insert
         * @param token token
         * @param cookie cookie
         * @param uri uri
         */
        public void onInsert(int token, Object cookie, Uri uri) {
        }

        /**
         * on update
         * @param token token
         * @param cookie cookie
         * @param result result
         */
        public void onUpdate(int token, Object cookie, int result) {
        }
    }
}
