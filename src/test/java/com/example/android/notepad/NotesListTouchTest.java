/*
 * Drives the launched main notes screen under Robolectric with touches sent through the window,
 * and checks opening a note, the new-note button, row swipe actions, batch selection, sharing,
 * search, the tip card, sorting and the grid layout. The static helpers at the end are shared with
 * the drawer test. insert seeds a note through NotesDataHelper and returns its id, and launch
 * starts the activity, passing the welcome screen once. findRow, findInList and gridCard locate
 * shown rows, and tap, longPress and swipeLeft build MotionEvent sequences. Nearly every step ends
 * in animate or settle, which advance the main looper and real time, so that loaders, animations
 * and posted work finish before the next check reads the views or the database through column.
 */
package com.example.android.notepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.text.Layout;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.android.notepad.data.NotePadContract;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.data.remote.RemoteDataConvertUtils;
import com.example.android.notepad.quicknote.floatwindow.QuickNoteHelper;
import com.example.android.notepad.quicknote.task.TaskProviderContract;
import com.example.android.notepad.util.NotesUtils;
import com.huawei.android.notepad.WelcomeActivity;
import com.huawei.haf.common.utils.ui.ActivityUtils;
import com.huawei.notepad.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

/** The notes list by touch, from the launched main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NotesListTouchTest {

    @Before
    public void setUp() {
        ActivityUtils.shouldStartActivity(new Intent("test.other.screen"));
    }

    @Test
    public void tapOnRowOpensTheNoteInTheEditor() throws Exception {
        // insert returns the new row's id, which the editor intent must carry under "id".
        long id = insert("Shopping list", "milk and bread");
        NotePadActivity activity = launch();
        View row = findRow(activity, "Shopping list");
        assertNotNull("the note is not listed", row);
        Screenshots.save(activity, "notes_touch");

        tap(activity, row);
        // Robolectric records the intent instead of starting the activity, so the editor's launch
        // is checked by reading that record.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no editor was started", started);
        assertEquals(NoteEditor.class.getName(), started.getComponent().getClassName());
        // The default of -1 makes a missing extra fail the comparison instead of matching by
        // chance.
        assertEquals(id, started.getLongExtra("id", -1L));
    }

    @Test
    public void newNoteButtonShowsAboveTheTabBarAndATapOpensTheEditor() throws Exception {
        NotePadActivity activity = launch();
        View button = activity.findViewById(R.id.notes_new_note);
        View bar = activity.getNoteFragmentLayout().getHwBottomNavigationView();
        assertTrue(button.isShown() && button.getHeight() > 0);
        assertTrue("the new-note button lies under the tab bar",
                TodoListTest.bottomOnScreen(button) <= TodoListTest.topOnScreen(bar));
        Screenshots.save(activity, "notes_list_new_note");
        assertWord(activity, button, "New note");
        assertWord(activity, activity.findViewById(R.id.notes_folder_word), "Folders");
        // A finger on the more button's word opens the more menu: the word takes no tap.
        tap(activity, assertWord(activity, activity.findViewById(R.id.notes_more_word), "More"));
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull("the tap on the word did not reach the more button", menu);
        menu.dismiss();

        tap(activity, button);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no editor was started", started);
        assertEquals(NoteEditor.class.getName(), started.getComponent().getClassName());
        // A new note is started with mode 1 in its intent.
        assertEquals(1, started.getIntExtra("mode", -1));
    }

    @Test
    public void swipedRowFavouritesUnfavouritesPinsToTheTopAndDeletesTheNote() throws Exception {
        // insertWithPicture writes a PNG and marks the row as having that attachment, so the row
        // shows a thumbnail.
        long id = insertWithPicture("Swipe me\nswiped text", "swiped text");
        long now = System.currentTimeMillis();
        // The other note is created and modified a minute ahead, so it lists above by default, and
        // pinning must move the swiped note past it.
        long newer = insert("Newer note", "listed above", now + 60_000, now + 60_000);
        NotePadActivity activity = launch();
        assertTrue(!"Swipe me".equals(firstTitle(activity)));
        // The row of a note with a picture shows its thumbnail, title and date line whole.
        View row = findRow(activity, "Swipe me");
        assertTrue("no thumbnail", row.findViewById(R.id.card_thumb).isShown());
        View date = row.findViewById(R.id.item_create_time);
        for (View text : new View[] {row.findViewById(R.id.item_title), date, row.findViewById(R.id.item_content)}) {
            assertTrue("a text of the row has no room", text.isShown() && text.getWidth() > 0
                    && TodoListTest.bottomOnScreen(text) <= TodoListTest.bottomOnScreen(row));
        }
        // The " | " after the date is followed by the text it separates, on the same line.
        View preview = row.findViewById(R.id.item_content);
        // Two views overlap vertically when each top lies above the other's bottom, which holds
        // when the date and the preview share a line.
        assertTrue("the date and the preview are on two lines",
                TodoListTest.topOnScreen(preview) < TodoListTest.bottomOnScreen(date)
                        && TodoListTest.topOnScreen(date) < TodoListTest.bottomOnScreen(preview));

        // Each action is looked up through a fresh findRow, because the list can rebind or move
        // rows after every change.
        swipeLeft(activity, findRow(activity, "Swipe me"));
        Screenshots.save(activity, "notes_swiped");
        assertWord(activity, findRow(activity, "Swipe me").findViewById(R.id.img_tag_word), "Move");
        assertWord(activity, findRow(activity, "Swipe me").findViewById(R.id.img_delete_word), "Delete");
        tap(activity, assertWord(activity, findRow(activity, "Swipe me").findViewById(R.id.img_favorite_word),
                "Favourite"));
        // Favouriting is stored as favorite = "1", read straight from the database.
        assertEquals("favourite", "1", column(id, "favorite"));
        assertIconBetweenDateAndPreview(activity, findRow(activity, "Swipe me"), R.id.item_icon_favourite);
        // The row shows what was stored, so a second swipe takes the favourite back.
        swipeLeft(activity, findRow(activity, "Swipe me"));
        tap(activity, assertWord(activity, findRow(activity, "Swipe me").findViewById(R.id.img_favorite_word),
                "Unfavourite"));
        assertEquals("unfavourite", "0", column(id, "favorite"));

        swipeLeft(activity, findRow(activity, "Swipe me"));
        tap(activity, assertWord(activity, findRow(activity, "Swipe me").findViewById(R.id.img_pin_top_word), "Pin"));
        // After the tap's own animate, the pin gets another 1200 ms of looper time and a settle
        // for the list to reorder before its position is read.
        ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
        settle();
        // The pin is stored as data6 = "1".
        assertEquals("pinned", "1", column(id, "data6"));
        assertEquals("the pinned note is not at the top", "Swipe me", firstTitle(activity));
        assertIconBetweenDateAndPreview(activity, findRow(activity, "Swipe me"), R.id.item_icon_top);
        Screenshots.save(activity, "notes_pinned_icon");

        swipeLeft(activity, findRow(activity, "Swipe me"));
        tap(activity, findRow(activity, "Swipe me").findViewById(R.id.img_delete_word));
        // The delete asks first; the latest recorded dialog is that confirmation, and its positive
        // button carries the delete out.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull("no delete dialog", confirm);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("deleted", "1", column(id, "delete_flag"));
        // The database is shared by the tests of this class: the other note goes too.
        NotesDataHelper.getInstance(RuntimeEnvironment.getApplication())
                .deleteNotes(Collections.singletonList(newer));
    }

    @Test
    public void longPressSelectsThenTheBatchBarMovesAndDeletes() throws Exception {
        long first = insert("Batch one", "first text");
        long second = insert("Batch two", "second text");
        NotePadActivity activity = launch();

        // The long press selects the first note and shows the batch bar. From then on a plain tap
        // on a row adds it to the selection instead of opening it.
        longPress(activity, findRow(activity, "Batch one"));
        View bar = activity.findViewById(R.id.notes_batch_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        tap(activity, findRow(activity, "Batch two"));
        Screenshots.save(activity, "notes_batch");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.app_bar_tag_icon).getVisibility());

        // Move opens the folder drawer over the list; the batch bar's buttons take a finger's tap.
        tap(activity, activity.findViewById(R.id.app_bar_tag_icon));
        PopupWindow drawer = activity.getNoteFragment().popupWindow;
        assertNotNull("no folder drawer", drawer);
        assertTrue(drawer.isShowing());
        // The drawer is dismissed so that the delete tap below reaches the batch bar rather than
        // the popup.
        drawer.dismiss();

        tap(activity, activity.findViewById(R.id.app_bar_delete_icon));
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("1", column(first, "delete_flag"));
        assertEquals("1", column(second, "delete_flag"));
        // After the delete the batch bar is gone and the deleted notes leave the list.
        assertEquals(View.GONE, bar.getVisibility());
        assertNull(findRow(activity, "Batch one"));
    }

    @Test
    public void longPressedNotesAreSharedAsTextThroughAChooser() throws Exception {
        // The batch bar offers share where the device's share service is installed.
        PackageInfo shareService = new PackageInfo();
        shareService.packageName = "com.huawei.android.instantshare";
        // A package with that name installed in Robolectric's package manager is what makes the
        // batch bar offer its share icon.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(shareService);
        insert("Share one", "first shared text");
        insert("Share two", "second shared text");
        // The third note stays unselected, to check that only the selection is shared.
        insert("Not shared", "kept to myself");
        NotePadActivity activity = launch();

        longPress(activity, findRow(activity, "Share one"));
        tap(activity, findRow(activity, "Share two"));
        tap(activity, activity.findViewById(R.id.app_bar_share_icon_enable));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no chooser was started", chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in EXTRA_INTENT; both selected bodies must
        // appear in its one EXTRA_TEXT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertNotNull("nothing is shared", text);
        assertTrue(text, text.contains("first shared text") && text.contains("second shared text"));
        assertTrue(text, !text.contains("kept to myself"));
    }

    @Test
    public void textTypedInTheSearchFieldFindsANoteByItsBody() throws Exception {
        insert("Groceries", "fresh basil and tomatoes");
        insert("Meeting", "agenda for monday");
        NotePadActivity activity = launch();

        // A tap on the search layout shows the edit field.
        tap(activity, activity.findViewById(R.id.search_layout));
        EditText edit = activity.findViewById(R.id.notes_search_edit);
        assertEquals(View.VISIBLE, edit.getVisibility());
        // Text goes in through an input connection as a keyboard would send it, so the field's
        // listeners see it as typed text.
        edit.onCreateInputConnection(new EditorInfo()).commitText("basil", 1);
        // The search waits for a pause in typing (300 ms, on the clock of the machine).
        Thread.sleep(500);
        // Two settles follow the sleep: one lets the delayed search start, and the next lets its
        // result reach the list.
        settle();
        settle();
        assertNotNull("the body match is not shown", findRow(activity, "Groceries"));
        assertNull("a note without the text is shown", findRow(activity, "Meeting"));

        // The second commit changes the query to one that no note contains, so the list empties
        // and the empty view shows its message.
        edit.onCreateInputConnection(new EditorInfo()).commitText("xyz", 1);
        Thread.sleep(500);
        settle();
        settle();
        assertNull(findRow(activity, "Groceries"));
        Screenshots.save(activity, "notes_search_empty");
        assertWord(activity, activity.findViewById(R.id.notes_empty_view), "No results");
    }

    @Test
    public void cloudTipCardInChinaOpensCloudLoginAndIsDismissed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The region property is set before launch, since the tip card in the test's name is tied
        // to that region.
        SystemProperties.set("ro.product.locale.region", "CN");
        // The card follows quick notes, turned on eight days ago.
        long eightDaysAgo = System.currentTimeMillis() / 1000 - 8L * 24 * 60 * 60;
        QuickNoteHelper.getQuickNotePreferences(context).edit()
                .putBoolean("key_quick_note_switch_opened_before", true)
                .putLong("quick_note_settings_open_first_time", eightDaysAgo).commit();
        insert("Any note", "text");
        NotePadActivity activity = launch();

        // findInList returns only shown views, so null here means the card is not on screen.
        View forward = findInList(activity, R.id.tips_cloud_forward_settings);
        assertNotNull("no cloud tip card", forward);
        Screenshots.save(activity, "notes_cloud_tip");
        assertWord(activity, forward, "Sign in");
        assertTrue(((TextView) findInList(activity, R.id.tips_cloud_title)).getText().toString().contains("Sign in"));
        tap(activity, forward);
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the cloud app was not asked", login);
        assertEquals("com.huawei.hicloud.action.EXTERNAL_LOGIN", login.getAction());
        assertEquals("notepad", login.getStringExtra("module"));

        tap(activity, findInList(activity, R.id.tips_cloud_ignore));
        // Time for the card to leave: 600 ms of looper time, then a settle.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        settle();
        assertNull("the card stays", findInList(activity, R.id.tips_cloud_forward_settings));
        // A fresh activity over the same stored preferences checks that the dismissal is
        // remembered and not only hidden.
        NotePadActivity again = Robolectric.buildActivity(NotePadActivity.class).setup().get();
        settle();
        assertNull("the card comes back", findInList(again, R.id.tips_cloud_forward_settings));
    }

    @Test
    public void sortByCreatedTimeFromTheMoreMenuReordersTheList() throws Exception {
        long day = 24L * 60 * 60 * 1000;
        long now = System.currentTimeMillis();
        // "Old idea" was created first but edited last; both are newer than any other note.
        insert("Old idea", "old", now + day, now + 3 * day);
        // By default the list is led by the note modified last, "Old idea" at now + 3 days.
        // Ordered by creation, "New plan" (now + 2 days) leads "Old idea" (now + 1 day), so the
        // first row must change.
        insert("New plan", "new", now + 2 * day, now + 2 * day);
        NotePadActivity activity = launch();
        assertEquals("Old idea", firstTitle(activity));

        pickMoreMenuItem(activity, R.id.notes_menu_sort);
        // The second entry of the sort dialog is clicked, the one the test expects to order by
        // creation time.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        settle();
        assertEquals("New plan", firstTitle(activity));

        // A relaunched activity must keep the chosen order.
        NotePadActivity again = Robolectric.buildActivity(NotePadActivity.class).setup().get();
        settle();
        assertEquals("New plan", firstTitle(again));
    }

    @Test
    public void gridLayoutFromTheMoreMenuIsShownAndKept() throws Exception {
        ContentValues favourite = new ContentValues();
        // The favourite flag makes the card draw its favourite icon, which the covered checks
        // below need.
        favourite.put("favorite", 1);
        // A fixed moment, built in the default time zone, so the date text checked after the
        // relaunch is known.
        long written = new GregorianCalendar(2025, Calendar.DECEMBER, 12, 12, 0).getTimeInMillis();
        insert(favourite, "Grid card", "seen in the grid", written, written);
        NotePadActivity activity = launch();
        // The menu is opened by a tap, and the grid entry is chosen by its word through the menu's
        // own window.
        tap(activity, activity.findViewById(R.id.notes_more_button));
        tapMenuWord(activity, activity.getString(R.string.notepad_view_grid));
        animate(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.grid_refresh_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.list_refresh_view).getVisibility());
        // The card's title is readable, its date and favourite icon are drawn uncovered, and the
        // pressed cover shows only while the finger is on the card.
        View card = gridCard(activity, "Grid card");
        TextView title = card.findViewById(R.id.item_title);
        Layout titleLines = title.getLayout();
        assertTrue("the title is not readable: " + titleLines.getLineBottom(0),
                titleLines.getLineBottom(0) - titleLines.getLineTop(0) > 10);
        View icon = card.findViewById(R.id.item_icon_favourite);
        assertFalse("the favourite icon is covered", covered(activity, icon));
        // The finger stays down for 200 ms of looper time, well short of longPress's 1000 ms, so
        // the card shows its pressed state without a long press.
        MotionEvent held = fingerDown(activity, card);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue("the pressed cover does not show under the finger", covered(activity, icon));
        fingerUp(activity, held);
        assertFalse("the pressed cover stays after the finger", covered(activity, icon));

        NotePadActivity again = Robolectric.buildActivity(NotePadActivity.class).setup().get();
        animate(again);
        assertEquals(View.VISIBLE, again.findViewById(R.id.grid_refresh_view).getVisibility());
        // Relaunched, the columns are picked at the grid's width: two on a phone; the card's date
        // reads whole on the first line of its text, which starts where the title starts.
        RecyclerView grid = again.findViewById(R.id.notes_gridview);
        // At the 360 dp width of the class's qualifiers the grid must use two columns.
        assertEquals(2, ((StaggeredGridLayoutManager) grid.getLayoutManager()).getSpanCount());
        card = gridCard(again, "Grid card");
        Layout dateLines = ((TextView) card.findViewById(R.id.item_content)).getLayout();
        // The first line of the date view's text runs from index 0 to that line's end.
        String firstLine = dateLines.getText().subSequence(0, dateLines.getLineEnd(0)).toString();
        assertTrue("the date is broken: " + firstLine, firstLine.startsWith("December 12, 2025"));
        int[] titleAt = new int[2];
        int[] dateAt = new int[2];
        card.findViewById(R.id.item_title).getLocationInWindow(titleAt);
        card.findViewById(R.id.item_content).getLocationInWindow(dateAt);
        // The start of the date text is the view's window x plus its first line's left offset, and
        // it must equal the title's window x.
        assertEquals(titleAt[0], dateAt[0] + (int) dateLines.getLineLeft(0));
        tap(again, again.findViewById(R.id.notes_more_button));
        // The grid choice survives a relaunch, as checked above, so the list layout is picked
        // again and checked.
        tapMenuWord(again, again.getString(R.string.notepad_view_list));
        animate(again);
        assertEquals(View.VISIBLE, again.findViewById(R.id.list_refresh_view).getVisibility());
    }

    @Test
    public void gridCardOfAChecklistShowsALineWithADashInside() throws Exception {
        ContentValues checklist = new ContentValues();
        checklist.put("has_todo", 1);
        long now = System.currentTimeMillis();
        // The checklist's text starts with a dash and has a dash inside its second line, and the
        // card's title must keep that inner line whole.
        insert(checklist, "- eggs\nmilk - 2 bottles", "- eggs\nmilk - 2 bottles", now, now);
        NotePadActivity activity = launch();
        tap(activity, activity.findViewById(R.id.notes_more_button));
        tapMenuWord(activity, activity.getString(R.string.notepad_view_grid));
        animate(activity);
        RecyclerView grid = activity.findViewById(R.id.notes_gridview);
        // shown stays empty when no card mentions "eggs", and the assertion then fails with an
        // empty message.
        String shown = "";
        for (int c = 0; c < grid.getChildCount(); c++) {
            CharSequence title = ((TextView) grid.getChildAt(c).findViewById(R.id.item_title)).getText();
            if (title.toString().contains("eggs")) {
                shown = title.toString();
            }
        }
        assertTrue(shown, shown.contains("milk - 2 bottles"));
    }

    // ---- helpers -----------------------------------------------------------------------------

    /** The grid's card that shows the title. */
    static View gridCard(NotePadActivity activity, String title) {
        // Searches only the cards attached to the grid; a note scrolled out of view is not found
        // and the test fails.
        RecyclerView grid = activity.findViewById(R.id.notes_gridview);
        for (int c = 0; c < grid.getChildCount(); c++) {
            TextView shown = grid.getChildAt(c).findViewById(R.id.item_title);
            if (shown != null && title.contentEquals(shown.getText())) {
                return grid.getChildAt(c);
            }
        }
        throw new AssertionError("the note shows no card");
    }

    /** Starts the launcher screen; on a first start the welcome screen is passed first. */
    static NotePadActivity launch() throws InterruptedException {
        // setup runs the activity through create, start and resume, so its views exist when this
        // returns.
        NotePadActivity first = Robolectric.buildActivity(NotePadActivity.class).setup().get();
        Intent welcome = shadowOf(first).getNextStartedActivity();
        // On a first start the activity asks for the welcome screen; it is built from that same
        // intent and passed with a click on the first child of its content's root.
        if (welcome != null && WelcomeActivity.class.getName().equals(welcome.getComponent().getClassName())) {
            WelcomeActivity screen = Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get();
            ViewGroup content = screen.findViewById(android.R.id.content);
            ((ViewGroup) content.getChildAt(0)).getChildAt(0).performClick();
        }
        // The main activity is returned after a settle, whether or not the welcome screen was
        // shown.
        settle();
        return first;
    }

    /** A note as stored with a picture: its first attachment is a picture file of the note's images. */
    static long insertWithPicture(String title, String content) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Writes a 200 × 200 PNG at quality 100 into the notes' image directory under the fixed
        // name pic.png, which first_attach_name points to; every call overwrites the same file.
        try (FileOutputStream out = new FileOutputStream(new File(NotesUtils.getImageDir(context), "pic.png"))) {
            Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
            picture.eraseColor(0xFF4CAF50);
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues values = new ContentValues();
        values.put("has_attachment", 1);
        values.put("first_attach_name", "pic.png");
        long now = System.currentTimeMillis();
        return insert(values, title, content, now, now);
    }

    /** The view shows the word, readable in the window; returned for a tap. */
    static View assertWord(Activity activity, View view, String word) {
        // Fails unless the view exists, is shown with a non-zero size, ends above the bottom of
        // the window, and is a TextView holding exactly the word; a non-text view throws
        // ClassCastException.
        assertNotNull(word, view);
        assertTrue(word + " is not shown", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue(word + " lies outside the window", TodoListTest.bottomOnScreen(view)
                <= TodoListTest.bottomOnScreen(activity.getWindow().getDecorView()));
        assertEquals(word, ((TextView) view).getText().toString());
        return view;
    }

    /** The row's status icon is drawn, uncovered, apart from its date before it and its preview after it. */
    static void assertIconBetweenDateAndPreview(NotePadActivity activity, View row, int iconId) {
        View icon = row.findViewById(iconId);
        assertTrue("the status icon is not shown", icon.isShown() && icon.getWidth() > 0 && icon.getHeight() > 0);
        int[] at = new int[2];
        int[] rowAt = new int[2];
        icon.getLocationInWindow(at);
        row.getLocationInWindow(rowAt);
        // The icon's rectangle must lie wholly inside the row's, comparing the window positions of
        // the two views.
        assertTrue("the status icon lies outside its row", at[0] >= rowAt[0] && at[1] >= rowAt[1]
                && at[0] + icon.getWidth() <= rowAt[0] + row.getWidth()
                && at[1] + icon.getHeight() <= rowAt[1] + row.getHeight());
        Bitmap alone = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
        icon.draw(new Canvas(alone));
        View decor = activity.getWindow().getDecorView();
        Bitmap window = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(window));
        int centre = alone.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
        // The icon's own centre must be fully opaque (alpha 255); a transparent centre would let
        // the window comparison below pass without proving anything.
        assertTrue("the status icon has no picture", Color.alpha(centre) == 0xFF);
        // The window, drawn whole, must show the same pixel there, or something is painted over
        // the icon.
        assertEquals("the status icon is covered", centre,
                window.getPixel(at[0] + icon.getWidth() / 2, at[1] + icon.getHeight() / 2));
        // Where the date's text ends and the preview's text starts, as drawn.
        TextView date = row.findViewById(R.id.item_create_time);
        TextView preview = row.findViewById(R.id.item_content);
        int[] dateAt = new int[2];
        int[] previewAt = new int[2];
        date.getLocationInWindow(dateAt);
        preview.getLocationInWindow(previewAt);
        // The date text ends at the view's window x, plus its total left padding, plus the right
        // edge of its first line; the preview's start is found the same way from the left edge.
        float dateEnd = dateAt[0] + date.getTotalPaddingLeft() + date.getLayout().getLineRight(0);
        assertTrue("the row shows no preview", preview.getText().length() > 0);
        float previewStart = previewAt[0] + preview.getTotalPaddingLeft() + preview.getLayout().getLineLeft(0);
        // One dp in pixels, 2 at xhdpi, as the least gap on each side of the icon.
        float gap = activity.getResources().getDisplayMetrics().density;
        assertTrue("the date runs into the icon: " + date.getText(), dateEnd + gap <= at[0]);
        assertTrue("the icon runs into the preview: " + preview.getText(),
                at[0] + icon.getWidth() + gap <= previewStart);
    }

    static long insert(String title, String content) {
        // A plain note is created and modified at the same moment.
        long now = System.currentTimeMillis();
        return insert(title, content, now, now);
    }

    static long insert(String title, String content, long created, long modified) {
        return insert(new ContentValues(), title, content, created, modified);
    }

    /**
     * The caller's ContentValues is filled in and passed to insertNote, so it carries the title
     * and the other columns afterwards.
     */
    static long insert(ContentValues values, String title, String content, long created, long modified) {
        values.put("title", title);
        values.put("content", content);
        // Stored as the editor stores a note: its uuid, which joins the note to its content row,
        // and the body as html, from which the provider takes the text that search reads.
        values.put("prefix_uuid", NotesUtils.generateUuidString());
        values.put("html", RemoteDataConvertUtils.convertToHtml(content));
        values.put("created", created);
        values.put("modified", modified);
        Uri uri = NotesDataHelper.getInstance(RuntimeEnvironment.getApplication()).insertNote(values);
        assertNotNull(uri);
        // The new id is the last path segment of the returned uri; for a uri ending in /42 the id
        // is 42.
        return Long.parseLong(uri.getLastPathSegment());
    }

    /** A view with this id inside the rows the list shows. */
    static View findInList(NotePadActivity activity, int id) {
        // Only rows attached to the list are searched, and only a shown match counts.
        RecyclerView list = activity.findViewById(R.id.notes_listview);
        for (int c = 0; c < list.getChildCount(); c++) {
            View found = list.getChildAt(c).findViewById(id);
            if (found != null && found.isShown()) {
                return found;
            }
        }
        return null;
    }

    /**
     * Looks for a row whose title equals the text, for up to 50 rounds with a settle after each. A
     * row wholly inside the list, above the bottom padding, is returned. A partly shown row
     * scrolls the list by its overhang: with a bottom of 1000 and a row from 900 to 1100, the list
     * moves down by 100. Every tenth round the list scrolls on by half its height. After 50
     * rounds, about 12.5 s of real sleep, null comes back.
     */
    static View findRow(NotePadActivity activity, String title) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.notes_listview);
        for (int i = 0; i < 50; i++) {
            for (int c = 0; c < list.getChildCount(); c++) {
                View row = list.getChildAt(c);
                TextView titleView = row.findViewById(R.id.item_title);
                if (titleView != null && title.contentEquals(titleView.getText())) {
                    int bottom = list.getHeight() - list.getPaddingBottom();
                    if (row.getTop() >= 0 && row.getBottom() <= bottom) {
                        return row;
                    }
                    // Partly shown: the list is moved until the whole row shows, as a finger does.
                    list.scrollBy(0, row.getTop() < 0 ? row.getTop() : row.getBottom() - bottom);
                }
            }
            if (i % 10 == 9) {
                // Not among the rows shown: the finger scrolls on.
                list.scrollBy(0, list.getHeight() / 2);
            }
            settle();
        }
        return null;
    }

    /** A finger down and up on the middle of the view, sent through the window. */
    static void tap(NotePadActivity activity, View view) throws InterruptedException {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View decor = activity.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        // The down and the up share one down time and come 50 ms apart, so the window treats them
        // as a tap and not a long press.
        decor.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        animate(activity);
    }

    static void click(NotePadActivity activity, int id) throws InterruptedException {
        // A plain click skips touch handling: the view must be visible, and performClick must
        // report that a listener ran.
        View view = activity.findViewById(id);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertTrue(view.performClick());
        animate(activity);
    }

    /** A finger held on the middle of the view until it counts as a long press. */
    static void longPress(NotePadActivity activity, View view) throws InterruptedException {
        MotionEvent held = fingerDown(activity, view);
        // Holding the finger down for 1000 ms of looper time lets the long-press callback fire
        // before the finger is lifted.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        fingerUp(activity, held);
    }

    /** A finger put down on the middle of the view, through the window; returns its down event. */
    static MotionEvent fingerDown(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long down = SystemClock.uptimeMillis();
        // The event is returned so that fingerUp can reuse its down time and position and close
        // the same gesture.
        MotionEvent event = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN,
                at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(event);
        return event;
    }

    /** The finger of the down event lifted where it was put down. */
    static void fingerUp(Activity activity, MotionEvent down) throws InterruptedException {
        // The up keeps the down's time and position, so the window sees one finished gesture.
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(down.getDownTime(),
                SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, down.getX(), down.getY(), 0));
        animate(activity);
    }

    /** A finger drag from the right of the view to its left, sent through the window. */
    static void swipeLeft(NotePadActivity activity, View view) throws InterruptedException {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float y = at[1] + view.getHeight() / 2f;
        // The drag runs from 90% to 45% of the width. For a row at x 0 and 720 px wide, that is
        // 648 to 324, in ten moves of 32.4 px, 20 ms apart, with the up at 400 ms.
        float fromX = at[0] + view.getWidth() * 0.9f;
        float toX = at[0] + view.getWidth() * 0.45f;
        View decor = activity.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 10; i++) {
            float x = fromX + (toX - fromX) * i / 10f;
            decor.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        decor.dispatchTouchEvent(MotionEvent.obtain(down, down + 400, MotionEvent.ACTION_UP, toX, y, 0));
        animate(activity);
    }

    /** One column of a stored note, deleted or not. */
    static String column(long id, String name) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The all-notes uri also returns deleted rows. The first row's column comes back as a
        // string, or null when no row has the id.
        try (Cursor cursor = resolver.query(TaskProviderContract.notesAllUri, new String[] {name},
                "_id = ?", new String[] {String.valueOf(id)}, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    static void pickMoreMenuItem(NotePadActivity activity, int itemId) {
        // The more menu's item listener is called directly with the menu's own item; the popup's
        // views are never touched.
        assertTrue(activity.findViewById(R.id.notes_more_button).performClick());
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem item = popup.getMenu().findItem(itemId);
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
    }

    /** A finger on the word in the menu the more button shows, through the menu's window. */
    static void tapMenuWord(NotePadActivity activity, String word) throws InterruptedException {
        settle();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ArrayList<View> found = new ArrayList<>();
        menu.findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        // The word must match exactly one view in the menu, so that the tap cannot land on a
        // different entry.
        assertEquals(word, 1, found.size());
        NoteEditorTest.tapIn(menu.getRootView(), found.get(0));
        settle();
    }

    /** Whether something is drawn over the icon's centre in the window. */
    static boolean covered(NotePadActivity activity, View icon) {
        // The icon's centre is drawn alone and then within the whole window, and any difference
        // counts as covered, including a pressed overlay.
        Bitmap alone = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
        icon.draw(new Canvas(alone));
        View decor = activity.getWindow().getDecorView();
        Bitmap window = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(window));
        int[] at = new int[2];
        icon.getLocationInWindow(at);
        return alone.getPixel(icon.getWidth() / 2, icon.getHeight() / 2)
                != window.getPixel(at[0] + icon.getWidth() / 2, at[1] + icon.getHeight() / 2);
    }

    /** The title of the first row the list shows. */
    static String firstTitle(NotePadActivity activity) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.notes_listview);
        settle();
        // Adapter position 0 is read from the layout manager; null comes back when that row is not
        // laid out.
        View first = list.getLayoutManager().findViewByPosition(0);
        TextView title = first == null ? null : first.findViewById(R.id.item_title);
        return title == null ? null : title.getText().toString();
    }

    static int count(Uri uri, String selection) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        try (Cursor cursor = resolver.query(uri, null, selection, null, null)) {
            // Counts the rows the selection matches, or -1 when the query gives no cursor.
            return cursor == null ? -1 : cursor.getCount();
        }
    }

    /**
     * Lets a row slide to its end (up to 600 ms) and the work it starts run; the window is drawn
     * every frame, as the screen would, since sliding views move when they are drawn.
     */
    static void animate(Activity activity) throws InterruptedException {
        View decor = activity.getWindow().getDecorView();
        // One bitmap the size of the window is reused for every frame; the window must already
        // have a size, since a zero width makes createBitmap throw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // Fifty frames of 16 ms add up to 800 ms of looper time, each drawn, followed by a settle.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            decor.draw(canvas);
        }
        settle();
    }

    /** Lets loaders and posted work run. */
    static void settle() throws InterruptedException {
        // Five rounds of 50 ms real sleep and 50 ms of looper time. The sleep lets background
        // threads finish and post their results, and the idle then delivers them on the main
        // thread.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }
}
