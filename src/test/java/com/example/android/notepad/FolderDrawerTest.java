/*
 * Robolectric tests that drive the notes list's folder drawer from end to end. Each test launches
 * NotePadActivity, opens the drawer popup, and acts on it by tapping rows with touch events it
 * builds or by calling a popup menu's listener. Any screen this starts is followed through the
 * manifest with startNext, and the test then reads FolderManager, NotesDataHelper or the folds
 * provider for what was stored. Saves finish after the clicks that start them, so waitFor polls
 * while it idles the main looper. Folders made by other tests may still be listed, so rows are
 * always found by name, text or uuid and never by a fixed position.
 */
package com.example.android.notepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.android.notepad.data.NotePadContract;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.data.TagViewData;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.notepad.folder.mgmt.FolderManager;
import com.huawei.android.notepad.locked.databases.LockedDataBaseManager;
import com.huawei.android.notepad.locked.databases.LockedDatabase;
import com.huawei.android.notepad.locked.modle.LockedData;
import com.huawei.haf.common.utils.ui.ActivityUtils;
import com.huawei.notepad.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

/**
 * The folder drawer of the notes list creates folders and tags, opens the
 * edit tree whose drag-sort is stored, moves the selected notes and lists the locked notes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FolderDrawerTest {

    @Before
    public void setUp() {
        // ActivityUtils drops a second start of the same screen within one second.
        ActivityUtils.shouldStartActivity(new Intent("test.other.screen"));
        // The notes helper and the lock database are process singletons over one file; each test
        // gets a new data folder, so both are opened in the same (first) test, as in one process.
        LockedDatabase.getInstance();
    }

    /**
     * Follows the drawer header's manage button to a popup menu, and from the menu to the folder
     * sheet, then saves a new name and reads the folder tree back.
     */
    @Test
    public void newFolderFromTheDrawerMenuIsStored() throws Exception {
        NotePadActivity list = launchList();
        RecyclerView drawer = openDrawer(list);
        View manage = findView(drawer, R.id.tag_header_edit);
        assertNotNull("no manage button in the drawer header", manage);
        manage.performClick();
        // Picks the menu item with id 1, the entry this test follows to the sheet that holds
        // folder_name; findItem looks items up by id, not by position.
        pickMenuItem(1);

        Activity sheet = startNext(list);
        ((EditText) sheet.findViewById(R.id.folder_name)).setText("Travel");
        sheet.findViewById(R.id.folder_btn_save).performClick();
        // The save ends by finishing the sheet, so folderNames only reads the tree once that has
        // happened. After the 60 s limit waitFor returns anyway and the assertion reports the
        // failure.
        waitFor(sheet::isFinishing);

        assertTrue(folderNames().contains("Travel"));
    }

    @Test
    public void addTagRowOpensTheTagSheetOfThatFolder() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FolderManager.getInstance(context).createNewFolderAndNoteBook(true, "Projects");
        NotePadActivity list = launchList();
        RecyclerView drawer = openDrawer(list);
        // The tap on the folder row opens the folder, so its child rows, the add-tag row among
        // them, are in the adapter by the time the loop below scans it.
        int folderRow = rowWithName(drawer, "Projects");
        tap(drawer, folderRow);
        String folderUuid = ((TagAdapter) drawer.getAdapter()).getNodeAt(folderRow).getUuid();
        // The add-tag row is the node labelled newTag whose remote id is this folder's uuid, so an
        // add row under another folder never matches; -1 is left when none is found.
        int addTagRow = -1;
        for (int i = folderRow + 1; i < drawer.getAdapter().getItemCount(); i++) {
            TagViewData node = ((TagAdapter) drawer.getAdapter()).getNodeAt(i);
            if (node != null && "newTag".equals(node.getLabel()) && folderUuid.equals(node.getRemoteId())) {
                addTagRow = i;
                break;
            }
        }
        // The row must sit below the folder row, so a position of 0 or less counts as not found.
        assertTrue("no add-tag row under the folder", addTagRow > 0);
        tap(drawer, addTagRow);

        Activity sheet = startNext(list);
        assertEquals(com.huawei.android.notepad.folder.ui.TagCreateActivity.class, sheet.getClass());
        ((EditText) sheet.findViewById(R.id.tag_name)).setText("Urgent");
        sheet.findViewById(R.id.tag_btn_save).performClick();
        waitFor(sheet::isFinishing);

        // Each stored tag of the folder is checked, and any one named Urgent, compared without its
        // localized prefix, makes the result true.
        boolean stored = false;
        for (TagViewData tag : FolderManager.getInstance(context).getAllTagViewByFolderId(folderUuid)) {
            stored |= "Urgent".equals(tag.getLocalizedNameWithoutPrefix(context));
        }
        assertTrue("the tag is not stored in its folder", stored);
    }

    @Test
    public void selectedNotesMoveToTheTagPickedInTheDrawer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The returned id is later matched against drawer node ids and against the notes' fold
        // ids, so it names the row that notes can be moved into.
        long tagId = FolderManager.getInstance(context).createNewFolderAndNoteBook(true, "Home");
        assertTrue(tagId > 0);
        NotesDataHelper helper = NotesDataHelper.getInstance(context);
        long first = ContentUrisId(helper.insertNote(note("Paint the fence")));
        long second = ContentUrisId(helper.insertNote(note("Fix the tap")));
        NotePadActivity list = launchList();
        RecyclerView notes = list.findViewById(R.id.notes_listview);
        // At least two notes rather than exactly two, because notes inserted by earlier tests can
        // share the same database.
        waitFor(() -> list.getNoteFragment().getNoteAdapter() != null
                && list.getNoteFragment().getNoteAdapter().getItemCount() >= 2);

        // Long-press selection is the list's own job; its entry is called as the long press does.
        list.getNoteFragment().onNoteLongClick(positionOf(list, first), null, null);
        // onNoteLongClick takes an adapter position, so each note's id is first turned into its
        // place in the listed notes.
        list.getNoteFragment().onNoteLongClick(positionOf(list, second), null, null);
        View tagIcon = list.findViewById(R.id.app_bar_tag_icon);
        assertEquals("the move icon is hidden with notes selected", View.VISIBLE, tagIcon.getVisibility());
        tagIcon.performClick();
        NotePadNewFragment fragment = list.getNoteFragment();
        // The move icon opens the same popup window the folder button does, and the popup's tag
        // list has to be laid out by hand before its rows can be tapped.
        waitFor(() -> fragment.popupWindow != null && fragment.popupWindow.isShowing());
        RecyclerView drawer = fragment.popupWindow.getContentView().findViewById(R.id.tag_listview);
        layout(drawer);
        int folderRow = rowWithName(drawer, "Home");
        tap(drawer, folderRow);
        // The loop does not break, so if several nodes shared the id, the last of them would be
        // the one tapped.
        int tagRow = -1;
        for (int i = 0; i < drawer.getAdapter().getItemCount(); i++) {
            TagViewData node = ((TagAdapter) drawer.getAdapter()).getNodeAt(i);
            if (node != null && node.getId() == tagId) {
                tagRow = i;
            }
        }
        assertTrue("the folder's tag is not shown", tagRow > 0);
        tap(drawer, tagRow);
        // The test also waits for isSelecting to clear, which ensures the list has left selection
        // mode after the move and not only that both rows were updated.
        waitFor(() -> helper.querySepecifiedNote(first).getFoldId() == tagId
                && helper.querySepecifiedNote(second).getFoldId() == tagId && !fragment.isSelecting);

        assertEquals(tagId, helper.querySepecifiedNote(first).getFoldId());
        assertEquals(tagId, helper.querySepecifiedNote(second).getFoldId());
    }

    @Test
    public void lockedRowListsOnlyTheLockedNotes() throws Exception {
        NotesDataHelper helper = NotesDataHelper.getInstance(RuntimeEnvironment.getApplication());
        // Two notes are locked and a third is left unlocked, so a list that shows every note would
        // fail the count of two.
        lock(helper, ContentUrisId(helper.insertNote(note("Bank codes"))));
        lock(helper, ContentUrisId(helper.insertNote(note("Diary"))));
        ContentUrisId(helper.insertNote(note("Groceries")));
        NotePadActivity list = launchList();
        // Waiting for three listed notes keeps the drawer tap from landing before the notes list
        // has loaded.
        waitFor(() -> list.getNoteFragment().getNoteAdapter() != null
                && list.getNoteFragment().getNoteAdapter().getItemCount() >= 3);
        RecyclerView drawer = openDrawer(list);

        // rowWithText only searches rows that are laid out, and the drawer's layout helper makes
        // the tall list keep all of its rows attached.
        tap(drawer, rowWithText(drawer, list.getString(R.string.notepad_locked_title)));
        waitFor(() -> titles(list).size() == 2);

        List<String> shown = titles(list);
        assertEquals(shown.toString(), 2, shown.size());
        assertTrue(shown.contains("Bank codes"));
        assertTrue(shown.contains("Diary"));
    }

    @Test
    public void editTreeFromTheDrawerMenuRenamesAFolder() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FolderManager.getInstance(context).createNewFolderAndNoteBook(true, "Garden");
        NotePadActivity list = launchList();
        RecyclerView drawer = openDrawer(list);
        findView(drawer, R.id.tag_header_edit).performClick();
        // The menu item with id 2 opens the edit tree, which the class assertion below checks.
        pickMenuItem(2);

        Activity edit = startNext(list);
        assertEquals(com.example.android.notepad.edittags.TagsEditActivity.class, edit.getClass());
        RecyclerView tree = edit.findViewById(R.id.edittags_drag_list);
        waitFor(() -> tree.getAdapter() != null && tree.getAdapter().getItemCount() > 0);
        layout(tree);
        // A tap on the folder holder's itemArea opens the folder sheet already filled with the
        // current name, which the next screen's assertion checks.
        RecyclerView.ViewHolder folder = tree.findViewHolderForAdapterPosition(rowWithName(tree, "Garden"));
        ((TagAdapter.FolderHolder) folder).itemArea.performClick();

        Activity sheet = startNext(edit);
        EditText name = sheet.findViewById(R.id.folder_name);
        assertEquals("Garden", name.getText().toString());
        name.setText("Orchard");
        sheet.findViewById(R.id.folder_btn_save).performClick();
        waitFor(sheet::isFinishing);

        assertTrue(folderNames().contains("Orchard"));
        // The old name must be gone, so an edit that added a second folder instead of renaming
        // would fail here.
        assertTrue(!folderNames().contains("Garden"));
        Screenshots.save(edit, "folders_edit_tree");
    }

    @Test
    public void dragInTheEditTreeStoresTheNewOrder() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FolderManager folders = FolderManager.getInstance(context);
        folders.createNewFolderAndNoteBook(true, "Work");
        // getFolderTagTree returns the top-level folders; the folder named Work is picked by its
        // localized name, and its uuid is what its notebooks carry as remote id.
        String folderUuid = folders.getFolderTagTree(true, 5).stream()
                .filter(folder -> "Work".equals(folder.getLocalizedNameWithoutPrefix(context)))
                .findFirst().get().getUuid();
        assertTrue(folders.createNewNoteBook(true, folderUuid, "Alpha", "#FF0000", null) > 0);
        assertTrue(folders.createNewNoteBook(true, folderUuid, "Beta", "#00FF00", null) > 0);
        NotePadActivity list = launchList();
        RecyclerView drawer = openDrawer(list);
        findView(drawer, R.id.tag_header_edit).performClick();
        pickMenuItem(2);
        Activity edit = startNext(list);
        RecyclerView tree = edit.findViewById(R.id.edittags_drag_list);
        waitFor(() -> tree.getAdapter() != null && tree.getAdapter().getItemCount() > 0);
        // The window lays the tree out and its item animations end, as before a finger comes.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        List<String> before = tagsOf(tree, folderUuid);
        // Three notebooks are expected: the two made here and the one made together with the
        // folder.
        assertEquals(before.toString(), 3, before.size());

        // Long-press the folder's first notebook and drag it below the third.
        TagAdapter adapter = (TagAdapter) tree.getAdapter();
        // from and to end as the adapter positions of the first and the third notebook; the
        // ternaries keep an earlier hit when a later row doesn't match.
        int from = -1;
        int to = -1;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            String uuid = adapter.getNodeAt(i).getUuid();
            from = uuid.equals(before.get(0)) ? i : from;
            to = uuid.equals(before.get(2)) ? i : to;
        }
        // Folders of the other tests may stand above; the folder is scrolled into view.
        ((LinearLayoutManager) tree.getLayoutManager()).scrollToPositionWithOffset(from, 200);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View row = tree.findViewHolderForAdapterPosition(from).itemView;
        View target = tree.findViewHolderForAdapterPosition(to).itemView;
        // The gesture goes from the middle of the dragged row to three quarters of the way down
        // the target row. For a row 100 px high at top 200 and a target from 400 to 500, y is 250
        // and end is 475.
        float x = row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        float end = target.getBottom() - target.getHeight() / 4f;
        long down = SystemClock.uptimeMillis();
        touch(tree, down, MotionEvent.ACTION_DOWN, x, y);
        // The clock is run past the system long-press timeout, so the item touch handling starts a
        // drag before the first move arrives.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100L, TimeUnit.MILLISECONDS);
        // Moves go in quarter-row steps with 20 ms between them; in the example above that is 250,
        // 275 and so on up to 450, so the row crosses each neighbour one at a time.
        for (float at = y; at < end; at += row.getHeight() / 4f) {
            touch(tree, down, MotionEvent.ACTION_MOVE, x, at);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        // The last move lands exactly on end before the finger lifts, since the step loop stops
        // short of it.
        touch(tree, down, MotionEvent.ACTION_MOVE, x, end);
        touch(tree, down, MotionEvent.ACTION_UP, x, end);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        List<String> shown = tagsOf(tree, folderUuid);
        // The notebook that was first is now shown third, which proves the drag reordered the tree
        // itself.
        assertEquals(before.get(0), shown.get(2));

        // The new order is written after the gesture ends, so the test waits until the provider
        // returns the same uuids the tree shows.
        waitFor(() -> storedOrder(folderUuid).equals(shown));
        assertEquals(shown, storedOrder(folderUuid));
    }

    /**
     * On a card's notebook picker, a ticked notebook that scrolls out of sight leaves no tick on
     * the rows that come into sight below it.
     */
    @Test
    public void cardNotebookPickerShowsNoTickOnRowsScrolledIn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FolderManager folders = FolderManager.getInstance(context);
        folders.createNewFolderAndNoteBook(true, "Allotment");
        String allotment = folders.getFolderTagTree(true, 5).stream()
                .filter(folder -> "Allotment".equals(folder.getLocalizedNameWithoutPrefix(context)))
                .findFirst().get().getUuid();
        // Twenty notebooks make the list taller than the screen, so the drag below can push the
        // ticked first row out of sight.
        for (int i = 0; i < 20; i++) {
            folders.createNewNoteBook(true, allotment, "Bed " + i, "#FF0000", null);
        }
        Intent configure = new Intent("configureFa").setPackage(context.getPackageName())
                .putExtra("configureFormId", 7L).putExtra("configureFormIsNote", true);
        // The configure intent is resolved through the package manager, and the class that
        // resolves is set on it before the card screen is built.
        configure.setClassName(context, context.getPackageManager().resolveActivity(configure, 0).activityInfo.name);
        Activity card = Robolectric.buildActivity(NotePadFormEditActivity.class, configure).setup().get();
        // Tapping the notebook area opens the folder picker, and the arrow on the Allotment row
        // then opens that folder's notebooks.
        NoteEditorTest.tapIn(card.getWindow().getDecorView(), card.findViewById(R.id.select_tag_layout));
        Activity picker = startNext(card);
        NotesListTouchTest.animate(picker);
        RecyclerView folderRows = picker.findViewById(R.id.list_view);
        View arrow = folderRows.findViewHolderForAdapterPosition(rowWithText(folderRows, "Allotment"))
                .itemView.findViewById(R.id.right_view);
        NoteEditorTest.tapIn(picker.getWindow().getDecorView(), arrow);
        Activity notebooks = startNext(picker);
        NotesListTouchTest.animate(notebooks);
        RecyclerView rows = notebooks.findViewById(R.id.list_view);
        // Only the first row is ticked, so any checked box seen after the scroll would have to be
        // a recycled view that kept the tick.
        NoteEditorTest.tapIn(notebooks.getWindow().getDecorView(), rows.getChildAt(0).findViewById(R.id.checkbox_View));
        assertTrue(((CheckBox) rows.getChildAt(0).findViewById(R.id.checkbox_View)).isChecked());

        // A finger drags the list up by its height.
        float x = rows.getWidth() / 2f;
        long down = SystemClock.uptimeMillis();
        // The finger starts 1 px above the bottom edge and moves up in steps of 20 px until it
        // reaches the top, so the content moves by about one full list height.
        touch(rows, down, MotionEvent.ACTION_DOWN, x, rows.getHeight() - 1f);
        for (float y = rows.getHeight() - 1f; y > 0; y -= 20f) {
            touch(rows, down, MotionEvent.ACTION_MOVE, x, y);
        }
        touch(rows, down, MotionEvent.ACTION_UP, x, 0f);
        NotesListTouchTest.animate(notebooks);
        // Adapter position 0 must have no holder any more, which shows the ticked row really left
        // the screen.
        assertTrue(rows.findViewHolderForAdapterPosition(0) == null);
        // Each attached row is checked, and the row's texts serve as the failure message so a
        // wrongly ticked row can be named.
        for (int i = 0; i < rows.getChildCount(); i++) {
            assertFalse(texts(rows.getChildAt(i)),
                    ((CheckBox) rows.getChildAt(i).findViewById(R.id.checkbox_View)).isChecked());
        }
    }

    @Test
    public void folderNameTypedBackToItsOwnIsSavedUnchanged() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FolderManager.getInstance(context).createNewFolderAndNoteBook(true, "Kitchen");
        // The static last-click time lives in NotepadUtils and carries over between tests in one
        // process, so it is reset before any tap.
        ReflectionHelpers.setStaticField(NotepadUtils.class, "sLastClickTime", 0L);
        NotePadActivity list = launchList();
        RecyclerView drawer = openDrawer(list);
        // The drawer's popup is not laid out here, so the finger goes through the drawer list.
        NoteEditorTest.tapIn(drawer, findView(drawer, R.id.tag_header_edit));
        pickMenuItem(2);
        Activity edit = startNext(list);
        RecyclerView tree = edit.findViewById(R.id.edittags_drag_list);
        waitFor(() -> tree.getAdapter() != null && tree.getAdapter().getItemCount() > 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Folders of the other tests may stand above; the folder is scrolled into view.
        int row = rowWithName(tree, "Kitchen");
        ((LinearLayoutManager) tree.getLayoutManager()).scrollToPositionWithOffset(row, 200);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RecyclerView.ViewHolder folder = tree.findViewHolderForAdapterPosition(row);
        NoteEditorTest.tapIn(edit.getWindow().getDecorView(), ((TagAdapter.FolderHolder) folder).itemArea);

        // The user types, changes their mind, puts the old name back and saves.
        Activity sheet = startNext(edit);
        EditText name = sheet.findViewById(R.id.folder_name);
        // The name is first changed and then typed back to the stored one, so what is saved equals
        // the folder's own current name.
        name.setText("Kitchens");
        name.setText("Kitchen");
        NoteEditorTest.tapIn(sheet.getWindow().getDecorView(), sheet.findViewById(R.id.folder_btn_save));
        waitFor(sheet::isFinishing);

        // The sheet is only finishing if the save went through; a sheet that treated its own name
        // as a clash would still be open after waitFor gave up.
        assertTrue("the sheet reports its own name as taken", sheet.isFinishing());
        assertTrue(folderNames().contains("Kitchen"));
    }

    // ---- helpers -----------------------------------------------------------------------------

    /** The uuids of the folder's notebooks in the order the tree shows them. */
    private static List<String> tagsOf(RecyclerView tree, String folderUuid) {
        List<String> uuids = new ArrayList<>();
        for (TagViewData node : ((TagAdapter) tree.getAdapter()).getVisibleNodes()) {
            if ("tag".equals(node.getLabel()) && folderUuid.equals(node.getRemoteId())) {
                uuids.add(node.getUuid());
            }
        }
        return uuids;
    }

    /** The uuids of the folder's notebooks in their stored order, as the tree loads them. */
    private static List<String> storedOrder(String folderUuid) {
        List<String> uuids = new ArrayList<>();
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                NotePadContract.FOLDS_CONTENT_URI, new String[] {"uuid"}, "data2 = ?",
                new String[] {folderUuid}, "user_order DESC")) {
            while (cursor.moveToNext()) {
                uuids.add(cursor.getString(0));
            }
        }
        return uuids;
    }

    /**
     * Every event of one gesture shares its down time while its event time is now, so a drag reads
     * as a single gesture; each event is recycled once dispatched.
     */
    private static void touch(View view, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static NotePadActivity launchList() {
        NotePadActivity list = Robolectric.buildActivity(NotePadActivity.class).setup().get();
        // setup has run create, start and resume; idling then runs the work those steps posted,
        // such as the list load.
        ShadowLooper.idleMainLooper();
        // The first start also opens the welcome screen; that start is not what the tests follow.
        shadowOf(list).getNextStartedActivity();
        return list;
    }

    /**
     * Opens the drawer with the notes screen's folder button and waits until the popup is showing
     * and the folder tree has loaded, so the returned list already has rows.
     */
    private static RecyclerView openDrawer(NotePadActivity list) throws InterruptedException {
        list.findViewById(R.id.notes_folder_button).performClick();
        NotePadNewFragment fragment = list.getNoteFragment();
        waitFor(() -> fragment.popupWindow != null && fragment.popupWindow.isShowing()
                && fragment.folderTagTree != null);
        RecyclerView drawer = fragment.popupWindow.getContentView().findViewById(R.id.tag_listview);
        layout(drawer);
        return drawer;
    }

    /**
     * Lays the list out three times in a row, idling first each time, so adapter updates that are
     * posted during one layout are bound by the next. 720 px is the configured 360 dp at xhdpi
     * (2x), and a 4000 px height keeps far more rows attached than the 1280 px screen would.
     */
    private static void layout(RecyclerView view) {
        for (int i = 0; i < 3; i++) {
            ShadowLooper.idleMainLooper();
            view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 720, 4000);
        }
    }

    /**
     * Only searches the rows that are laid out and returns the first visible match, or null when
     * there is none.
     */
    private static View findView(RecyclerView view, int id) {
        for (int i = 0; i < view.getChildCount(); i++) {
            View found = view.getChildAt(i).findViewById(id);
            if (found != null && found.getVisibility() == View.VISIBLE) {
                return found;
            }
        }
        return null;
    }

    /**
     * Positions are taken from the adapter, so the row doesn't have to be laid out; a missing name
     * throws rather than returning -1.
     */
    private static int rowWithName(RecyclerView view, String name) {
        TagAdapter adapter = (TagAdapter) view.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            TagViewData node = adapter.getNodeAt(i);
            if (node != null && name.equals(node.getLocalizedNameWithoutPrefix(view.getContext()))) {
                return i;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** A finger tap on the row at this adapter position. */
    static void tap(RecyclerView view, int position) {
        // The layout before the tap makes sure a holder exists for the position; the coordinates
        // are the row's centre inside the RecyclerView.
        layout(view);
        RecyclerView.ViewHolder holder = view.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " not shown", holder);
        float x = holder.itemView.getLeft() + holder.itemView.getWidth() / 2f;
        float y = holder.itemView.getTop() + holder.itemView.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        MotionEvent press = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0);
        // The finger lifts 50 ms after going down, well short of a long press, so the touch is
        // read as a click.
        MotionEvent release = MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(press);
        view.dispatchTouchEvent(release);
        press.recycle();
        release.recycle();
        ShadowLooper.idleMainLooper();
        // Laid out again so that rows added by the tap, such as an opened folder's children, are
        // present for the next lookup.
        layout(view);
    }

    private static void pickMenuItem(int itemId) {
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull("no menu shown", menu);
        MenuItem item = menu.getMenu().findItem(itemId);
        // The menu's listener is called directly with the item, in place of a touch on the menu's
        // own window.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(item);
        ShadowLooper.idleMainLooper();
    }

    /** Resolves the intent the screen sent through the manifest and starts what resolves. */
    static Activity startNext(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        ResolveInfo info = from.getPackageManager().resolveActivity(intent, 0);
        assertNotNull("not declared: " + intent, info);
        // The class named in the manifest is loaded by reflection, and setup runs it through
        // create, start and resume with the intent that was sent.
        Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A 60 s deadline with a 20 ms sleep per round; on timeout it returns quietly, and the
        // caller's assertion reports the failure.
        long end = System.currentTimeMillis() + 60_000L;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20L);
        }
        // A last idle runs whatever the condition's change posted to the main thread.
        ShadowLooper.idleMainLooper();
    }

    private static List<String> folderNames() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> names = new ArrayList<>();
        for (TagViewData folder : FolderManager.getInstance(context).getFolderTagTree(true, 5)) {
            names.add(folder.getLocalizedNameWithoutPrefix(context));
        }
        return names;
    }
    /** Stores the lock row of the note, as locking it in the editor does. */
    private static void lock(NotesDataHelper helper, long id) {
        LockedData data = new LockedData();
        data.setUuid(java.util.UUID.randomUUID().toString());
        // The lock row points at the note through the note's prefix uuid, not its row id.
        data.setDataUuid(helper.querySepecifiedNote(id).getPrefixUuid().toString());
        LockedDataBaseManager.getInstance(RuntimeEnvironment.getApplication()).saveData(data);
    }

    private static ContentValues note(String title) {
        // Title and content hold the same text, and created and modified share one timestamp.
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("content", title);
        long now = System.currentTimeMillis();
        values.put("created", now);
        values.put("modified", now);
        return values;
    }

    /**
     * The insert must return a uri, and the id is its last numeric path segment.
     */
    private static long ContentUrisId(Uri uri) {
        assertNotNull(uri);
        return android.content.ContentUris.parseId(uri);
    }

    private static int positionOf(NotePadActivity list, long id) {
        // The index in the adapter's note list is the position that onNoteLongClick expects.
        List<?> notes = list.getNoteFragment().getNoteAdapter().getNotes();
        for (int i = 0; i < notes.size(); i++) {
            if (((com.example.android.notepad.data.Noteable) notes.get(i)).getId() == id) {
                return i;
            }
        }
        throw new AssertionError("note " + id + " not listed");
    }

    private static List<String> titles(NotePadActivity list) {
        List<String> titles = new ArrayList<>();
        for (Object note : list.getNoteFragment().getNoteAdapter().getNotes()) {
            // String.valueOf turns a null title into the text "null" rather than throwing.
            titles.add(String.valueOf(((com.example.android.notepad.data.Noteable) note).getTitle()));
        }
        return titles;
    }

    /**
     * Only attached rows are searched. On a miss, every attached row's texts, separated by bars,
     * go into the error to show what was on screen.
     */
    private static int rowWithText(RecyclerView view, String text) {
        for (int i = 0; i < view.getChildCount(); i++) {
            View row = view.getChildAt(i);
            if (hasText(row, text)) {
                return view.getChildAdapterPosition(row);
            }
        }
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < view.getChildCount(); i++) {
            rows.append(texts(view.getChildAt(i))).append(" | ");
        }
        throw new AssertionError("no row shows " + text + ": " + rows);
    }

    /**
     * Walks the views depth first and puts a comma after each TextView's text; any other leaf adds
     * nothing.
     */
    private static String texts(View view) {
        if (view instanceof android.widget.TextView) {
            return ((android.widget.TextView) view).getText() + ",";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                all.append(texts(group.getChildAt(i)));
            }
        }
        return all.toString();
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof android.widget.TextView) {
            // contentEquals compares the full text, so a row whose text only contains the searched
            // text doesn't match.
            return text.contentEquals(((android.widget.TextView) view).getText());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
