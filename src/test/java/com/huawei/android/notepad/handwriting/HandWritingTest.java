/*
 * Exercises the editor's drawing mode and the sketch screen under Robolectric with native
 * graphics. Input is synthetic finger and stylus MotionEvents dispatched to each window's decor
 * view, and results are judged from pixels read back from bitmaps the view tree draws into.
 * Activities start through ActivityController, and the main looper is idled after each input so
 * posted work runs. Results that arrive later are polled from NotesDataHelper or the view tree in
 * sleep loops with deadlines. New notes are told apart from earlier ones by ids collected before
 * each test.
 */
package com.huawei.android.notepad.handwriting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.example.android.notepad.ImageShareActivity;
import com.example.android.notepad.NoteEditor;
import com.example.android.notepad.NotePadActivity;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.data.Noteable;
import com.huawei.android.notepad.views.SketchActivity;
import com.huawei.android.notepad.richedit.toolbar.GraffitiToolBarView;
import com.huawei.notepad.R;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

/** The editor's handwriting layer and the sketch screen, whose share opens the picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HandWritingTest {

    @Before
    public void setUp() {
        // Registers block counts for the external storage directory with the StatFs shadow, so a
        // free-space check on that path while saving finds room rather than nothing.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000);
    }

    @Test
    public void handwritingButtonShowsThePenTools() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // This intent, with the edit action and mode extra 1, is reused below to open a second
        // editor.
        Intent intent = new Intent("android.huawei.intent.action.note.edit").setClass(context, NoteEditor.class)
                .putExtra("mode", 1);
        ActivityController<NoteEditor> editor = Robolectric.buildActivity(NoteEditor.class, intent).setup();
        // Idling runs work the setup posted, so views have their size before they are inspected.
        ShadowLooper.idleMainLooper();
        View root = editor.get().getWindow().getDecorView();
        // Null here means the pen tool bar is hidden or has no size until drawing mode starts.
        assertNull("pen tools before handwriting", shownPenTools(root));

        tapInWindow(editor.get(), editor.get().findViewById(R.id.bottom_toolbar_graffiti));
        // Idling for 500 ms of looper time lets delayed tasks posted by the tap run before the
        // tool bar is searched.
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);

        View tools = shownPenTools(root);
        assertNotNull("the pen tools stay hidden", tools);
        com.example.android.notepad.Screenshots.save(editor.get(), "editor_pen_tools");
        android.widget.ImageView colour = tools.findViewById(R.id.iv_palette_colors_bg);
        // All four checks are needed, because a view can be shown while it is empty or zero-sized.
        assertTrue("the colour button draws nothing", colour.isShown() && colour.getDrawable() != null
                && colour.getWidth() > 0 && colour.getHeight() > 0);

        View lines = editor.get().findViewById(R.id.hw_background);
        assertTrue("lines before the tap", !lines.isShown());
        // Zeroing this static field clears the time recorded for the earlier tap before the Lines
        // tap, which follows it closely.
        org.robolectric.util.ReflectionHelpers.setStaticField(
                com.example.android.notepad.util.NotepadUtils.class, "sLastClickTime", 0L);
        tapInWindow(editor.get(), tools.findViewById(R.id.show_line));
        assertTrue("a tap on Lines shows no lines", lines.isShown() && lines.getHeight() > 0);
        // The choice is read back under the key showLine, with the default -1 so that a missing
        // value fails the check instead of matching 1.
        assertEquals("the choice is not kept", 1,
                com.example.android.notepad.util.NotepadUtils.getInt(context, "showLine", -1));
        // The pen tools must still be found, so the Lines tap changed only the background.
        assertNotNull("a tap on Lines left drawing mode", shownPenTools(root));

        // The next note's drawing shows the lines as last chosen, as the Lines button does.
        ActivityController<NoteEditor> next = Robolectric.buildActivity(NoteEditor.class, intent).setup();
        ShadowLooper.idleMainLooper();
        tapInWindow(next.get(), next.get().findViewById(R.id.bottom_toolbar_graffiti));
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        // A second editor that enters drawing mode must show the lines, which can only come from
        // the stored choice.
        assertTrue("the next note's drawing has no lines", next.get().findViewById(R.id.hw_background).isShown());
    }

    @Test
    public void strokeDrawnInTheEditorShowsIsStoredAndTheNoteReopensWithIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Ids present before the test, so the poll below can pick out the note this test makes.
        java.util.Set<Long> before = new java.util.HashSet<>();
        for (com.example.android.notepad.data.Noteable note
                : com.example.android.notepad.data.NotesDataHelper.getInstance(context).queryAllNote()) {
            before.add(note.getId());
        }
        NotePadActivity first = openList();
        tapInWindow(first, first.findViewById(R.id.notes_new_note));
        // Robolectric records the started intent without launching it, so the test builds the
        // editor itself from that intent.
        Intent newNote = org.robolectric.Shadows.shadowOf(first).getNextStartedActivity();
        assertNotNull("the new-note button started nothing", newNote);
        ActivityController<NoteEditor> editor = Robolectric.buildActivity(NoteEditor.class, newNote).setup();
        ShadowLooper.idleMainLooper();
        tapInWindow(editor.get(), editor.get().findViewById(R.id.bottom_toolbar_graffiti));
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);

        // a finger stroke through the window, down and to the right, drawn frame by frame
        int[] at = new int[2];
        // The stroke is placed relative to the editor view's position in the window, because
        // events are dispatched at the decor view.
        editor.get().findViewById(R.id.editor_view).getLocationInWindow(at);
        float x = at[0] + 40;
        float y = at[1] + 60;
        View root = editor.get().getWindow().getDecorView();
        long now = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(finger(now, now, MotionEvent.ACTION_DOWN, x, y));
        // Ten moves 10 ms apart, each 20 px right and 5 px down; at i = 10 the point is (x + 200,
        // y + 50), the same point the ACTION_UP uses.
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(finger(now, now + i * 10, MotionEvent.ACTION_MOVE, x + i * 20, y + i * 5));
            frame(editor.get());
        }
        root.dispatchTouchEvent(finger(now, now + 120, MotionEvent.ACTION_UP, x + 200, y + 50));
        ShadowLooper.idleMainLooper();
        frame(editor.get());
        com.example.android.notepad.Screenshots.save(editor.get(), "editor_stroke_drawn");
        // strokeShows samples points on exactly this line, at offsets (40 + i·20, 60 + i·5), so
        // its numbers must follow any change here.
        assertTrue("the stroke does not show on the page", strokeShows(editor.get(), editor.get().findViewById(R.id.editor_view)));
        editor.pause().stop();

        com.example.android.notepad.data.Noteable stored = null;
        // Polls for up to 60 s, sleeping 20 ms between passes and idling the looper so posted
        // callbacks run, until a note with a new id has data1 set.
        for (long end = System.currentTimeMillis() + 60_000L; stored == null && System.currentTimeMillis() < end;
                Thread.sleep(20L)) {
            ShadowLooper.idleMainLooper();
            for (com.example.android.notepad.data.Noteable note
                    : com.example.android.notepad.data.NotesDataHelper.getInstance(context).queryAllNote()) {
                if (!before.contains(note.getId()) && note.getData1() != null) {
                    stored = note;
                }
            }
        }
        assertNotNull("the stroke was not stored with the note", stored);
        // data1 is read as a file path; File.length returns 0 for a missing file, so this fails
        // both when the file is absent and when it is empty.
        assertTrue("no drawing file at " + stored.getData1(), new java.io.File(stored.getData1()).length() > 0);
        editor.destroy();

        NotePadActivity list = openList();
        View row = null;
        // The list can fill after it starts, so its rows are searched again every 50 ms of looper
        // time until the stored title shows or 60 s pass.
        for (long end = System.currentTimeMillis() + 60_000L; row == null && System.currentTimeMillis() < end;
                Thread.sleep(20L)) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            row = rowOf(list, stored.getTitle());
        }
        assertNotNull("the drawn note is not listed", row);
        tapInWindow(list, row);
        Intent open = org.robolectric.Shadows.shadowOf(list).getNextStartedActivity();
        assertNotNull("the row opened nothing", open);
        // The intent that the row tap recorded opens the editor, as it would on a device.
        NoteEditor reopened = Robolectric.buildActivity(NoteEditor.class, open).setup().get();
        boolean shown = false;
        // The reopened note's drawing can load after setup, so strokeShows is retried until it
        // succeeds or the deadline passes.
        for (long end = System.currentTimeMillis() + 60_000L; !shown && System.currentTimeMillis() < end;
                Thread.sleep(20L)) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            shown = strokeShows(reopened, reopened.findViewById(R.id.editor_view));
        }
        com.example.android.notepad.Screenshots.save(reopened, "editor_stroke_reopened");
        assertTrue("the reopened note does not show its stroke", shown);
    }

    @Test
    public void sketchShareOpensTheImageShareScreenWithThePicture() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Naming the class as a string lets the resolveActivity check below test the manifest
        // entry, not only the Java class.
        Intent start = new Intent().setClassName(context, "com.huawei.android.notepad.views.SketchActivity");
        // resolveActivity returns null when no matching activity is declared.
        android.content.pm.ResolveInfo info = context.getPackageManager().resolveActivity(start, 0);
        assertNotNull("the sketch screen is not declared", info);
        ActivityController<SketchActivity> sketch = Robolectric.buildActivity(SketchActivity.class, start).setup();
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);

        View layer = sketch.get().findViewById(R.id.sketch_paintview);
        assertTrue("the drawing layer has no size: " + layer.getWidth() + "x" + layer.getHeight(),
                layer.getWidth() > 0 && layer.getHeight() > 0);
        // a long diagonal finger stroke and a long vertical pen stroke through the window
        int[] at = new int[2];
        layer.getLocationInWindow(at);
        // A diagonal from layer offset (40, 60) to (680, 460), dispatched in 20 steps of 32 px
        // across and 20 px down.
        drag(sketch.get(), false, at[0] + 40, at[1] + 60, at[0] + 680, at[1] + 460);
        // A vertical pen stroke from offset (360, 500) to (360, 800), in steps of 15 px.
        drag(sketch.get(), true, at[0] + 360, at[1] + 500, at[0] + 360, at[1] + 800);
        com.example.android.notepad.Screenshots.save(sketch.get(), "sketch_drawn");

        View share = sketch.get().findViewById(R.id.guide_share);
        assertTrue("no share button", share.isShown());
        tapInWindow(sketch.get(), share);

        Intent open = org.robolectric.Shadows.shadowOf(sketch.get()).getNextStartedActivity();
        assertNotNull("share opened nothing", open);
        android.content.pm.ResolveInfo target = context.getPackageManager().resolveActivity(open, 0);
        assertNotNull("not declared: " + open, target);
        assertEquals(ImageShareActivity.class.getName(), target.activityInfo.name);
        // The imgUri extra is used as a plain file path; decodeFile returns null if nothing
        // decodable is there.
        java.io.File picture = new java.io.File(open.getStringExtra("imgUri"));
        android.graphics.Bitmap drawn = android.graphics.BitmapFactory.decodeFile(picture.getPath());
        assertNotNull("no picture at " + picture, drawn);
        // The picture must match the layer's width exactly, and its height may exceed the layer's
        // by at most 100 px.
        assertTrue("the picture is not the page: " + drawn.getWidth() + "x" + drawn.getHeight(),
                drawn.getWidth() == layer.getWidth() && drawn.getHeight() <= layer.getHeight() + 100);
        // the lift point carries no weight, so the last tenth of a stroke tapers off
        for (int i = 1; i < 10; i++) {
            // Picture coordinates match layer offsets, so i steps through tenths of each span: at
            // i = 5 the diagonal point is (360, 260) and the vertical one is (360, 650).
            assertTrue("the diagonal stroke is cut at " + i, inkNear(drawn, 40 + i * 64, 60 + i * 40));
            assertTrue("the vertical stroke is cut at " + i, inkNear(drawn, 360, 500 + i * 30));
        }

        // The share screen is built from the intent the sketch screen recorded.
        ImageShareActivity page = Robolectric.buildActivity(ImageShareActivity.class, open).setup().get();
        // the page loads the picture in the background, then fills its preview
        for (long end = System.currentTimeMillis() + 20_000L; page.findViewById(R.id.share_item_image_view) == null
                && System.currentTimeMillis() < end; Thread.sleep(20L)) {
            // Idling inside the loop lets the background load post its result; the loop stops once
            // the preview view exists or after 20 s.
            ShadowLooper.idleMainLooper();
        }
        com.example.android.notepad.Screenshots.save(page, "sketch_share");
        assertTrue("the share screen does not show", page.findViewById(R.id.img_show).isShown());
        android.widget.ImageView preview = page.findViewById(R.id.share_item_image_view);
        assertNotNull("the preview holds no picture", preview);
        // The cast assumes the preview holds a BitmapDrawable; hasInk then looks for any pixel
        // that is not fully transparent.
        assertTrue("the preview shows no stroke", preview.isShown() && hasInk(
                ((android.graphics.drawable.BitmapDrawable) preview.getDrawable()).getBitmap()));
    }

    /**
     * The sketch screen's add button saves the drawn sketch and starts a fresh one; the
     * fresh sketch, drawn and saved, is stored as a second note and leaves the first one as it was.
     */
    @Test
    public void sketchAddButtonKeepsTheSavedSketchAndStoresTheNextAsANewNote() throws Exception {
        NotesDataHelper data = NotesDataHelper.getInstance(RuntimeEnvironment.getApplication());
        // Ids from before the test, so newNotes counts only the sketches made here.
        Set<Long> before = new HashSet<>();
        for (Noteable note : data.queryAllNote()) {
            before.add(note.getId());
        }
        Intent start = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.huawei.android.notepad.views.SketchActivity");
        ActivityController<SketchActivity> sketch = Robolectric.buildActivity(SketchActivity.class, start).setup();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        int[] at = new int[2];
        sketch.get().findViewById(R.id.sketch_paintview).getLocationInWindow(at);
        // Sketch 1 is a vertical pen stroke of 300 px.
        drag(sketch.get(), true, at[0] + 360, at[1] + 100, at[0] + 360, at[1] + 400);
        tapInWindow(sketch.get(), sketch.get().findViewById(R.id.guide_add));
        // Waits until one new note exists; the first sketch's id is kept to check later that it
        // survived.
        List<Noteable> sketches = newNotes(data, before, 1);
        assertEquals("the add button stored no sketch", 1, sketches.size());
        long firstId = sketches.get(0).getId();
        // Idling lets the fresh sketch finish starting before the next stroke.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

        // A horizontal 500 px stroke, so the second sketch differs from the first.
        drag(sketch.get(), true, at[0] + 100, at[1] + 300, at[0] + 600, at[1] + 300);
        tapInWindow(sketch.get(), sketch.get().findViewById(R.id.guide_ok));
        // newNotes returns every new note, not at most two, so assertEquals also catches a third
        // stored note.
        assertEquals("the second sketch did not become a note of its own", 2, newNotes(data, before, 2).size());
        assertNotNull("the first sketch is gone", data.querySepecifiedNote(firstId));
    }

    /** The notes stored since {@code before}, once there are {@code count} of them or 30 s have passed. */
    private static List<Noteable> newNotes(NotesDataHelper data, Set<Long> before, int count)
            throws InterruptedException {
        // The list is cleared and rebuilt on each pass, so notes found earlier are not counted
        // twice. The loop ends as soon as count is reached, or at the deadline with fewer, and the
        // caller checks the size.
        List<Noteable> added = new ArrayList<>();
        for (long end = System.currentTimeMillis() + 30_000L; added.size() < count && System.currentTimeMillis() < end;
                Thread.sleep(20L)) {
            ShadowLooper.idleMainLooper();
            added.clear();
            for (Noteable note : data.queryAllNote()) {
                if (!before.contains(note.getId())) {
                    added.add(note);
                }
            }
        }
        return added;
    }

    /** Starts the notes list, the launcher's screen, past the welcome screen of a first start. */
    private static NotePadActivity openList() {
        // With no intent this starts the activity the way the launcher would.
        NotePadActivity list = Robolectric.buildActivity(NotePadActivity.class).setup().get();
        // A non-null intent here is the welcome screen that a first start opens instead of going
        // on.
        Intent welcome = org.robolectric.Shadows.shadowOf(list).getNextStartedActivity();
        if (welcome != null) {
            // its agree button lets the list go on
            android.app.Activity screen = Robolectric.buildActivity(
                    com.huawei.android.notepad.WelcomeActivity.class, welcome).setup().get();
            // The click depends on the agree button being the first child of the root layout's
            // first child; a change to that layout breaks this helper.
            ViewGroup content = screen.findViewById(android.R.id.content);
            ((ViewGroup) content.getChildAt(0)).getChildAt(0).performClick();
        }
        // Idling for 500 ms lets the list finish its start-up work after the welcome screen.
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        return list;
    }

    /** The list's row of the note with this title, once the list shows it; null before. */
    private static View rowOf(NotePadActivity activity, CharSequence title) {
        // Only attached children of the RecyclerView are searched, so a row scrolled out of view
        // is not found.
        androidx.recyclerview.widget.RecyclerView rows = activity.findViewById(R.id.notes_listview);
        for (int c = 0; c < rows.getChildCount(); c++) {
            android.widget.TextView shown = rows.getChildAt(c).findViewById(R.id.item_title);
            // TextUtils.equals treats two nulls as equal and never throws on a null title.
            if (shown != null && android.text.TextUtils.equals(title, shown.getText())) {
                return rows.getChildAt(c);
            }
        }
        return null;
    }

    /**
     * Whether a picture of the window shows the stroke drawn from (40, 60) on the layer: along its path the layer
     * changes the picture.
     */
    private static boolean strokeShows(android.app.Activity activity, View layer) {
        // A hidden layer draws nothing, so the check fails before any pixels are compared.
        if (!layer.isShown()) {
            return false;
        }
        window(activity); // a first frame, as the display draws before and after
        android.graphics.Bitmap shown = window(activity);
        int[] at = new int[2];
        layer.getLocationInWindow(at);
        // Drawing again with the layer invisible gives the same window without the layer, so any
        // pixel that differs was drawn by the layer; the layer is then made visible again.
        layer.setVisibility(View.INVISIBLE);
        android.graphics.Bitmap hidden = window(activity);
        layer.setVisibility(View.VISIBLE);
        int inked = 0;
        // Samples the stroke at i = 2 to 8, skipping both ends. For each column it looks 4 px
        // above and below the line; for example, i = 2 checks x = at[0] + 80 for y from at[1] + 66
        // to at[1] + 74.
        for (int i = 2; i <= 8; i++) {
            int x = at[0] + 40 + i * 20;
            for (int y = at[1] + 60 + i * 5 - 4; y <= at[1] + 60 + i * 5 + 4; y++) {
                if (shown.getPixel(x, y) != hidden.getPixel(x, y)) {
                    inked++;
                    break;
                }
            }
        }
        // All seven columns must differ, so a gap anywhere in the middle of the stroke fails the
        // check.
        return inked == 7;
    }

    /**
     * Draws the decor view into a new ARGB_8888 bitmap of its current size. The window must
     * already be laid out, because createBitmap rejects a width or height of 0.
     */
    private static android.graphics.Bitmap window(android.app.Activity activity) {
        View root = activity.getWindow().getDecorView();
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(
                root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(picture));
        return picture;
    }

    /** A finger tap through the window at the middle of the view, so a view above it takes the tap. */
    private static void tapInWindow(android.app.Activity activity, View view) {
        // Takes the center of the view, in window coordinates.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        View root = activity.getWindow().getDecorView();
        root.dispatchTouchEvent(finger(now, now, MotionEvent.ACTION_DOWN, x, y));
        // The up event comes 50 ms after the down and shares its down time, so the two make a
        // single tap; the idle then runs any click work the tap posted.
        root.dispatchTouchEvent(finger(now, now + 50, MotionEvent.ACTION_UP, x, y));
        ShadowLooper.idleMainLooper();
    }

    /** Draws the window once, as the display does between touches. */
    private static void frame(android.app.Activity activity) {
        // The bitmap is thrown away; only the draw pass matters to the code under test.
        View root = activity.getWindow().getDecorView();
        root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
    }

    /** A stroke of a finger or a pen through the window, drawn frame by frame. */
    private static void drag(android.app.Activity activity, boolean pen, float x0, float y0, float x1, float y1) {
        // All events share one down time. The 20 moves are placed linearly 10 ms apart, so for
        // example 360,500 to 360,800 advances 15 px per step. The up event comes at 220 ms at the
        // end point.
        View root = activity.getWindow().getDecorView();
        long now = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(pen ? pen(now, now, MotionEvent.ACTION_DOWN, x0, y0)
                : finger(now, now, MotionEvent.ACTION_DOWN, x0, y0));
        for (int i = 1; i <= 20; i++) {
            float x = x0 + (x1 - x0) * i / 20;
            float y = y0 + (y1 - y0) * i / 20;
            root.dispatchTouchEvent(pen ? pen(now, now + i * 10, MotionEvent.ACTION_MOVE, x, y)
                    : finger(now, now + i * 10, MotionEvent.ACTION_MOVE, x, y));
            frame(activity);
        }
        root.dispatchTouchEvent(pen ? pen(now, now + 220, MotionEvent.ACTION_UP, x1, y1)
                : finger(now, now + 220, MotionEvent.ACTION_UP, x1, y1));
        ShadowLooper.idleMainLooper();
    }

    /** Whether the picture holds ink within 4 px of this point. */
    private static boolean inkNear(android.graphics.Bitmap bitmap, int x, int y) {
        // Scans a 9×9 square centered on the point for any non-zero alpha. The point must lie at
        // least 4 px inside the bitmap, or getPixel throws.
        for (int dx = -4; dx <= 4; dx++) {
            for (int dy = -4; dy <= 4; dy++) {
                if (android.graphics.Color.alpha(bitmap.getPixel(x + dx, y + dy)) != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Samples every second pixel on both axes, a quarter of the picture, so a one-pixel line that
     * lies only on odd coordinates is not seen.
     */
    private static boolean hasInk(android.graphics.Bitmap bitmap) {
        for (int x = 0; x < bitmap.getWidth(); x += 2) {
            for (int y = 0; y < bitmap.getHeight(); y += 2) {
                if (android.graphics.Color.alpha(bitmap.getPixel(x, y)) != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A touch of a stylus, as the screen reports it. */
    private static MotionEvent pen(long downTime, long time, int action, float x, float y) {
        // One pointer with id 0, stylus tool type, and pressure and size of 1. obtain is passed
        // meta and button states of 0, precision of 1, device 0, no edge flags and no flags.
        MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
        properties.id = 0;
        properties.toolType = MotionEvent.TOOL_TYPE_STYLUS;
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.x = x;
        coords.y = y;
        coords.pressure = 1f;
        coords.size = 1f;
        return MotionEvent.obtain(downTime, time, action, 1, new MotionEvent.PointerProperties[] {properties},
                new MotionEvent.PointerCoords[] {coords}, 0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_STYLUS, 0);
    }

    /** A touch of one finger, as the screen reports it. */
    private static MotionEvent finger(long downTime, long time, int action, float x, float y) {
        // Built like pen, and differs only in its finger tool type and touchscreen source.
        MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
        properties.id = 0;
        properties.toolType = MotionEvent.TOOL_TYPE_FINGER;
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.x = x;
        coords.y = y;
        coords.pressure = 1f;
        coords.size = 1f;
        return MotionEvent.obtain(downTime, time, action, 1, new MotionEvent.PointerProperties[] {properties},
                new MotionEvent.PointerCoords[] {coords}, 0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    /** The pen tool bar that shows with a size, or null. */
    private static View shownPenTools(View view) {
        // A depth-first search that returns the first GraffitiToolBarView that is shown and has a
        // size; a hidden or zero-sized one does not end the search.
        if (view instanceof GraffitiToolBarView && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = shownPenTools(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
