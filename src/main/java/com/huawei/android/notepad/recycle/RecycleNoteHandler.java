/*
 * Removes items left in the recycle bin for more than 30 days through a chain of asynchronous
 * ContentResolver calls. startDeleteOverTimeRecycleNote first deletes expired to-dos under token
 * 1200, and that delete's completion hands control to the activity's onOverTimeQueryDone.
 * startQueryOverTimeRecycleNote queries expired notes under token 2000. Its result drives file
 * cleanup for each note, batched deletes of rows in the tasks table keyed by note uuid, and the
 * deletes of expired folders and notes. The listener is always cast to NotePadActivity, so only
 * that activity can be passed in.
 */
package com.huawei.android.notepad.recycle;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.log.HwNotePadLog;

import com.example.android.notepad.NotePadActivity;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.data.NotePadContract;
import com.example.android.notepad.quicknote.task.TaskProviderContract;
import com.example.android.notepad.util.NotesUtils;
import com.huawei.android.notepad.utils.LogCollectHelper;
import com.huawei.haf.application.BaseApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The handler for asynchronously operating recycle note.
 *
 */
public class RecycleNoteHandler extends AsyncQueryHandler {
    private static final String TAG = "RecycleAsyncQueryHandler";
    /**
     * The notes, folders and tasks-table URIs. The notes URI is queried and then purged, the
     * folders URI is purged with the same selection, and the tasks-table rows are deleted by note
     * uuid.
     */
    private static final Uri NT_URI = TaskProviderContract.notesAllUri;
    private static final Uri ND_URI = NotePadContract.FOLDS_CONTENT_URI;
    private static final Uri NR_URI = TaskProviderContract.tasksTableUri;
    /**
     * For notes and folders this column is read as the deletion time: rows qualify when it is
     * below the 30-day cutoff and, in the query result, when it is at least 1.
     */
    private static final String DEL_FLAG_COLUMN = "data4";
    private static final String R_URI_DEL_TIME_WHERE = DEL_FLAG_COLUMN + " < ? ";
    private static final String[] NT_DL_FLAG_PROJECTION = new String[]{"prefix_uuid",
            DEL_FLAG_COLUMN};
    private RecycleCallback listener;
    /**
     * Held weakly so the handler does not keep the resolver alive; onQueryComplete stops when
     * get() returns null.
     */
    private WeakReference<ContentResolver> resolverRef;
    /**
     * Listener to refresh note view.
     */
    public interface RecycleCallback {
    }

    /**
     * Constructor function.
     *
     * @param cr       The content resolver.
     * @param listener The listener callback.
     */
    public RecycleNoteHandler(ContentResolver cr, RecycleCallback listener) {
        super(cr);
        resolverRef = new WeakReference<>(cr);
        this.listener = listener;
    }

    /**
     * delete OverTime note async
     *
     * @param listUUID             uuid list
     * @param resolver             ContentResolver
     * @param token                insert List size / 900    index
     */
    private void deleteNotesByUuid(List<String> listUUID, ContentResolver resolver, int token) {
        // A final batch can be empty (for example exactly 901 uuids), so an empty list or a
        // missing resolver sends nothing.
        if ((listUUID.size() > 0) && (resolver != null)) {
            int listSize = listUUID.size();
            String where = new StringBuilder("notes_id").append(" IN ( ")
                    .append(NotesUtils.buildPlaceholders(listSize)).append(" ) ").toString();
            HwNotePadLog.info(TAG, " uuidList " + listUUID);
            // Deletes task rows whose notes_id matches any of the uuids, with one "?" placeholder
            // per uuid bound from the list.
            startDelete(token, null, NR_URI, where, listUUID.toArray(new String[listSize]));
        }
    }

    /**
     * Tokens seen here: 1200 for expired to-dos, 1100 and up for task batches, 1000 for folders
     * and 1001 for notes.
     */
    @Override
    protected void onDeleteComplete(int token, Object cookie, int result) {
        super.onDeleteComplete(token, cookie, result);
        HwNotePadLog.info(TAG, "Handler: onDeleteComplete");
        // Only the first delete (the over-time to-dos) leads on to the query of over-time notes;
        // the deletes that query starts end the purge.
        if (null != listener && token == 1200) {
            ((NotePadActivity) listener).onOverTimeQueryDone(2000, cookie, result);
        }
    }

