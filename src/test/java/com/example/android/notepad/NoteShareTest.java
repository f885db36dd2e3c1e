/*
 * Robolectric tests that drive the note editor's share and print flows the way a user does, then
 * check what the editor hands on: the intent it started, the file it wrote, the clipboard or the
 * note's own content. Each test stores a note through NotesDataHelper, opens it in NoteEditor with
 * the notes list's edit intent, clicks the share button or the more menu, and picks rows of the
 * dialogs by their visible labels. Most results arrive from background work, so the helpers
 * alternate idling the paused main looper with short sleeps until a condition holds or a minute
 * passes. The nested shadows replace native pieces: the session service and its sessions pass JSON
 * packets between this phone's listener and a nearby device that answers on its own threads, the
 * PDF engine draws on bitmaps, and the distributed folder points into the app's files. The session
 * shadows keep their state in static concurrent collections that the test thread, the answering
 * threads and the app share.
 */
package com.example.android.notepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.Intent;
import android.Manifest;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.pdf.PdfDocument;
import android.view.MenuItem;
import android.widget.PopupMenu;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.android.notepad.bullet.span.TextStyleManager;
import com.example.android.notepad.data.NoteData;
import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.data.remote.RemoteDataConvertUtils;
import com.example.android.notepad.note.NoteElement;
import com.example.android.notepad.util.NotesUtils;
import com.huawei.android.notepad.distribute.RemoteMethod;
import com.huawei.android.notepad.richedit.NoteReplacementSpan;
import com.huawei.android.notepad.scandocument.CameraActivityTest;
import com.huawei.distributed.file.FileServiceClient;
import com.huawei.hwddmp.service.NearbyDeviceMonitor;
import com.huawei.hwddmp.sessionservice.EventListener;
import com.huawei.hwddmp.sessionservice.Session;
import com.huawei.hwddmp.sessionservice.SessionNative;
import com.huawei.hwddmp.sessionservice.SessionServiceNative;
import com.huawei.notepad.R;

