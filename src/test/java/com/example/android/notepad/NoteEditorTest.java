/*
 * Robolectric tests of NoteEditor. Static helpers start the editor through the edit action the
 * manifest resolves, type into the first text element of the note, tap views by sending touch
 * events through the window, and leave the editor so that it saves. After leaving, each test reads
 * NotesDataHelper for the stored html, data5, fold id or delete flag, polling with waitFor because
 * saves run on other threads. Three groups follow the general tests: reminders, which need the
 * context-awareness package and its reminder provider installed first; the format panel, whose
 * tests open stored notes from the notes list and check the spans after reopening; and an exchange
 * note and a reminder broadcast. Several helpers, tapIn among them, are package-visible and used
 * by the other test classes.
 */
package com.example.android.notepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.text.Editable;
import android.text.Layout;
import android.text.style.AlignmentSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.android.notepad.bullet.span.TextStyleManager;
import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.note.NoteElement;
import com.example.android.notepad.note.NoteManager;
import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;
import com.example.android.notepad.quicknote.task.TaskDataHelper;
import com.example.android.notepad.reminder.GeoAlarmContract;
import com.example.android.notepad.reminder.LocationSetupActivity;
import com.example.android.notepad.reminder.Reminder;
import com.example.android.notepad.util.NotesUtils;
import com.huawei.android.notepad.richedit.NoteReplacementSpan;
import com.huawei.android.notepad.richedit.span.IndentSpan;
import com.huawei.android.notepad.richedit.span.NumberedListSpan;
import com.huawei.haf.common.utils.network.NetworkUtil;
import com.huawei.haf.common.utils.ui.ActivityUtils;
import com.huawei.notepad.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/**
 * The note editor, opened from its intent, keeps a reopened note's text,
 * formats it from the style panel, undoes from its toolbar, keeps the background and deletes to
 * the recycle bin.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NoteEditorTest {

    /**
     * The action the manifest maps to NoteEditor; startEditor checks that mapping before it builds
     * the activity.
     */
    static final String ACTION_EDIT = "android.huawei.intent.action.note.edit";

    @Before
    public void setUp() {
        // The editor saves nothing while the storage has less than 10 MB free.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000);
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 100_000, 100_000, 100_000);
        ActivityUtils.shouldStartActivity(new Intent("test.other.screen"));
    }

    /**
     * Starts the editor the way the notes list does, through the manifest: mode 1 for a new note,
     * 2 to open one.
     */
    static ActivityController<NoteEditor> startEditor(long noteId) {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(ACTION_EDIT);
        ResolveInfo resolved = context.getPackageManager().resolveActivity(intent, 0);
        assertNotNull("nothing handles " + ACTION_EDIT, resolved);
        assertEquals(NoteEditor.class.getName(), resolved.activityInfo.name);
        intent.setClassName(resolved.activityInfo.packageName, resolved.activityInfo.name);
        if (noteId < 0) {
            intent.putExtra("mode", 1);
        } else {
            intent.putExtra("mode", 2);
            Bundle bundle = new Bundle();
            bundle.putLong("notedataid", noteId);
            intent.putExtra("bundle", bundle);
        }
        return Robolectric.buildActivity(NoteEditor.class, intent).setup();
    }

    /**
     * Goes through the note's elements in order and returns the view of the first one shown as an
     * EditText, or null when the note has none.
     */
    static EditText firstTextField(ActivityController<NoteEditor> editor) {
        NoteManager manager = editor.get().getEditorFragment().getNoteEditor();
        for (NoteElement element : manager.getElements()) {
            if (element.getDisplayView() instanceof EditText) {
                return (EditText) element.getDisplayView();
            }
        }
        return null;
    }

    /** Types at the end of the first text element of the open note, as the keyboard would. */
    static EditText type(ActivityController<NoteEditor> editor, String text) {
        EditText field = firstTextField(editor);
        assertNotNull("no text field in the note", field);
        field.requestFocus();
        // The text is inserted in a single edit at the end, so one undo step takes all of it back,
        // as the undo test relies on.
        field.getText().insert(field.getText().length(), text);
        field.setSelection(field.getText().length());
        // Idling lets text watchers and the posted work from the edit run before the caller reads
        // the state.
        shadowOf(Looper.getMainLooper()).idle();
        return field;
    }

    /** The editor saves on a worker thread; this waits for it with a time limit. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000L;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20L);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static NotesDataHelper data() {
        return NotesDataHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Ids of the notes in the provider; the data layer's singletons may outlive one test. */
    static Set<Long> savedNoteIds() {
        Set<Long> ids = new HashSet<>();
        for (Noteable note : data().queryAllNote()) {
            ids.add(note.getId());
        }
        return ids;
    }

    /** Ids of the notes added since {@code before} whose text holds {@code text}. */
    static Set<Long> addedNotes(Set<Long> before, String text) {
        Set<Long> added = new HashSet<>();
        for (long id : savedNoteIds()) {
            Noteable note = before.contains(id) ? null : data().querySepecifiedNote(id);
            if (note != null && note.getContentText() != null && note.getContentText().contains(text)) {
                added.add(id);
            }
        }
        return added;
    }

    /** Leaves the editor and returns the id of the one note it added with {@code text} in it. */
    static long leaveNew(ActivityController<NoteEditor> editor, Set<Long> before, String text)
            throws InterruptedException {
        // Pausing and stopping the editor starts the save; the note is looked up by its text,
        // since the new id isn't known yet.
        editor.pause().stop();
        waitFor(() -> !addedNotes(before, text).isEmpty());
        Set<Long> added = addedNotes(before, text);
        // Exactly one note must hold the text, so an editor that saved the same note twice would
        // fail here.
        assertEquals(1, added.size());
        editor.destroy();
        return added.iterator().next();
    }

    /**
     * Leaves an opened note and waits until the stored note holds what the test expects: the editor
     * also saves each style-panel change on a pool thread, and such an earlier save may land first.
     */
    static Noteable leaveOpened(ActivityController<NoteEditor> editor, long id, Predicate<Noteable> expected)
            throws InterruptedException {
        // destroy comes after the wait, so the editor is still alive while its last save finishes.
        editor.pause().stop();
        waitFor(() -> expected.test(data().querySepecifiedNote(id)));
        editor.destroy();
        return data().querySepecifiedNote(id);
    }

    /** Writes a new note and leaves the editor; returns the id of the saved note. */
    static long writeNote(String text) throws InterruptedException {
        Set<Long> before = savedNoteIds();
        ActivityController<NoteEditor> editor = startEditor(-1L);
        type(editor, text);
        return leaveNew(editor, before, text);
    }

    /** The view with this id that the user sees; toolbars that are hidden hold the same ids. */
    static View shownView(View root, int viewId) {
        if (root.getId() == viewId && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = shownView(group.getChildAt(i), viewId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown view with this id. */
    static void click(ActivityController<NoteEditor> editor, int viewId) {
        View view = shownView(editor.get().getWindow().getDecorView(), viewId);
        assertNotNull(editor.get().getResources().getResourceEntryName(viewId) + " is not shown", view);
        // performClick returns true only when a click listener ran, so a view with no handler
        // fails here.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reopenedNoteShowsAllItsTextAndKeepsItOnTheNextSave() throws Exception {
        long id = writeNote("Shopping list\nmilk");

        ActivityController<NoteEditor> editor = startEditor(id);
        assertEquals("Shopping list\nmilk", firstTextField(editor).getText().toString());
        type(editor, "\neggs");
        // Waits until the html holds the new word, since an earlier save of the unchanged text may
        // land first.
        Noteable saved = leaveOpened(editor, id, note -> note.getHtmlContent().contains("eggs"));

        ActivityController<NoteEditor> again = startEditor(saved.getId());
        assertEquals("Shopping list\nmilk\neggs", firstTextField(again).getText().toString());
    }

    @Test
    public void reopenedNoteShowsGeneralToolbarWhoseDeleteMovesItToRecycleBin() throws Exception {
        long id = writeNote("Old idea");
        ActivityController<NoteEditor> editor = startEditor(id);
        // The edit toolbar is hidden on a reopened note, which leaves the general toolbar with its
        // delete button.
        assertFalse(editor.get().findViewById(R.id.edit_toolbar).isShown());
        Screenshots.save(editor.get(), "editor_reopened");

        click(editor, R.id.delete_image);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait ends on either outcome, so the assertions below can tell a removed row from one
        // that was flagged as deleted.
        waitFor(() -> data().querySepecifiedNote(id) == null || data().querySepecifiedNote(id).getDeleteFlag());

        assertTrue(editor.get().isFinishing());
        Noteable deleted = data().querySepecifiedNote(id);
        assertNotNull("the note left the database instead of the recycle bin", deleted);
        assertTrue(deleted.getDeleteFlag());
    }

    @Test
    public void undoAndRedoButtonsTakeTypingBackAndForth() throws Exception {
        ActivityController<NoteEditor> editor = startEditor(-1L);
        // Undo starts disabled, since a new note has nothing to take back yet.
        assertFalse(editor.get().findViewById(R.id.toolbar_undo).isEnabled());
        EditText field = type(editor, "Draft");
        Screenshots.save(editor.get(), "editor_new_note");

        click(editor, R.id.toolbar_undo);
        assertEquals("", field.getText().toString());
        click(editor, R.id.toolbar_redo);
        assertEquals("Draft", field.getText().toString());
    }

    @Test
    public void boldFromTheStylePanelIsStoredWithTheNote() throws Exception {
        Set<Long> before = savedNoteIds();
        ActivityController<NoteEditor> editor = startEditor(-1L);
        EditText field = type(editor, "Important");
        // The whole word is selected, so the bold from the panel applies to all of it.
        field.setSelection(0, field.length());
        shadowOf(Looper.getMainLooper()).idle();

        click(editor, R.id.toolbar_font_style);
        assertTrue("the style panel is not shown", editor.get().findViewById(R.id.pop_layout).isShown());
        Screenshots.save(editor.get(), "editor_style_panel");
        click(editor, R.id.bold);

        long id = leaveNew(editor, before, "Important");
        waitFor(() -> isBold(data().querySepecifiedNote(id).getHtmlContent()));
        String html = data().querySepecifiedNote(id).getHtmlContent();
        assertTrue(html, isBold(html));
    }

    private static boolean isBold(String html) {
        // Accepts either a b tag around the word or any mention of bold, because the style can be
        // stored either way.
        return html.contains("<b>Important</b>") || html.contains("bold");
    }

    @Test
    public void backgroundPickedInTheStylePanelIsStoredWithTheNote() throws Exception {
        Set<Long> before = savedNoteIds();
        ActivityController<NoteEditor> editor = startEditor(-1L);
        click(editor, R.id.toolbar_font_style);
        RecyclerView backgrounds = editor.get().findViewById(R.id.background_src);
        // 720 by 1280 px is the configured 360 by 640 dp at xhdpi; the decor is laid out by hand
        // so the background list attaches its rows.
        editor.get().getWindow().getDecorView().measure(
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        editor.get().getWindow().getDecorView().layout(0, 0, 720, 1280);
        assertTrue("no backgrounds listed", backgrounds.getChildCount() > 3);
        // The fourth entry is the dotted paper, style id 4.
        View dotted = backgrounds.getChildAt(3);
        // When the entry is a group without its own click listener, its first child is the view
        // that gets the tap.
        View tappable = dotted instanceof ViewGroup && !dotted.hasOnClickListeners()
                ? ((ViewGroup) dotted).getChildAt(0) : dotted;
        assertTrue(tappable.performClick());
        shadowOf(Looper.getMainLooper()).idle();
        // Typed after the pick, so every save that the typing starts carries the new background.
        type(editor, "On squared paper");

        long id = leaveNew(editor, before, "On squared paper");
        // data5 is stored as JSON text, and the background's style id sits in its data4 field as a
        // string.
        waitFor(() -> data().querySepecifiedNote(id).getData5().contains("\"data4\":\"4\""));
        String data5 = data().querySepecifiedNote(id).getData5();
        assertTrue(data5, data5.contains("\"data4\":\"4\""));
        ActivityController<NoteEditor> again = startEditor(id);
        // The reopened editor loads the background after it opens, so the test waits for the id
        // instead of reading it at once.
        waitFor(() -> again.get().getEditorFragment().getNoteEditor().getBackGroundImageId() == 4);
        assertEquals(4, again.get().getEditorFragment().getNoteEditor().getBackGroundImageId());
    }

    @Test
    public void fingerScrollsALongNote() {
        ActivityController<NoteEditor> editor = startEditor(-1L);
        StringBuilder lines = new StringBuilder();
        // Eighty lines are far taller than the 1280 px window, so the scroll view has room to
        // move.
        for (int i = 0; i < 80; i++) {
            lines.append("line ").append(i).append('\n');
        }
        type(editor, lines.toString());
        View scroll = editor.get().findViewById(R.id.note_content_container_scrollview);
        long down = SystemClock.uptimeMillis();
        // The finger starts at y 600 and moves up 50 px every 10 ms for ten steps down to y 100; a
        // finger moving up scrolls the content down, so scrollY must rise above 0.
        scroll.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100f, 600f, 0));
        for (int i = 1; i <= 10; i++) {
            scroll.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE,
                    100f, 600f - i * 50f, 0));
        }
        scroll.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, 100f, 100f, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the note did not scroll", scroll.getScrollY() > 0);
    }

    @Test
    public void backOnChangedNoteAsksAndDiscardKeepsNothing() {
        Set<Long> before = savedNoteIds();
        ActivityController<NoteEditor> editor = startEditor(-1L);
        type(editor, "Never mind");

        editor.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull("no quit dialog", dialog);
        // The negative button is the one that discards, and the set of saved ids must stay the
        // same as before the editor opened.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(editor.get().isFinishing());
        assertEquals(before, savedNoteIds());
    }

    @Test
    public void characterCountLeavesOutWhitespace() {
        ActivityController<NoteEditor> editor = startEditor(-1L);
        type(editor, "two words\n and\tmore");
        // Only the non-whitespace characters count: two (3), words (5), and (3), more (4) makes
        // 15, while the space, newline and tab are all left out.
        assertEquals(15, editor.get().getEditorFragment().textCount);
    }

    // ---- note reminder --------------------------------------------------------------------------

    /** Taps the middle of {@code view} through the window that holds {@code root}, as a finger does. */
    static void tapIn(View root, View view) {
        int[] at = new int[2];
        int[] rootAt = new int[2];
        view.getLocationInWindow(at);
        root.getLocationInWindow(rootAt);
        float x = at[0] - rootAt[0] + view.getWidth() / 2f;
        float y = at[1] - rootAt[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The editor's reminder entry, tapped; returns the popup it shows with its three types. */
    static PopupWindow openReminderPopup(NoteEditor editor) {
        View entry = shownView(editor.getWindow().getDecorView(), R.id.toolbar_reminder);
        assertNotNull("the editor has no reminder entry", entry);
        // A reminder entry with no size can't be tapped, so its width and height are checked
        // first.
        assertTrue(entry.getWidth() > 0 && entry.getHeight() > 0);
        tapIn(editor.getWindow().getDecorView(), entry);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("the reminder entry shows no popup", popup);
        assertTrue(popup.isShowing());
        for (int option : new int[] {R.id.reminder_time_option, R.id.reminder_place_option,
                R.id.reminder_leave_option}) {
            View row = popup.getContentView().findViewById(option);
            // Each of the three reminder types must be shown and have a height, so a row collapsed
            // to zero fails.
            assertTrue("a reminder type is not offered", row.isShown() && row.getHeight() > 0);
        }
        return popup;
    }

    /** The context-awareness service: its package, a mainland build, and its reminder store. */
    static CaStandIn installContextAwareness() {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo ca = new PackageInfo();
        ca.packageName = "com.huawei.ca";
        ca.applicationInfo = new ApplicationInfo();
        ca.applicationInfo.packageName = ca.packageName;
        ca.applicationInfo.enabled = true;
        // The package is given a source path under the system's priv-app folder and marked
        // enabled.
        ca.applicationInfo.sourceDir = "/system/priv-app/HwCAService/HwCAService.apk";
        shadowOf(context.getPackageManager()).installPackage(ca);
        SystemProperties.set("ro.product.locale.language", "zh");
        SystemProperties.set("ro.product.locale.region", "CN");
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.huawei.ca";
        // Building the provider with this authority and creating it registers it with the content
        // resolver, so the editor's reminder calls reach it.
        return Robolectric.buildContentProvider(CaStandIn.class).create(info).get();
    }

    @Test
    public void timeReminderFromTheEntryIsStoredAndShownInTheNote() throws Exception {
        CaStandIn store = installContextAwareness();
        Set<Long> before = savedNoteIds();
        ActivityController<NoteEditor> editor = startEditor(-1L);
        type(editor, "Dentist");
        PopupWindow popup = openReminderPopup(editor.get());
        Screenshots.save(editor.get(), "editor_reminder_entry");
        savePopup(popup, "editor_reminder_popup");

        tapIn(popup.getContentView().getRootView(), popup.getContentView().findViewById(R.id.reminder_time_option));
        // Tapping a reminder type closes the popup, and the type then asks for a date with
        // startActivityForResult.
        assertFalse(popup.isShowing());
        ShadowActivity.IntentForResult request = shadowOf(editor.get()).getNextStartedActivityForResult();
        assertNotNull("the time type opens no date picker", request);
        AdvancedDatePickerActivity picker = Robolectric.buildActivity(AdvancedDatePickerActivity.class,
                request.intent).setup().get();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tapIn(dialog, button(dialog, picker.getString(R.string.dialog_button_next_step)));
        tapIn(dialog, button(dialog, picker.getString(R.string.hwdateandtimepicker_dialog_button_done)));
        assertTrue(picker.isFinishing());
        // The picker's result is handed back to the editor by hand, because two activities built
        // on their own are not linked.
        shadowOf(editor.get()).receiveResult(request.intent, shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("the reminder is not in the reminder store", 1, store.rows.size());
        String uuid = store.rows.keySet().iterator().next();
        // The stored row's type column must be 1 for a reminder set through the time option.
        assertEquals(1, ((Number) store.rows.get(uuid).get("type")).intValue());
        View shown = shownView(editor.get().getWindow().getDecorView(), R.id.remind_view);
        assertNotNull("the note shows no reminder", shown);
        TextView time = shown.findViewById(R.id.content_time);
        assertTrue(time.isShown() && time.getText().length() > 0);
        Screenshots.save(editor.get(), "editor_reminder_set");

        long id = leaveNew(editor, before, "Dentist");
        // The note's html must refer to the reminder by the uuid the provider gave it.
        waitFor(() -> data().querySepecifiedNote(id).getHtmlContent().contains(uuid));
        assertTrue(data().querySepecifiedNote(id).getHtmlContent().contains(uuid));
        // The title must still be the typed text, so a reminder element is never taken as the
        // note's first line.
        assertEquals("the reminder became the note's title", "Dentist",
                data().querySepecifiedNote(id).getTitle().toString().trim());
        ActivityController<NoteEditor> again = startEditor(id);
        // The reopened note places its elements a moment after it opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNotNull("the reopened note shows no reminder",
                shownView(again.get().getWindow().getDecorView(), R.id.remind_view));
    }

    /**
     * On a fresh install, the Location row asks for the location permission; the grant goes on with
     * that row, its consent's Agree opens the place screen, which stays open, and Back from it leaves
     * the note without a reminder.
     */
    @Test
    public void placeRowAfterTheGrantAndTheConsentOpensThePlaceScreenAndBackLeavesNoReminder() throws Exception {
        CaStandIn store = installContextAwareness();
        long id = store("Garden centre", "<element type=\"Text\"><hw_font size =\"1.0\">Garden centre</hw_font></element>");
        ActivityController<NoteEditor> editor = openFromList("Garden centre");
        PopupWindow popup = openReminderPopup(editor.get());
        tapIn(popup.getContentView().getRootView(), popup.getContentView().findViewById(R.id.reminder_place_option));
        ShadowActivity.IntentForResult asked = shadowOf(editor.get()).getNextStartedActivityForResult();
        assertNotNull("the Location row asked for nothing", asked);
        // The permission request is recorded as a started activity whose extra lists the names
        // asked for, here only fine location.
        String[] names = asked.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION), Arrays.asList(names));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        // The grant is sent back to the editor in the shape of a permission result, names and
        // results side by side, so the Location row goes on.
        shadowOf(editor.get()).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {PackageManager.PERMISSION_GRANTED}));
        shadowOf(Looper.getMainLooper()).idle();
        View consent = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
        tapIn(consent, button(consent, editor.get().getString(R.string.agree)));

        ShadowActivity.IntentForResult opened = shadowOf(editor.get()).getNextStartedActivityForResult();
        assertNotNull("Agree opened nothing", opened);
        ResolveInfo resolved = editor.get().getPackageManager().resolveActivity(opened.intent, 0);
        assertEquals(LocationSetupActivity.class.getName(), resolved.activityInfo.name);
        LocationSetupActivity place = Robolectric.buildActivity(LocationSetupActivity.class, opened.intent)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("the place screen closed at once", place.isFinishing());
        ArrayList<View> back = new ArrayList<>();
        place.findViewById(R.id.hwtoolbar_reminder_location_setup).findViewsWithText(back,
                place.getString(R.string.notepad_talkback_action_bar_up), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // The place toolbar's up button is found by its content description, which is the same
        // text talkback reads.
        tapIn(place.getWindow().getDecorView(), back.get(0));
        assertTrue("back left the place screen open", place.isFinishing());
        // The place screen's result is handed back to the editor, and the editor is closed so that
        // whatever it would save has been saved before the checks.
        shadowOf(editor.get()).receiveResult(opened.intent, shadowOf(place).getResultCode(),
                shadowOf(place).getResultIntent());
        editor.pause().stop().destroy();
        assertTrue("a reminder was stored", store.rows.isEmpty());
        // The note's html holds no reminder text, so leaving the place screen added no element to
        // the note.
        assertFalse(data().querySepecifiedNote(id).getHtmlContent().contains("Reminder"));
    }

    /** The place screen's network prompt follows the network after the screen was left and shown again. */
    @Test
    public void placeScreenShownAgainSeesTheNetworkComeUp() {
        installContextAwareness();
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        // With network callbacks enabled, the later change to the active network's capabilities
        // reaches any callback the screen has registered.
        shadowOf(manager).setNetworkCallbacksEnabled(true);

        ActivityController<LocationSetupActivity> place = Robolectric.buildActivity(LocationSetupActivity.class,
                new Intent(context, LocationSetupActivity.class)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        View prompt = place.get().findViewById(R.id.network_unavailable_prompt_container);
        assertTrue("without a validated network the prompt does not show", prompt.isShown());

        // the user leaves the screen and comes back to it, then the Wi-Fi comes up
        place.pause().stop().restart().resume();
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // The Wi-Fi gets every capability of the app's own network request plus VALIDATED, so it
        // meets that request.
        for (int capability : NetworkUtil.networkRequest.getCapabilities()) {
            shadowOf(wifi).addCapability(capability);
        }
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), wifi);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("the Wi-Fi came up, yet the no-network prompt stays", prompt.isShown());
    }

    /** Without the context-awareness service a reminder has no store, so the editor offers none. */
    @Test
    public void withoutTheContextAwarenessServiceTheEditorShowsNoReminderEntry() {
        // No package is installed in this test, so the editor has no reminder service.
        ActivityController<NoteEditor> editor = startEditor(-1L);
        type(editor, "Train");
        assertNull("the reminder entry shows without the service",
                shownView(editor.get().getWindow().getDecorView(), R.id.toolbar_reminder));
    }

    static Button button(View view, String text) {
        // Depth first; only a shown Button whose text equals the given text exactly is returned,
        // null otherwise.
        if (view instanceof Button && view.isShown() && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Draws the popup's window into target/screenshots. */
    static void savePopup(PopupWindow popup, String name) throws Exception {
        View root = popup.getContentView().getRootView();
        // The bitmap is the size of the popup's root window and is filled grey first, so any area
        // the popup leaves transparent shows up in the image.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        root.draw(new Canvas(bitmap));
        // The folder comes from the screenshot.dir system property, with target/screenshots as the
        // default, and is created if it isn't there.
        File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The reminder store of the context-awareness service: rows by the uuid it gives. */
    public static class CaStandIn extends ContentProvider {
        final Map<String, ContentValues> rows = new LinkedHashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            String uuid = UUID.randomUUID().toString();
            // The values are copied, so later changes to the caller's object don't reach the
            // stored row.
            rows.put(uuid, new ContentValues(values));
            return Uri.withAppendedPath(uri, uuid);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Map.Entry<String, ContentValues> row : rows.entrySet()) {
                // A uri ending in alarminfo lists every row; any other uri lists only the row
                // whose uuid is its last segment.
                if (!"alarminfo".equals(uri.getLastPathSegment()) && !row.getKey().equals(uri.getLastPathSegment())) {
                    continue;
                }
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // The alarmid column is filled from the row's key; any other column comes from
                    // the stored values and is null when the row lacks it.
                    values[i] = "alarmid".equals(projection[i]) ? row.getKey() : row.getValue().get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // The row is chosen by the uri's last segment and the new values are merged into it;
            // an unknown uuid changes nothing and returns 0.
            ContentValues row = rows.get(uri.getLastPathSegment());
            if (row == null) {
                return 0;
            }
            row.putAll(values);
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return rows.remove(uri.getLastPathSegment()) == null ? 0 : 1;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    // ---- The format panel (issues 24 and 26): lists, indent, closing, the size slider, colours.

    /** Opens the stored note titled {@code title} by a tap on its row in the launched notes list. */
    static ActivityController<NoteEditor> openFromList(String title) throws InterruptedException {
        // Launches the list, finds the row by its title and taps it, then builds the editor from
        // the intent the list started, as a user would open the note.
        NotePadActivity list = NotesListTouchTest.launch();
        View row = NotesListTouchTest.findRow(list, title);
        assertNotNull(title + " is not listed", row);
        NotesListTouchTest.tap(list, row);
        Intent started = shadowOf(list).getNextStartedActivity();
        assertNotNull("no editor started", started);
        ActivityController<NoteEditor> editor = Robolectric.buildActivity(NoteEditor.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    /** Stores a note whose content is this markup, as the editor writes it; returns its id. */
    static long store(String title, String elements) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("content", title);
        // Each note gets its own prefix uuid, and the elements are wrapped in note tags, the
        // markup the editor reads.
        values.put("prefix_uuid", NotesUtils.generateUuidString());
        values.put("html", "<note>" + elements + "</note>");
        return Long.parseLong(data().insertNote(values).getLastPathSegment());
    }

    /** A finger down and up on the middle of the shown view with this id, sent through the window. */
    static View tap(ActivityController<NoteEditor> editor, int viewId) {
        // Unlike tapIn, the position comes from the view's window location with the decor as root,
        // so no offset is subtracted.
        View view = shownView(editor.get().getWindow().getDecorView(), viewId);
        assertNotNull(editor.get().getResources().getResourceEntryName(viewId) + " is not shown", view);
        assertTrue("0 px: " + view, view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View decor = editor.get().getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    /** A finger down and up on the text at {@code offset} of the field, as a tap puts the caret there. */
    static void tapText(ActivityController<NoteEditor> editor, EditText field, int offset) {
        Layout layout = field.getLayout();
        int line = layout.getLineForOffset(offset);
        int[] at = new int[2];
        field.getLocationInWindow(at);
        // primaryHorizontal gives the x of the offset's character within the text; 1 px more lands
        // the tap just inside it, and the paddings move it to the field's position in the window.
        float x = at[0] + field.getTotalPaddingLeft() + layout.getPrimaryHorizontal(offset) + 1f;
        float y = at[1] + field.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        View decor = editor.get().getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs 400 ms of the clock after the tap, so work delayed after the caret moves, such as
        // the toolbar's update, has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** The window as it is drawn. */
    static Bitmap drawn(ActivityController<NoteEditor> editor) {
        View decor = editor.get().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void numberedListAndIndentFromTheStylePanelComeBackOnReopen() throws Exception {
        // Three lines split by br tags; the caret on boots gets the numbered list and the caret on
        // tent gets the indent.
        long id = store("Packing", "<element type=\"Text\"><hw_font size =\"1.0\">Packing<br>boots<br>tent</hw_font></element>");
        ActivityController<NoteEditor> editor = openFromList("Packing");
        EditText field = firstTextField(editor);
        tapText(editor, field, field.getText().toString().indexOf("boots"));
        tap(editor, R.id.toolbar_font_style);
        tap(editor, R.id.text_123_style);
        tapText(editor, field, field.getText().toString().indexOf("tent"));
        tap(editor, R.id.text_right_indent);
        // Waits until both list types, type 1 and type 2, are in the stored html before leaving.
        leaveOpened(editor, id, note -> note.getHtmlContent().contains("type:2;")
                && note.getHtmlContent().contains("type:1;"));

        EditText again = firstTextField(openFromList("Packing"));
        String text = again.getText().toString();
        int boots = text.indexOf("boots");
        int tent = text.indexOf("tent");
        assertEquals(text, 1, again.getText().getSpans(boots, boots + 1, NumberedListSpan.class).length);
        IndentSpan[] indent = again.getText().getSpans(tent, tent + 1, IndentSpan.class);
        assertEquals(text, 1, indent.length);
        // The span must be exactly IndentSpan, so a subclass read back in its place would fail.
        assertEquals(IndentSpan.class, indent[0].getClass());
    }

    @Test
    public void centredLineAndLargestSizeFromTheStylePanelComeBackOnReopen() throws Exception {
        long id = store("Agenda", "<element type=\"Text\"><hw_font size =\"1.0\">Agenda<br>budget<br>staff</hw_font></element>");
        ActivityController<NoteEditor> editor = openFromList("Agenda");
        EditText field = firstTextField(editor);
        tapText(editor, field, field.getText().toString().indexOf("budget"));
        tap(editor, R.id.toolbar_font_style);
        tap(editor, R.id.center_gravity);
        int staff = field.getText().toString().indexOf("staff");
        tapText(editor, field, staff);
        // staff is selected, so the slider changes the size of that word alone.
        field.setSelection(staff, staff + "staff".length());
        slideToEnd(editor, (SeekBar) shownView(editor.get().getWindow().getDecorView(), R.id.fontstyle_seekbar));
        float[] sizes = TextStyleManager.getSizeScales();
        // The stored html must hold a centred div and a size attribute equal to the last, largest
        // scale.
        leaveOpened(editor, id, note -> note.getHtmlContent().contains("<div align=\"center\">")
                && note.getHtmlContent().contains("size =\"" + sizes[sizes.length - 1] + "\""));

        Editable again = firstTextField(openFromList("Agenda")).getText();
        String text = again.toString();
        AlignmentSpan[] centred = again.getSpans(0, again.length(), AlignmentSpan.class);
        assertEquals(text, 1, centred.length);
        assertEquals(Layout.Alignment.ALIGN_CENTER, centred[0].getAlignment());
        // One centre span runs from the start of budget to the end of staff, so it covers both
        // lines.
        assertEquals(text.indexOf("budget"), again.getSpanStart(centred[0]));
        assertEquals(text.indexOf("staff"), again.getSpanEnd(centred[0]));
        RelativeSizeSpan[] size = again.getSpans(text.indexOf("staff"), again.length(), RelativeSizeSpan.class);
        assertEquals(text, 1, size.length);
        assertEquals(sizes[sizes.length - 1], size[0].getSizeChange(), 0.001f);
    }

    /** A finger drags the slider from its start to its end, through the window. */
    static void slideToEnd(ActivityController<NoteEditor> editor, SeekBar slider) {
        int[] at = new int[2];
        slider.getLocationInWindow(at);
        float y = at[1] + slider.getHeight() / 2f;
        View decor = editor.get().getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        // The finger goes down 1 px inside the left edge, then moves in tenths of the width every
        // 20 ms and lifts 1 px inside the right edge. For a 500 px slider the moves are at 50, 100
        // and so on up to 500.
        decor.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0] + 1f, y, 0));
        for (int i = 1; i <= 10; i++) {
            decor.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE,
                    at[0] + slider.getWidth() * i / 10f, y, 0));
        }
        decor.dispatchTouchEvent(MotionEvent.obtain(down, down + 250, MotionEvent.ACTION_UP,
                at[0] + slider.getWidth() - 1f, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void closingTheStylePanelKeepsTheBoldTextAndThePicture() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "hill.png");
        // A plain 40 by 30 px picture is written to the cache, and its path is the content of the
        // attachment element.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (OutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        long id = store("Hill", "<element type=\"Text\"><hw_font size =\"1.0\">Hill walk</hw_font></element>"
                + "<element type=\"Attachment\">" + picture.getPath() + "</element>");
        ActivityController<NoteEditor> editor = openFromList("Hill");
        EditText field = firstTextField(editor);
        // The picture is shown in the text as a single NoteReplacementSpan, and it must still be
        // there after the panel closes.
        assertEquals(1, field.getText().getSpans(0, field.length(), NoteReplacementSpan.class).length);
        tapText(editor, field, 0);
        // Hill walk is nine characters, so the whole first line is selected for bold.
        field.setSelection(0, "Hill walk".length());
        shadowOf(Looper.getMainLooper()).idle();

        tap(editor, R.id.toolbar_font_style);
        tap(editor, R.id.bold);
        tap(editor, R.id.btn_cancel);
        assertFalse("the style panel stays", editor.get().findViewById(R.id.pop_layout).isShown());
        field = firstTextField(editor);
        assertEquals(1, field.getText().getSpans(0, field.length(), NoteReplacementSpan.class).length);
        // The first four characters, Hill, must carry a style span after the panel closed.
        assertEquals(1, field.getText().getSpans(0, 4, StyleSpan.class).length);

        String html = leaveOpened(editor, id, note -> note.getHtmlContent().contains("<b>Hill walk</b>")).getHtmlContent();
        assertTrue(html, html.contains("<b>Hill walk</b>"));
        assertTrue(html, html.contains("<element type=\"Attachment\">"));
    }

    @Test
    public void sizeSliderEndsAtTheLargestSize() throws Exception {
        NotesListTouchTest.insert("Loud", "Loud");
        ActivityController<NoteEditor> editor = openFromList("Loud");
        tapText(editor, firstTextField(editor), 0);
        SeekBar slider = (SeekBar) tap(editor, R.id.toolbar_font_style).getRootView().findViewById(R.id.fontstyle_seekbar);
        slideToEnd(editor, slider);

        float[] sizes = TextStyleManager.getSizeScales();
        // The slider has one step for each size scale, so its top step is the last and largest
        // scale.
        assertEquals(sizes.length - 1, slider.getMax());
        assertEquals(slider.getMax(), slider.getProgress());
        assertEquals(sizes[sizes.length - 1], TextStyleManager.getGlobalStyle().getSizeScale(), 0.001f);
    }

    @Test
    public void colourSwatchesShowTheirColoursAndTheChosenOne() throws Exception {
        NotesListTouchTest.insert("Colours", "Colours");
        ActivityController<NoteEditor> editor = openFromList("Colours");
        tapText(editor, firstTextField(editor), 0);
        tap(editor, R.id.toolbar_font_style);
        Screenshots.save(editor.get(), "editor_format_panel");
        int[] ids = TextStyleManager.getFontMenuColorIds();
        View chosen = tap(editor, ids[2]);
        assertTrue(chosen.isSelected());

        Bitmap window = drawn(editor);
        Set<Integer> centres = new HashSet<>();
        // The ring is checked 3 dp in from the swatch's left edge; at xhdpi the density is 2, so
        // that is 6 px.
        int ring = 3 * (int) editor.get().getResources().getDisplayMetrics().density;
        for (int id : ids) {
            View swatch = shownView(editor.get().getWindow().getDecorView(), id);
            int[] at = new int[2];
            swatch.getLocationInWindow(at);
            int centre = window.getPixel(at[0] + swatch.getWidth() / 2, at[1] + swatch.getHeight() / 2);
            centres.add(centre);
            int edge = window.getPixel(at[0] + ring, at[1] + swatch.getHeight() / 2);
            // A pixel at the edge that differs from the centre means a ring is drawn; that must be
            // true for the chosen swatch and false for every other one.
            assertEquals("the ring shows on the chosen colour alone", swatch == chosen, edge != centre);
        }
        // Putting the centre colours in a set counts only distinct colours, so two swatches drawn
        // alike would lower the count.
        assertEquals("the swatches do not show seven colours", ids.length, centres.size());
    }

    /**
     * The first editor after the app starts, opened by the list's new-note button, stores text
     * typed over two lines without a colour no one picked (its tool bar took the colour table
     * before the editor put the theme's text colour in it, and gave the caret the grey #757575).
     */
    @Test
    public void firstEditorAfterTheStartStoresNoColourNoOnePicked() throws Exception {
        // As in a new process: the table's last slot is the declared grey, not yet the theme's colour.
        ReflectionHelpers.<int[]>getStaticField(TextStyleManager.class, "emuiColorIds")[6] =
                R.color.font_emui_color_gray_10;
        Set<Long> before = savedNoteIds();
        NotePadActivity list = NotesListTouchTest.launch();
        NotesListTouchTest.tap(list, list.findViewById(R.id.notes_new_note));
        ActivityController<NoteEditor> editor =
                Robolectric.buildActivity(NoteEditor.class, shadowOf(list).getNextStartedActivity()).setup();
        type(editor, "Line one");
        type(editor, "\nline two");

        // The word color must not appear anywhere in the stored html.
        String html = data().querySepecifiedNote(leaveNew(editor, before, "line two")).getHtmlContent();
        assertFalse(html, html.contains("color"));
    }

    @Test
    public void noteFromTheExchangeProviderStaysAfterTheEditorMovesIt() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        String base = "content://com.huawei.provider.notepad.exchange.note/";
        ContentValues account = new ContentValues();
        account.put("name", "user@example.com");
        account.put("type", "com.android.exchange");
        // An account, a tag with its collection id and a note are inserted through the exchange
        // provider in that order, each one taking the fields before it.
        resolver.insert(Uri.parse(base + "exchange_folder"), account);
        ContentValues tag = new ContentValues(account);
        tag.put("collectionId", "c1");
        tag.put("displayName", "Mail notes");
        resolver.insert(Uri.parse(base + "exchange_tags"), tag);
        ContentValues note = new ContentValues(tag);
        note.remove("displayName");
        note.put("guid", "g1");
        note.put("title", "Agenda");
        note.put("content", "room 4");
        long id = ContentUris.parseId(resolver.insert(Uri.parse(base + "exchange_notes"), note));
        assertTrue(id > 0);

        ActivityController<NoteEditor> editor = openFromList("Agenda");
        // The note's fold id is read before the move, so a change can be seen afterwards.
        long folder = data().querySepecifiedNote(id).getFoldId();
        tap(editor, R.id.tag_title);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no folders shown", popup);
        RecyclerView tags = popup.getContentView().findViewById(R.id.tag_listview);
        // The popup's list loads while the clock moves on in five steps of 20 ms.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        View work = null;
        for (int i = 0; i < tags.getChildCount() && work == null; i++) {
            if (texts(tags.getChildAt(i)).contains("Work")) {
                work = tags.getChildAt(i);
            }
        }
        assertNotNull("no work tag listed", work);
        long down = SystemClock.uptimeMillis();
        float x = work.getLeft() + work.getWidth() / 2f;
        float y = work.getTop() + work.getHeight() / 2f;
        // The tap is sent through the RecyclerView at the centre of the row in its own
        // coordinates.
        tags.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        tags.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        waitFor(() -> data().querySepecifiedNote(id) == null || data().querySepecifiedNote(id).getFoldId() != folder);
        assertTrue("the note was not moved", data().querySepecifiedNote(id).getFoldId() != folder);
        // The modified time is read after the move, so the wait below ends on a save made when the
        // editor is left.
        long modified = data().querySepecifiedNote(id).getLastModifiedTime();
        editor.pause().stop();
        editor.destroy();
        waitFor(() -> data().querySepecifiedNote(id) == null
                || data().querySepecifiedNote(id).getLastModifiedTime() != modified);

        Noteable kept = data().querySepecifiedNote(id);
        assertNotNull("the note is gone", kept);
        assertFalse(kept.getDeleteFlag());
        // The content must still hold room 4, so leaving the editor never wrote an empty body over
        // the note.
        assertTrue(kept.getContentText(), kept.getContentText().contains("room 4"));
        assertNotNull("the note is not listed", NotesListTouchTest.findRow(NotesListTouchTest.launch(), "Agenda"));
    }

    /**
     * A comma follows each child's text, and TextViews inside groups are reached depth first.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(texts(((ViewGroup) view).getChildAt(i))).append(',');
        }
        return text.toString();
    }

    /**
     * D3: the context-awareness host fires a stored to-do reminder by broadcasting the reminder's
     * action to the receiver the package manager resolves for it; the to-do is notified.
     */
    @Test
    public void hostsReminderBroadcastReachesGeoRecieverWhichNotifiesTheTodo() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CaStandIn store = installContextAwareness();
        Reminder reminder = new Reminder();
        reminder.setType(Reminder.REMINDER_TYPE_TIME);
        reminder.setStartTime(System.currentTimeMillis() + 60_000L);
        // addReminder stores the reminder through the reminder provider, whose insert gives it a
        // uuid.
        assertTrue(GeoAlarmContract.addReminder(context, reminder));
        TaskNoteData task = new TaskNoteData(-1L);
        task.setBody("Buy bread");
        // The task is linked to the reminder by the reminder's uuid and type.
        task.setReminderId(reminder.getUuid());
        task.setReminderType(Reminder.REMINDER_TYPE_TIME);
        long taskId = TaskDataHelper.getInstance(context).insertOrUpdateTaskWithBatch(task).getId();

        // The broadcast action is the one stored with the reminder row, and alarmid carries the
        // uuid.
        Intent fired = new Intent(store.rows.get(reminder.getUuid()).getAsString("action"))
                .putExtra("alarmid", reminder.getUuid());
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(fired, 0);
        // Exactly one receiver must resolve for the action, and it must be exported.
        assertEquals(1, receivers.size());
        assertTrue("the host may not reach the receiver", receivers.get(0).activityInfo.exported);
        // Setting the class explicitly sends the broadcast straight to the receiver the package
        // manager resolved.
        context.sendBroadcast(fired.setClassName(receivers.get(0).activityInfo.packageName,
                receivers.get(0).activityInfo.name));
        // The receiver notifies a second later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        // The notification is posted under the task id cast to an int.
        waitFor(() -> shadowOf(notifications).getNotification((int) taskId) != null);
        Notification shown = shadowOf(notifications).getNotification((int) taskId);
        assertNotNull("the reminder is not notified", shown);
        assertEquals("Buy bread", shown.extras.getString(Notification.EXTRA_TITLE));
    }
}
