/*
 * Cursor loader that, for the notes list, delete and inner search URIs, also collects during the
 * background load the note ids in result order, the first attachment name of each note and all tag
 * views. Callers read these through the getters after a load. The id list and the name map are
 * cleared and refilled in place, while the tag list is replaced by a new object. A failed main
 * query yields null and, if the data partition is nearly full, a toast on the UI thread.
 */
package com.example.android.notepad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;
import android.os.StatFs;
import android.text.TextUtils;
import android.widget.Toast;

import app.common.util.AppUtils;


import com.example.android.notepad.data.NoteColumns;
import com.example.android.notepad.data.NotePadContract;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.data.TagViewData;
import com.example.android.notepad.quicknote.task.TaskProviderContract;
import com.huawei.notepad.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.log.HwNotePadLog;
public class NoteQueryLoader extends CursorLoader {
    private ArrayList<Long> noteIds = new ArrayList();
    /**
     * Holds entries only for ids whose first_attach_name is not empty.
     */
    @SuppressLint({"UseSparseArrays"})
    private HashMap<Long, String> firstAttachNames = new HashMap();
    private ArrayList<TagViewData> tagViews = new ArrayList();
    /**
     * Last non-null result, read only for the null-result log.
     */
    private Cursor cursor = null;
    private Uri uri;

    public NoteQueryLoader(Context context, Uri uri, String[] projection, String selection, String[] sArgs, String order) {
        // The superclass starts with a null projection. loadInBackground sets the detail columns
        // for the notes list URI, and other URIs query with the null projection, which returns all
        // columns.
        super(context, uri, null, selection, sArgs, order);
        this.uri = uri;
    }

    public ArrayList<Long> getNoteIds() {
        return noteIds;
    }

    public ArrayList<TagViewData> getTagViews() {
        return tagViews;
    }

    public HashMap<Long, String> getFirstAttachNames() {
        return firstAttachNames;
    }

    public Cursor loadInBackground() {
        Cursor newCursor;
        Cursor c = null;
        try {
            HwNotePadLog.info("CursorLoader", "loadInBackground id=" + getId());
            if (NotePadContract.NOTES_LIST_URI.equals(uri)) {
                setProjection(NoteColumns.getDetailColumns());
            }
            newCursor = super.loadInBackground();
        } catch (Exception e) {
            // Any exception from the main query is absorbed here; the space check decides only
            // whether to show a toast.
            boolean spaceAvailable;
            try {
                StatFs fs = new StatFs("data");
                HwNotePadLog.debug("CursorLoader", "diskInternalSpaceAvailable : fs.getAvailableBlocks() = " + fs.getAvailableBlocks());
                // more than 512 KB still free on the data partition
                if (((long) fs.getAvailableBlocks()) * fs.getBlockSize() > 524288L) {
                    spaceAvailable = true;
                } else {
                    spaceAvailable = false;
                }
            } catch (IllegalArgumentException iae) {
                HwNotePadLog.warn("CursorLoader", "diskInternalSpaceAvailable : IllegalArgumentException");
                spaceAvailable = false;
            }
            // loadInBackground runs off the main thread, so the toast is posted to the UI thread,
            // and only when the context is an Activity.
            if (!spaceAvailable && (getContext() instanceof Activity)) {
                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(NoteQueryLoader.this.getContext(), NoteQueryLoader.this.getContext().getResources().getString(R.string.memory_full_Toast), Toast.LENGTH_SHORT).show();
                    }
                });
            }
            newCursor = null;
        }
        // A null result returns at once without refreshing ids, attachment names or tags.
        if (newCursor == null) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("loadInBackground newCursor == null:");
            boolean hasOldCursor = true;
            stringBuilder.append(newCursor == null);
            stringBuilder.append(" mCursor != null:");
            if (this.cursor == null) {
                hasOldCursor = false;
            }
            stringBuilder.append(hasOldCursor);
            HwNotePadLog.error("CursorLoader", stringBuilder.toString());
            return newCursor;
        }
        if (getUri().equals(NotePadContract.NOTES_LIST_URI) || getUri().equals(TaskProviderContract.notesDeleteUri) || getUri().equals(NotePadContract.INNER_SEARCH_URI)) {
            noteIds.clear();
            try {
                // A second query with the same selection, arguments and order fetches just the id
                // and the first attachment name, so getLong(0) and getString(1) follow this
                // projection.
                c = getContext().getContentResolver().query(getUri(), new String[]{"_id", "first_attach_name"}, getSelection(), getSelectionArgs(), getSortOrder());
                firstAttachNames.clear();
                while (c != null) {
                    if (!c.moveToNext()) {
                        break;
                    }
                    long id = c.getLong(0);
                    noteIds.add(Long.valueOf(id));
                    String firstAttachName = c.getString(1);
                    if (TextUtils.isEmpty(firstAttachName)) {
                        // The map was cleared above, so this only drops a name stored for an
                        // earlier row with the same id.
                        firstAttachNames.remove(Long.valueOf(id));
                    } else {
                        firstAttachNames.put(Long.valueOf(id), firstAttachName);
                    }
                }
            } catch (RuntimeException e) {
                // Runtime exceptions propagate to the caller; checked ones are logged and ignored,
                // and closeQuietly closes the cursor in every case.
                throw e;
            } catch (Exception e) {
                HwNotePadLog.warn("CursorLoader", "loadInBackground exception occur, ignore it: ");
            } finally {
                AppUtils.closeQuietly(c);
            }
            // A new list replaces the field, so references from earlier getTagViews calls keep the
            // old tags.
            tagViews = NotesDataHelper.getInstance(getContext()).queryAllTagView();
        }
        this.cursor = newCursor;
        return newCursor;
    }
}
