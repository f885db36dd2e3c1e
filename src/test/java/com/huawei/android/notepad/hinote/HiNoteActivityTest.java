/*
 * Tests the pen notes screen and its data layer under Robolectric. The first test opens
 * HiNoteActivity in a wide landscape configuration with a notch size system property set. It then
 * sends window insets with a left cutout to the decor view and checks that only the list pane is
 * padded by the cutout's width. The other two tests call the category and note DAO singletons
 * directly. Setting a category's favorite flag adds it to the favorites query and clearing the
 * flag removes it, and the unclassified-notes query must return only notes in the unclassified
 * category.
 */
package com.huawei.android.notepad.hinote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Insets;
import android.os.SystemProperties;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.huawei.android.notepad.hinote.data.dao.category.CategoryDao;
import com.huawei.android.notepad.hinote.data.dao.category.CategoryDaoImpl;
import com.huawei.android.notepad.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.android.notepad.hinote.data.entity.CategoryEntity;
import com.huawei.android.notepad.hinote.data.entity.NoteMainEntity;
import com.huawei.android.notepad.utils.SplitColumnUtil;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The pen notes list: its panes beside a screen cutout, and its category and note data. */
@RunWith(RobolectricTestRunner.class)
public class HiNoteActivityTest {
    /**
     * Id of the unclassified category; it is both the category extra that opens the activity and
     * the category id of the loose note.
     */
    private static final String UNCLASSIFIED = "system_category_uuid_unclassified";

    @Test
    @Config(qualifiers = "w800dp-h400dp-land-xhdpi")
    public void leftCutoutInTwoColumnsPadsTheListBesideIt() {
        // A notched phone held in landscape, left to right, wide enough for two columns.
        SystemProperties.set("ro.config.hw_notch_size", "100,80,0,0");
        // As on a device, the activity's context knows its display (and so its rotation).
        System.setProperty("robolectric.createActivityContexts", "true");
        Application app = RuntimeEnvironment.getApplication();
        // The extras name the category whose notes are listed and the title shown.
        Intent open = new Intent(app, HiNoteActivity.class)
                .putExtra("hinote_key_category_id", UNCLASSIFIED)
                .putExtra("hinote_key_title", "Notes");
        // setup() takes the activity through create, start and resume, so both fragments are
        // attached before the insets are sent.
        ActivityController<HiNoteActivity> controller = Robolectric.buildActivity(HiNoteActivity.class, open).setup();
        HiNoteActivity activity = controller.get();
        // Both panes are looked up below, so the test first requires two-column mode.
        assertTrue(SplitColumnUtil.isTwoColumnMode(activity));

        // The cutout's safe inset is 80 px on the left and 0 on the other edges; the bounding
        // rectangles are left null.
        DisplayCutout cutout = new DisplayCutout(Insets.of(80, 0, 0, 0), null, null, null, null);
        View decor = activity.getWindow().getDecorView();
        // The insets are dispatched from the decor view, so they reach the fragments' views
        // through the normal inset pass.
        decor.dispatchApplyWindowInsets(new WindowInsets.Builder().setDisplayCutout(cutout).build());

        // Each fragment is found by its class name used as its tag.
        View list = activity.getFragmentManager().findFragmentByTag(HiNoteListFragment.class.getName()).getView();
        View detail = activity.getFragmentManager().findFragmentByTag(HiNoteDetailFragment.class.getName()).getView();
        // The list pane at the left edge takes the full 80 px as left padding, while the detail
        // pane gets none on either side.
        assertEquals(80, list.getPaddingLeft());
        assertEquals(0, detail.getPaddingLeft());
        assertEquals(0, detail.getPaddingRight());
    }

    @Test
    public void markingACategoryFavoriteListsItWithTheFavorites() {
        // getInstance returns a shared DAO; the category is added with only an id and a name set.
        CategoryDao dao = CategoryDaoImpl.getInstance();
        CategoryEntity travel = new CategoryEntity();
        travel.setId("category-travel");
        travel.setName("Travel");
        dao.addCategory(travel);

        dao.updateCategoryFavorite("category-travel", true);
        // Mapping to names and comparing with a one-element list fails if any other category is
        // also a favorite.
        assertEquals(List.of("Travel"), dao.getFavoriteCategory().stream()
                .map(CategoryEntity::getName).collect(Collectors.toList()));
        // Clearing the flag must take the category out of the favorites again, leaving the query
        // empty.
        dao.updateCategoryFavorite("category-travel", false);
        assertTrue(dao.getFavoriteCategory().isEmpty());
    }

    @Test
    public void unclassifiedNotesLeaveOutNotesOfOtherCategories() {
        NotesMainDaoImpl.getInstance().addNote(note("note-loose", "Loose sketch", UNCLASSIFIED));
        // "user_..." sorts after "system_category_uuid_unclassified".
        NotesMainDaoImpl.getInstance().addNote(note("note-trip", "Trip plan", "user_category_travel"));

        // Comparing with a one-element list rules out notes of any other category, including one
        // whose id sorts after the unclassified id.
        assertEquals(List.of("Loose sketch"), NotesMainDaoImpl.getInstance().getUnclassifiedNotes().stream()
                .map(NoteMainEntity::getNoteTitle).collect(Collectors.toList()));
    }

    /**
     * Builds a note with the given id, title and category id, stamped with the current time as its
     * modified time.
     */
    private static NoteMainEntity note(String id, String title, String categoryId) {
        NoteMainEntity note = new NoteMainEntity();
        note.setId(id);
        note.setNoteTitle(title);
        note.setCategoryId(categoryId);
        note.setModifiedTime(System.currentTimeMillis());
        return note;
    }
}
