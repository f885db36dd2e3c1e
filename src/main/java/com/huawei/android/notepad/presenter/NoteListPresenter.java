/*
 * Gives a note list screen one entry point to the note and quick-note/to-do stores. It queries,
 * deletes and marks notes through NotesDataHelper and tasks through TaskDataHelper. It also builds
 * the intents that open a note or to-do editor, with or without a card animation. The helpers are
 * fetched in start() and cleared with the activity in release(); guarded calls made before start
 * or after release return empty, null, 0 or do nothing. Deleting to-do items also removes their
 * audio files and, in the background, their reminders.
 */
package com.huawei.android.notepad.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.log.HwNotePadLog;

import com.example.android.notepad.NoteEditor;
import com.example.android.notepad.ToDoEditorActivity;
import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.data.TagData;
import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;
import com.example.android.notepad.quicknote.task.TaskDataHelper;
import com.example.android.notepad.util.EventReporter;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.notepad.ThreadPoolManager2;
import com.huawei.android.notepad.animation.CardAnimationManager;
import com.huawei.android.notepad.utils.LogCollectHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import com.huawei.android.notepad.utils.FileUtils;

public class NoteListPresenter {
    /**
     * Package-private so DeleteReminderTask can use it as a context; nulled by release.
     */
    Activity mActivity;
    private NotesDataHelper mDataHelper = null;
    /**
     * Holds the TaskDataHelper used for quick-note and to-do data; null until start.
     */
    private TaskDataHelper mQuickNotePresenter = null;

    public NoteListPresenter(Activity activity) {
        NotepadUtils.checkNotNull(activity, "context cannot be null");
        this.mActivity = activity;
    }

    /**
     * Empty before start, after release, or for an unknown id. The intent opens NoteEditor in mode
     * 2 and carries the id both directly and in a bundle, plus the folder id; the audio URL and
     * query are added only when present.
     */
    private Optional<Intent> getNoteDetailsIntent(long noteId, String query) {
        NotesDataHelper notesDataHelper = this.mDataHelper;
        if (notesDataHelper == null || this.mActivity == null) {
            HwNotePadLog.error("NoteListPresenter", "getNoteDetailsIntent -> mDataHelper or mContext is null");
            return Optional.empty();
        }
        Noteable note = notesDataHelper.querySepecifiedNote(noteId);
        if (note == null) {
            HwNotePadLog.error("NoteListPresenter", "getNoteDetailsIntent -> get null note");
            return Optional.empty();
        }
        Intent intent = new Intent("android.huawei.intent.action.note.edit");
        intent.setClass(this.mActivity, NoteEditor.class);
        intent.putExtra("mode", 2);
        if (note.getData2() != null) {
            intent.putExtra("audio_url", note.getData2());
        }
        Bundle bundle = new Bundle();
        bundle.putLong("notedataid", noteId);
        intent.putExtra("id", noteId);
        intent.putExtra("bundle", bundle);
        intent.putExtra("foldId", note.getFoldId());
        if (!TextUtils.isEmpty(query)) {
            intent.putExtra("query", query);
        }
        return Optional.of(intent);
    }

