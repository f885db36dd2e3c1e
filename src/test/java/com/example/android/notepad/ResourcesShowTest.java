/*
 * Robolectric tests that build the notes list, note editor, quick note, feature download dialog,
 * settings and card folder picker screens on a fixed 360x640dp xhdpi screen. They check that named
 * controls are shown, sized and drawing something, that their labels read as expected, and that
 * string resources used as data parse and work. The helpers assertShows, shownTexts, word/findWord
 * and rowReading all walk the view tree from a root. shownTexts and findWord count only TextViews
 * that are shown and laid out with a nonzero size, so each test idles the looper, settles or
 * animates before it reads. setUp runs before every test, and tests that change system properties
 * or static fields reset them at their end.
 */
package com.example.android.notepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemProperties;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.android.notepad.data.NotePadContract;
import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.note.NoteElement;
import com.example.android.notepad.reminder.EncryptUtil;
import com.example.android.notepad.reminder.RemindUtils;
import com.example.android.notepad.settings.SettingsActivity;
import com.huawei.android.notepad.folder.mgmt.FolderManager;
import com.huawei.android.notepad.hishare.HiShareKeys;
import com.huawei.featurelayer.featureframework.view.FeatureFrameworkDownloaderActivity;
import com.huawei.haf.common.utils.ui.ActivityUtils;
import com.huawei.notepad.R;
import com.huawei.notepad.asr.base.service.impl.AsrTaskServiceStubImpl;
import com.huawei.notepad.resource.ResourceIds;
import com.huawei.uikit.hwbottomnavigationview.widget.HwBottomNavigationView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/** The controls a job taps show, and resources read as data work. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ResourcesShowTest {

    @Before
    public void setUp() {
        ActivityUtils.shouldStartActivity(new Intent("test.other.screen"));
        // Registers 100,000 total, free and available blocks for external storage, so any
        // free-space check made while an activity starts sees room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000);
    }

    /**
     * Fails with a named message unless the view exists, is shown, has a nonzero size and draws
     * art. When the view is not shown, the message lists each ancestor's class, visibility code
     * and height, so the hidden or zero-height parent can be read straight off the failure.
     */
    private static void assertShows(View root, int id, String name) {
        View view = root.findViewById(id);
        assertNotNull(name + " missing", view);
        StringBuilder chain = new StringBuilder();
        // The walk ends at the first parent that is not a View, which is the window's root, so the
        // chain covers exactly the view hierarchy.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            chain.append(' ').append(v.getClass().getSimpleName()).append(':').append(v.getVisibility())
                    .append(':').append(v.getHeight());
        }
        assertTrue(name + " not shown:" + chain, view.isShown());
        assertTrue(name + " has no size: " + view.getWidth() + "x" + view.getHeight(),
                view.getWidth() > 0 && view.getHeight() > 0);
        // A button may be a cell holding its icon first and its word under it.
        View icon = view instanceof ViewGroup ? ((ViewGroup) view).getChildAt(0) : view;
        // A control counts as drawn if it has a background, or if it (or its first child, for a
        // cell) is an ImageView holding a drawable; a text-only control with neither fails.
        boolean art = view.getBackground() != null
                || (icon instanceof ImageView && ((ImageView) icon).getDrawable() != null);
        assertTrue(name + " draws nothing", art);
    }

    @Test
    public void listControlsShowAndNewNoteOpensEditor() throws Exception {
        NotePadActivity activity = Robolectric.buildActivity(NotePadActivity.class).setup().get();
        shadowOf(activity).getNextStartedActivity(); // the welcome screen of a first start
        // Runs tasks posted during startup so that layout has finished and the sizes that
        // assertShows checks are no longer zero.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        Screenshots.save(activity, "res_notes_list");
        assertShows(root, R.id.notes_new_note, "new-note button");
        assertShows(root, R.id.notes_more_button, "more button");
        assertShows(root, R.id.notes_folder_button, "folder button");
        assertShows(root, R.id.search_layout, "search bar");

        NotesListTouchTest.tap(activity, root.findViewById(R.id.notes_new_note));
        // The tap must have started an activity, and the intent is resolved through the package
        // manager so that an implicit intent also counts if it lands on NoteEditor.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the new-note button started nothing", started);
        assertEquals(NoteEditor.class.getName(),
                activity.getPackageManager().resolveActivity(started, 0).activityInfo.name);

        // The search bar's tap must bring the search field into view; only its showing is checked,
        // not its size.
        NotesListTouchTest.tap(activity, root.findViewById(R.id.search_layout));
        assertTrue("the search bar opened no search field", root.findViewById(R.id.notes_search_edit).isShown());
    }

    @Test
    public void editorToolbarShows() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        NoteEditor editor = Robolectric.buildActivity(NoteEditor.class,
                editIntent(context).putExtra("mode", 1)).setup().get();
        ShadowLooper.idleMainLooper();
        View root = editor.getWindow().getDecorView();
        Screenshots.save(editor, "res_editor");
        assertShows(root, R.id.bottom_toolbar_graffiti, "handwriting button");
        View row = root.findViewById(R.id.bottom_toolbar_scroll);
        // The text tools row is checked only for showing and width, not for art, unlike the
        // handwriting button above.
        assertTrue("the text tools row has no width", row.isShown() && row.getWidth() > 0);
    }

    /**
     * Gives the intent both the action the editor may read and an explicit class, so Robolectric
     * builds NoteEditor directly.
     */
    private static Intent editIntent(Context context) {
        return new Intent("android.huawei.intent.action.note.edit").setClass(context, NoteEditor.class);
    }

    @Test
    public void quickNoteButtonsShowAndSaveOnlyWithContent() throws Exception {
        QuickNoteActivity activity = Robolectric.buildActivity(QuickNoteActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        Screenshots.save(activity, "res_quick_note");
        assertShows(root, R.id.btn_camera, "camera button");
        assertShows(root, R.id.btn_images, "gallery button");
        // An empty note offers no save; typed text does.
        assertTrue("an empty note offers to be saved", !root.findViewById(R.id.complete).isShown());
        ((EditText) root.findViewById(R.id.note_edit)).setText("Call the plumber");
        ShadowLooper.idleMainLooper();
        assertTrue("typed text offers no save", root.findViewById(R.id.complete).isShown());
    }

    @Test
    public void featureDownloadDialogShowsItsWords() {
        Context context = RuntimeEnvironment.getApplication();
        FeatureFrameworkDownloaderActivity.startDownloadedDialog(context, true);
        // The dialog activity is started from the application context, so its intent is taken from
        // the application's shadow, not from an activity's.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The intent must resolve against the manifest before the activity is built from it;
        // setup() then shows the dialog, which is read back as the latest one.
        assertNotNull(context.getPackageManager().resolveActivity(started, 0));
        Robolectric.buildActivity(FeatureFrameworkDownloaderActivity.class, started).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        assertTrue(dialog.isShowing());
        // The button labels are compared with English words, so these checks hold only under the
        // default English resources.
        assertEquals("Update", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void dataStringsWork() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Server URLs parse and lead to this machine.
        for (int id : new int[] {R.string.version_url, ResourceIds.hianalytics_url, ResourceIds.base_cloud_url}) {
            HttpUrl url = HttpUrl.parse(context.getString(id));
            assertNotNull(context.getString(id), url);
            assertEquals("127.0.0.1", url.host());
        }
        // The hotline dials a number.
        Uri tel = Uri.parse("tel:" + context.getString(R.string.customer_hotline));
        // The number may hold only digits, plus signs, spaces and hyphens; the failure message
        // shows the whole dialled part.
        assertTrue(tel.getSchemeSpecificPart(), tel.getSchemeSpecificPart().matches("[0-9+ -]+"));
        // The voice service falls back to its own default: the class name it reads by number is empty.
        assertEquals("", context.getString(ResourceIds.asr_service_class));
        // Whatever getInstance returns must be exactly the stub implementation class, not a
        // subclass.
        assertEquals(AsrTaskServiceStubImpl.class, AsrTaskServiceStubImpl.getInstance(context).getClass());
        // A string filled with arguments shows them.
        assertTrue(context.getString(R.string.attachment_total_num_exceed, 50).contains("50"));

        // The share work key and iv pack and unpack a file through the share cipher (the root
        // key is the test's own).
        byte[] key = HiShareKeys.encryptAes(EncryptUtil.asBin(context.getString(R.string.notepad_share_work_key)),
                "test-root-key", "0123456789abcdef");
        byte[] iv = HiShareKeys.encryptAes(EncryptUtil.asBin(context.getString(R.string.notepad_share_work_iv)),
                "test-root-key", "0123456789abcdef");
        File dir = context.getCacheDir();
        File plain = new File(dir, "note.zip");
        Files.write(plain.toPath(), "note body".getBytes(StandardCharsets.UTF_8));
        File packed = new File(dir, "note.hdoc");
        File unpacked = new File(dir, "back.zip");
        // A round trip through the file cipher: the packed file must not be empty, and unpacking
        // it must give back the exact UTF-8 text that was written.
        EncryptUtil.encryptFile(key, iv, plain.getPath(), packed.getPath());
        assertTrue("nothing packed", packed.length() > 0);
        EncryptUtil.decryptFile(key, iv, packed.getPath(), unpacked.getPath());
        assertEquals("note body", new String(Files.readAllBytes(unpacked.toPath()), StandardCharsets.UTF_8));
    }

    /** The texts of the TextViews shown under the view. */
    private static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    @Test
    public void listDrawerTabAndSettingsShowWords() throws Exception {
        // Gives the note a creation and modification time 86,400,000 ms (one day) in the past, so
        // its row should read "Yesterday".
        NotesListTouchTest.insert("Dentist", "Call the dentist", System.currentTimeMillis() - 86_400_000L,
                System.currentTimeMillis() - 86_400_000L);
        NotePadActivity activity = Robolectric.buildActivity(NotePadActivity.class).setup().get();
        shadowOf(activity).getNextStartedActivity(); // the welcome screen of a first start
        View row = NotesListTouchTest.findRow(activity, "Dentist");
        assertNotNull("the note is not listed", row);
        Screenshots.save(activity, "res_words_list");
        assertTrue("row: " + shownTexts(row), shownTexts(row).contains("Yesterday"));

        NotesListTouchTest.tap(activity, activity.findViewById(R.id.notes_folder_button));
        NotePadNewFragment fragment = activity.getNoteFragment();
        // Allows up to 50 settle rounds for the folder drawer to be created and shown, stopping as
        // soon as the popup shows.
        for (int i = 0; i < 50 && (fragment.popupWindow == null || !fragment.popupWindow.isShowing()); i++) {
            NotesListTouchTest.settle();
        }
        View drawer = fragment.popupWindow.getContentView();
        // The drawer's content is measured at exactly 720 px wide and at most 1280 px high
        // (360x640dp at the 2x density of xhdpi), then laid out, so shownTexts sees nonzero sizes
        // in it.
        drawer.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        drawer.layout(0, 0, 720, drawer.getMeasuredHeight());
        assertTrue("drawer: " + shownTexts(drawer), shownTexts(drawer).contains("All notes"));
        fragment.popupWindow.dismiss();

        View todoTab = null;
        View decor = activity.getWindow().getDecorView();
        // Among the touchable views, the tab is one whose parent is the bottom navigation view and
        // whose texts include "To-dos"; if several match, the last one wins.
        for (View bar : decor.getTouchables()) {
            if (bar.getParent() instanceof HwBottomNavigationView && shownTexts(bar).contains("To-dos")) {
                todoTab = bar;
            }
        }
        assertNotNull("no to-do tab", todoTab);
        NotesListTouchTest.tap(activity, todoTab);
        NotesListTouchTest.animate(activity);
        Screenshots.save(activity, "res_words_todos");
        List<String> todoTexts = shownTexts(decor);
        // List.remove drops only one occurrence, so the check below passes only if a second
        // "To-dos" shows somewhere else on the screen.
        todoTexts.remove("To-dos"); // the tab's own label
        assertTrue("to-do list: " + todoTexts, todoTexts.contains("To-dos"));

        // The region property is set before settings is built, because its screens read it as they
        // are created; the inventory card is expected under this region.
        SystemProperties.set("ro.product.locale.region", "CN");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().visible().get();
        ShadowLooper.idleMainLooper();
        Preference inventory = settings.findPreference("inventory");
        assertNotNull("no inventory card", inventory);
        assertEquals("Personal data collected", String.valueOf(inventory.getTitle()));
        Screenshots.save(settings, "res_words_settings");
        assertTrue("settings: " + shownTexts(settings.getListView()),
                shownTexts(settings.getListView()).contains("Personal data collected"));
        // Clears the region so later tests start without it.
        SystemProperties.set("ro.product.locale.region", "");
    }

    /** The shown TextView under root that reads word, inside the window. */
    private static TextView word(View root, String word) {
        TextView found = findWord(root, word);
        assertNotNull("no word " + word + " in " + shownTexts(root), found);
        int[] at = new int[2];
        found.getLocationInWindow(at);
        View window = found.getRootView();
        assertTrue(word + " outside the window at " + at[0] + "," + at[1], at[0] >= 0 && at[1] >= 0
                && at[0] + found.getWidth() <= window.getWidth() && at[1] + found.getHeight() <= window.getHeight());
        return found;
    }

    /**
     * Needs an exact, whole-text match and returns the first hit in depth-first order, or null
     * when none is shown.
     */
    private static TextView findWord(View view, String word) {
        if (view instanceof TextView && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0
                && word.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findWord(((ViewGroup) view).getChildAt(i), word);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Each editor control whose art is a plain dot shows its word, and still takes its taps. */
    @Test
    public void editorControlsShowTheirWords() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        NoteEditorTest.installContextAwareness(); // where the reminder entry shows
        // Sets this static field both before the editor is built and again at the end of the test,
        // so this test and later ones start from the same value.
        ReflectionHelpers.setStaticField(RemindUtils.class, "sIsMainlandBuildVersion", -1);
        NoteEditor editor = Robolectric.buildActivity(NoteEditor.class, editIntent(context)).setup().get();
        ShadowLooper.idleMainLooper();
        View root = editor.getWindow().getDecorView();
        // Each top toolbar word must be shown and lie inside the window; word fails on the first
        // one that is missing.
        for (String top : new String[] {"Remind", "To-do", "Style", "Photo", "File", "Pen"}) {
            word(root, top);
        }
        NoteEditorTest.tapIn(root, root.findViewById(R.id.toolbar_font_style));
        View panel = root.findViewById(R.id.pop_layout);
        for (String style : new String[] {"Bold", "Italic", "Underline", "Close", "Left", "Centre", "Right",
                "Outdent", "Indent", "1 2 3", "a b c", "Dots", "Squares"}) {
            word(panel, style);
        }
        // The panel reference is kept from before the tap, so the check below reads the same view
        // after Close.
        NoteEditorTest.tapIn(root, root.findViewById(R.id.btn_cancel));
        assertTrue("Close left the style panel open", !panel.isShown());

        NoteEditorTest.tapIn(root, root.findViewById(R.id.bottom_toolbar_graffiti));
        // Advances the main looper clock by 500 ms so that delayed posts and animations of the
        // handwriting mode run before its words are read.
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        for (String pen : new String[] {"Colour", "Pen", "Eraser", "Photo", "File", "Paper", "Lines", "Keys"}) {
            word(root, pen);
        }
        View eraser = NoteEditorTest.shownView(root, R.id.brush_erase);
        NoteEditorTest.tapIn(root, eraser);
        // The eraser must be in the selected state after one tap.
        assertTrue("a tap on Eraser did not take the eraser", eraser.isSelected());

        View popup = NoteEditorTest.openReminderPopup(editor).getContentView();
        for (String row : new String[] {"Time reminder", "Location reminder", "Departure reminder"}) {
            word(popup, row);
        }
        // Clears both locale properties and the static field, so later tests start from empty
        // values whatever the helpers above set.
        SystemProperties.set("ro.product.locale.language", "");
        SystemProperties.set("ro.product.locale.region", "");
        ReflectionHelpers.setStaticField(RemindUtils.class, "sIsMainlandBuildVersion", -1);
    }

    /** A picture picked into a quick note shows its delete button with its word. */
    @Test
    public void quickNotePictureShowsItsDeleteWord() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Installs an enabled package and grants storage read and write permissions before the
        // quick note is built.
        android.content.pm.PackageInfo gallery = new android.content.pm.PackageInfo();
        gallery.packageName = "com.huawei.photos";
        gallery.applicationInfo = new android.content.pm.ApplicationInfo();
        gallery.applicationInfo.packageName = gallery.packageName;
        gallery.applicationInfo.enabled = true;
        shadowOf(context.getPackageManager()).installPackage(gallery);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        // Registers free space for the files and data directories as well, for the picture copy.
        ShadowStatFs.registerStats(context.getFilesDir(), 100_000, 100_000, 100_000);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 100_000, 100_000);
        // Writes a 40x30 solid-colour JPEG at quality 90 into the cache, to be handed back as the
        // picked picture.
        File picture = new File(context.getCacheDir(), "hill.jpg");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30,
                android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (java.io.OutputStream out = new java.io.FileOutputStream(picture)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        QuickNoteActivity activity = Robolectric.buildActivity(QuickNoteActivity.class).setup().visible().get();
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        NoteEditorTest.tapIn(root, root.findViewById(R.id.btn_images));
        // The images button starts an activity for a result; the test answers it with RESULT_OK
        // and a list under "select-item-list" holding the file's URI.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putParcelableArrayListExtra("select-item-list", new ArrayList<>(List.of(Uri.fromFile(picture)))));
        View delete = null;
        // Polls up to 250 times with a 20 ms sleep (about 5 s) and a settle each round, because
        // the picture is added after work the main looper alone does not finish.
        for (int i = 0; i < 250 && delete == null; i++) {
            Thread.sleep(20);
            NotesListTouchTest.settle();
            delete = NoteEditorTest.shownView(root, R.id.pic_delete_icon_im);
        }
        assertNotNull("the picked picture is not listed", delete);
        assertShows(root, R.id.pic_delete_icon_im, "delete button");
        word(root, "Delete");
    }

    /**
     * Issues 31, 34 and 37: the card's folder picker names My notes, and its arrow opens the folder that sets the
     * card; a folder the user made lists its notebooks by their own names.
     */
    @Test
    public void cardFolderPickerNamesMyNotes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FolderManager folders = FolderManager.getInstance(context);
        // Makes a user folder and finds its uuid by display name; get() throws if no folder of
        // that name is in the tree.
        folders.createNewFolderAndNoteBook(true, "Allotment");
        String allotment = folders.getFolderTagTree(true, 5).stream()
                .filter(folder -> "Allotment".equals(folder.getDisplayName(context))).findFirst().get().getUuid();
        folders.createNewNoteBook(true, allotment, "Seed packets", "#FF0000", null);
        folders.createNewNoteBook(true, allotment, "Shed repairs", "#00FF00", null);
        // Builds the card's configure intent with form id 7, marked as a note, and then makes it
        // explicit using the class the implicit intent resolves to.
        Intent configure = new Intent("configureFa").setPackage(context.getPackageName())
                .putExtra("configureFormId", 7L).putExtra("configureFormIsNote", true);
        configure.setClassName(context, context.getPackageManager().resolveActivity(configure, 0).activityInfo.name);
        Activity card = Robolectric.buildActivity(NotePadFormEditActivity.class, configure).setup().get();
        NoteEditorTest.tapIn(card.getWindow().getDecorView(), card.findViewById(R.id.select_tag_layout));
        Intent started = shadowOf(card).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(FormFolderSelectActivity.class, started).setup().get();
        NotesListTouchTest.animate(picker);
        assertTrue("picker: " + shownTexts(picker.getWindow().getDecorView()),
                shownTexts(picker.getWindow().getDecorView()).contains("My notes"));

        ViewGroup rows = picker.findViewById(R.id.list_view);
        // The arrow is looked up inside the row that reads the name, so a tap opens that folder
        // and not the picker row itself.
        View arrow = rowReading(rows, "My notes").findViewById(R.id.right_view);
        assertTrue("the folder row's arrow does not show", arrow.isShown() && arrow.getWidth() > 0);
        NoteEditorTest.tapIn(picker.getWindow().getDecorView(), arrow);
        Intent opened = shadowOf(picker).getNextStartedActivity();
        // The opened screen is built from the class named in the intent; asSubclass throws if that
        // class is not an Activity.
        Activity folder = Robolectric.buildActivity(
                Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened).setup().get();
        NotesListTouchTest.animate(folder);
        List<String> title = shownTexts(folder.findViewById(R.id.tool_bar));
        assertTrue("title: " + title, title.contains("My notes"));
        ViewGroup notebooks = folder.findViewById(R.id.list_view);
        // The first notebook row must read "Travel", and tapping its checkbox selects it before
        // the confirm button is tapped.
        View travel = notebooks.getChildAt(0);
        assertTrue("notebooks: " + shownTexts(notebooks), shownTexts(travel).contains("Travel"));
        NoteEditorTest.tapIn(folder.getWindow().getDecorView(), travel.findViewById(R.id.checkbox_View));
        // The Harmony card service is missing: it stands in as an installed ability, to read what it is handed.
        ComponentName service = new ComponentName(context, "com.huawei.notepad.ServiceAbility");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(service);
        NoteEditorTest.tapIn(folder.getWindow().getDecorView(), folder.findViewById(R.id.confirm_btn));
        Intent set = shadowOf(folder).getNextStartedActivity();
        // Reads the stored data2 and uuid of the notebook named sys-def-travel. The expected
        // intent must target the service and carry the folder name, data2 as the folder uuid, and
        // the notebook uuid as a one-item tag list; one joined string shows all four on a failure.
        try (Cursor stored = context.getContentResolver().query(NotePadContract.FOLDS_CONTENT_URI,
                new String[] {"data2", "uuid"}, "name = ?", new String[] {"sys-def-travel"}, null)) {
            stored.moveToFirst();
            assertEquals(service + " My notes " + stored.getString(0) + " [" + stored.getString(1) + "]",
                    set.getComponent() + " " + set.getStringExtra("folderName") + " "
                    + set.getStringExtra("folderUuid") + " " + set.getStringArrayListExtra("tagIds"));
        }

        // The picker and its list are still live, so the same rows are searched again to open the
        // user's folder.
        arrow = rowReading(rows, "Allotment").findViewById(R.id.right_view);
        NoteEditorTest.tapIn(picker.getWindow().getDecorView(), arrow);
        opened = shadowOf(picker).getNextStartedActivity();
        Activity users = Robolectric.buildActivity(
                Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened).setup().get();
        NotesListTouchTest.animate(users);
        List<String> names = shownTexts(users.findViewById(R.id.list_view));
        assertTrue("notebooks: " + names, names.containsAll(List.of("Seed packets", "Shed repairs")));
    }

    /** The row of the list that shows the name. */
    private static View rowReading(ViewGroup rows, String name) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (shownTexts(rows.getChildAt(i)).contains(name)) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name + " in " + shownTexts(rows));
    }
}
