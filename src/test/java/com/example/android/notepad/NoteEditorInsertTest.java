/*
 * Tests the note editor's insert tools by driving them as a user would. They reuse the static
 * helpers of NoteEditorTest to start an editor, type, tap toolbar buttons, wait for the
 * worker-thread save and read the stored note, and they use CameraActivityTest to tap a row of the
 * image list. Each insert follows the same path: a toolbar button, a list row, a picker started
 * for a result, and a reply from answerPicker with a file written to the cache directory. The test
 * then waits until the editor's NoteManager counts the new attachment. Picture and file-card tests
 * first draw the field with drawnSpan so the NoteReplacementSpan gets bounds, then send touch
 * events to the centre of those bounds.
 */
package com.example.android.notepad;

import static com.example.android.notepad.NoteEditorTest.click;
import static com.example.android.notepad.NoteEditorTest.data;
import static com.example.android.notepad.NoteEditorTest.firstTextField;
import static com.example.android.notepad.NoteEditorTest.leaveNew;
import static com.example.android.notepad.NoteEditorTest.savedNoteIds;
import static com.example.android.notepad.NoteEditorTest.startEditor;
import static com.example.android.notepad.NoteEditorTest.type;
import static com.example.android.notepad.NoteEditorTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.example.android.notepad.data.Noteable;
import com.huawei.android.notepad.richedit.NoteReplacementSpan;
import com.huawei.haf.common.utils.ui.ActivityUtils;
import com.huawei.android.notepad.scandocument.CameraActivityTest;
import com.huawei.notepad.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerGlobal;
import org.robolectric.util.ReflectionHelpers;

