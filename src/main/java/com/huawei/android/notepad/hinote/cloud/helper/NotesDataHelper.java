/*
 * Deletes categories, notes or pages by id, then checks each id again through its DAO and returns
 * how many can no longer be found. Because of this two-pass design, an id that never existed still
 * counts as a success. A repeated id is counted once for each occurrence; for example, ["a", "a",
 * "x"] with nothing left afterwards returns 3.
 */
package com.huawei.android.notepad.hinote.cloud.helper;

import app.common.util.AppUtils;

import com.huawei.android.notepad.hinote.data.dao.category.CategoryDaoImpl;
import com.huawei.android.notepad.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.android.notepad.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.android.notepad.hinote.data.entity.NoteMainEntity;

import java.util.List;

public class NotesDataHelper {
    /**
     * A null or empty list returns 0 without touching the DAO.
     */
    public int deleteNotePagesByUuids(List<String> idList) {
        int deleteSuccessSum = 0;
        if (!AppUtils.isCollectionEmpty(idList)) {
            for (String pageId : idList) {
                NotePageDaoImpl.getInstance().deletePage(pageId);
            }
            // The check runs only after all deletions, so the result reflects the final state
            // rather than the success of each individual call.
            for (String pageUuid : idList) {
                if (NotePageDaoImpl.getInstance().getPageInfo(pageUuid) == null) {
                    deleteSuccessSum++;
                }
            }
        }
        return deleteSuccessSum;
    }

    public int deleteCategoryByUuids(List<String> idList) {
        int deleteSuccessSum = 0;
        if (!AppUtils.isCollectionEmpty(idList)) {
            for (String categoryUuid : idList) {
                CategoryDaoImpl.getInstance().deleteCategory(categoryUuid);
            }
            for (String categoryUuid2 : idList) {
                if (CategoryDaoImpl.getInstance().getCategory(categoryUuid2) == null) {
                    deleteSuccessSum++;
                }
            }
        }
        return deleteSuccessSum;
    }

    public int deleteNotesByUuids(List<String> idList) {
        int deleteSuccessSum = 0;
        if (!AppUtils.isCollectionEmpty(idList)) {
            for (String noteUuid : idList) {
                // deleteNoteAndRelationInfo also clears rows tied to the note; the count below
                // checks only the note row itself.
                NotesMainDaoImpl.getInstance().deleteNoteAndRelationInfo(noteUuid);
            }
            for (String noteUuid2 : idList) {
                NoteMainEntity noteMainEntity = NotesMainDaoImpl.getInstance().getNote(noteUuid2);
                if (noteMainEntity == null) {
                    deleteSuccessSum++;
                }
            }
        }
        return deleteSuccessSum;
    }
}
