/*
 * Routes a note or to-do id, or an incoming search or link intent, to the matching editor screen,
 * and answers count and first-id queries for the host activity. init binds the note store and the
 * to-do store; release drops two of those references, after which the count and first-id methods
 * return 0. dealSearchNote reads the intent URI and either launches an editor directly or calls
 * openNoteDetails or openToDoDetails. Those methods look the id up before launching and finish the
 * host when it is a NotePadActivity. buildEditIntent instead returns an intent aimed at
 * NotePadActivity for the caller to start.
 */
package com.huawei.android.notepad.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.common.util.AppUtils;


import com.example.android.notepad.NoteEditor;
import com.example.android.notepad.NotePadActivity;
import com.example.android.notepad.ToDoEditorActivity;
import com.example.android.notepad.data.Constants;
import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.data.NoteSearchItem;
import com.example.android.notepad.data.Param;
import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;
import com.example.android.notepad.quicknote.task.TaskDataHelper;
import com.example.android.notepad.util.EventReporter;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.content.IntentExEx;
import com.huawei.android.notepad.locked.auth.PasswordAuthManager;
import com.huawei.android.notepad.locked.databases.LockedDataBaseManager;

import java.util.ArrayList;

import app.log.HwNotePadLog;
public class NotePresenter implements Constants {
    /**
     * Host used as the context for lookups and launches; it is closed after routing only when it
     * is a NotePadActivity.
     */
    private Activity activity;
    /**
     * Note store; set by init or by buildEditIntent for a plain note, and nulled by release.
     */
    private NotesDataHelper dataHelper;
    /**
     * To-do store for queries; getFirstNoteId also returns 0 unless this is set.
     */
    private TaskDataHelper quickNoteManager;
    /**
     * Reassigned each time a to-do is opened or its intent is built.
     */
    private TaskDataHelper toDoManager = null;

    /**
     * constructor
     *
     * @param activity
     *            host
     */
    public NotePresenter(Activity activity) {
        NotepadUtils.checkNotNull(activity, "activity cannot be null");
        this.activity = activity;
    }

    /**
     * Does nothing while dataHelper is unset, so init or buildEditIntent must run first; the note
     * id is sent both as the "id" extra and inside the bundle under "notedataid".
     */
    private void openNoteDetails(long noteId) {
        if (activity == null) {
            return;
        }

        if (dataHelper != null) {
            Noteable note = dataHelper.querySepecifiedNote(noteId);
            if (note != null) {
                Intent detailIntent = new Intent("android.huawei.intent.action.note.edit");
                detailIntent.setClass(activity, NoteEditor.class);
                detailIntent.putExtra("mode", 2);
                // The audio URL comes from the note's data2 and is added only when present.
                if (note.getData2() != null) {
                    detailIntent.putExtra("audio_url", note.getData2());
                }
                Bundle arg = new Bundle();
                arg.putLong("notedataid", noteId);
                detailIntent.putExtra("bundle", arg);
                detailIntent.putExtra("id", noteId);
                detailIntent.putExtra("foldId", note.getFoldId());
                NotepadUtils.startActivitySafely(activity, detailIntent);
                // Finishing only a NotePadActivity host keeps other hosts on screen after the
                // editor opens.
                if (activity instanceof NotePadActivity) {
                    ((NotePadActivity) activity).finish();
                }
            } else {
                HwNotePadLog.warn("NotePresenter", "openNoteDetails note not exists, id = " + noteId);
                if (activity instanceof NotePadActivity) {
                    // Nothing to open: close the routing screen, as for an invalid link.
                    activity.finish();
                }
            }
        }
    }