/**
 * The editor's toolbar adds a checklist, a picture from the gallery,
 * whose long-press menu acts on it (copy, save, delete, share, text recognition) and which a drag
 * moves inside the note, and a document from the file picker, which opens on a tap; each is stored
 * with the note.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NoteEditorInsertTest {

    /**
     * Runs before every test; the free space registered here and the cleared provider cache are
     * both needed before the editor starts.
     */
    @Before
    public void setUp() {
        // The external storage, files and data directories each report 100,000 total, free and
        // available blocks, so the editor's free-space check lets it save.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000);
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 100_000, 100_000, 100_000);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 100_000, 100_000);
        ActivityUtils.shouldStartActivity(new Intent("test.other.screen"));
        // Each test has its own data folder; the file provider keeps the folders of the first.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // The device language is one the text reader reads.
        ShadowSystemProperties.override("ro.product.locale.language", "en");
    }

    /** Taps the row of the shown list dialog that reads {@code label}. */
    private static void tapDialogRow(String label) {
        // Idles first, so a dialog that an earlier click posted is showing before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull("no list shown", dialog);
        ListView list = dialog.getListView();
        // getView(i, null, list) inflates a fresh row for each position; the loop only reads its
        // text and passes it on.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // A substring match, so a row with a label plus extra text still matches; the first
            // matching row wins.
            if (textOf(row).contains(label)) {
                // performItemClick with the position and the adapter's id runs the list's
                // item-click listener, as a tap on that row would.
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached only when no row contains the label, which fails the test with that label.
        throw new AssertionError("no row " + label);
    }

    /**
     * Concatenates the text of every TextView depth-first with no separator; a view that holds no
     * text yields an empty string.
     */
    private static String textOf(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                text.append(textOf(group.getChildAt(i)));
            }
        }
        return text.toString();
    }

    /** Answers the picker the editor started with the given file. */
    private static void answerPicker(ActivityController<NoteEditor> editor, String action, File file) {
        ShadowActivity shadow = shadowOf(editor.get());
        // Takes the oldest request started for a result; it is null when the editor started no
        // picker.
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertNotNull("no picker started", started);
        assertEquals(action, started.intent.getAction());
        // Delivers RESULT_OK with a file URI to the editor's result handling, matched by the
        // started intent, as the picker would reply.
        shadow.receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Runs on the main looper the work that the result handling posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File picture() throws IOException {
        // A fixed name in the cache directory, so each call overwrites the previous file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "beach.png");
        // A 40 × 30 bitmap in one solid colour; it is encoded to PNG in memory, then written to
        // the file.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(png.toByteArray());
        }
        return file;
    }

    @Test
    public void checklistButtonTurnsTheLineIntoATickBox() throws Exception {
        // Ids from before the test, so leaveNew can pick out only the note this test creates.
        Set<Long> before = savedNoteIds();
        ActivityController<NoteEditor> editor = startEditor(-1L);
        type(editor, "buy milk");
        // Pressed after typing, so the typed line is the one turned into a tick box.
        click(editor, R.id.toolbar_bullet);

        long id = leaveNew(editor, before, "buy milk");
        Noteable saved = data().querySepecifiedNote(id);
        // The stored note must carry the to-do flag; the html is the message, so a failure shows
        // what was stored.
        assertTrue(saved.getHtmlContent(), saved.isHasTodo());
    }

    /** Picks a picture through the image button and the gallery, as the user does. */
    private static void insertPicture(ActivityController<NoteEditor> editor) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Installs an enabled package under this name with the shadow package manager before the
        // image button is tapped.
        PackageInfo gallery = new PackageInfo();
        gallery.packageName = "com.huawei.photos";
        gallery.applicationInfo = new ApplicationInfo();
        gallery.applicationInfo.packageName = gallery.packageName;
        gallery.applicationInfo.enabled = true;
        shadowOf(context.getPackageManager()).installPackage(gallery);

        click(editor, R.id.toolbar_insert_image);
        // Taps the row of the image list labelled with the image string.
        CameraActivityTest.tap(CameraActivityTest.listRow(context.getString(R.string.ToolBar_EditNote_Image)));
        // The gallery's reply is a file: URI to the PNG that picture() writes.
        answerPicker(editor, Intent.ACTION_GET_CONTENT, picture());
        // The picture is inserted asynchronously; the wait ends when the note manager counts an
        // image, or when waitFor's time limit runs out.
        waitFor(() -> editor.get().getEditorFragment().getNoteEditor().getImageCount() > 0);
    }

    @Test
    public void pictureFromTheGalleryIsInsertedAndStored() throws Exception {
        Set<Long> before = savedNoteIds();
        ActivityController<NoteEditor> editor = startEditor(-1L);
        type(editor, "Holiday");
        insertPicture(editor);

        // Leaving saves the note; leaveNew also asserts that exactly one new note holds "Holiday".
        long id = leaveNew(editor, before, "Holiday");
        Noteable saved = data().querySepecifiedNote(id);
        assertTrue(saved.getHtmlContent(), saved.isHasAttachment());
        // The picture's file stays for the next opening.
        String html = saved.getHtmlContent();
        String tag = "<element type=\"Attachment\">";
        // The stored path lies between the attachment tag and the next closing element tag. When
        // the tag is absent, indexOf gives -1 and start is one less than the tag's length, which
        // the next check rejects.
        int start = html.indexOf(tag) + tag.length();
        assertTrue(html, start >= tag.length());
        // The file named in the stored markup must exist on disk, not just be listed.
        assertTrue(html, new File(html.substring(start, html.indexOf("</element>", start))).exists());
    }

    @Test
    public void longPressOnThePictureOffersCopySaveAndDelete() throws Exception {
        ActivityController<NoteEditor> editor = startEditor(-1L);
        type(editor, "Sunset");
        insertPicture(editor);
        EditText field = firstTextField(editor);
        // The span is drawn before its bounds are read; an empty Optional becomes an empty Rect,
        // whose width of 0 fails the check.
        NoteReplacementSpan picture = drawnSpan(field);
        Rect bounds = picture.getBounds().orElse(new Rect());
        assertTrue("the picture has no place on the page: " + bounds, bounds.width() > 0);

        // The press lands on the centre of the picture's bounds, in the field's coordinates.
        PopupMenu menu = longPress(field, bounds, SystemClock.uptimeMillis());
        assertTrue(menu.getMenu().findItem(R.id.menu_copy).isVisible());
        assertTrue(menu.getMenu().findItem(R.id.menu_save).isVisible());
        MenuItem delete = menu.getMenu().findItem(R.id.menu_delete);
        assertTrue(delete.isVisible());

        // Calls the menu's click listener directly with the delete item, which is the path a tap
        // on that item takes.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(delete);
        shadowOf(Looper.getMainLooper()).idle();
        // After the delete, no attachment span is left anywhere in the field's text.
        assertEquals(0, field.getText().getSpans(0, field.length(), NoteReplacementSpan.class).length);
    }

    /** Presses the finger on the picture and holds it past the long-press time. */
    private static PopupMenu longPress(EditText field, Rect bounds, long down) throws InterruptedException {
        // Only ACTION_DOWN is sent; without an UP the finger stays down, which is what a long
        // press needs.
        field.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN,
                bounds.exactCenterX(), bounds.exactCenterY(), 0));
        // The sleep moves the real clock and idleFor moves the main looper's clock by the same 600
        // ms and runs the callbacks that fall due, so a check on either clock sees a held finger.
        Thread.sleep(600L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600L));
        // The most recently shown popup menu; it is null if the long press showed none.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull("no menu on a long press", menu);
        return menu;
    }

    /** Opens a new note with a line of text and a picture below it, and long-presses the picture. */
    private static PopupMenu pictureMenu(ActivityController<NoteEditor> editor, String text) throws Exception {
        type(editor, text);
        insertPicture(editor);
        EditText field = firstTextField(editor);
        // Same bounds check as in the delete test, so every menu test presses on a picture that
        // has been drawn.
        Rect bounds = drawnSpan(field).getBounds().orElse(new Rect());
        assertTrue("the picture has no place on the page: " + bounds, bounds.width() > 0);
        return longPress(field, bounds, SystemClock.uptimeMillis());
    }

    @Test
    public void textRecognitionOfAPictureWithoutTextSaysSo() throws Exception {
        ActivityController<NoteEditor> editor = startEditor(-1L);
        PopupMenu menu = pictureMenu(editor, "Receipt");
        MenuItem ocr = menu.getMenu().findItem(R.id.menu_ocr);
        assertTrue("no text recognition in the picture menu", ocr.isVisible());
        // The field's text before recognition, compared at the end to show that nothing was
        // inserted.
        String shown = firstTextField(editor).getText().toString();

        // Calls the menu's listener directly with the recognition item; the idle lets the
        // first-use notice appear.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(ocr);
        shadowOf(Looper.getMainLooper()).idle();
        // The first use explains the feature once; the user confirms.
        AlertDialog tip = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull("no notice before the first recognition", tip);
        tip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The failure text is read from the editor's resources, so the comparison follows the
        // current locale.
        String noText = editor.get().getString(R.string.notepad_OCR_failed);
        // Recognition runs asynchronously; the wait ends when the latest toast shows the failure
        // text.
        waitFor(() -> noText.equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(noText, ShadowToast.getTextOfLatestToast());
        // Nothing was added to the note.
        assertEquals(shown, firstTextField(editor).getText().toString());
    }

    @Test
    public void shareInThePictureMenuOffersThePictureToOtherApps() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Registers another app's activity with a SEND filter for images in the default category,
        // so the share has a target to offer.
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("image/*");
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(mail, send);
        ActivityController<NoteEditor> editor = startEditor(-1L);
        PopupMenu menu = pictureMenu(editor, "Harbour");
        // Clears the intents started so far, such as the gallery picker, so the next one read is
        // the share.
        shadowOf(editor.get()).clearNextStartedActivities();
        MenuItem share = menu.getMenu().findItem(R.id.menu_share);
        assertTrue(share.isVisible());

        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(share);
        shadowOf(Looper.getMainLooper()).idle();
        // The editor starts a chooser that wraps the SEND intent, not the SEND intent itself.
        Intent chooser = shadowOf(editor.get()).getNextStartedActivity();
        assertNotNull("nothing offered the picture", chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent offered = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, offered.getAction());
        // The offered intent names the registered activity as its component.
        assertEquals(mail, offered.getComponent());
        // The shared URI must open through the content resolver and decode to a bitmap, so the
        // other app gets a readable picture.
        Uri picture = offered.getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream in = context.getContentResolver().openInputStream(picture)) {
            assertNotNull("the shared picture cannot be read", BitmapFactory.decodeStream(in));
        }
    }

    @Test
    public void pictureDraggedToTheTopOfTheNoteMovesThere() throws Exception {
        Set<Long> before = savedNoteIds();
        ActivityController<NoteEditor> editor = startEditor(-1L);
        type(editor, "Sunset");
        insertPicture(editor);
        EditText field = firstTextField(editor);
        Rect bounds = drawnSpan(field).getBounds().orElse(new Rect());
        // The long press opens the menu; holding on afterwards is what starts the drag.
        longPress(field, bounds, SystemClock.uptimeMillis());
        // Held on, the picture is picked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100L));
        // The clip data of the most recent drag start; it is null if the picture was never picked
        // up.
        ClipData picked = ShadowWindowManagerGlobal.getLastDragClipData();
        assertNotNull("the picture was not picked up", picked);

        // The system carries it to the start of the text and drops it there.
        int[] at = new int[2];
        // Window coordinates of the text's first position: the field's place in the window plus
        // its total padding plus 1 px. For example, a field at (0, 200) with padding 16 and 8
        // gives (17, 209).
        field.getLocationInWindow(at);
        float x = at[0] + field.getTotalPaddingLeft() + 1f;
        float y = at[1] + field.getTotalPaddingTop() + 1f;
        // Events go through the view root, so the normal drag dispatch routes them to the field;
        // the order STARTED, LOCATION, DROP, ENDED matches a real drag.
        ViewRootImpl window = field.getViewRootImpl();
        window.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_STARTED)
                .setClipDescription(picked.getDescription()).build());
        window.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_LOCATION)
                .setX(x).setY(y).build());
        window.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP)
                .setX(x).setY(y).setClipData(picked).setClipDescription(picked.getDescription()).build());
        // The drag ends with a result of true, marking the drop as accepted.
        window.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_ENDED)
                .setResult(true).build());
        shadowOf(Looper.getMainLooper()).idle();

        long id = leaveNew(editor, before, "Sunset");
        Noteable saved = data().querySepecifiedNote(id);
        String html = saved.getHtmlContent();
        // The picture's tag must exist (index ≥ 0) and come before the text, so it has moved to
        // the top.
        int picture = html.indexOf("<element type=\"Attachment\">");
        assertTrue(html, picture >= 0 && picture < html.indexOf("Sunset"));
    }

    @Test
    public void documentFromTheAttachmentListIsStoredAsAFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File document = new File(context.getCacheDir(), "report.pdf");
        // Bytes that start with a PDF header, written under a .pdf name for the document picker to
        // return.
        try (OutputStream out = new FileOutputStream(document)) {
            out.write("%PDF-1.4 a short report".getBytes(StandardCharsets.UTF_8));
        }
        Set<Long> before = savedNoteIds();
        ActivityController<NoteEditor> editor = startEditor(-1L);
        type(editor, "Papers");

        // The attachment button opens a list; the document row is then chosen by its label.
        click(editor, R.id.toolbar_insert_attachment);
        tapDialogRow(context.getString(R.string.menu_document));
        answerPicker(editor, Intent.ACTION_GET_CONTENT, document);
        // Waits until the note manager counts a non-image attachment.
        waitFor(() -> editor.get().getEditorFragment().getNoteEditor().getOtherAttachCount() > 0);

        // A tap on the attached file opens it in a viewer.
        EditText field = firstTextField(editor);
        NoteReplacementSpan card = drawnSpan(field);
        Rect bounds = card.getBounds().orElse(new Rect());
        assertTrue("the file card has no place on the page: " + bounds, bounds.width() > 0);
        // A DOWN and an UP 50 ms later at the same point make a tap, not a long press, on the file
        // card.
        long down = SystemClock.uptimeMillis();
        field.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN,
                bounds.exactCenterX(), bounds.exactCenterY(), 0));
        field.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP,
                bounds.exactCenterX(), bounds.exactCenterY(), 0));
        shadowOf(Looper.getMainLooper()).idle();
        // A tap on the card starts a viewer, which is read back as the next started intent.
        Intent opened = shadowOf(editor.get()).getNextStartedActivity();
        assertNotNull("the file did not open", opened);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());

        long id = leaveNew(editor, before, "Papers");
        Noteable saved = data().querySepecifiedNote(id);
        // The stored markup keeps the document's file name.
        assertTrue(saved.getHtmlContent(), saved.getHtmlContent().contains("report"));
    }

    /** Draws the text once, as the screen would, so its attachment card knows its place. */
    private static NoteReplacementSpan drawnSpan(EditText field) {
        // Math.max(1, …) keeps the bitmap at least 1 × 1, because creating a bitmap with a zero
        // dimension throws when the field has not been laid out.
        Bitmap page = Bitmap.createBitmap(Math.max(1, field.getWidth()), Math.max(1, field.getHeight()),
                Bitmap.Config.ARGB_8888);
        // The first draw can post work to the main looper; the idle runs it and the second draw
        // uses its result.
        field.draw(new Canvas(page));
        shadowOf(Looper.getMainLooper()).idle();
        field.draw(new Canvas(page));
        NoteReplacementSpan[] spans = field.getText().getSpans(0, field.length(), NoteReplacementSpan.class);
        assertTrue("no attachment in the text", spans.length > 0);
        // Returns the first attachment span; each test has inserted only one.
        return spans[0];
    }
}