    @Override
    protected void onInsertComplete(int token, Object cookie, Uri uri) {
        super.onInsertComplete(token, cookie, uri);
        HwNotePadLog.info(TAG, "Handler: onInsertComplete");
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        super.onQueryComplete(token, cookie, cursor);
        Context mContext = null;
        // Only the over-time note query is handled; results under any other token are ignored.
        if ((2000 == token) && (cursor != null)) {
            ArrayList<String> listUUID = new ArrayList<>();
            while (cursor.moveToNext()) {
                // Rows with a null or sub-1 value in data4 are logged and skipped, so their files
                // and tasks are left alone.
                if (!cursor.isNull(cursor.getColumnIndex(DEL_FLAG_COLUMN))
                        && (cursor.getLong(cursor.getColumnIndex(DEL_FLAG_COLUMN)) >= 1)) {
                    String uuid = cursor.getString(cursor.getColumnIndex("prefix_uuid"));
                    listUUID.add(uuid);
                    // The cookie is the Context given in startQueryOverTimeRecycleNote; without
                    // it, uuids are still collected but no image, thumbnail or audio files are
                    // removed.
                    if (cookie instanceof Context) {
                        mContext = (Context) cookie;
                        NotesUtils.deleteRelatedImages(mContext, uuid);
                        NotesUtils.deleteThumbImage(mContext, uuid);
                        NotesUtils.deleteAudioFiles(mContext, uuid);
                    }
                } else {
                    HwNotePadLog.info(TAG, " the delete time is error , do nothing ");
                }
            }
            // With nothing expired, no delete is started and the listener is not notified.
            if (0 == listUUID.size()) {
                cursor.close();
                return;
            }
            ContentResolver resolver = resolverRef.get();
            if (null == resolver) {
                HwNotePadLog.info(TAG, " resolver == null ");
                cursor.close();
                return;
            } else {
                int listSize = listUUID.size();
                List<String> insertList = new ArrayList<>(1000);
                int tokenCount = 1100;
                // delete the notes in batches of about 900 uuids
                for (int i = 0; i < listSize; i++) {
                    // Each batch closes on an index that is a nonzero multiple of 900 and includes
                    // that element. With 2000 uuids, the sends are indices 0–900 (901 items), then
                    // 901–1800 (900 items), and the loop's last call sends the remaining 199 under
                    // token 1102.
                    if ((0 < i) && (0 == i % 900)) {
                        insertList.add(listUUID.get(i));
                        deleteNotesByUuid(insertList, resolver, 1100);
                        insertList.clear();
                        tokenCount++;
                    } else {
                        insertList.add(listUUID.get(i));
                    }
                }
                // Sends whatever the loop left over, using tokenCount, which rose once per earlier
                // batch.
                deleteNotesByUuid(insertList, resolver, tokenCount);
                // 30 days in milliseconds
                String timeStamp = String.valueOf(System.currentTimeMillis() - 2592000000L);

                // Built from R_URI_DEL_TIME_WHERE, so folders and notes compare data4 against the
                // cutoff, whereas the to-do purge compares delete_time.
                String selection = "delete_flag != ? AND " + R_URI_DEL_TIME_WHERE;
                String[] selectionArgs = new String[]{String.valueOf(0), timeStamp};
                // Token 1000 completes without any follow-up in onDeleteComplete.
                startDelete(1000, null, ND_URI, selection, selectionArgs);

                // Records the current note and deleted-note counts together with the number of
                // expired notes found.
                LogCollectHelper.getInstance(BaseApplication.getAppContext()).logDeleteNote(LogCollectHelper.DeleteNoteType.CLEAN_OLD_NOTE,
                        new StringBuilder("originCounts:")
                                .append(NotesDataHelper.getInstance(mContext).getNoteCounts())
                                .append(", originDeleteCounts:")
                                .append(NotesDataHelper.getInstance(mContext).getDeleteNoteCounts())
                                .append(", listSize:")
                                .append(listUUID.size())
                                .toString());
                startDelete(1001, null, NT_URI, selection, selectionArgs);
            }
            // The cursor goes to the activity's onNoteCursorLoaded; it is closed here only when
            // there is no listener.
            if (null != listener) {
                switch (token) {
                    case 2000:
                        ((NotePadActivity) listener).onNoteCursorLoaded(token, cookie, cursor);
                        break;
                    default:
                        break;
                }
            } else {
                cursor.close();
            }
        }
    }

    @Override
    protected void onUpdateComplete(int token, Object cookie, int result) {
        super.onUpdateComplete(token, cookie, result);
        HwNotePadLog.info(TAG, "Handler: onUpdateComplete");
    }

    /**
     * delete OverTime note async
     *
     * @param mContext the context
     */
    public void startDeleteOverTimeRecycleNote(Context mContext) {
        // 30 days in milliseconds
        long timeStamp = System.currentTimeMillis() - 2592000000L;
        // The cutoff is logged before the null check, so it appears even when nothing runs.
        HwNotePadLog.info(TAG, "DeleteOverTimeRecycleNote timeStamp: " + timeStamp);
        if (null == mContext) {
            return;
        }
        // Runs synchronously on the calling thread before the delete is queued; its result is only
        // logged.
        int fixedResult = NotesDataHelper.getInstance(mContext).fixRecycleNoteDeleteTime();
        HwNotePadLog.info(TAG, " fixedResult " + fixedResult);
        String selection = "delete_flag != ? AND "
                + "delete_time < ? ";
        String[] selectionArgs = new String[] {String.valueOf(0), String.valueOf(timeStamp)};
        // Token 1200 is the one onDeleteComplete uses to continue to the note query.
        startDelete(1200, null, NR_URI, selection, selectionArgs);
    }

    /**
     * QueryOverTime note async
     *
     * @param mContext the context
     */
    public void startQueryOverTimeRecycleNote(Context mContext) {
        // 30 days in milliseconds
        long timeStamp = System.currentTimeMillis() - 2592000000L;
        HwNotePadLog.info(TAG, "QueryOverTimeRecycleNote timeStamp: " + timeStamp);
        if (null == mContext) {
            return;
        }
        // The same synchronous fix step as the to-do purge, repeated so this query can also be
        // started on its own.
        int fixedResult = NotesDataHelper.getInstance(mContext).fixRecycleNoteDeleteTime();
        HwNotePadLog.info(TAG, " fixedResult " + fixedResult);
        String selection = "delete_flag != ? AND " + R_URI_DEL_TIME_WHERE;
        String[] selectionArgs = new String[]{String.valueOf(0), String.valueOf(timeStamp)};
        // The Context travels as the cookie so onQueryComplete can delete each note's files; only
        // uuid and data4 are fetched.
        startQuery(2000, mContext, NT_URI, NT_DL_FLAG_PROJECTION, selection, selectionArgs, null);
    }
}
