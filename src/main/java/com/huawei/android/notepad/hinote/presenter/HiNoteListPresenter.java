/*
 * Backs the note list screen by reading categories and notes through the category and note DAO
 * singletons and by building intents that open one note. Every query is gated on the data helper
 * set by initDataHelper. Once releaseDataHelper clears it, the list getters return empty lists,
 * counts return 0, getFirstNoteId returns an empty string and hasNotes returns false.
 * openNoteDetails and openNoteDetailsWithAnimator both go through getNoteDetailsIntent, which
 * targets HiNoteDetailActivity, while getNoteIntentForFragment targets HiNoteActivity. Each of
 * them passes the note id inside a nested bundle.
 */
package com.huawei.android.notepad.hinote.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.notepad.animation.CardAnimationManager;
import com.huawei.android.notepad.hinote.HiNoteActivity;
import com.huawei.android.notepad.hinote.HiNoteDetailActivity;
import com.huawei.android.notepad.hinote.cloud.prefs.CloudSyncUtils2;
import com.huawei.android.notepad.hinote.data.HiNoteDataHelper;
import com.huawei.android.notepad.hinote.data.dao.category.CategoryDaoImpl;
import com.huawei.android.notepad.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.android.notepad.hinote.data.entity.CategoryEntity;
import com.huawei.android.notepad.hinote.data.entity.NoteMainEntity;

import app.common.util.AppUtils;


import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import app.log.HwNotePadLog;
/**
 * Presenter，列表界面
 */
public class HiNoteListPresenter {
    private Activity activity;
    /**
     * Serves only as a null check that gates the DAO queries; set by initDataHelper and cleared by
     * releaseDataHelper.
     */
    private HiNoteDataHelper dataHelper;

    public HiNoteListPresenter(Activity activity) {
        NotepadUtils.checkNotNull(activity, "activity cannot be null");
        this.activity = activity;
    }

    public void initDataHelper() {
        dataHelper = HiNoteDataHelper.getInstance();
    }

    public void releaseDataHelper() {
        dataHelper = null;
    }

    public List<CategoryEntity> getCategoryList() {
        List<CategoryEntity> categoryEntityList = new ArrayList<>();
        if (dataHelper != null) {
            categoryEntityList = CategoryDaoImpl.getInstance().getCategoryList();
        }
        return categoryEntityList;
    }

    /**
     * The unclassified category counts every note from getAllNote. Any other category counts its
     * own notes plus the notes of each undeleted child category, skipping null entries. For
     * example, 3 own notes and two children holding 2 and 0 notes give 5.
     */
    public int getNoteCount(String categoryId) {
        int count = 0;
        if (dataHelper != null) {
            if (CloudSyncUtils2.isUnclassifiedCategory(categoryId)) {
                count = AppUtils.sizeOf(NotesMainDaoImpl.getInstance().getAllNote());
            } else {
                List<NoteMainEntity> noteMainEntityList =
                        NotesMainDaoImpl.getInstance().getNotesByCategoryUuid(categoryId);
                if (noteMainEntityList != null) {
                    count = noteMainEntityList.size();
                }
                List<CategoryEntity> childCategoryList =
                        CategoryDaoImpl.getInstance().getAllChildCategoryUnDeleted(categoryId);
                for (CategoryEntity categoryEntity : childCategoryList) {
                    if (categoryEntity == null) {
                        continue;
                    }
                    count = count + AppUtils.sizeOf(
                            NotesMainDaoImpl.getInstance().getNotesByCategoryUuid(categoryEntity.getId()));
                }
            }
        }
        return count;
    }

    /**
     * Counts the undeleted children from getAllChildCategoryUnDeleted, the same list getNoteCount
     * walks, or returns 0 after the helper is released.
     */
    public int getChildCategoryCount(String categoryId) {
        if (dataHelper == null) {
            return 0;
        }
        List<CategoryEntity> categoryList = CategoryDaoImpl.getInstance().getAllChildCategoryUnDeleted(categoryId);
        return AppUtils.sizeOf(categoryList);
    }

    /**
     * Uses getNextChildCategoryUnDeleted rather than the all-children query; FolderAdapter shows
     * this list as folders.
     */
    public List<CategoryEntity> getNextChildCategories(String categoryId) {
        List<CategoryEntity> categoryEntityArrayList = new ArrayList<>();
        if (dataHelper != null) {
            categoryEntityArrayList = CategoryDaoImpl.getInstance().getNextChildCategoryUnDeleted(categoryId);
        }
        return categoryEntityArrayList;
    }