    /**
     * Needs no lookup; CLEAR_TOP reuses an editor already in the task and finishes the activities
     * above it rather than stacking a new one.
     */
    private Intent getTodoDetailsIntent(long todoId) {
        Intent intent = new Intent("android.huawei.intent.action.note.edit");
        intent.setClass(this.mActivity, ToDoEditorActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("todo_data_key", todoId);
        return intent;
    }

    /**
     * Returns the helper's count of deleted tasks, or 0 before start.
     */
    public int deleteQuickNotesByUuid(ArrayList<String> uuids) {
        if (this.mQuickNotePresenter == null) {
            return 0;
        }
        return this.mQuickNotePresenter.deleteTasksByNotesIds(uuids);
    }

    /**
     * Returns an empty list before start or when the ids are null.
     */
    public ArrayList<String> queryQuickNotes(ArrayList<Long> noteIds) {
        if (this.mQuickNotePresenter == null || noteIds == null) {
            return new ArrayList<>(0);
        }
        return this.mQuickNotePresenter.getTaskUuidsInBatches(noteIds);
    }

    /**
     * Clears the activity and both helpers; later calls that check these fields return early or
     * empty.
     */
    public void release() {
        this.mActivity = null;
        this.mQuickNotePresenter = null;
        this.mDataHelper = null;
    }

    public void deleteNotes(List<Long> list) {
        NotesDataHelper notesDataHelper = this.mDataHelper;
        if (notesDataHelper != null) {
            notesDataHelper.deleteNotes(list);
        }
    }

    public int getQuickNoteStatus(long categoryId) {
        TaskDataHelper taskDataHelper = this.mQuickNotePresenter;
        if (taskDataHelper != null) {
            return taskDataHelper.getCountByCategoryId(categoryId);
        }
        return 0;
    }

    /**
     * searchType 2 picks the text-and-file-name selection, and any other value picks the plain
     * one; the result is empty before start.
     */
    public String getSearchSelection(int searchType) {
        if (this.mDataHelper == null) {
            return "";
        }
        if (searchType == 2) {
            return NotesDataHelper.getSearchTextAndFileNameSelection();
        }
        return NotesDataHelper.getSearchSelection();
    }

    /**
     * Use the same searchType as in getSearchSelection so the arguments come from the same variant
     * as the selection.
     */
    public String[] getSearchSelectionArgs(String query, String[] selectionArgs, int searchType) {
        if (this.mDataHelper == null) {
            return new String[0];
        }
        if (searchType == 2) {
            return NotesDataHelper.getSearchTextAndFileNameSelectionArgs(query, selectionArgs);
        }
        return NotesDataHelper.getSearchSelectionArgs(query, selectionArgs);
    }

    /**
     * For each item it deletes the audio file when a URL is set, then deletes the notes by UUID
     * and then the tasks. Reminders are removed in the background only if some tasks were deleted
     * and the activity is still set. Example: reminder types [2, 0] delete only the first item's
     * reminder.
     */
    public void deleteTodoItems(List<TaskNoteData> list) {
        int count;
        int deletedCount = 0;
        if (list != null) {
            count = list.size();
        } else {
            count = 0;
        }
        // Parallel arrays indexed like list and filled before the helper check; a null list gives
        // zero-length arrays.
        int[] reminderTypes = new int[count];
        String[] reminderIds = new String[count];
        for (int index = 0; index < count; index++) {
            reminderTypes[index] = list.get(index).getReminderType();
            reminderIds[index] = list.get(index).getReminderId();
        }
        if (!(this.mQuickNotePresenter == null || this.mDataHelper == null)) {
            if (list != null) {
                int size = list.size();
                ArrayList<String> notesIds = new ArrayList<>();
                for (int index = 0; index < size; index++) {
                    String audioUrl = list.get(index).getAudioUrl();
                    if (!TextUtils.isEmpty(audioUrl)) {
                        // Audio is deleted before the rows, so it is gone even if the row deletion
                        // removes nothing.
                        FileUtils.deleteFile(new File(audioUrl));
                        HwNotePadLog.info("NoteListPresenter", "delete record !!!!");
                    }
                    notesIds.add(list.get(index).getNotesId());
                }
                // Logged only when rows were actually deleted, with the UUIDs joined by commas.
                if (this.mDataHelper.deleteNotesByUuids(notesIds) > 0) {
                    LogCollectHelper.getInstance(this.mActivity).logDeleteNote(LogCollectHelper.DeleteNoteType.WHEN_BATCH_DELETE_TO_DO, String.join(",", notesIds));
                }
                deletedCount = this.mQuickNotePresenter.deleteTasksByNotesIds(notesIds);
            }
            if (!(deletedCount == 0 || this.mActivity == null)) {
                ThreadPoolManager2.getInstance().execute(new DeleteReminderTask(this, reminderTypes, reminderIds));
            }
        }
    }

    /**
     * Passes the flag through for the given ids; does nothing before start.
     */
    public void markDeleteNotes(List<Long> list, boolean isDeleted) {
        NotesDataHelper notesDataHelper = this.mDataHelper;
        if (notesDataHelper != null) {
            notesDataHelper.markDeleteNotes(list, isDeleted);
        }
    }

    public void markDeleteNotesByUuid(ArrayList<String> uuids, boolean isDeleted) {
        NotesDataHelper notesDataHelper = this.mDataHelper;
        if (notesDataHelper != null) {
            notesDataHelper.markDeleteNotesByUuid(uuids, isDeleted);
        }
    }

    /**
     * Starts the editor with request code 17, so the result returns to the activity's
     * onActivityResult; nothing opens when the note cannot be found.
     */
    public void openNoteDetails(long noteId, String query) {
        if (this.mActivity == null) {
            HwNotePadLog.error("NoteListPresenter", "openNoteDetails -> get null context");
            return;
        }
        Optional<Intent> noteDetailsIntent = getNoteDetailsIntent(noteId, query);
        if (noteDetailsIntent.isPresent()) {
            this.mActivity.startActivityForResult(noteDetailsIntent.get(), 17);
        } else {
            HwNotePadLog.error("NoteListPresenter", "openNoteDetails -> get null intent");
        }
    }

    /**
     * Falls back to a plain start when any view or the manager is missing; otherwise hands the
     * intent and both views to the manager's item click.
     */
    public void openNoteDetailsWithAnimator(long noteId, String query, CardAnimationManager cardAnimationManager, View itemView, View cardView) {
        if (itemView == null || cardView == null || cardAnimationManager == null) {
            openNoteDetails(noteId, query);
            return;
        }
        Optional<Intent> noteDetailsIntent = getNoteDetailsIntent(noteId, query);
        if (noteDetailsIntent.isPresent()) {
            cardAnimationManager.onItemClick(itemView, cardView, noteDetailsIntent.get());
        } else {
            HwNotePadLog.error("NoteListPresenter", "openNoteDetailsWithAnimator -> get null intent");
        }
    }

    /**
     * The open event is reported only after the editor is started; with no activity, neither
     * happens.
     */
    public void openTodoDetails(long todoId) {
        Activity activity = this.mActivity;
        if (activity == null) {
            HwNotePadLog.error("NoteListPresenter", "openTodoDetails -> get null context");
            return;
        }
        activity.startActivityForResult(getTodoDetailsIntent(todoId), 17);
        EventReporter.reportOpenToDoOneDetail(this.mActivity);
    }

    /**
     * Builds the intent without a lookup and reports the open event on both paths.
     */
    public void openTodoDetailsWithAnimator(long todoId, CardAnimationManager cardAnimationManager, View itemView, View cardView) {
        if (cardAnimationManager == null || itemView == null || cardView == null) {
            openTodoDetails(todoId);
            return;
        }
        cardAnimationManager.onItemClick(itemView, cardView, getTodoDetailsIntent(todoId));
        EventReporter.reportOpenToDoOneDetail(this.mActivity);
    }

    /**
     * Must run before any data call; it fetches both helpers with the activity and does nothing
     * once release has cleared it.
     */
    public void start() {
        if (this.mActivity == null) {
            HwNotePadLog.error("NoteListPresenter", "start error for mActivity is null");
            return;
        }
        this.mQuickNotePresenter = TaskDataHelper.getInstance(this.mActivity);
        this.mDataHelper = NotesDataHelper.getInstance(this.mActivity);
    }

    /**
     * Like the getters below, returns an empty list, or null for single lookups, when start has
     * not run.
     */
    public ArrayList<TagData> getAllTags() {
        NotesDataHelper notesDataHelper = this.mDataHelper;
        if (notesDataHelper == null) {
            return new ArrayList<>(0);
        }
        return notesDataHelper.queryAllTAG();
    }

    public Noteable getNote(long noteId) {
        NotesDataHelper notesDataHelper = this.mDataHelper;
        if (notesDataHelper == null) {
            return null;
        }
        return notesDataHelper.querySepecifiedNote(noteId);
    }

    public TagData getTag(long tagId) {
        NotesDataHelper notesDataHelper = this.mDataHelper;
        if (notesDataHelper == null) {
            return null;
        }
        return notesDataHelper.queryTagById(tagId);
    }

    public ArrayList<TagData> getTagsByType(int type) {
        NotesDataHelper notesDataHelper = this.mDataHelper;
        if (notesDataHelper == null) {
            return new ArrayList<>(0);
        }
        return notesDataHelper.queryTagsByType(type);
    }

    public TaskNoteData getTaskNote(long taskId) {
        TaskDataHelper taskDataHelper = this.mQuickNotePresenter;
        if (taskDataHelper == null) {
            return null;
        }
        return taskDataHelper.queryTaskNoteById(taskId);
    }
}