import androidx.core.content.FileProvider;
import androidx.core.graphics.ColorUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/** The editor's share button offers picture, text, documents and devices; print; nearby devices. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NoteShareTest {

    /**
     * The note body used by most tests; assertions look for it in shared text, the clipboard and
     * intents, and one test requires it to occur exactly once in the copied text.
     */
    private static final String TEXT = "Pack the tent";

    /**
     * Runs before every test, so each test starts with reported storage room and an empty
     * FileProvider path cache.
     */
    @Before
    public void giveStorageRoom() {
        // ShadowStatFs takes block count, free blocks and available blocks, so StatFs queries on
        // the external storage directory report room instead of an empty volume.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000);

        // FileProvider keeps the folders it first saw in a static cache; each test has folders of its own
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /**
     * Builds a note in the stored form: the content string with its "Text|" prefix and trailing
     * marker, the HTML derived from that same content, the plain text, and the text again as
     * title, in folder 1. The row id returned is what openEditor puts into its bundle.
     */
    private static long saveNote(String text) {
        NoteData note = new NoteData();
        // A fresh UUID for each call, so several notes saved in one test never share one.
        note.setPrefixUuid(NotesUtils.generateUuidString());
        note.setFoldId(1L);
        note.setContent("Text|" + text + "<>><><<<");
        note.setHtmlContent(RemoteDataConvertUtils.convertToHtml("Text|" + text + "<>><><<<"));
        note.setContentText(text);
        note.setTitle(text);
        // The id is read from the Noteable that insertNote returns, not from the NoteData built
        // above.
        Noteable saved = NotesDataHelper.getInstance(RuntimeEnvironment.getApplication()).insertNote(note);
        return saved.getId();
    }

    /** Opens the note the way the notes list does. */
    private static NoteEditor openEditor(long noteId) {
        // The id travels inside a nested Bundle under "bundle", with mode 2, beside the list's
        // edit action; setup() then runs create, start and resume, so the views are laid out and
        // visible before any tap.
        Context context = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        bundle.putLong("notedataid", noteId);
        Intent intent = new Intent("android.huawei.intent.action.note.edit").setClass(context, NoteEditor.class)
                .putExtra("mode", 2).putExtra("bundle", bundle);
        return Robolectric.buildActivity(NoteEditor.class, intent).setup().get();
    }

    /** Taps the toolbar's share button; the dialog opens 30 ms later. */
    private static AlertDialog tapShare(NoteEditor editor) {
        // tapShare needs a resumed editor from openEditor, since the button must be shown for the
        // isShown assertion to pass.
        View share = editor.findViewById(R.id.layout_share);
        assertNotNull("no share button", share);
        assertTrue("share button hidden", share.isShown());
        share.performClick();
        // Advancing the paused main looper's clock by 100 ms runs the delayed post that opens the
        // dialog; idle() alone would not run a task scheduled 30 ms ahead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // getLatestDialog returns the dialog shown last, so this is the share dialog only because
        // nothing else opens in between.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull("no share dialog", dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Taps the row of the dialog's list that shows the given label. */
    private static void pick(AlertDialog dialog, String label) {
        // Only rows the list has laid out as children are searched; the idle below lets the
        // adapter lay them out before getChildCount is read.
        ListView list = dialog.getListView();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.share_tag_name);
            // Matching uses contains, so the label may be part of a longer row text; the first
            // matching row wins.
            if (name != null && name.getText().toString().contains(label)) {
                // Position and id are both passed as the row index; the idle after the click runs
                // whatever the item listener posts.
                list.performItemClick(row, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reaching here means no laid-out row carried the label, which fails the test.
        throw new AssertionError("no row " + label);
    }

    @Test
    public void textShareSendsTheNoteText() {
        NoteEditor editor = openEditor(saveNote(TEXT));
        AlertDialog dialog = tapShare(editor);
        pick(dialog, editor.getString(R.string.notepad_share_type_text));

        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // activity can be read once.
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT; type and text are checked on
        // that inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The shared text itself is the assertion message, so a failure shows what was sent.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).contains(TEXT));
    }

    /** Background work of the share (packing, converting) ends on the main looper. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Deadline of 60 seconds after entry; the method returns at the deadline even when the
        // condition is still false, so callers assert the result themselves.
        long end = System.currentTimeMillis() + 60_000L;
        // Each round idles the main looper so results posted from background threads run, then
        // sleeps 20 ms of real time so those threads can progress.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20L);
        }
        // One more idle after the loop runs anything posted between the last check and the exit.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Installs a stand-in of another app with the package manager. */
    private static void installApp(String packageName) {
        // Registers a package with the shadow package manager so lookups for it succeed; the
        // application info is marked enabled so checks for an enabled app pass.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.enabled = true;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void devicesPacksTheNoteForTheShareApp() throws InterruptedException {
        // The Devices row depends on this package being present; the test without it expects no
        // such row.
        installApp("com.huawei.android.instantshare");
        NoteEditor editor = openEditor(saveNote(TEXT));
        pick(tapShare(editor), editor.getString(R.string.notepad_share_type_devices));

        Intent[] sent = new Intent[1];
        // Lambdas can capture only effectively final locals, so the one-element array carries the
        // started intent out of the condition; the assignment inside the condition also consumes
        // it from the queue.
        waitFor(() -> (sent[0] = shadowOf(editor).getNextStartedActivity()) != null);
        assertNotNull("nothing was handed to the share app", sent[0]);
        assertEquals("com.huawei.android.hwshare.ui.ThirdShareActivity", sent[0].getComponent().getClassName());
        Uri stream = sent[0].getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI from the app's own provider authority, not a file path.
        assertEquals("com.huawei.notepad", stream.getAuthority());
        // The packed note is expected under the external cache's share folder; a length of zero
        // means the file is empty or absent.
        File hdoc = new File(editor.getExternalCacheDir(), "share/notepad_share_encrypt.hdoc");
        assertTrue("empty package", hdoc.length() > 0);
    }

    @Test
    public void devicesShareHandedOverIsNotReportedAsFailed() throws InterruptedException {
        installApp("com.huawei.android.instantshare");
        NoteEditor editor = openEditor(saveNote(TEXT));
        pick(tapShare(editor), editor.getString(R.string.notepad_share_type_devices));

        // peekNextStartedActivity leaves the intent in the queue, unlike getNextStartedActivity.
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        assertNotNull("nothing was handed to the share app", shadowOf(editor).peekNextStartedActivity());
        // ShadowLog keeps every log line written during the test, so the listener's lines can be
        // scanned after the share completed.
        for (ShadowLog.LogItem line : ShadowLog.getLogsForTag("HwNotePad-ShareTypeClickListener")) {
            assertFalse("the share handed over was reported as failed", line.msg.contains("onShareFailed"));
        }
    }

    @Test
    public void devicesIsNotOfferedWithoutTheShareApp() {
        // No installApp here, so the share app is absent and the Devices label must appear in none
        // of the rows.
        NoteEditor editor = openEditor(saveNote(TEXT));
        AlertDialog dialog = tapShare(editor);
        String devices = editor.getString(R.string.notepad_share_type_devices);
        for (int i = 0; i < dialog.getListView().getChildCount(); i++) {
            TextView name = dialog.getListView().getChildAt(i).findViewById(R.id.share_tag_name);
            // Every laid-out row is checked; a row lacking the name view would throw here rather
            // than pass.
            assertTrue(!name.getText().toString().contains(devices));
        }
    }

    /**
     * NATIVE graphics mode makes Robolectric draw with real rendering, so bitmaps and the drawn
     * screen hold actual pixels that the contrast checks can read.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void pictureOpensTheImagePageWhichSavesIt() throws InterruptedException, java.io.IOException {
        NoteEditor editor = openEditor(saveNote(TEXT));
        pick(tapShare(editor), editor.getString(R.string.notepad_share_type_picture));

        // Picking Picture starts the picture page at once; its "imgUri" extra is a file path, and
        // that file must already hold the rendered note.
        Intent open = shadowOf(editor).getNextStartedActivity();
        assertNotNull("the picture page was not opened", open);
        assertEquals(ImageShareActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(new File(open.getStringExtra("imgUri")).length() > 0);

        // The permission is granted before the page is built so its save step can write to shared
        // storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ImageShareActivity page = Robolectric.buildActivity(ImageShareActivity.class, open).setup().get();
        assertPreviewShowsTheNote(page);
        Screenshots.save(page, "image_share");
        View save = page.findViewById(R.id.ll_bottom_save);
        assertTrue("no save button", save.isShown());
        save.performClick();
        // Saving lands in the public Pictures folder; the wait ends once one file there has
        // content, and exactly one file is then required.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        waitFor(() -> pictures.list() != null && pictures.list().length > 0
                && pictures.listFiles()[0].length() > 0);
        assertEquals(1, pictures.listFiles().length);
    }

    /**
     * Waits for the page to load the picture it was handed, then checks that the preview shows it:
     * the preview's image holds the note's dark text, and on the screen that text stands out from
     * the card around it (contrast of at least 4.5).
     */
    private static void assertPreviewShowsTheNote(ImageShareActivity page) throws InterruptedException {
        // The drawable is set after background decoding, so the wait polls until the image view
        // holds one.
        waitFor(() -> page.findViewById(R.id.share_item_image_view) != null
                && ((ImageView) page.findViewById(R.id.share_item_image_view)).getDrawable() != null);
        ImageView preview = page.findViewById(R.id.share_item_image_view);
        assertNotNull("the preview holds no picture", preview);
        // A shown view with zero width or height would pass isShown but display nothing, so both
        // sizes are checked.
        assertTrue("the preview does not show: " + preview.getWidth() + "x" + preview.getHeight(),
                preview.isShown() && preview.getWidth() > 0 && preview.getHeight() > 0);
        // First check: the loaded picture itself holds pixels readable on white, that is, the
        // note's text was drawn into it.
        Bitmap picture = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        assertTrue("the preview's picture holds no text", darkPixels(picture, 0, 0,
                picture.getWidth(), picture.getHeight(), Color.WHITE) > 0);

        // Second check: the whole window is drawn into a bitmap so the preview is judged as it
        // appears on the card, not as the raw picture.
        View root = page.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        int[] card = new int[2];
        page.findViewById(R.id.ll_share_content).getLocationInWindow(card);
        // The card's colour is sampled 4 px inside its top-left corner in window coordinates,
        // taken as the background the preview lies on.
        int cardColor = screen.getPixel(card[0] + 4, card[1] + 4);
        int[] at = new int[2];
        preview.getLocationInWindow(at);
        int[] scroll = new int[2];
        View scrollView = page.findViewById(R.id.scroll_view);
        scrollView.getLocationInWindow(scroll);
        // The area is cut at the scroll view's bottom so only the visible part of the preview
        // counts; a preview at y 200 with height 2000 inside a scroll view at y 100 with height
        // 1000 is counted down to y 1100.
        int bottom = Math.min(at[1] + preview.getHeight(), scroll[1] + scrollView.getHeight());
        assertTrue("the note's text cannot be read on the card", darkPixels(screen, at[0], at[1],
                at[0] + preview.getWidth(), bottom, cardColor) > 0);
    }

    /** Counts the pixels of the area that, laid on the given colour, stand out from it enough to read. */
    private static int darkPixels(Bitmap bitmap, int left, int top, int right, int bottom, int against) {
        // Counts pixels in the rectangle from left and top up to right and bottom, clipped to the
        // bitmap's width and height; a count above zero means some content there is readable.
        int count = 0;
        // The width is clipped on the right only; one row buffer of that width is reused for every
        // row.
        int width = Math.min(right, bitmap.getWidth()) - left;
        int[] row = new int[width];
        for (int y = Math.max(top, 0); y < Math.min(bottom, bitmap.getHeight()); y++) {
            bitmap.getPixels(row, 0, width, left, y, width, 1);
            for (int pixel : row) {
                // Each pixel is first composited over the background, so transparency takes the
                // background's colour, then its contrast with that background is measured: black
                // over white gives 21 and counts, a fully transparent pixel gives 1 and does not.
                if (ColorUtils.calculateContrast(ColorUtils.compositeColors(pixel, against), against) >= 4.5) {
                    count++;
                }
            }
        }
        return count;
    }

    /** Opens the picture page from the editor's share dialog, as the user does. */
    private static ImageShareActivity openPicturePage(NoteEditor editor) {
        // Reuses tapShare and pick, so the editor must be resumed with its share button shown;
        // setup() resumes the picture page before it is returned.
        pick(tapShare(editor), editor.getString(R.string.notepad_share_type_picture));
        Intent open = shadowOf(editor).getNextStartedActivity();
        assertNotNull("the picture page was not opened", open);
        return Robolectric.buildActivity(ImageShareActivity.class, open).setup().get();
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void pictureMoreOffersThePictureToOtherApps() throws InterruptedException {
        // another app on the phone takes shared pictures
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        try {
            filter.addDataType("image/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        ComponentName gallery = new ComponentName("test.gallery", "test.gallery.Receive");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(gallery);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(gallery, filter);
        ImageShareActivity page = openPicturePage(openEditor(saveNote(TEXT)));

        View more = page.findViewById(R.id.ll_bottom_more);
        assertTrue("no more button", more.isShown());
        more.performClick();
        Intent[] started = new Intent[1];
        // The more button's work ends asynchronously, so the started intent is polled the same way
        // as in the devices test.
        waitFor(() -> (started[0] = shadowOf(page).getNextStartedActivity()) != null);
        assertNotNull("more started nothing", started[0]);
        assertEquals(Intent.ACTION_CHOOSER, started[0].getAction());
        Intent send = started[0].getParcelableExtra(Intent.EXTRA_INTENT);
        // The inner intent names the registered activity as its component, so the page resolves
        // the receiver itself rather than leaving it open.
        assertEquals(gallery, send.getComponent());
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.huawei.notepad", picture.getAuthority());
        // The read grant flag is required for the receiving app to open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void textCopyPutsTheNoteOnTheClipboard() {
        ImageShareActivity page = openPicturePage(openEditor(saveNote(TEXT)));
        // The text radio button switches the page to its text form before copying; the idle lets
        // that switch take effect.
        page.findViewById(R.id.radio_txt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View copy = page.findViewById(R.id.ll_bottom_copy);
        assertTrue("no copy button", copy.isShown());
        copy.performClick();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue("nothing copied", clipboard.hasPrimaryClip());
        // Only the first clip item is read; it must hold the note text.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains(TEXT));
    }

    /**
     * P3, J1, J3: the image button asks the nearby-device service; with no device the list holds
     * only this phone's sources under its title, with the document and card scans beside the
     * camera and the gallery (the camera's document recognition is on where its system property
     * is unset, as here).
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void imageButtonWithNoNearbyDeviceListsOnlyThisPhone() throws IOException {
        CameraActivityTest.installCameraApp();
        NoteEditor editor = CameraActivityTest.startNewNote().get();
        CameraActivityTest.openPictureList(editor);

        boolean askedForDevices = false;
        // Drains every service intent the application started or bound, marking whether any
        // carried the device monitor action; the queue is left empty afterwards.
        for (Intent bound; (bound = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            askedForDevices |= "com.huawei.hwddmp.DeviceMonitorService".equals(bound.getAction());
        }
        assertTrue("the nearby devices were not looked for", askedForDevices);
        // The rows are compared in order, with the phone's title first and the four source rows
        // after it.
        assertEquals(Arrays.asList(editor.getString(R.string.notepad_this_phone), editor.getString(R.string.take_photo),
                editor.getString(R.string.notepad_scan_document), editor.getString(R.string.ToolBar_EditNote_Image),
                editor.getString(R.string.notepad_scan_card)), CameraActivityTest.listRows());
        CameraActivityTest.savePictureList("picture_list");
    }

    /**
     * P3: a nearby tablet comes online while the picture list shows (the nearby service's stand-in
     * bound, the tablet's notepad answering through ShadowSoftBus): the list shows the tablet under
     * its name with its take-photo row, and a finger's tap on that row asks the tablet for a photo.
     * The tablet's photo, sent into the distributed folder, goes into the open note when its
     * addImage answer carries the request's token, and not with another token.
     */
    @Test
    @Config(shadows = {ShadowSoftBus.class, ShadowSoftBusSession.class, ShadowDistributedFolder.class})
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void nearbyDeviceRowAsksThatDeviceForAPhoto() throws Exception {
        // Robolectric connects a bindService call with this exact intent, action plus package, to
        // the given component and this NearbyDeviceMonitor instance, so the picture list's binding
        // reaches it.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.huawei.hwddmp.DeviceMonitorService").setPackage("com.huawei.nearby"),
                new ComponentName("com.huawei.nearby", "com.huawei.hwddmp.DeviceMonitorService"),
                new NearbyDeviceMonitor());
        CameraActivityTest.installCameraApp();
        NoteEditor editor = CameraActivityTest.startNewNote().get();
        CameraActivityTest.openPictureList(editor);

        // Set before the device is added, since openSessionNative accepts sessions only to this
        // id.
        ShadowSoftBus.peer = "tablet-1";
        NearbyDeviceMonitor.addDevice("tablet-1", "MatePad", "1");
        // The device row arrives through the monitor's callbacks and bus sessions on other
        // threads, so the test sleeps and idles the main looper until the device's name shows or a
        // minute passes.
        long end = System.currentTimeMillis() + 60_000L;
        while (!CameraActivityTest.listRows().contains("MatePad") && System.currentTimeMillis() < end) {
            Thread.sleep(50L);
            ShadowLooper.idleMainLooper();
        }
        List<String> rows = CameraActivityTest.listRows();
        // The device's group must end the list: its name row, then its take-photo row.
        assertEquals(Arrays.asList("MatePad", editor.getString(R.string.take_photo)),
                rows.subList(rows.size() - 2, rows.size()));
        CameraActivityTest.savePictureList("picture_list_device");

        // The row to tap is the sibling right after the device's title in the same parent.
        View title = CameraActivityTest.listRow("MatePad");
        ViewGroup list = (ViewGroup) title.getParent();
        CameraActivityTest.tap(list.getChildAt(list.indexOfChild(title) + 1));
        // The expected entry follows ShadowSoftBus.answer: device id, a space, method name, then
        // the parameter values as List.toString prints them, here the local id, an empty value and
        // this phone's model.
        String asked = "tablet-1 takePictureWithAgree[" + NearbyDeviceMonitor.LOCAL_DEVICE_ID + ", , " + Build.MODEL + "]";
        end = System.currentTimeMillis() + 60_000L;
        while (!ShadowSoftBus.REQUESTS.contains(asked) && System.currentTimeMillis() < end) {
            Thread.sleep(50L);
            ShadowLooper.idleMainLooper();
        }
        // The request must be the latest one recorded, so nothing else was asked of the device
        // after it.
        assertEquals(asked, ShadowSoftBus.REQUESTS.get(ShadowSoftBus.REQUESTS.size() - 1));

        // Free space is reported for the files and data directories so the photo can be taken in
        // from the distributed folder.
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 100_000, 100_000, 100_000);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 100_000, 100_000);
        // The photo is written where ShadowDistributedFolder says the package's distributed folder
        // is, under the name the addImage path ends with.
        File photo = new File(ShadowDistributedFolder.folder(), "IMG_0001.jpg");
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // A solid 400 by 300 colour, JPEG at quality 90; its byte length is passed as the size
        // parameter below.
        bitmap.eraseColor(Color.rgb(40, 90, 160));
        try (OutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The tablet's notepad answers over the bus, calling this phone's RemoteMethod with the token
        // it was asked with (empty: this phone is in no trust group). The bus serves it only to an app
        // that holds its permission, which the system grants as the manifest requests it.
        String bind = "com.huawei.hwddmp.servicebus.BIND_SERVICE";
        PackageInfo info = editor.getPackageManager().getPackageInfo(editor.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS);
        assertTrue(Arrays.asList(info.requestedPermissions).contains(bind));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(bind);
        // The call itself answers "0" even with a wrong token, so the check that the token is
        // refused is the picture count afterwards.
        assertEquals("0", ShadowSoftBus.call("tablet-1", "addImage", "/storage/DCIM/IMG_0001.jpg",
                String.valueOf(photo.length()), "another"));
        // Roughly a second of sleeping and idling gives the app time to insert a picture if it
        // were going to, before the count is read.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50L);
            ShadowLooper.idleMainLooper();
        }
        // Zero pictures after the wrong token; one after the right token follows below.
        assertEquals("a photo with another token went into the note", 0, picturesIn(editor));
        assertEquals("0", ShadowSoftBus.call("tablet-1", "addImage", "/storage/DCIM/IMG_0001.jpg",
                String.valueOf(photo.length()), ""));
        waitFor(() -> picturesIn(editor) > 0);
        assertEquals("the tablet's photo is not in the note", 1, picturesIn(editor));
    }

    /**
     * Stands in for the native session service (softbus_jni, absent here): a session opens only to
     * the nearby device the test added, and that device's notepad answers each request sent to it
     * as its RemoteMethod does (version 3, able to take a photo, a request accepted), after a
     * moment, through the session server's listener. The requests it got are kept in order.
     */
    @Implements(SessionServiceNative.class)
    public static class ShadowSoftBus {
        /**
         * Each entry is "device method[values]" appended by answer on its own threads while the
         * test thread reads, hence the copy-on-write list.
         */
        static final List<String> REQUESTS = new java.util.concurrent.CopyOnWriteArrayList<>();

        /**
         * Volatile because the test thread writes it while session opening may run on another
         * thread.
         */
        static volatile String peer;

        /**
         * Listeners are keyed by the group they registered with; event() looks them up with
         * element 1 of a channel's record, so a session's events reach the listener registered
         * under that name.
         */
        static final Map<String, EventListener> SERVERS = new java.util.concurrent.ConcurrentHashMap<>();

        /**
         * Channel number to its record: flags, own session name, peer session name, device id,
         * group id; the session shadow reads its properties from these by index.
         */
        static final Map<Long, String[]> CHANNELS = new java.util.concurrent.ConcurrentHashMap<>();

        /**
         * Channel number to the session object passed to listeners; closing removes it here while
         * the record in CHANNELS stays.
         */
        static final Map<Long, SessionNative> SESSIONS = new java.util.concurrent.ConcurrentHashMap<>();

        /** This phone's replies to the device's requests, by sequence. */
        static final Map<Long, String> REPLIES = new java.util.concurrent.ConcurrentHashMap<>();

        @Implementation
        protected static int createSessionServerNative(String name, String group, EventListener listener, String pkg) {
            // A second server with the same group replaces the first listener; 0 is returned as
            // success.
            SERVERS.put(group, listener);
            return 0;
        }

        @Implementation
        protected static int removeSessionServerNative(String name, String group) {
            SERVERS.remove(group);
            return 0;
        }

        @Implementation
        protected static SessionNative openSessionNative(String mine, String theirs, String deviceId, String groupId,
                int flags) {
            // A session to any other device id yields null, so only the configured peer can be
            // reached.
            if (!deviceId.equals(peer)) {
                return null;
            }
            // Channel numbers count up from 1 using the record count; records are never removed
            // from CHANNELS, so a number is not handed out twice.
            long channel = CHANNELS.size() + 1L;
            CHANNELS.put(channel, new String[] {String.valueOf(flags), mine, theirs, deviceId, groupId});
            SESSIONS.put(channel, new SessionNative(channel));
            return SESSIONS.get(channel);
        }

        /**
         * The device's notepad calls this phone's RemoteMethod (path, size, token) as its RObject does:
         * a session to this phone's server, a CREATE, then an RCALL. Returns the call's answer.
         */
        static String call(String device, String method, String path, String size, String token) throws Exception {
            // Opens a session as if the device had opened one to this phone: flags field "2", own
            // name "notepad" so event() finds the listener registered under that name, and an
            // empty group.
            long channel = CHANNELS.size() + 1L;
            CHANNELS.put(channel, new String[] {"2", "notepad", "notepad.com.example.android.notepad", device, ""});
            SESSIONS.put(channel, new SessionNative(channel));
            // 1: session opened
            event(channel, 1, new byte[0]);
            // CREATE asks this phone to make a RemoteMethod with the string argument "notepad";
            // its reply's value is the handle that the RCALL then addresses.
            org.json.JSONObject stub = new org.json.JSONObject(send(channel, new org.json.JSONObject()
                    .put("cmd", "CREATE").put("name", RemoteMethod.class.getName())
                    .put("params", new org.json.JSONArray().put(typed("java.lang.String", "notepad")).toString())));
            // The RCALL passes path as a string, size as a long and token as a string; optString
            // turns an absent value into an empty string.
            return new org.json.JSONObject(send(channel, new org.json.JSONObject().put("cmd", "RCALL")
                    .put("robject", stub.getString("value")).put("method", method)
                    .put("params", new org.json.JSONArray().put(typed("java.lang.String", path))
                            .put(typed("long", size)).put(typed("java.lang.String", token)).toString())))
                    .optString("value");
        }

        private static String typed(String type, String value) throws Exception {
            // Each parameter is serialised to its own JSON string, so the params array holds
            // strings that the receiver parses a second time.
            return new org.json.JSONObject().put("type", type).put("value", value).toString();
        }

        /** Sends a request packet into the session and waits for this phone's reply to it. */
        private static String send(long channel, org.json.JSONObject request) throws Exception {
            // Packets are a 32-byte text header, "length,sequence,isReply" padded on the left with
            // spaces, followed by the JSON body; a 60-byte body at sequence 100 gets the header
            // "60,100,false" behind 20 spaces.
            byte[] body = request.toString().getBytes(StandardCharsets.UTF_8);
            // Sequences start at 100 and grow with each reply received, so a sequential run of
            // calls uses a new one each time.
            long sequence = REPLIES.size() + 100L;
            // copyOf widens the header bytes to header plus body, zero-filled, and the body is
            // then copied in after byte 32.
            byte[] packet = java.util.Arrays.copyOf(String.format(java.util.Locale.ROOT, "%32s",
                    body.length + "," + sequence + ",false").getBytes(StandardCharsets.UTF_8), 32 + body.length);
            System.arraycopy(body, 0, packet, 32, body.length);
            event(channel, 4, packet);
            // Waits up to a minute for the reply under this sequence; null is returned when none
            // arrives.
            long end = System.currentTimeMillis() + 60_000L;
            while (!REPLIES.containsKey(sequence) && System.currentTimeMillis() < end) {
                Thread.sleep(20L);
            }
            return REPLIES.get(sequence);
        }

        private static void event(long channel, int type, byte[] data) throws Exception {
            // onEvent is invoked by reflection with setAccessible, since it cannot be called
            // directly from here.
            java.lang.reflect.Method onEvent = EventListener.class.getDeclaredMethod("onEvent", Session.class,
                    int.class, int.class, byte[].class);
            onEvent.setAccessible(true);
            // The listener is the one registered under the channel's own session name, and the
            // session passed is the channel's SessionNative.
            onEvent.invoke(SERVERS.get(CHANNELS.get(channel)[1]), SESSIONS.get(channel), type, data.length, data);
        }

        @Implementation
        protected static int closeSessionNative(SessionNative session, long channel) {
            // Only the session object goes; the channel record stays so numbering stays unique.
            SESSIONS.remove(channel);
            return 0;
        }

        /** The device's notepad reads a request packet (header, then JSON) and answers it. */
        static void answer(long channel, byte[] packet) throws Exception {
            // The header's second field is the sequence, echoed in the reply so the phone can
            // match it to its request.
            String[] header = new String(packet, 0, 32, StandardCharsets.UTF_8).trim().split(",");
            org.json.JSONObject request = new org.json.JSONObject(
                    new String(packet, 32, packet.length - 32, StandardCharsets.UTF_8));
            String type = "int";
            String value = "0";
            // CREATE is answered with a stub whose handle is the channel and whose type is the
            // requested class name; every other command counts as a method call.
            if ("CREATE".equals(request.getString("cmd"))) {
                type = "com.huawei.hwddmp.RObjectStub";
                value = new org.json.JSONObject().put("handle", channel).put("type", request.getString("name")).toString();
            } else {
                String method = request.getString("method");
                org.json.JSONArray params = new org.json.JSONArray(request.getString("params"));
                List<String> values = new ArrayList<>();
                for (int i = 0; i < params.length(); i++) {
                    // Each parameter string is parsed again to read its value, the counterpart of
                    // typed().
                    values.add(new org.json.JSONObject(params.getString(i)).optString("value"));
                }
                REQUESTS.add(CHANNELS.get(channel)[3] + " " + method + values);
                // getVersion answers "3", getAbility answers "1", every other method "0".
                value = "getVersion".equals(method) ? "3" : "getAbility".equals(method) ? "1" : "0";
            }
            byte[] body = new org.json.JSONObject().put("type", type).put("value", value).toString()
                    .getBytes(StandardCharsets.UTF_8);
            // The reply reuses the request's sequence with the reply flag set to true, so a
            // request at sequence 100 gets the header "…,100,true".
            byte[] reply = java.util.Arrays.copyOf(String.format(java.util.Locale.ROOT, "%32s",
                    body.length + "," + header[1].trim() + ",true").getBytes(StandardCharsets.UTF_8), 32 + body.length);
            System.arraycopy(body, 0, reply, 32, body.length);
            // 4: bytes received
            event(channel, 4, reply);
        }
    }

    /** The sessions of ShadowSoftBus: their properties as opened; what is sent goes to the device. */
    @Implements(SessionNative.class)
    public static class ShadowSoftBusSession {
        @Implementation
        protected int getPropIntNative(long channel, int prop) {
            // 5: the bus version asked for; 13: alive
            return prop == 5 ? Integer.parseInt(ShadowSoftBus.CHANNELS.get(channel)[0]) : prop == 13 ? 1 : 0;
        }

        @Implementation
        protected String getPropStringNative(long channel, int prop) {
            // 1 to 4: my session name, the peer's, the peer device, the group
            return prop >= 1 && prop <= 4 ? ShadowSoftBus.CHANNELS.get(channel)[prop] : "channel " + channel;
        }

        @Implementation
        protected int getEncryptOverheadNative(long channel) {
            // No encryption overhead, so packet sizes need no adjustment.
            return 0;
        }

        @Implementation
        protected int sendBytesNative(long channel, byte[] packet) {
            // The header's third field tells a reply from a request; replies belong to a call() in
            // progress and are stored for its send() to find.
            String[] header = new String(packet, 0, 32, StandardCharsets.UTF_8).trim().split(",");
            if (Boolean.parseBoolean(header[2])) {
                ShadowSoftBus.REPLIES.put(Long.parseLong(header[1]),
                        new String(packet, 32, packet.length - 32, StandardCharsets.UTF_8));
                return 0;
            }
            // A request from this phone is answered on a new thread, so this send returns first
            // and the reply comes back later through the listener.
            new Thread(() -> {
                try {
                    ShadowSoftBus.answer(channel, packet);
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }).start();
            // 0 is returned as success for both replies and requests.
            return 0;
        }
    }

    @Test
    public void wordWithoutTheOfficeAppOffersTheStore() {
        NoteEditor editor = openEditor(saveNote(TEXT));
        // The office app is not installed here, so picking Word leads to an offer dialog instead
        // of a conversion.
        pick(tapShare(editor), editor.getString(R.string.notepad_share_type_document));
        // the document rows show the type inside notepad_export_type
        pick((AlertDialog) ShadowAlertDialog.getLatestDialog(), String.format(java.util.Locale.ROOT,
                editor.getString(R.string.notepad_export_type), editor.getString(R.string.notepad_export_type_word)));

        // The offer is the latest dialog; its positive button starts a VIEW intent on the store's
        // details page for the office app's package.
        AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent market = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=cn.wps.moffice_eng", market.getDataString());
    }

    @Test
    public void documentRowsNameTheirTypes() {
        NoteEditor editor = openEditor(saveNote(TEXT));
        pick(tapShare(editor), editor.getString(R.string.notepad_share_type_document));
        // The document rows live in a second dialog that replaced the share dialog as the latest
        // one.
        ListView list = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.share_tag_name)).getText().toString());
        }
        assertTrue(rows.toString(), rows.size() >= 2);
        // named collects each type found in any row without duplicates; equal sizes mean the rows
        // name as many distinct types as there are rows, as in two rows naming Word and PDF giving
        // 2 and 2, while two rows both naming Word give 1 and fail.
        List<String> types = Arrays.asList("Word", "PDF", "TXT", "HTML");
        List<String> named = new ArrayList<>();
        for (String row : rows) {
            for (String type : types) {
                if (row.contains(type) && !named.contains(type)) {
                    named.add(type);
                }
            }
        }
        assertEquals("each row names its own type: " + rows, rows.size(), named.size());
    }

    @Test
    public void wordExportHoldsEachLineAsItsOwnParagraph() throws Exception {
        // With the office app installed, picking Word hands the converted document to it.
        installApp("cn.wps.moffice_eng");
        NoteEditor editor = openEditor(NoteEditorTest.store("Quarterly review",
                "<element type=\"Text\"><hw_font size =\"1.0\">Quarterly review<br>revenue up</hw_font></element>"));
        pick(tapShare(editor), editor.getString(R.string.notepad_share_type_document));
        pick((AlertDialog) ShadowAlertDialog.getLatestDialog(), String.format(java.util.Locale.ROOT,
                editor.getString(R.string.notepad_export_type), editor.getString(R.string.notepad_export_type_word)));

        Intent convert = shadowOf(editor).getNextStartedActivity();
        assertEquals("cn.wps.moffice_eng", convert.getComponent().getPackageName());
        // Paragraphs are read back from the archive the intent's data points to.
        assertEquals(Arrays.asList("Quarterly review", "revenue up"), paragraphs(editor, convert));
    }

    /** The paragraphs of the document handed to the office app, parsed as XML. */
    private static List<String> paragraphs(NoteEditor editor, Intent convert) throws Exception {
        List<String> paragraphs = new ArrayList<>();
        // The intent's data URI is read through the content resolver as a zip archive.
        try (java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(
                editor.getContentResolver().openInputStream(convert.getData()))) {
            // Entries are skipped until the named XML; reaching the end of the archive first makes
            // getNextEntry return null.
            while (!"hw_notepad_convert_data.xml".equals(zip.getNextEntry().getName())) {
                // the pictures and sounds of the note come first
            }
            // readAllBytes on the zip stream reads only the current entry; every w:p element is a
            // paragraph and its text is trimmed.
            org.w3c.dom.NodeList found = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new org.xml.sax.InputSource(new java.io.StringReader(new String(zip.readAllBytes(),
                            StandardCharsets.UTF_8)))).getElementsByTagName("w:p");
            for (int i = 0; i < found.getLength(); i++) {
                paragraphs.add(found.item(i).getTextContent().trim());
            }
        }
        return paragraphs;
    }

    /** A finger taps the editor's share button, then Documents, then the row of the type. */
    private static Intent exportByFinger(NoteEditor editor, int type) {
        // The share button is tapped as a finger would, and 100 ms of looper time lets the delayed
        // dialog open.
        NoteEditorTest.tapIn(editor.getWindow().getDecorView(), editor.findViewById(R.id.layout_share));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Two rounds: the Documents row in the share dialog, then the row of the type in the
        // document dialog, each found in the latest dialog.
        for (String label : Arrays.asList(editor.getString(R.string.notepad_share_type_document), String.format(
                java.util.Locale.ROOT, editor.getString(R.string.notepad_export_type), editor.getString(type)))) {
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            View row = null;
            for (int i = 0; i < dialog.getListView().getChildCount(); i++) {
                TextView name = dialog.getListView().getChildAt(i).findViewById(R.id.share_tag_name);
                // The ternary keeps the last matching row, unlike pick, which takes the first.
                row = name.getText().toString().contains(label) ? dialog.getListView().getChildAt(i) : row;
            }
            assertNotNull("no row " + label, row);
            // 500 ms of looper time follows each tap since the list only acts on it after the row
            // has shown as pressed.
            NoteEditorTest.tapIn(dialog.getWindow().getDecorView(), row);
            // the list takes the tap once the row has shown as pressed
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        // May return null when nothing was started; callers use the intent directly.
        return shadowOf(editor).getNextStartedActivity();
    }

    /**
     * I5: a line typed in a colour picked from the style panel's swatch (a font tag around the
     * line break) goes to Word and to PDF as a document that parses, each line its own paragraph.
     */
    @Test
    public void colouredLineIsItsOwnParagraphInWordAndPdf() throws Exception {
        // The office app is installed so both Word and PDF exports are handed to it.
        installApp("cn.wps.moffice_eng");
        long id = NoteEditorTest.store("Quarterly review",
                "<element type=\"Text\"><hw_font size =\"1.0\">Quarterly review</hw_font></element>");
        ActivityController<NoteEditor> typing = NoteEditorTest.openFromList("Quarterly review");
        // The caret is placed at the end of the stored line before the colour is chosen.
        NoteEditorTest.tapText(typing, NoteEditorTest.firstTextField(typing), "Quarterly review".length());
        NoteEditorTest.tap(typing, R.id.toolbar_font_style);
        // The third swatch of the font menu's colours is picked, then the panel is closed.
        NoteEditorTest.tap(typing, TextStyleManager.getFontMenuColorIds()[2]);
        NoteEditorTest.tap(typing, R.id.btn_cancel);
        NoteEditorTest.type(typing, "\nrevenue up\ncosts down\n");
        // Leaving the editor waits until the saved note's HTML holds the last typed line, so the
        // export reads the coloured text.
        String html = NoteEditorTest.leaveOpened(typing, id,
                note -> note.getHtmlContent().contains("costs down")).getHtmlContent();
        // The saved HTML must carry a font colour tag, or the test would not cover coloured lines.
        assertTrue(html, html.contains("<font color="));

        NoteEditor editor = NoteEditorTest.openFromList("Quarterly review").get();
        Intent word = exportByFinger(editor, R.string.notepad_export_type_word);
        assertEquals(Arrays.asList("Quarterly review", "revenue up", "costs down"), paragraphs(editor, word));
        Intent pdf = exportByFinger(editor, R.string.notepad_export_type_pdf);
        // The PDF export goes through the same handoff, marked by its fileFormat extra, and holds
        // the same paragraphs.
        assertEquals("PDF", pdf.getStringExtra("fileFormat"));
        assertEquals(Arrays.asList("Quarterly review", "revenue up", "costs down"), paragraphs(editor, pdf));
    }

    /**
     * Stands in for the platform's PDF engine, whose native part Robolectric lacks (a new
     * PdfDocument is closed from the start): pages are drawn on bitmaps, and the written file
     * names the pages it holds.
     */
    @Implements(PdfDocument.class)
    public static class ShadowPdfEngine {
        /**
         * Robolectric makes one shadow per PdfDocument, so each document keeps its own page list.
         */
        private final List<PdfDocument.PageInfo> pages = new ArrayList<>();

        @Implementation
        protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
            // Each page draws on a fresh ARGB bitmap of the page's width and height, so the app's
            // drawing code runs on a real canvas.
            Canvas canvas = new Canvas(Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(),
                    Bitmap.Config.ARGB_8888));
            // Page's constructor is not public, so it is called by reflection with the canvas and
            // page info.
            return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                    ReflectionHelpers.ClassParameter.from(Canvas.class, canvas),
                    ReflectionHelpers.ClassParameter.from(PdfDocument.PageInfo.class, info));
        }

        @Implementation
        protected void finishPage(PdfDocument.Page page) {
            // Only pages that were finished are counted in the written file.
            pages.add(page.getInfo());
        }

        @Implementation
        protected void writeTo(OutputStream out) throws IOException {
            // Writes a short ASCII text with the page count; the print test reads it back and
            // rejects "pages 0".
            out.write(("%PDF-1.4\n% pages " + pages.size() + "\n%%EOF\n").getBytes(StandardCharsets.US_ASCII));
        }

        @Implementation
        protected List<PdfDocument.PageInfo> getPages() {
            // The live list is returned, so the caller sees pages finished later.
            return pages;
        }

        /**
         * Doing nothing on close keeps the document usable for every call above.
         */
        @Implementation
        protected void close() {
        }
    }

    /** Opens the editor's more menu and taps print, as the user does. */
    private static void tapPrint(NoteEditor editor) {
        View more = editor.findViewById(R.id.more_image);
        assertTrue("no more button", more.isShown());
        // The click opens the popup; getLatestPopupMenu returns the one shown last.
        more.performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem print = menu.getMenu().findItem(R.id.menu_print);
        assertTrue("no print item", print.isVisible());
        // The menu's click listener is called directly with the print item rather than tapping a
        // row of the popup.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(print);
    }

    @Test
    @Config(shadows = ShadowPdfEngine.class)
    public void printHandsThePdfToThePrintApp() throws InterruptedException, IOException {
        // the print app of the phone takes PDFs
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        try {
            filter.addDataType("application/pdf");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        ComponentName printApp = new ComponentName("com.huawei.printservice", "test.print.Receive");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(printApp);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(printApp, filter);
        // as on a phone, the public Documents folder lies in the external storage
        File storage = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getParentFile();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowStatFs.registerStats(storage, 100_000, 100_000, 100_000);
        NoteEditor editor = openEditor(saveNote(TEXT));
        tapPrint(editor);

        Intent[] sent = new Intent[1];
        // Print runs in the background, so the started intent is polled like the other
        // asynchronous shares.
        waitFor(() -> (sent[0] = shadowOf(editor).getNextStartedActivity()) != null);
        assertNotNull("nothing reached the print app", sent[0]);
        assertEquals(Intent.ACTION_SEND, sent[0].getAction());
        // The intent is aimed at the print package itself, not wrapped in a chooser.
        assertEquals("com.huawei.printservice", sent[0].getPackage());
        assertEquals("application/pdf", sent[0].getType());
        assertTrue((sent[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri pdf = sent[0].getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.huawei.notepad", pdf.getAuthority());
        // The PDF is read back through the URI, proving the provider serves it; at least one
        // finished page is required.
        try (InputStream in = editor.getContentResolver().openInputStream(pdf)) {
            String head = new String(in.readAllBytes(), StandardCharsets.US_ASCII);
            assertTrue(head, head.startsWith("%PDF") && !head.contains("pages 0"));
        }
    }

    /** With no print app on the phone, print makes no PDF and starts nothing; the editor stays. */
    @Test
    @Config(shadows = ShadowPdfEngine.class)
    public void printWithoutAPrintAppStartsNothing() throws InterruptedException {
        // No print app is registered in this test.
        NoteEditor editor = openEditor(saveNote(TEXT));
        tapPrint(editor);
        // Two seconds of looper time gives print a chance to act before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(null, shadowOf(editor).getNextStartedActivity());
        File documents = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        // The file that print would write in NotePad under Documents must not exist.
        assertTrue("a PDF was made", !new File(documents, "NotePad/notepad_print.pdf").exists());
        // isFinishing stays false, so the failed print did not close the editor.
        assertTrue("the editor was closed", !editor.isFinishing());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void textCopyOfANoteWithAReminderHoldsTheNoteOnce() {
        NoteEditorTest.installContextAwareness();
        com.example.android.notepad.reminder.Reminder reminder = new com.example.android.notepad.reminder.Reminder();
        reminder.setType(com.example.android.notepad.reminder.Reminder.REMINDER_TYPE_TIME);
        // A timed reminder one hour ahead (3,600,000 ms); addReminder must succeed before the note
        // refers to it by UUID.
        reminder.setStartTime(System.currentTimeMillis() + 3_600_000L);
        assertTrue(com.example.android.notepad.reminder.GeoAlarmContract.addReminder(
                RuntimeEnvironment.getApplication(), reminder));
        // The note holds a reminder element and then one text element of two lines, so the copy
        // must not repeat the text for the reminder.
        long id = NoteEditorTest.store("Camping", "<element type=\"Reminder\">" + reminder.getUuid()
                + "</element><element type=\"Text\"><hw_font size =\"1.0\">Camping\n" + TEXT
                + "</hw_font></element>");
        ImageShareActivity page = openPicturePage(openEditor(id));
        // Both taps are delivered as touches on the page's window, first selecting text mode, then
        // copying.
        NoteEditorTest.tapIn(page.getWindow().getDecorView(), page.findViewById(R.id.radio_txt));
        NoteEditorTest.tapIn(page.getWindow().getDecorView(), page.findViewById(R.id.ll_bottom_copy));

        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue("nothing copied", clipboard.hasPrimaryClip());
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.contains(TEXT));
        // indexOf equal to lastIndexOf means one occurrence: "Camping\nPack the tent" gives 8 for
        // both, while a doubled text would give a larger last index.
        assertEquals(copied, copied.indexOf(TEXT), copied.lastIndexOf(TEXT));
    }

    /** The pictures shown in the open note's text. */
    private static int picturesIn(NoteEditor editor) {
        // Counts NoteReplacementSpan spans in the editor's elements; only elements whose display
        // view is an EditText are counted.
        int count = 0;
        for (NoteElement element : editor.getEditorFragment().getNoteEditor().getElements()) {
            if (element.getDisplayView() instanceof EditText) {
                Editable text = ((EditText) element.getDisplayView()).getText();
                count += text.getSpans(0, text.length(), NoteReplacementSpan.class).length;
            }
        }
        return count;
    }

    /** Stands in for the distributed file service: this app's distributed folder is in its files. */
    @Implements(FileServiceClient.class)
    public static class ShadowDistributedFolder {
        static File folder() {
            // The folder is "mdfs" under the app's files directory, created on demand; the
            // assertion fails the test if it cannot be made.
            File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "mdfs");
            assertTrue(folder.isDirectory() || folder.mkdirs());
            return folder;
        }

        @Implementation
        protected String getPackagePath(String packageName) {
            // Every package name gets this same folder, so the photo the test writes there is
            // where the app looks for it.
            return folder().getPath();
        }
    }
}
