/*
 * Supplies the note editor screen with a note's category name, formatted modification time, title
 * and page list, each read by note id from the note, category and page DAO singletons. The data
 * helper is only a gate: call initDataHelper before the getters. After releaseDataHelper every
 * getter returns an empty string or an empty list without querying anything. A missing note also
 * gives an empty string, except for the time text, which formats a zero timestamp instead.
 */
package com.huawei.android.notepad.hinote.presenter;

import android.app.Activity;



import com.example.android.notepad.util.AnimationUtils;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.notepad.hinote.data.HiNoteDataHelper;
import com.huawei.android.notepad.hinote.data.dao.category.CategoryDaoImpl;
import com.huawei.android.notepad.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.android.notepad.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.android.notepad.hinote.data.entity.CategoryEntity;
import com.huawei.android.notepad.hinote.data.entity.NoteMainEntity;
import com.huawei.android.notepad.hinote.data.entity.NotePageEntity;
import com.huawei.notepad.R;

import app.log.HwNotePadLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter，编辑界面活动
 */
public class HiNoteEditorPresenter {
    private Activity activity;
    /**
     * Null until initDataHelper runs and again after releaseDataHelper; the getters check it but
     * read their data straight from the DAO singletons.
     */
    private HiNoteDataHelper dataHelper;

    public HiNoteEditorPresenter(Activity activity) {
        NotepadUtils.checkNotNull(activity, "activity cannot be null");
        this.activity = activity;
    }

    public void initDataHelper() {
        dataHelper = HiNoteDataHelper.getInstance();
    }

    public void releaseDataHelper() {
        dataHelper = null;
    }

    /**
     * A note whose category id equals the unclassified system id gets the localized tab_note
     * string instead of a stored name. Any other id is looked up in the category table, and an
     * unknown id leaves the result empty.
     */
    public String getCategoryName(String noteId) {
        String categoryName = "";
        if (activity == null || dataHelper == null) {
            HwNotePadLog.error("HiNoteEditorPresenter", "mActivity or mDataHelper is null");
            return categoryName;
        }
        NoteMainEntity entity = NotesMainDaoImpl.getInstance().getNote(noteId);
        String unclassifiedId;
        // A missing note becomes an empty id, which goes through the ordinary category lookup
        // rather than the unclassified branch.
        if (entity == null) {
            unclassifiedId = "";
        } else {
            unclassifiedId = entity.getCategoryId();
        }
        if ("system_category_uuid_unclassified".equals(unclassifiedId)) {
            categoryName = activity.getResources().getString(R.string.tab_note);
        } else {
            CategoryEntity category = CategoryDaoImpl.getInstance().getCategory(unclassifiedId);
            if (category != null) {
                categoryName = category.getName();
            }
        }
        return categoryName;
    }

    public String getModifiedTimeText(String noteId) {
        if (dataHelper == null) {
            HwNotePadLog.error("HiNoteEditorPresenter", "mDataHelper is null");
            return "";
        }
        NoteMainEntity entity = NotesMainDaoImpl.getInstance().getNote(noteId);
        // A missing note is formatted as timestamp 0 rather than returning early, so the caller
        // always gets text from AnimationUtils.
        long modifyTime = entity == null ? 0L : entity.getModifiedTime();
        return AnimationUtils.getTimeStampText(activity, modifyTime);
    }

    public String getNoteTitle(String noteId) {
        String title = "";
        if (dataHelper != null) {
            NoteMainEntity noteMain = NotesMainDaoImpl.getInstance().getNote(noteId);
            if (noteMain != null) {
                title = noteMain.getNoteTitle();
            }
        }
        return title;
    }

    /**
     * The note's pages in page order; an empty list when the data helper is released.
     */
    public List<NotePageEntity> getNotePageList(String noteId) {
        if (dataHelper == null) {
            HwNotePadLog.error("HiNoteEditorPresenter", "mDataHelper is null");
            return new ArrayList<>();
        }
        return NotePageDaoImpl.getInstance().getNotePageList(noteId);
    }
}
