/*
 * Drives the main notes screen under Robolectric to check the folder drawer, the recently deleted
 * list, restore, permanent delete, clear all, the purge run at start-up and the to-do tab's folder
 * popup. Notes are seeded through the provider with the list test's insert and then moved to the
 * bin by markDeleted, which sets the columns the list's own delete sets. Each test launches the
 * activity and opens a drawer with a simulated finger tap. The drawer is laid out by hand with
 * layout so that its views get positions, and tapInPopup taps inside it. Results are read back
 * from the database with column, which also sees deleted rows.
 */
package com.example.android.notepad;

import static com.example.android.notepad.NotesListTouchTest.animate;
import static com.example.android.notepad.NotesListTouchTest.click;
import static com.example.android.notepad.NotesListTouchTest.column;
import static com.example.android.notepad.NotesListTouchTest.findRow;
import static com.example.android.notepad.NotesListTouchTest.insert;
import static com.example.android.notepad.NotesListTouchTest.launch;
import static com.example.android.notepad.NotesListTouchTest.longPress;
import static com.example.android.notepad.NotesListTouchTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.android.notepad.data.NotePadContract;
import com.huawei.haf.common.utils.ui.ActivityUtils;
import com.huawei.notepad.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The folder drawers of the lists, the recently deleted notes and their purge. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NotesDrawerRecycleTest {

    @Before
    public void setUp() {
        ActivityUtils.shouldStartActivity(new Intent("test.other.screen"));
    }

    @Test
    public void drawerRecentlyDeletedRowSwitchesTheList() throws Exception {
        // The live note gives the switch something to hide: after it only the deleted note may be
        // listed.
        insert("Kept note", "kept");
        long gone = insert("Gone note", "gone");
        markDeleted(gone);
        NotePadActivity activity = launch();
        assertNotNull(findRow(activity, "Kept note"));

        // The row is tapped through the popup's own root view; the drawer is a separate window
        // that the activity's decor view never dispatches into.
        PopupWindow drawer = openDrawer(activity);
        tapInPopup(activity, findText(drawer.getContentView(),
                activity.getString(R.string.appbar_notepad_recently_deleted)));

        assertNotNull("recently deleted not listed", findRow(activity, "Gone note"));
        assertNull(findRow(activity, "Kept note"));
    }

    @Test
    public void recycleBinRestoresDeletesForGoodAndClearsAll() throws Exception {
        // Four notes: one stays live, and three go to the bin so that restore, delete and clear
        // all each act on their own note and their checks do not overlap.
        long live = insert("Live note", "live");
        long back = insert("Restore me", "restore");
        long drop = insert("Drop me", "drop");
        long rest = insert("Clear me", "clear");
        markDeleted(back);
        markDeleted(drop);
        markDeleted(rest);
        NotePadActivity activity = launch();
        PopupWindow drawer = openDrawer(activity);
        tapInPopup(activity, findText(drawer.getContentView(),
                activity.getString(R.string.appbar_notepad_recently_deleted)));
        Screenshots.save(activity, "notes_recently_deleted");

        // The long press puts the list into selection, which shows the batch bar; its restore icon
        // is then clicked directly rather than tapped.
        longPress(activity, findRow(activity, "Restore me"));
        click(activity, R.id.app_bar_restore_icon);
        // Restoring sets delete_flag back to 0 on the same row.
        assertEquals("restored", "0", column(back, "delete_flag"));

        longPress(activity, findRow(activity, "Drop me"));
        click(activity, R.id.app_bar_delete_icon);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        animate(activity);
        // A permanent delete removes the row, so reading its _id finds nothing and column returns
        // null.
        assertNull("deleted for good", column(drop, "_id"));
        assertEquals("the live note stays", "0", column(live, "delete_flag"));

        click(activity, R.id.notes_clear_all);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        animate(activity);
        // Clearing may finish over several rounds of posted work, so the row is polled for up to
        // 30 more animate rounds, each about 800 ms of looper time plus a settle, before the final
        // check.
        for (int i = 0; i < 30 && column(rest, "_id") != null; i++) {
            animate(activity);
        }
        assertNull("cleared", column(rest, "_id"));
        assertEquals("the live note stays live", "0", column(live, "delete_flag"));
        assertEquals("the restored note stays live", "0", column(back, "delete_flag"));
    }

    @Test
    public void startPurgesNotesDeletedMoreThanThirtyDaysAgo() throws Exception {
        // Milliseconds in a day: 24 × 60 × 60 × 1000 = 86,400,000.
        long day = 24L * 60 * 60 * 1000;
        long old = insert("Deleted long ago", "old");
        long recent = insert("Deleted lately", "recent");
        // markDeleted stores the given time in data4. Forty days back is past the thirty days in
        // the test's name, and two days back is within them.
        markDeleted(old, System.currentTimeMillis() - 40 * day);
        markDeleted(recent, System.currentTimeMillis() - 2 * day);

        // Only a start is needed: the purge must already have run when launch returns, with no
        // tap.
        launch();
        // The assertion requires the old row to be gone entirely, while the recent note still
        // exists with delete_flag 1.
        assertNull("a note deleted 40 days ago stays", column(old, "_id"));
        assertEquals("1", column(recent, "delete_flag"));
    }

    @Test
    public void todoListFolderPopupShowsItsRows() throws Exception {
        // The main screen opens on the tab saved last; 1 is the to-do tab.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.android.notepad", Context.MODE_PRIVATE)
                .edit().putInt("nav_shared_key_name", 1).commit();
        NotePadActivity activity = launch();
        NotePadTodoFragment todos = activity.getNoteTodoFragment();

        // A tap on the to-do fragment's title opens its folder popup, which the fragment keeps in
        // its popupWindow field.
        tap(activity, todos.getView().findViewById(R.id.title));
        PopupWindow drawer = todos.popupWindow;
        assertNotNull("no folder popup", drawer);
        assertTrue(drawer.isShowing());
        // Laid out like the notes drawer before its rows are searched.
        layout(drawer);
        assertNotNull("the popup is empty",
                findText(drawer.getContentView(), activity.getString(R.string.list_drawer_all_todos)));
    }

    // ---- helpers -----------------------------------------------------------------------------

    static PopupWindow openDrawer(NotePadActivity activity) throws InterruptedException {
        // The folder button is tapped through the window like a finger, and the drawer is then
        // read from the notes fragment's popupWindow field; the assertions fail if the tap opened
        // nothing.
        tap(activity, activity.findViewById(R.id.notes_folder_button));
        PopupWindow drawer = activity.getNoteFragment().popupWindow;
        assertNotNull("no folder drawer", drawer);
        assertTrue(drawer.isShowing());
        // The opening animation runs and frames are drawn before the manual layout, so the sizes
        // measured are the settled ones.
        animate(activity);
        layout(drawer);
        return drawer;
    }

    /**
     * Measures the popup's root at exactly 720 px wide and at most 1280 px high, which is the 360
     * × 640 dp screen of the class's qualifiers at xhdpi (2 px per dp), and places it at 0,0.
     * Without this the drawer's views can have no size or window position, and tapInPopup would
     * aim at 0,0.
     */
    static void layout(PopupWindow drawer) {
        View root = drawer.getContentView().getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
    }

    /** A finger down and up on the middle of a view of the drawer's window. */
    static void tapInPopup(NotePadActivity activity, View view) throws InterruptedException {
        // A null view means findText found no visible match, so the test fails here rather than
        // tapping nowhere.
        assertNotNull(view);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The middle of the view in window coordinates: for example, a row at x 0 and 720 px wide
        // is tapped at x 360.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        long down = SystemClock.uptimeMillis();
        // Down and up share one down time and the up follows 50 ms later, too short to count as a
        // long press, so the pair reads as a tap.
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        animate(activity);
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the string exactly and
     * whose own visibility is VISIBLE; a parent's visibility is not checked. Children are tried in
     * order, and null comes back when nothing matches.
     */
    static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())
                && view.getVisibility() == View.VISIBLE) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Puts a note into recently deleted, as the list's delete does. */
    static void markDeleted(long id) {
        // Stamps the current time as the deletion time, so the note is never old enough to be
        // purged.
        markDeleted(id, System.currentTimeMillis());
    }

    /**
     * Sets delete_flag to 1 and the given time into data4 on the row with this _id, through the
     * notes list uri. The count of updated rows is not checked, so an unknown id changes nothing
     * and raises no error.
     */
    static void markDeleted(long id, long when) {
        ContentValues values = new ContentValues();
        values.put("delete_flag", 1);
        values.put("data4", when);
        RuntimeEnvironment.getApplication().getContentResolver().update(NotePadContract.NOTES_LIST_URI, values,
                "_id = ?", new String[] {String.valueOf(id)});
    }
}