    private void openToDoDetails(long rifId) {
        if (activity == null) {
            return;
        }

        // Fetches its own helper, so this path works even before init.
        toDoManager = TaskDataHelper.getInstance(activity);
        // check the id exist in database
        TaskNoteData toDoData = toDoManager.queryTaskNoteById(rifId);
        if (toDoData != null) {
            Intent detailIntent = new Intent("android.huawei.intent.action.note.edit");
            detailIntent.setClass(activity, ToDoEditorActivity.class);
            // The to-do editor finds the item by this row id.
            detailIntent.putExtra("todo_data_key", rifId);
            NotepadUtils.startActivitySafely(activity, detailIntent);
            if (activity instanceof NotePadActivity) {
                ((NotePadActivity) activity).finish();
            }
        } else {
            HwNotePadLog.warn("NotePresenter", "openToDoDetails task not exists, id = " + rifId);
            if (activity instanceof NotePadActivity) {
                // Nothing to open: close the routing screen, as for an invalid link.
                activity.finish();
            }
        }
    }

    /**
     * release
     */
    public void release() {
        dataHelper = null;
        quickNoteManager = null;
    }

    /**
     * get first note id
     *
     * @return first note's id
     */
    public long getFirstNoteId() {
        // Returns 0 when either helper is unset, when the list is empty or when its first entry is
        // null; otherwise the first entry of the query that is called with two null arguments.
        long firstNoteId = 0;
        if (quickNoteManager != null && dataHelper != null) {
            ArrayList<Noteable> noteList = dataHelper.queryNotesByTime(null, null);
            if (noteList.size() == 0) {
                return 0;
            } else if (noteList.get(0) != null) {
                firstNoteId = noteList.get(0).getId();
            }
        }
        return firstNoteId;
    }

    /**
     * get ToDo note itemData id
     *
     * @return ToDo note itemData id
     */
    public long getTaskNoteId() {
        // Returns 0 when quickNoteManager is unset or the query finds no item.
        TaskNoteData taskNoteData = null;
        if (quickNoteManager != null) {
            taskNoteData = quickNoteManager.queryNotesByTime();
        }
        if (taskNoteData == null) {
            return 0;
        }
        return taskNoteData.getId();
    }

    /**
     * Get the total number of memos
     *
     * @return Total number of notes
     */
    public long getNoteCount() {
        long size = 0;
        if (dataHelper != null) {
            size = dataHelper.getNoteCounts();
        }
        return size;
    }

    /**
     * Get the total number of Todo notes
     *
     * @return the total number of Todo notes
     */
    public long getTaskCount() {
        long size = 0;
        if (quickNoteManager != null) {
            // Passes false to the store's count query; the result is returned unchanged.
            size = quickNoteManager.getNoteCount(false);
        }
        return size;
    }

    public Intent buildEditIntent(long id, Context mContext, Param param, boolean isTodo) {
        Intent intent = new Intent("android.huawei.intent.action.note.edit");
        if (!isTodo) {
            dataHelper = NotesDataHelper.getInstance(mContext);
            Noteable note = dataHelper.querySepecifiedNote(id);
            if (note == null) {
                return null;
            }
            // Example: a note whose prefix uuid is in the locked database, opened while the
            // password session is not valid, gets "lockDetail" set to true.
            if (!TextUtils.isEmpty(note.getPrefixUuid())
                && LockedDataBaseManager.getInstance(mContext).existsByUuid(note.getPrefixUuid().toString())
                && !PasswordAuthManager.getInstance().isPasswordValid()) {
                intent.putExtra("lockDetail", true);
            }
            intent.setClass(mContext, NotePadActivity.class);
            intent.putExtra("mode", 2);
            Bundle arg = new Bundle();
            arg.putLong("notedataid", id);
            intent.putExtra("bundle", arg);
            // The search key is forwarded as "query" only when it is non-empty.
            if (param != null && !TextUtils.isEmpty(param.getSearchKey())) {
                intent.putExtra("query", param.getSearchKey());
            }
            intent.putExtra("foldId", note.getFoldId());
            HwNotePadLog.info("NotePresenter", "note.getFoldId() = " + note.getFoldId());
        } else {
            toDoManager = TaskDataHelper.getInstance(mContext);
            TaskNoteData toDoData = toDoManager.queryTaskNoteById(id);
            if (toDoData == null) {
                return null;
            }
            intent.setClass(mContext, NotePadActivity.class);
            intent.putExtra("todo_data_key", id);
            HwNotePadLog.info("NotePresenter", "tasknote = " + id);
        }
        return intent;
    }

