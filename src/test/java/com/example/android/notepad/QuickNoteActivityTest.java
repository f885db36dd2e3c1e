/*
 * Robolectric tests that drive the quick-note panel, its tile and its bubble with real touch
 * events sent to the window root, then check what the notes store holds. The helpers build on each
 * other: openFromTile prepares permissions, a gallery package and storage figures, clicks the tile
 * and builds the panel from the intent the tile started. pickFromGallery answers the picker that
 * the panel opens, and save taps Save and hands off to stored, which polls the store. Some tests
 * move background tasks (picture resizing, AsyncTask saves) into a list and run them later by
 * hand, so the order of finishing is forced. Every wait is capped at 250 rounds of 20 ms, about 5
 * s, and each round idles the main looper.
 */
package com.example.android.notepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.preference.Preference;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.featureflags.FeatureSupport;
import com.example.android.notepad.note.NoteElement;
import com.example.android.notepad.quicknote.QuickNoteTileService;
import com.example.android.notepad.quicknote.floatwindow.FloatWindowService;
import com.example.android.notepad.reminder.RemindUtils;
import com.example.android.notepad.settings.QuickNoteSettingsActivity;
import com.example.android.notepad.util.NotepadUtils;
import com.example.android.notepad.util.ResizeImageTask;
import com.huawei.android.notepad.BaseQuickNoteActivity;
import com.huawei.android.notepad.ThreadPoolManager2;
import com.huawei.android.notepad.richedit.NoteReplacementSpan;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/**
 * The quick-note panel saves what is typed, offers no save for blanks and clears on
 * request; its bubble shows when switched on and a swipe on it opens the panel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class QuickNoteActivityTest {

    /**
     * notesContaining queries this provider directly, so a count shows what was stored and not
     * what a view shows.
     */
    private static final Uri NOTES = Uri.parse("content://com.google.provider.NotePad/notes");

    private static int notesContaining(QuickNoteActivity activity, String text) {
        // The text goes in as a bind argument wrapped in %, so any title containing it anywhere is
        // counted. The try block closes the cursor.
        try (Cursor notes = activity.getContentResolver().query(NOTES, new String[] {"title"},
                "title LIKE ?", new String[] {"%" + text + "%"}, null)) {
            return notes.getCount();
        }
    }

    private static void idle() {
        // This runs only the work that is due now on the main looper. Work posted with a delay
        // stays queued, which is why some tests use idleFor instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's tap at the view's centre, dispatched to the root of the window that holds it. */
    private static void tap(View view) {
        // The location in the window plus half the size gives the centre. For example, a view at
        // (20, 100) that is 80×40 is tapped at (60, 120).
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // Sending the event to the root makes it go through normal hit-testing, so a view that is
        // covered or 0 px wide does not get the tap.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The UP event comes 50 ms after DOWN at the same point and shares its downTime, so it
        // reads as a tap and not as a long press or a drag.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void blanksOfferNoSaveAndTypedTextIsSaved() throws Exception {
        // setup() runs create, start, resume and visible, so the views are laid out before they
        // are measured or tapped.
        ActivityController<QuickNoteActivity> controller = Robolectric.buildActivity(QuickNoteActivity.class).setup();
        QuickNoteActivity activity = controller.get();
        EditText edit = activity.findViewById(R.id.note_edit);
        View saveBar = activity.findViewById(R.id.option_container);

        // A text of only spaces must keep the save bar from showing. assertNotEquals passes for
        // both GONE and INVISIBLE.
        edit.setText("   ");
        idle();
        assertNotEquals(View.VISIBLE, saveBar.getVisibility());

        edit.setText("Call the plumber");
        idle();
        assertEquals(View.VISIBLE, saveBar.getVisibility());
        Screenshots.save(activity, "quick_note");
        View save = activity.findViewById(R.id.complete);
        assertTrue("save is not shown", save.isShown());
        // The width check matters because tap aims at the centre, and a view 0 px wide could not
        // be hit.
        assertTrue("save is 0 px wide", save.getWidth() > 0);
        tap(save);
        // The save finishes off the main thread, so the loop sleeps and idles until the row shows
        // up or about 5 s pass. The assertion of exactly 1 afterwards also catches a note saved
        // twice.
        for (int i = 0; i < 250 && notesContaining(activity, "Call the plumber") == 0; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(1, notesContaining(activity, "Call the plumber"));
        controller.destroy();
    }

    /** A picture file as a gallery or a camera leaves it. */
    private static void writePicture(OutputStream out, int color) throws Exception {
        // The picture is a 40×30 ARGB bitmap filled with one colour and written as JPEG at quality
        // 90. The stream is closed here, so callers do not close it.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    /** The quick note opened from its tile, with camera, storage and a gallery at hand. */
    private static ActivityController<BaseQuickNoteActivity> openFromTile() {
        Application app = RuntimeEnvironment.getApplication();
        // Camera and storage permissions are granted before the tile is clicked, so the panel
        // opens with them already in place.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // An enabled package is installed in the shadow package manager, so a lookup of this
        // package name finds an installed app.
        PackageInfo gallery = new PackageInfo();
        gallery.packageName = "com.huawei.photos";
        gallery.applicationInfo = new ApplicationInfo();
        gallery.applicationInfo.packageName = gallery.packageName;
        gallery.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(gallery);
        // Each path gets 100,000 total, free and available blocks, so any free-space check on
        // these paths sees room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000);
        ShadowStatFs.registerStats(app.getFilesDir(), 100_000, 100_000, 100_000);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 100_000, 100_000);
        // The tile starts the panel for a result. Reading that request from the shadow application
        // and building the activity from its intent gives the panel the same extras the tile
        // passes.
        Robolectric.setupService(QuickNoteTileService.class).onClick();
        ShadowActivity.IntentForResult panel = shadowOf(app).getNextStartedActivityForResult();
        return Robolectric.buildActivity(BaseQuickNoteActivity.class, panel.intent).setup().visible();
    }

    /** A tap on the gallery button and the pictures of these colours picked there; gives the screen's picture list. */
    private static RecyclerView pickFromGallery(BaseQuickNoteActivity activity, int... colors) throws Exception {
        RecyclerView list = activity.findViewById(R.id.attach_pic);
        // The expected size is the current size plus the new picks. For example, 0 pictures
        // already shown and two colours gives 2, which the wait below aims for.
        int count = list.getAdapter().getItemCount() + colors.length;
        tap(activity.findViewById(R.id.btn_images));
        // The tap on the gallery button must send a GET_CONTENT request, and that request is the
        // one answered below.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        ArrayList<Uri> picked = new ArrayList<>();
        for (int color : colors) {
            // Files are named by their index in the cache directory, so picking two colours writes
            // gallery_0.jpg and gallery_1.jpg.
            File file = new File(activity.getCacheDir(), "gallery_" + picked.size() + ".jpg");
            writePicture(new FileOutputStream(file), color);
            picked.add(Uri.fromFile(file));
        }
        // The file URIs go back under the "select-item-list" extra. receiveResult matches the
        // request by its intent and delivers RESULT_OK to the panel.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("select-item-list", picked));
        // Thumbnails load in the background, so the loop waits until the adapter reaches the
        // expected count or about 5 s pass. It does not fail on timeout, and callers assert the
        // count themselves.
        for (int i = 0; i < 250 && list.getAdapter().getItemCount() < count; i++) {
            Thread.sleep(20);
            idle();
        }
        return list;
    }

    /** A tap on save, and the stored quick note holding the text. */
    private static Noteable save(BaseQuickNoteActivity activity, String text) throws Exception {
        // The static field is set to 0 before every tap on Save in this class. Each test repeats
        // this step before it taps Save.
        ReflectionHelpers.setStaticField(NotepadUtils.class, "sLastClickTime", 0L);
        tap(activity.findViewById(R.id.complete));
        return stored(activity, text);
    }

    /** The stored quick note holding the text, once the background save has stored it. */
    private static Noteable stored(BaseQuickNoteActivity activity, String text) throws Exception {
        Noteable saved = null;
        // Every round re-reads all notes and fetches each one by id to get its HTML. The ternary
        // keeps the earlier match when a note does not match, so if several notes hold the text,
        // the last one in query order wins.
        for (int i = 0; i < 250 && saved == null; i++) {
            Thread.sleep(20);
            idle();
            for (Noteable note : NotesDataHelper.getInstance(activity).queryAllNote()) {
                Noteable stored = NotesDataHelper.getInstance(activity).querySepecifiedNote(note.getId());
                saved = stored.getHtmlContent().contains(text) ? stored : saved;
            }
        }
        // If no note held the text within about 5 s, the test fails here and does not return null.
        assertNotNull("the quick note is not stored", saved);
        return saved;
    }

    /**
     * A quick note opened from the tile with two lines of text, two gallery pictures and a camera
     * picture is stored as the text and three picture elements, even when Save comes before the thumbnails
     * and the panel closes before the save ends; the next quick note opens empty and is stored without
     * them, and the first is listed under its first line and opens in the editor with its pictures.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void quickNoteWithPicturesFromTheTileKeepsEveryPicture() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<BaseQuickNoteActivity> controller = openFromTile();
        BaseQuickNoteActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.note_edit)).setText("Garden ideas\nMend the water butt");
        idle();

        // The camera button must send an IMAGE_CAPTURE request. Its "output" extra is the URI the
        // panel reads the photo from.
        tap(activity.findViewById(R.id.btn_camera));
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
        // The JPEG is written to the output URI before the result is delivered, so the panel finds
        // a real picture when it handles the result.
        writePicture(app.getContentResolver().openOutputStream((Uri) camera.intent.getParcelableExtra("output")), 0xFF336633);
        // The result carries no data Intent, because a capture writes its picture to the output
        // URI.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        idle();

        // A slow machine: the gallery pictures' thumbnails and the background save are held; Save is
        // tapped before the thumbnails are back, they come back, and the panel closes before the save runs.
        ThreadPoolManager2 pool = ThreadPoolManager2.getInstance();
        // The pool's own executor is kept so it can be put back later and can run every task that
        // is not held.
        ExecutorService background = ReflectionHelpers.getField(pool, "executor");
        List<Runnable> held = new ArrayList<>();
        // Only execute is replaced: ResizeImageTask instances are kept in the list, and all other
        // tasks go on to the real executor. This lets the gallery pick go ahead while its
        // thumbnails wait.
        ReflectionHelpers.setField(pool, "executor", new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<>()) {
            @Override
            public void execute(Runnable task) {
                if (task instanceof ResizeImageTask) {
                    held.add(task);
                } else {
                    background.execute(task);
                }
            }
        });
        pickFromGallery(activity, 0xFF3366CC, 0xFFCC6633);
        // The real executor is put back before Save is tapped, so the only pool tasks held are the
        // two thumbnails.
        ReflectionHelpers.setField(pool, "executor", background);
        // AsyncTask work started by the Save tap goes into the same list. The list then holds
        // thumbnail, thumbnail, save, in that order.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        ReflectionHelpers.setStaticField(NotepadUtils.class, "sLastClickTime", 0L);
        tap(activity.findViewById(R.id.complete));
        ShadowPausedAsyncTask.overrideExecutor(null);
        assertEquals("two thumbnails and the save are not held", 3, held.size());
        // The two thumbnails are run on the test thread after Save has been tapped, so they come
        // back late, as on a slow machine.
        held.get(0).run();
        held.get(1).run();
        idle();
        // idleFor moves the clock forward 20 ms each round, so delayed posts that end the panel
        // also run.
        for (int i = 0; i < 250 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue("the saved quick note stays open", activity.isFinishing());
        // The panel is destroyed before the held save runs, so the save ends after the panel is
        // gone.
        controller.destroy();
        held.get(2).run();
        idle();

        // stored polls until a note containing the first line shows up.
        String html = stored(activity, "Garden ideas").getHtmlContent();
        assertTrue(html, html.contains("Garden ideas") && !html.contains("<>><><<<"));
        String tag = "<element type=\"Attachment\">";
        int pictures = 0;
        // Each attachment element's body is a file path. The loop searches from one position past
        // each match, so every tag is counted once, and each path must exist on disk. For example,
        // two gallery pictures and one camera picture give 3.
        for (int at = html.indexOf(tag); at >= 0; at = html.indexOf(tag, at + 1)) {
            int start = at + tag.length();
            assertTrue(html, new File(html.substring(start, html.indexOf("</element>", start))).exists());
            pictures++;
        }
        assertEquals(html, 3, pictures);

        // A second panel from the tile must start with no pictures and no text left over from the
        // first.
        controller = openFromTile();
        assertEquals(0, ((RecyclerView) controller.get().findViewById(R.id.attach_pic)).getAdapter().getItemCount());
        EditText edit = controller.get().findViewById(R.id.note_edit);
        assertEquals("the next quick note opens with the saved text", "", edit.getText().toString());
        edit.append("Weed the beds");
        idle();
        html = save(controller.get(), "Weed the beds").getHtmlContent();
        // The second note's HTML must hold neither an attachment tag nor the first note's text.
        assertFalse(html, html.contains(tag) || html.contains("Garden ideas"));
        controller.destroy();

        // The notes list opens, and the first note's row is found by its first line and tapped.
        // The intent started by that tap is used to build the editor.
        NotePadActivity list = NotesListTouchTest.launch();
        View row = NotesListTouchTest.findRow(list, "Garden ideas");
        assertNotNull("the quick note is not listed under its first line", row);
        NotesListTouchTest.tap(list, row);
        Intent open = shadowOf(list).getNextStartedActivity();
        NoteEditor editor = Robolectric.buildActivity(NoteEditor.class, open).setup().visible().get();
        idle();
        // The editor shows the pictures in the note's text, one picture span each.
        int shown = 0;
        // Only elements shown as a TextView are looked at. Each NoteReplacementSpan in their text
        // counts as one picture shown.
        for (NoteElement element : editor.getEditorFragment().getNoteEditor().getElements()) {
            if (element.getDisplayView() instanceof TextView) {
                Spanned text = (Spanned) ((TextView) element.getDisplayView()).getText();
                shown += text.getSpans(0, text.length(), NoteReplacementSpan.class).length;
            }
        }
        assertEquals(3, shown);
    }

    /**
     * The camera and gallery buttons show their words, and a finger's tap on a picked picture's
     * delete button takes the picture off the quick note and out of the stored note.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tapOnDeleteDropsThePickedPicture() throws Exception {
        ActivityController<BaseQuickNoteActivity> controller = openFromTile();
        BaseQuickNoteActivity activity = controller.get();
        View root = activity.getWindow().getDecorView();
        // Each pair holds a button id and the id of its word. findViewsWithText under that button
        // must find exactly one view with the word.
        for (int[] button : new int[][] {{R.id.btn_camera, R.string.quickwords_camera}, {R.id.btn_images, R.string.quickwords_gallery}}) {
            ArrayList<View> words = new ArrayList<>();
            activity.findViewById(button[0]).findViewsWithText(words, activity.getString(button[1]), View.FIND_VIEWS_WITH_TEXT);
            assertEquals(activity.getString(button[1]), 1, words.size());
            View word = words.get(0);
            int[] at = new int[2];
            word.getLocationInWindow(at);
            // The word must be visible and not 0 px wide, and its box in window coordinates must
            // lie inside the decor view.
            assertTrue("the word is not shown inside the window", word.isShown() && word.getWidth() > 0 && at[0] >= 0
                    && at[1] >= 0 && at[0] + word.getWidth() <= root.getWidth() && at[1] + word.getHeight() <= root.getHeight());
        }
        ((EditText) activity.findViewById(R.id.note_edit)).setText("Shed plans");
        RecyclerView pictures = pickFromGallery(activity, 0xFF3366CC);
        assertEquals(1, pictures.getAdapter().getItemCount());
        View delete = null;
        // The delete icon appears once the row is bound and laid out. Each round moves the clock
        // forward 20 ms and searches the list's rows again.
        for (int i = 0; i < 250 && (delete == null || !delete.isShown()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            delete = pictures.findViewById(R.id.pic_delete_icon_im);
        }
        assertNotNull("the picked picture is not listed", delete);
        assertTrue("delete is not shown or 0 px", delete.isShown() && delete.getWidth() > 0 && delete.getHeight() > 0);
        tap(delete);
        // The count is checked right after the tap has idled the looper, so the picture must be
        // gone with no background wait.
        assertEquals(0, pictures.getAdapter().getItemCount());
        String html = save(activity, "Shed plans").getHtmlContent();
        // The stored note must carry no attachment element at all.
        assertTrue(html, !html.contains("<element type=\"Attachment\">"));
        controller.destroy();
    }

    @Test
    public void clearEmptiesThePanel() {
        ActivityController<QuickNoteActivity> controller = Robolectric.buildActivity(QuickNoteActivity.class).setup();
        QuickNoteActivity activity = controller.get();
        EditText edit = activity.findViewById(R.id.note_edit);
        edit.setText("Draft to drop");
        idle();

        tap(activity.findViewById(R.id.clear));
        // The dialog comes once the keyboard has closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The positive button is pressed with a touch at its centre, through the dialog's own
        // window root.
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));

        assertEquals("", edit.getText().toString());
        // After Clear, the save bar must hide again, just as it does for blank text.
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.option_container).getVisibility());
        controller.destroy();
    }

    /** A finger put on the view's centre and drawn sideways across it. */
    private static void swipeAcross(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The finger starts at the centre. It moves 20 px right every 20 ms for five steps and
        // lifts at 150 ms, 100 px to the right. For example, starting at x = 50 it passes 70 to
        // 150 and lifts at 150.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, x + i * 20, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 150, MotionEvent.ACTION_UP, x + 100, y, 0));
        idle();
    }

    private static void tapRow(ListView list, String key) {
        // Only child rows now on screen are searched. The first visible position turns a child
        // index into an adapter position, and a key that is off screen ends in the AssertionError
        // below.
        for (int i = 0; i < list.getChildCount(); i++) {
            Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                // The row is clicked through performItemClick and not by touch, so only the
                // preference's click handling is tested.
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
                idle();
                return;
            }
        }
        throw new AssertionError("no row for " + key);
    }

    /** With the overlay permission, switching the bubble on shows it, and off removes it. */
    @Test
    public void bubbleShowsWhenSwitchedOnAndGoesWhenSwitchedOff() {
        Application app = RuntimeEnvironment.getApplication();
        // A mainland device with the speech engine installed supports the quick note.
        SystemProperties.set("ro.product.locale.language", "zh");
        SystemProperties.set("ro.product.locale.region", "CN");
        // Both static fields are set to -1 after the properties change, so they are not left
        // holding values from an earlier test.
        ReflectionHelpers.setStaticField(FeatureSupport.class, "smartNoteState", -1);
        ReflectionHelpers.setStaticField(RemindUtils.class, "sIsMainlandBuildVersion", -1);
        // The package is installed without an enabled flag, so only its presence in the package
        // manager is arranged.
        PackageInfo engine = new PackageInfo();
        engine.packageName = "com.huawei.hiai";
        engine.applicationInfo = new ApplicationInfo();
        engine.applicationInfo.packageName = "com.huawei.hiai";
        shadowOf(app.getPackageManager()).installPackage(engine);
        // The overlay permission and canDrawOverlays are both set, so a check of either one
        // passes.
        shadowOf(app).grantPermissions(Manifest.permission.SYSTEM_ALERT_WINDOW);
        ShadowSettings.setCanDrawOverlays(true);

        QuickNoteSettingsActivity settings = Robolectric.buildActivity(QuickNoteSettingsActivity.class).setup().visible().get();
        ListView list = settings.findViewById(android.R.id.list);
        // Switching the quick note on comes before the bubble service is bound.
        tapRow(list, "quick_note_switch");

        // The system's quick-note host binds the bubble's service with the start action.
        Intent start = new Intent("com.example.android.notepad.quicknote.start").setPackage(app.getPackageName());
        // Resolving the start action inside this package must land on FloatWindowService. This
        // checks the manifest's intent filter.
        ResolveInfo service = app.getPackageManager().resolveService(start, 0);
        assertEquals(FloatWindowService.class.getName(), service.serviceInfo.name);
        WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // The window views already present are counted first, so the check below needs exactly one
        // new view, whatever is already showing.
        int screens = ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().size();
        ServiceController<FloatWindowService> bubble = Robolectric.buildService(FloatWindowService.class, start).create().bind();
        idle();
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
        assertEquals(screens + 1, views.size());

        // The bubble shows, and a finger swiping across it opens the quick-note panel.
        View image = views.get(views.size() - 1).findViewById(R.id.float_window_imageview);
        assertTrue("the bubble is not shown or 0 px", image.isShown() && image.getWidth() > 0 && image.getHeight() > 0);
        swipeAcross(image);
        // The swipe must start the panel directly, so the intent is read with
        // getNextStartedActivity and not as a request for a result.
        Intent panel = shadowOf(app).getNextStartedActivity();
        assertNotNull("the swipe opens nothing", panel);
        assertEquals(BaseQuickNoteActivity.class.getName(), panel.getComponent().getClassName());

        // The switch is tapped off before the service is unbound. The view count must then go back
        // to its starting value.
        tapRow(list, "quick_note_switch");
        bubble.unbind();
        idle();
        assertEquals(screens, ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().size());
    }

    /**
     * A quick note typed while the last one is still being stored keeps its text: the end of
     * the last save does not clear it, and Save stores it.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void quickNoteTypedWhileTheLastIsStoredKeepsItsText() throws Exception {
        ActivityController<BaseQuickNoteActivity> controller = openFromTile();
        BaseQuickNoteActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.note_edit)).setText("Buy stamps");
        idle();
        List<Runnable> held = new ArrayList<>();
        // The save's AsyncTask work is held, so the first note is not stored yet when its panel
        // closes.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        ReflectionHelpers.setStaticField(NotepadUtils.class, "sLastClickTime", 0L);
        tap(activity.findViewById(R.id.complete));
        ShadowPausedAsyncTask.overrideExecutor(null);
        // The loop waits for the panel to finish on its own after Save, moving the clock forward
        // 20 ms each round.
        for (int i = 0; i < 250 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        controller.destroy();

        // A new panel opens and gets its text while the first save is still held.
        controller = openFromTile();
        ((EditText) controller.get().findViewById(R.id.note_edit)).append("Post the parcel");
        idle();
        // Running the held save now makes it end while the second panel is open with typed text.
        for (Runnable task : held) {
            task.run();
        }
        idle();
        // The first note must still be stored, and Save on the second panel must store its own
        // text. This shows the late save did not clear the text that was typed in the meantime.
        stored(controller.get(), "Buy stamps");
        save(controller.get(), "Post the parcel");
        controller.destroy();
    }
}
