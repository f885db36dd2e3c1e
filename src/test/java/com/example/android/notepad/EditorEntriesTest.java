/*
 * Starts the note editor only through intents the manifest resolves, then works its entries the
 * way a user or device would. It clicks the favourite button, the date line and the folder title,
 * sends local broadcasts from the glasses, drops plain text by drag and drop, and uses the voice
 * and stop buttons of the edit toolbar. storedNote creates each note through a new editor and
 * openNote reopens it. The checks read the database through NotesDataHelper, or read the dialogs,
 * popups and services that Robolectric records. waitFor polls with the wall clock, because saves
 * and moves finish after the main looper is idle.
 */
package com.example.android.notepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.data.TagData;
import com.example.android.notepad.note.NoteElement;
import com.huawei.android.notepad.record.service.RecordService;
import com.huawei.haf.common.utils.ui.ActivityUtils;
import com.huawei.notepad.R;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The editor's favourite, folder and details entries and the smart glasses'
 * recording, each started from the editor's intent (the launcher shortcuts are in ShortcutsTest).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditorEntriesTest {

    private static final String ACTION_EDIT = "android.huawei.intent.action.note.edit";

    /**
     * A folder the tests expect among the folder choices; folderTitleMovesTheNote moves a note
     * into it.
     */
    private static final String WORK = "Work";

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ActivityUtils.shouldStartActivity(new Intent("test.other.screen"));
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000);
        // Granted up front, so the recording and camera code does not stop at a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA);
    }

    /** Writes a new note in the editor, as its user does, and leaves it; returns the saved note's id. */
    private long storedNote(String text) throws InterruptedException {
        // Taken before typing, so the saved note can be found as the one new id.
        Set<Long> before = savedNoteIds();
        Intent intent = new Intent(ACTION_EDIT).setClass(context, NoteEditor.class).putExtra("mode", 1);
        ActivityController<NoteEditor> editor = Robolectric.buildActivity(NoteEditor.class, intent).setup();
        EditText field = firstTextField(editor.get());
        field.requestFocus();
        // The text is appended to the first field; the new note has no title line of its own.
        field.getText().append(text);
        idle();
        // Pausing and stopping the editor is what makes it save the note.
        editor.pause().stop();
        waitFor(() -> savedNoteIds().size() > before.size());
        editor.destroy();
        Set<Long> added = savedNoteIds();
        added.removeAll(before);
        // Exactly one new note, so the returned id is unambiguous.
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

    /** The intent the notes list sends to open a note, started through what the manifest resolves. */
    private ActivityController<NoteEditor> openNote(long id) {
        Intent intent = new Intent(ACTION_EDIT).setPackage(context.getPackageName());
        // Mode 2 opens an existing note; its id goes under notedataid inside a nested bundle.
        intent.putExtra("mode", 2);
        Bundle bundle = new Bundle();
        bundle.putLong("notedataid", id);
        intent.putExtra("bundle", bundle);
        return start(intent);
    }

    private ActivityController<NoteEditor> start(Intent intent) {
        // Resolved through the package manager, so a changed intent filter fails here, with the
        // intent in the message.
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        assertNotNull("nothing in the manifest takes " + intent, info);
        // The resolved screen must be NoteEditor itself and not some other screen that accepts the
        // action.
        assertEquals(NoteEditor.class.getName(), info.activityInfo.name);
        intent.setClassName(context, info.activityInfo.name);
        // setup() runs create, start and resume before the looper is run.
        ActivityController<NoteEditor> controller = Robolectric.buildActivity(NoteEditor.class, intent).setup();
        idle();
        return controller;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 60 s of wall time in 20 ms sleeps, running the looper each round. It never fails
        // by itself, so every caller asserts the condition afterwards.
        long end = System.currentTimeMillis() + 60_000L;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20L);
        }
        // One last run of the looper, so work posted by the final change has happened before the
        // caller checks.
        idle();
    }

    private Noteable stored(long id) {
        // Reads the note from the database on each call, so every check sees the stored state
        // rather than an old object.
        return NotesDataHelper.getInstance(context).querySepecifiedNote(id);
    }

    @Test
    public void favouriteOnTheGeneralToolbarIsStored() throws Exception {
        long id = storedNote("Favourite me");
        NoteEditor editor = openNote(id).get();

        View favourite = editor.findViewById(R.id.layout_favorite);
        assertEquals(View.VISIBLE, favourite.getVisibility());
        favourite.performClick();
        // The click's effect is checked in the database, not on screen, so the wait lasts until
        // the row says favourite.
        waitFor(() -> stored(id).isFavorite());

        assertTrue("the favourite was not stored", stored(id).isFavorite());
    }

    @Test
    public void tappingTheNoteDateShowsItsDetails() throws Exception {
        long id = storedNote("Four words");
        NoteEditor editor = openNote(id).get();
        EditText field = firstTextField(editor);
        // The appended words are only on screen; the count below is taken from the field, not from
        // the database.
        field.getText().append(" right here");
        idle();
        // Counts the characters that are not whitespace. "Four words right here" gives 4 + 5 + 5 +
        // 4 = 18, and the details message must contain "18".
        int characters = field.getText().toString().replaceAll("\\s", "").length();

        View date = editor.findViewById(R.id.notecontent_date_text);
        assertEquals(View.VISIBLE, date.getVisibility());
        date.performClick();
        idle();

        // The details are the newest dialog once the date line has been clicked.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull("no details shown", dialog);
        String message = shadowOf(dialog).getMessage().toString();
        assertTrue(message + " / " + characters, message.contains(String.valueOf(characters)));
    }

    private static EditText firstTextField(NoteEditor editor) {
        for (NoteElement element : editor.getEditorFragment().getNoteEditor().getElements()) {
            if (element.getDisplayView() instanceof EditText) {
                return (EditText) element.getDisplayView();
            }
        }
        throw new AssertionError("no text field in the note");
    }

    @Test
    public void glassesStartAndStopTheRecording() throws Exception {
        long id = storedNote("Glasses");
        NoteEditor editor = openNote(id).get();
        EditorFragment fragment = editor.getEditorFragment();

        // sendBroadcastSync runs the receivers before it returns, so the recording state can be
        // checked at once without running the looper.
        LocalBroadcastManager.getInstance(context).sendBroadcastSync(
                new Intent("android.intent.action.glass_start"));
        assertTrue("the glasses did not start the recording", fragment.isRecordMode);
        assertTrue(fragment.audioController.isRecording());

        LocalBroadcastManager.getInstance(context).sendBroadcastSync(
                new Intent("android.intent.action.glass_end"));
        // The stop is checked only after running the looper, so it may finish in posted work.
        idle();
        assertTrue("the glasses did not stop the recording", !fragment.audioController.isRecording());
    }

    @Test
    public void editorStartedByTheGlassesRecords() {
        Intent intent = new Intent().setClass(context, NoteEditor.class);
        // The action name is reused as a boolean extra on an intent that has no action.
        intent.putExtra("android.intent.action.glass_start", true);
        NoteEditor editor = Robolectric.buildActivity(NoteEditor.class, intent).setup().get();
        idle();

        assertTrue("the editor opened by the glasses does not record", editor.getEditorFragment().isRecordMode);
    }

    @Test
    public void folderTitleMovesTheNote() throws Exception {
        long id = storedNote("Move me");
        // visible() is needed so that the folder popup has a window to show in.
        NoteEditor editor = openNote(id).visible().get();

        TextView folder = editor.findViewById(R.id.tag_title);
        assertEquals(View.VISIBLE, folder.getVisibility());
        folder.performClick();
        idle();

        // The newest popup window the application recorded is taken as the folder list.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no folders shown", popup);
        assertTrue(popup.isShowing());
        RecyclerView list = popup.getContentView().findViewById(R.id.tag_listview);
        // Five 20 ms steps of looper time let the list lay out its rows before they are read.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        String target = null;
        View row = null;
        // Chooses a row that names Work but not the current folder, so the note really changes
        // folder.
        for (int i = 0; i < list.getChildCount() && row == null; i++) {
            String text = describe(list.getChildAt(i));
            if (!text.contains(folder.getText()) && text.contains(WORK)) {
                row = list.getChildAt(i);
                target = WORK;
            }
        }
        assertNotNull("the folder to move to is not listed", row);
        // Taps the row's centre with real touch events; the row's parent list receives them.
        tap(list, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f);
        // Waits until the stored folder id points at a folder whose localized name contains Work.
        waitFor(() -> folderName(stored(id).getFoldId()).contains(WORK));
        assertTrue("the note was not moved", folderName(stored(id).getFoldId()).contains(target));
        // The title on screen must update to the stored folder's name.
        assertEquals(folderName(stored(id).getFoldId()), folder.getText().toString());
        Screenshots.save(editor, "editor_folder_moved");
    }

    private String folderName(long foldId) {
        TagData tag = NotesDataHelper.getInstance(context).queryTagById(foldId);
        // A missing tag gives "", so contains checks simply fail instead of throwing.
        return tag == null ? "" : tag.getLocalizedName(context);
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        view.dispatchTouchEvent(down);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(up);
        idle();
    }

    private static String describe(View view) {
        // A TextView gives its text, a group gives each child's text followed by a comma, and any
        // other view gives "".
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(describe(((ViewGroup) view).getChildAt(i))).append(',');
            }
        }
        return text.toString();
    }

    @Test
    public void textDroppedFromAnotherAppGoesIntoTheNote() throws Exception {
        Intent intent = new Intent(ACTION_EDIT).setPackage(context.getPackageName()).putExtra("mode", 1);
        NoteEditor editor = start(intent).get();
        EditText field = firstTextField(editor);
        field.requestFocus();
        field.getText().append("Milk");
        // Puts the cursor at the end, so the dropped text lands after "Milk".
        field.setSelection(field.length());
        idle();

        View note = editor.findViewById(R.id.note_content_container_scrollview);
        ClipData clip = ClipData.newPlainText("shopping", " and eggs");
        // Drag started, drop and drag ended go to the same point inside the scroll view, in the
        // order the system sends them.
        note.dispatchDragEvent(dragEvent(DragEvent.ACTION_DRAG_STARTED, 10f, 10f, clip));
        note.dispatchDragEvent(dragEvent(DragEvent.ACTION_DROP, 10f, 10f, clip));
        note.dispatchDragEvent(dragEvent(DragEvent.ACTION_DRAG_ENDED, 10f, 10f, clip));
        waitFor(() -> firstTextField(editor).getText().toString().contains("eggs"));

        // "Milk" plus " and eggs", with the clip's leading space and nothing else added.
        assertEquals("Milk and eggs", firstTextField(editor).getText().toString());
    }

    /** A drag event as the system delivers it (its factory is hidden from apps). */
    private static DragEvent dragEvent(int action, float x, float y, ClipData clip) throws Exception {
        Method obtain = null;
        // Picks the obtain overload with the most parameters among the declared ones.
        for (Method method : DragEvent.class.getDeclaredMethods()) {
            if ("obtain".equals(method.getName())
                    && (obtain == null || method.getParameterCount() > obtain.getParameterCount())) {
                obtain = method;
            }
        }
        assertNotNull(obtain);
        obtain.setAccessible(true);
        Class<?>[] types = obtain.getParameterTypes();
        Object[] args = new Object[types.length];
        boolean actionSet = false;
        int floats = 0;
        // Arguments are filled by type. The first int is the action and later ints are 0. The
        // first float is x, the second is y, and any more are 0. Booleans are false, the clip and
        // its description fill their slots, and every other type stays null.
        for (int i = 0; i < types.length; i++) {
            if (types[i] == int.class) {
                args[i] = actionSet ? 0 : action;
                actionSet = true;
            } else if (types[i] == float.class) {
                args[i] = floats == 0 ? x : floats == 1 ? y : 0f;
                floats++;
            } else if (types[i] == boolean.class) {
                args[i] = false;
            } else if (types[i] == ClipData.class) {
                args[i] = clip;
            } else if (types[i] == ClipDescription.class) {
                args[i] = clip.getDescription();
            }
        }
        // A static method, so there is no receiver.
        return (DragEvent) obtain.invoke(null, args);
    }

    @Test
    public void voiceButtonRecordsAndTheStopButtonEndsIt() {
        // A phone with a microphone shows the record tool.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
        // Mode 1 opens a new note, started through the manifest like the other tests.
        Intent intent = new Intent(ACTION_EDIT).setPackage(context.getPackageName()).putExtra("mode", 1);
        NoteEditor editor = start(intent).visible().get();
        EditorFragment fragment = editor.getEditorFragment();
        View bar = editor.findViewById(R.id.edit_toolbar);

        View voice = bar.findViewById(R.id.voice);
        assertTrue("no voice button", voice.isShown());
        // One click must start RecordService and put the fragment's audio controller into
        // recording.
        voice.performClick();
        idle();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("no recording started", service);
        assertEquals(RecordService.class.getName(), service.getComponent().getClassName());
        assertTrue(fragment.audioController.isRecording());

        // The stop control is the record_vertical view, which must be shown while recording.
        View stop = bar.findViewById(R.id.record_vertical);
        assertTrue("no stop button while recording", stop.isShown());
        stop.performClick();
        idle();
        assertTrue("the recording did not stop", !fragment.audioController.isRecording());
        // After the stop, the voice button shows again in the toolbar.
        assertTrue(voice.isShown());
    }
}
