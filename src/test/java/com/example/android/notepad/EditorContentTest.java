/*
 * Drives the note editor under Robolectric as a user would. storedNote types a note into a new
 * editor and waits until the database shows it. openNote reopens the note through the edit action
 * the manifest resolves, and tapDate finds the date link in the laid-out text and taps its centre
 * to open the date menu. The tests pick a menu item and check the intents the editor starts, then
 * follow them into the notes list and the screens it starts in turn. Other tests check a picture
 * note's preview and list search, and a global search suggestion that opens the whole note. Waits
 * run the main looper, with wall-clock polling where work finishes outside it.
 */
package com.example.android.notepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.text.Layout;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.note.NoteElement;
import com.example.android.notepad.ui.DateClickableSpan;
import com.example.android.notepad.ui.SpandTextView;
import com.huawei.android.notepad.scandocument.CameraActivityTest;
import com.huawei.android.notepad.views.TodoCreateActivity;
import com.huawei.haf.common.utils.ui.ActivityUtils;
import com.huawei.notepad.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

/**
 * A date in a note is a link whose menu adds it to the calendar or makes a to-do
 * of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditorContentTest {

    /**
     * The edit action that the manifest maps to NoteEditor. openNote relies on that mapping
     * instead of naming the class.
     */
    private static final String ACTION_EDIT = "android.huawei.intent.action.note.edit";

    /**
     * Two years after the current year, so the date is never in the past, and the expected
     * midnight can be rebuilt from the same year.
     */
    private static final int YEAR = LocalDate.now().getYear() + 2;

    /**
     * Written into the notes as plain text. tapDate looks for this exact string, and the tests
     * expect local midnight of May 20 of YEAR.
     */
    private static final String DATE = YEAR + "-05-20";

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ActivityUtils.shouldStartActivity(new Intent("test.other.screen"));
        // Reports 100,000 total, free and available blocks for external storage, so a free-space
        // check finds room before saving.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000);
    }

    /** Writes a new note in the editor, as its user does, and leaves it; returns the saved note's id. */
    private long storedNote(String title, String text) throws InterruptedException {
        // Taken first, so the new note can be found as the one id that was added.
        Set<Long> before = savedNoteIds();
        // Mode 1 opens an empty new note.
        Intent intent = new Intent(ACTION_EDIT).setClass(context, NoteEditor.class).putExtra("mode", 1);
        ActivityController<NoteEditor> editor = Robolectric.buildActivity(NoteEditor.class, intent).setup();
        EditText field = null;
        // The first EditText among the editor's elements receives the text; any later ones are
        // ignored.
        for (NoteElement element : editor.get().getEditorFragment().getNoteEditor().getElements()) {
            if (field == null && element.getDisplayView() instanceof EditText) {
                field = (EditText) element.getDisplayView();
            }
        }
        assertNotNull(field);
        field.requestFocus();
        // Title and body go on separate lines, for example "Plans", a newline, then "Book the
        // hotel ... for the trip".
        field.getText().append(title + "\n" + text);
        idle();
        // Pausing and stopping the editor is what makes it save; the test never presses a save
        // button.
        editor.pause().stop();
        long end = System.currentTimeMillis() + 60_000L;
        // Polls every 20 ms for up to 60 s of wall time and runs the looper each round, because
        // the new row appears only after work outside the main thread.
        while (savedNoteIds().size() == before.size() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20L);
        }
        editor.destroy();
        Set<Long> added = savedNoteIds();
        added.removeAll(before);
        // Exactly one new note must appear, or the returned id would be ambiguous.
        assertEquals(1, added.size());
        return added.iterator().next();
    }

    private Set<Long> savedNoteIds() {
        Set<Long> ids = new HashSet<>();
        for (Noteable note : NotesDataHelper.getInstance(context).queryAllNote()) {
            ids.add(note.getId());
        }
        return ids;
    }

    /** Opens the note to read, as the notes list does, through what the manifest resolves. */
    private NoteEditor openNote(long id) {
        // Only the package is set, not the class, so resolveActivity fails here if the manifest
        // stops accepting the action.
        Intent intent = new Intent(ACTION_EDIT).setPackage(context.getPackageName());
        // Mode 2 opens an existing note; its id travels under notedataid inside a nested bundle.
        intent.putExtra("mode", 2);
        Bundle bundle = new Bundle();
        bundle.putLong("notedataid", id);
        intent.putExtra("bundle", bundle);
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        assertNotNull(info);
        intent.setClassName(context, info.activityInfo.name);
        // visible() attaches the window, so the text gets a layout that tapDate can take
        // coordinates from.
        NoteEditor editor = Robolectric.buildActivity(NoteEditor.class, intent).setup().visible().get();
        idle();
        return editor;
    }

    private static void idle() {
        // Runs every task that is due now on the paused main looper; tasks posted with a delay
        // stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the first date of the note's text where it shows; returns the menu that opens. */
    private static AlertDialog tapDate(NoteEditor editor) {
        SpandTextView text = null;
        StringBuilder shownTexts = new StringBuilder();
        // Scans every element; if several show the date, the last one wins.
        for (NoteElement element : editor.getEditorFragment().getNoteEditor().getElements()) {
            // Collected only for the failure message.
            shownTexts.append(element.getDisplayView()).append(' ');
            if (element.getDisplayView() instanceof SpandTextView
                    && ((SpandTextView) element.getDisplayView()).getText().toString().contains(DATE)) {
                text = (SpandTextView) element.getDisplayView();
            }
        }
        assertNotNull("the date is not shown: " + shownTexts, text);
        Spanned shown = text.getText();
        DateClickableSpan[] dates = shown.getSpans(0, shown.length(), DateClickableSpan.class);
        // Exactly one date span is required, so a date that links twice or not at all fails here.
        assertEquals("the date is no link: " + shown, 1, dates.length);

        int start = shown.getSpanStart(dates[0]);
        int end = shown.getSpanEnd(dates[0]);
        Layout layout = text.getLayout();
        assertNotNull("the text is not laid out", layout);
        int line = layout.getLineForOffset(start);
        // x is the middle between the date's first and last glyph. For example, with padding 16
        // and glyph edges at 40 and 120, the tap lands at 16 + 80 = 96.
        float x = text.getTotalPaddingLeft()
                + (layout.getPrimaryHorizontal(start) + layout.getPrimaryHorizontal(end - 1)) / 2f;
        // y is the vertical middle of the date's line, shifted down by the top padding.
        float y = text.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        tap(text, x, y);
        if (ShadowAlertDialog.getLatestDialog() == null) {
            // The link's movement method times the press with the wall clock; a first dispatch
            // that loads its classes on a busy machine can take longer than a long press.
            tap(text, x, y);
        }

        // The newest dialog after the taps must be the date menu, and it must still be showing.
        AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull("the date's menu did not open", menu);
        assertTrue(menu.isShowing());
        return menu;
    }

    private static void tap(View view, float x, float y) {
        // Both events are stamped with uptime, the clock that MotionEvent times use.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down event, far shorter than a long press, so the
        // view sees a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static void pick(AlertDialog menu, String item) {
        ListView list = menu.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            // Items are matched by the exact text the list returns for them.
            if (item.equals(list.getItemAtPosition(i))) {
                // Clicks through the shadow, so the dialog's item listener runs as it does for a
                // real tap.
                shadowOf(list).performItemClick(i);
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + item);
    }

    @Test
    public void dateInANoteBecomesAToDo() throws Exception {
        // In the note, "Book the hotel" comes before the date and "for the trip" after it.
        NoteEditor editor = openNote(storedNote("Plans", "Book the hotel " + DATE + " for the trip"));

        pick(tapDate(editor), context.getString(R.string.notepad_create_to_dos));

        // The first activity started must be the notes list, carrying the to-do request.
        Intent list = shadowOf(editor).getNextStartedActivity();
        assertNotNull("nothing started", list);
        assertEquals(NotePadActivity.class.getName(), list.getComponent().getClassName());
        // Midnight at the start of the date in the default time zone, as epoch milliseconds.
        long day = ZonedDateTime.of(YEAR, 5, 20, 0, 0, 0, 0, ZoneId.systemDefault()).toInstant().toEpochMilli();
        assertEquals(day, list.getLongExtra("note_convert_todo_time", 0L));
        // The date type must be 1, and the title must be the text that follows the date.
        assertEquals(1, list.getIntExtra("note_convert_todo_date_type", -1));
        assertEquals("for the trip", list.getStringExtra("note_convert_todo_title"));
        // Picking the item also finishes the editor.
        assertTrue(editor.isFinishing());

        NotePadActivity notes = Robolectric.buildActivity(NotePadActivity.class, list).setup().get();
        // Runs 200 ms of delayed main-thread work, so the list has time to pass the request on.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        Intent todo = null;
        // Drains every started intent and keeps the last one addressed to the to-do editor.
        for (Intent next = shadowOf(notes).getNextStartedActivity(); next != null;
                next = shadowOf(notes).getNextStartedActivity()) {
            if (next.getComponent() != null
                    && TodoCreateActivity.class.getName().equals(next.getComponent().getClassName())) {
                todo = next;
            }
        }
        assertNotNull("the to-do editor did not open", todo);
        // The to-do editor receives the same day that the note's date named.
        assertEquals(day, todo.getLongExtra("note_convert_todo_time", 0L));
    }

    @Test
    public void dateInANoteGoesToTheCalendar() throws Exception {
        PackageInfo calendar = new PackageInfo();
        calendar.packageName = "com.android.calendar";
        // A package with the calendar's name is installed before the note is opened and the item
        // is picked.
        shadowOf(context.getPackageManager()).installPackage(calendar);
        NoteEditor editor = openNote(storedNote("Dentist", "See the dentist " + DATE + " at noon"));

        pick(tapDate(editor), context.getString(R.string.Dialog_add_event_to_calendar));

        Intent event = shadowOf(editor).getNextStartedActivity();
        assertNotNull("no calendar event", event);
        // The intent must be an insert on the events URI, with the begin time at local midnight of
        // the date.
        assertEquals(Intent.ACTION_INSERT, event.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, event.getData());
        long day = ZonedDateTime.of(YEAR, 5, 20, 0, 0, 0, 0, ZoneId.systemDefault()).toInstant().toEpochMilli();
        assertEquals(day, event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0L));
    }

    /** The view with this id that shows, of those in the tree. */
    private static View shownView(View view, int id) {
        // A width of 0 rules out copies of the id that are in the tree but collapsed. The first
        // match in depth-first order is returned.
        if (view.getId() == id && view.isShown() && view.getWidth() > 0) {
            return view;
        }
        // The loop condition also ends the loop at once for a view that is not a group.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shownView(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A picture's path is no text of the note; a search for a word of it finds nothing. */
    @Test
    public void pictureNotesPreviewHoldsNoPathAndASearchForItFindsNothing() throws Exception {
        PackageInfo gallery = new PackageInfo();
        gallery.packageName = "com.huawei.photos";
        gallery.applicationInfo = new ApplicationInfo();
        gallery.applicationInfo.packageName = gallery.packageName;
        gallery.applicationInfo.enabled = true;
        // A gallery package with an enabled application is installed before the editor opens.
        shadowOf(context.getPackageManager()).installPackage(gallery);
        // A 40 by 30 PNG in the cache folder, used later as the chosen picture.
        File picture = new File(context.getCacheDir(), "beach.png");
        try (OutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Taken before the editor opens, so leaveNew can find the one new note.
        Set<Long> before = NoteEditorTest.savedNoteIds();
        ActivityController<NoteEditor> editor = NoteEditorTest.startEditor(-1L).visible();
        NoteEditorTest.type(editor, "Holiday");
        NotesListTouchTest.animate(editor.get());
        // Opens the insert-image tool and picks its image row; that starts an activity for a
        // result, which is fetched next.
        CameraActivityTest.tap(shownView(editor.get().getWindow().getDecorView(), R.id.toolbar_insert_image));
        CameraActivityTest.tap(CameraActivityTest.listRow(context.getString(R.string.ToolBar_EditNote_Image)));
        ShadowActivity.IntentForResult pick = shadowOf(editor.get()).getNextStartedActivityForResult();
        // Answers that request as if the picture file had been chosen.
        shadowOf(editor.get()).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Waits until the editor counts at least one image.
        NoteEditorTest.waitFor(() -> editor.get().getEditorFragment().getNoteEditor().getImageCount() > 0);
        long id = NoteEditorTest.leaveNew(editor, before, "Holiday");

        String preview = NotesDataHelper.getInstance(context).querySepecifiedNote(id).getContentText();
        // The stored preview must keep the typed title and must not contain the word "images".
        assertTrue(preview, preview.contains("Holiday") && !preview.contains("images"));
        NotePadActivity list = NotesListTouchTest.launch();
        assertNotNull("the note is not listed", NotesListTouchTest.findRow(list, "Holiday"));
        NotesListTouchTest.tap(list, list.findViewById(R.id.search_layout));
        EditText search = list.findViewById(R.id.notes_search_edit);
        // Types through an input connection as a keyboard does, so the search field's text
        // handling runs.
        search.onCreateInputConnection(new EditorInfo()).commitText("images", 1);
        // The search waits for a pause in typing (300 ms, on the clock of the machine).
        Thread.sleep(500);
        NotesListTouchTest.settle();
        NotesListTouchTest.settle();
        // After the search, no row for the note may remain in the list.
        assertNull("a search for a word of the path finds the note", NotesListTouchTest.findRow(list, "Holiday"));
    }

    @Test
    public void globalSearchHitOpensTheWholeNote() throws Exception {
        long id = storedNote("Recipes", "Pancakes need eggs and milk");
        Noteable note = NotesDataHelper.getInstance(context).querySepecifiedNote(id);
        // The search host shows the suggestion row and, on a tap, sends the intent the row carries.
        Intent view;
        // Asks the suggestion provider for this note by its uuid, the way a search host fills a
        // suggestion row.
        try (Cursor row = context.getContentResolver().query(
                Uri.parse("content://com.google.provider.NotePad/search_suggest_query"), null,
                "uuid = ?", new String[] {note.getPrefixUuid().toString()}, null)) {
            assertNotNull(row);
            assertTrue("the note is not among the search suggestions", row.moveToFirst());
            // The intent is rebuilt from the row's action and data columns, as the host does when
            // the row is tapped.
            view = new Intent(row.getString(row.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_ACTION)),
                    Uri.parse(row.getString(row.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA))));
        }
        // The words the user typed, handed along with the hit.
        view.putExtra(SearchManager.USER_QUERY, "eggs");
        // As the system does when it starts the intent, the data's type is asked of its provider.
        view.setDataAndType(view.getData(), view.resolveType(context));
        ResolveInfo info = context.getPackageManager().resolveActivity(view, 0);
        assertNotNull("no screen takes the search hit", info);
        view.setClassName(context, info.activityInfo.name);
        // The hit goes to the notes list, which must pass it on to the editor.
        NotePadActivity list = Robolectric.buildActivity(NotePadActivity.class, view).setup().get();
        idle();
        Intent open = null;
        // Drains every started intent and keeps the last one addressed to NoteEditor.
        for (Intent next = shadowOf(list).getNextStartedActivity(); next != null;
                next = shadowOf(list).getNextStartedActivity()) {
            if (next.getComponent() != null && NoteEditor.class.getName().equals(next.getComponent().getClassName())) {
                open = next;
            }
        }
        assertNotNull("the hit does not open the note", open);

        NoteEditor editor = Robolectric.buildActivity(NoteEditor.class, open).setup().get();
        idle();
        StringBuilder shown = new StringBuilder();
        for (NoteElement element : editor.getEditorFragment().getNoteEditor().getElements()) {
            // Joins the text of all elements, because the title and the body may sit in different
            // elements.
            shown.append(element.getTextString());
        }
        assertTrue(shown.toString(), shown.toString().contains("Recipes"));
        assertTrue(shown.toString(), shown.toString().contains("Pancakes need eggs and milk"));
    }
}