    /**
     * Takes the first entry in the DAO's order; an empty or null list, or a null first entry,
     * leaves the result as an empty string.
     */
    public String getFirstNoteId(String categoryId) {
        String noteId = "";
        if (dataHelper != null) {
            List<NoteMainEntity> mainEntityList = NotesMainDaoImpl.getInstance().getNotesByCategoryUuid(categoryId);
            if (!AppUtils.isCollectionEmpty(mainEntityList) && mainEntityList.get(0) != null) {
                noteId = mainEntityList.get(0).getId();
            }
        }
        return noteId;
    }

    public List<NoteMainEntity> getNotesInCategory(String categoryId) {
        List<NoteMainEntity> noteMainEntityList = new ArrayList<>();
        if (dataHelper != null) {
            noteMainEntityList = NotesMainDaoImpl.getInstance().getNotesByCategoryUuid(categoryId);
        }
        return noteMainEntityList;
    }

    public boolean hasNotes(String categoryId) {
        boolean hasNote = false;
        if (dataHelper != null) {
            List<NoteMainEntity> mainEntityList = NotesMainDaoImpl.getInstance().getNotesByCategoryUuid(categoryId);
            if (mainEntityList != null && mainEntityList.size() != 0) {
                hasNote = true;
            }
        }
        return hasNote;
    }

    /**
     * Starts HiNoteDetailActivity without animation. A failure to build the intent is only logged,
     * so an unknown note id or a released helper makes the call do nothing.
     */
    public void openNoteDetails(String noteId) {
        if (activity == null) {
            HwNotePadLog.error("HiNoteListPresenter", "openNoteDetails -> get null context");
            return;
        }
        Optional<Intent> optionalIntent = getNoteDetailsIntent(noteId);
        if (optionalIntent.isPresent()) {
            NotepadUtils.startActivitySafely(activity, optionalIntent.get());
        } else {
            HwNotePadLog.error("HiNoteListPresenter", "openNoteDetails -> get null intent");
        }
    }

    /**
     * Builds an intent for HiNoteActivity with the passed context rather than the presenter's
     * activity, and does not check the data helper. It returns null, not an empty intent, when the
     * note does not exist, so callers must check the result.
     */
    public Intent getNoteIntentForFragment(String noteId, Context context) {
        Intent intent = new Intent();
        NoteMainEntity noteMainEntity = NotesMainDaoImpl.getInstance().getNote(noteId);
        if (noteMainEntity == null) {
            HwNotePadLog.error("HiNoteListPresenter", "openNoteDetailsForFragment noteMainEntity is null");
            return null;
        } else {
            intent.setClass(context, HiNoteActivity.class);
            Bundle b = new Bundle();
            b.putString("hinote_key_noteId", noteId);
            intent.putExtra("bundle", b);
        }
        return intent;
    }

    /**
     * Passes the detail intent to the card animation manager, which launches it from the clicked
     * view. If either view or the manager is null, it falls back to a plain openNoteDetails.
     */
    public void openNoteDetailsWithAnimator(String noteId, CardAnimationManager cardManager,
            View view, View viewRoot) {
        if (viewRoot == null || view == null || cardManager == null) {
            HwNotePadLog.error("HiNoteListPresenter", "openNoteDetailsWithAnimator view or cardManager is null");
            openNoteDetails(noteId);
            return;
        }

        Optional<Intent> optionalIntent = getNoteDetailsIntent(noteId);
        if (optionalIntent.isPresent()) {
            cardManager.onItemClick(view, viewRoot, optionalIntent.get());
        } else {
            HwNotePadLog.error("HiNoteListPresenter", "openNoteDetailsWithAnimator -> get null intent");
        }
    }

    /**
     * Returns empty when the helper is released, the activity is null or no note has this id.
     * Otherwise the id goes into a Bundle stored under the "bundle" extra, so readers must unpack
     * that bundle to reach hinote_key_noteId.
     */
    private Optional<Intent> getNoteDetailsIntent(String noteId) {
        if (dataHelper == null || activity == null) {
            HwNotePadLog.error("HiNoteListPresenter", "getNoteDetailsIntent -> mDataHelper or mContext is null");
            return Optional.empty();
        }
        NoteMainEntity entity = NotesMainDaoImpl.getInstance().getNote(noteId);
        if (entity == null) {
            HwNotePadLog.error("HiNoteListPresenter", "getNoteDetailsIntent -> get null note");
            return Optional.empty();
        }
        Intent intent = new Intent();
        intent.setClass(activity, HiNoteDetailActivity.class);
        Bundle b = new Bundle();
        b.putString("hinote_key_noteId", noteId);
        intent.putExtra("bundle", b);
        return Optional.of(intent);
    }

}