    /**
     * Must run before getNote and before the search branch of dealSearchNote, both of which
     * dereference dataHelper directly.
     */
    public void init() {
        dataHelper = NotesDataHelper.getInstance(activity);
        quickNoteManager = TaskDataHelper.getInstance(activity);
        toDoManager = TaskDataHelper.getInstance(activity);
    }

    public Noteable getNote(long noteId) {
        return dataHelper.querySepecifiedNote(noteId);
    }

    /**
     * processing search items
     *
     * @param intet
     *            intent
     */
    public void dealSearchNote(Intent intet) {
        if (intet == null || intet.getData() == null) {
            return;
        }
        Uri mUri = intet.getData();
        // The "NoteEditor" query parameter picks the handling; only the value "search" is acted
        // on.
        String dataType = NotepadUtils.getQueryParameter(mUri, "NoteEditor");
        if ("search".equals(dataType)) {
            // A search result is routed only when the "user_query" extra is non-empty; the URI's
            // "id" parameter is resolved to a uuid and a type.
            if (!TextUtils.isEmpty(AppUtils.getSafeStringExtra(intet, "user_query")) && mUri != null) {
                long idString = NotepadUtils.parseLong(NotepadUtils.getQueryParameter(mUri, "id"));
                NoteSearchItem noteSearch = dataHelper.queryUuidByIdInContents(idString);
                // Type 0 opens the note editor with the uuid, type 1 opens the to-do editor by
                // uuid and reports the event, and any other type opens the note editor without a
                // uuid.
                if (noteSearch.getType() == 0) {
                    Intent i = new Intent(activity, NoteEditor.class);
                    i.setData(mUri);
                    i.putExtra("user_query", AppUtils.getSafeStringExtra(intet, "user_query"));
                    i.putExtra("uuid", noteSearch.getUuid());
                    IntentExEx.addHwFlags(i, 16);
                    NotepadUtils.startActivitySafely(activity, i);
                } else if (noteSearch.getType() == 1) {
                    Intent i = new Intent("android.huawei.intent.action.note.edit");
                    i.setClass(activity, ToDoEditorActivity.class);
                    i.putExtra("todo_data_uuid", noteSearch.getUuid());
                    NotepadUtils.startActivitySafely(activity, i);
                    EventReporter.reportOpenToDoOneDetail(activity);
                } else {
                    Intent i = new Intent(activity, NoteEditor.class);
                    i.setData(mUri);
                    i.putExtra("user_query", AppUtils.getSafeStringExtra(intet, "user_query"));
                    IntentExEx.addHwFlags(i, 16);
                    NotepadUtils.startActivitySafely(activity, i);
                }
                // The host is finished after any of the three launches.
                activity.finish();
            }

            // This is a separate check, not an else, so a "hwnotepad" URI that also carries a
            // search query can trigger a second routing here.
            if (mUri.toString().startsWith("hwnotepad")) {
                try {
                    long id = NotepadUtils.parseLong(NotepadUtils.getQueryParameter(mUri, "id"));
                    String mDataType = NotepadUtils.getQueryParameter(mUri, "dateType");

                    // The id must be positive: a "dateType" of "TaskNoteData" with id 5 opens
                    // to-do 5, while id 0 or an unknown type takes the invalid branch.
                    if ("TaskNoteData".equals(mDataType) && id > 0) {
                        openToDoDetails(id);
                    } else if ("Noteable".equals(mDataType) && id > 0) {
                        openNoteDetails(id);
                    } else {
                        HwNotePadLog.info("NotePresenter", "invalid branch");
                        if (activity instanceof NotePadActivity) {
                            activity.finish();
                        }
                    }
                } catch (ParseException e) {
                    // On a parse failure only a log entry is written, and the host stays open.
                    HwNotePadLog.error("NotePresenter", "ParseException");
                }
            }
        }
    }
}
