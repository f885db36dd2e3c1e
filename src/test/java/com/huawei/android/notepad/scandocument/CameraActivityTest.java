/*
 * Tests the document-scan camera screen, the card-merge screen and the note editor's picture list
 * under Robolectric. Native graphics mode means bitmaps, JPEGs and screenshots hold real pixels.
 * Tests grant the camera permission, may register a back camera with the camera manager's shadow,
 * and start activities from intents. They drive the screens with touch events through tap(), which
 * the other public helpers also use. Work that finishes later is awaited by sleeping 50 ms and
 * idling the main looper in a loop, for up to a minute. The picture list is always found as the
 * RecyclerView in the latest dialog, which must be showing.
 */
package com.huawei.android.notepad.scandocument;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.example.android.notepad.R;
import com.example.android.notepad.NoteEditor;
import com.example.android.notepad.Screenshots;
import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.note.NoteElement;
import com.huawei.android.notepad.richedit.NoteReplacementSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * On a device with no camera the scan screen says the camera cannot be opened; in
 * card mode the screen opens and the pages taken go on to the card-merge screen; the editor's
 * picture list starts both scans and takes the pages back into the note.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraActivityTest {

    @Test
    public void noCameraShowsCameraError() {
        // The permission is granted but no camera is registered, so the camera manager lists none.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        CameraFragment fragment = (CameraFragment) activity.getFragmentManager().findFragmentById(R.id.container);

        // openCamera returns 0 here, compared with 1 in the card-mode test, where a back camera
        // has been added.
        assertEquals(0, fragment.openCamera(1080, 1440));
        // Idling the main looper runs pending work, after which the latest toast must carry the
        // camera error title.
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.camera_error_title), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void cardModeOpensAndItsPagesReachCardMerge() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // One back-facing camera with JPEG and preview sizes is registered before the activity
        // starts, so the fragment can find it when it opens.
        addBackCamera();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class)
            .putExtra("photo_mode", 2);
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // In card mode the tips box is visible once the main looper has run.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tips_box).getVisibility());

        // The preview surface comes up (Robolectric gives the TextureView none) and the camera hands
        // over a shot, as its JPEG reader does once the shutter has fired.
        CameraFragment fragment = (CameraFragment) activity.getFragmentManager().findFragmentById(R.id.container);
        assertEquals(1, fragment.openCamera(1080, 1440));
        // The JPEG bytes go straight to the activity's capture callback, so no shutter or capture
        // session is involved.
        activity.getCaptureCallback().onPictureTaken(jpeg());
        // The page count rises only after work the test cannot step directly, so the loop sleeps
        // and idles until a page appears or a minute passes; the assertion after the loop fails on
        // timeout.
        long end = System.currentTimeMillis() + 60_000L;
        while (activity.getPageCount() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50L);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, activity.getPageCount());
        Screenshots.save(activity, "camera_card_mode");
        // A finger comes later than the double-tap guard's interval after the start.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // Done starts the card-merge screen for a result, and the shadow records that intent
        // instead of launching it.
        tap(activity.findViewById(R.id.notepad_scan_done));
        Intent merge = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CardMergeActivity.class.getName(), merge.getComponent().getClassName());
        // The pages travel as a string list extra named Uri, one entry per page; the one card
        // page's file name ends in _card.jpg.
        ArrayList<String> uris = merge.getStringArrayListExtra("Uri");
        assertNotNull(uris);
        assertEquals(1, uris.size());
        assertTrue(uris.get(0).endsWith("_card.jpg"));
        // The card-merge screen is built from the very intent Done produced, so its extras are
        // read as the app sends them.
        CardMergeActivity cardMerge = Robolectric.buildActivity(CardMergeActivity.class, merge).setup().get();
        assertFalse("the card-merge screen got no page", cardMerge.isFinishing());
        Screenshots.save(cardMerge, "camera_card_merge");
    }

    /**
     * On the card-merge screen a drag over the still empty text frame, then a tap on it and a
     * text typed into its editor: the frame asks to be drawn again with the text.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void textTypedAfterADragRedrawsTheFrame() throws Exception {
        // The card image is written to the cache folder and passed as a file URI string in the
        // same Uri extra that Done fills.
        File card = new File(RuntimeEnvironment.getApplication().getCacheDir(), "front_card.jpg");
        try (FileOutputStream out = new FileOutputStream(card)) {
            out.write(jpeg());
        }
        ArrayList<String> uris = new ArrayList<>();
        uris.add(Uri.fromFile(card).toString());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardMergeActivity.class)
            .putStringArrayListExtra("Uri", uris);
        CardMergeActivity cardMerge = Robolectric.buildActivity(CardMergeActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        TextRectView frame = cardMerge.findViewById(R.id.text_watermark);
        int[] at = new int[2];
        frame.getLocationInWindow(at);
        // The drag starts at the frame's centre in window coordinates and ends 60 px right and 60
        // px down, 100 ms later.
        float x = at[0] + frame.getWidth() / 2f;
        float y = at[1] + frame.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        View root = frame.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, x + 60, y + 60, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x + 60, y + 60, 0));
        // Idling runs any work the touch handling posted before the tap is sent.
        ShadowLooper.idleMainLooper();

        // tap reads the frame's location again, so it lands on the frame wherever the drag left
        // it.
        tap(frame);
        Dialog editor = ShadowDialog.getLatestDialog();
        assertTrue("the frame's editor did not open", editor != null && editor.isShowing());
        // The screen is drawn while the editor is open; Robolectric draws no frame itself.
        Screenshots.save(cardMerge, "card_merge_text_frame");
        ((EditText) editor.findViewById(R.id.edit_text)).setText("Copy only");
        tap(editor.findViewById(R.id.edit_submit));
        // After submit the frame holds the typed text, and isDirty reports that the view has been
        // invalidated since it was last drawn.
        assertEquals("Copy only", frame.getContent());
        assertTrue("the frame is not drawn again with the typed text", frame.isDirty());
    }

    /**
     * Builds camera characteristics through Robolectric's shadow: the lens faces back, and the
     * stream map offers 1440 by 1080 for both formats listed.
     */
    private static void addBackCamera() {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = Shadow.extract(characteristics);
        shadow.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
            // HAL formats: 0x21 the JPEG blob, 0x22 the preview surfaces.
            .addOutputSize(0x21, new Size(1440, 1080))
            .addOutputSize(0x22, new Size(1440, 1080))
            .build());
        CameraManager manager = RuntimeEnvironment.getApplication().getSystemService(CameraManager.class);
        // The camera is registered under id 0; without this step the camera list stays empty, as
        // in noCameraShowsCameraError.
        shadowOf(manager).addCamera("0", characteristics);
    }

    /**
     * Encodes a 400 by 300 bitmap of a single colour as a JPEG at quality 90, used as a captured
     * shot or a page file.
     */
    private static byte[] jpeg() {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 90, 160));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * From a new note the picture list's scan rows open the camera screen for a document and for a
     * card, and a document's pages come back into the note.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void pictureListScanRowsOpenTheCameraAndThePagesComeBack() throws Exception {
        // The same 100000 total, free and available blocks are registered for each of these
        // storage paths, so a free-space check on any of them sees room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000);
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 100_000, 100_000, 100_000);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 100_000, 100_000);
        // Each test has its own data folder; the file provider keeps the folders of the first.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        installCameraApp();
        ActivityController<NoteEditor> controller = startNewNote();
        NoteEditor editor = controller.get();
        EditText field = null;
        // The first element whose display view is an EditText is kept; later matches are skipped
        // because field is already set.
        for (NoteElement element : editor.getEditorFragment().getNoteEditor().getElements()) {
            if (field == null && element.getDisplayView() instanceof EditText) {
                field = (EditText) element.getDisplayView();
            }
        }
        assertNotNull("no text field in the note", field);
        field.requestFocus();
        // The text is typed at the start and the cursor moved to its end; the word must later turn
        // up in the stored html next to the page.
        field.getText().insert(0, "Receipt");
        field.setSelection(field.getText().length());
        ShadowLooper.idleMainLooper();

        // The picture list is opened afresh before each row is tapped.
        openPictureList(editor);
        tap(listRow(editor.getString(R.string.notepad_scan_card)));
        // The camera screen is started for a result, so the shadow keeps its intent instead of
        // starting it.
        ShadowActivity.IntentForResult scan = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(2, scan.intent.getIntExtra("photo_mode", -1));

        openPictureList(editor);
        tap(listRow(editor.getString(R.string.notepad_scan_document)));
        scan = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(0, scan.intent.getIntExtra("photo_mode", -1));
        File page = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.jpg");
        try (FileOutputStream out = new FileOutputStream(page)) {
            out.write(jpeg());
        }
        ArrayList<String> pages = new ArrayList<>();
        pages.add(Uri.fromFile(page).toString());
        // The shadow hands the result to the editor, matched to the recorded request by its
        // intent, as if the camera screen had returned one page.
        shadowOf(editor).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("Uri", pages));
        // The page's arrival is awaited by polling for a NoteReplacementSpan in the field's text,
        // for up to a minute.
        long end = System.currentTimeMillis() + 60_000L;
        while (field.getText().getSpans(0, field.length(), NoteReplacementSpan.class).length == 0
                && System.currentTimeMillis() < end) {
            Thread.sleep(50L);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("the page does not show in the note", 1,
                field.getText().getSpans(0, field.length(), NoteReplacementSpan.class).length);

        // The note is expected to be stored once the editor is paused and stopped, so the stored
        // notes are polled for one that has an attachment.
        controller.pause().stop();
        NotesDataHelper data = NotesDataHelper.getInstance(RuntimeEnvironment.getApplication());
        Noteable saved = null;
        end = System.currentTimeMillis() + 60_000L;
        while (saved == null && System.currentTimeMillis() < end) {
            Thread.sleep(50L);
            ShadowLooper.idleMainLooper();
            // If several stored notes have attachments, the last one in the list is the one kept.
            for (Noteable stored : data.queryAllNote()) {
                if (stored.isHasAttachment()) {
                    saved = stored;
                }
            }
        }
        assertNotNull("the scanned page was not stored with the note", saved);
        // The list's query leaves out the html and text columns; the note itself holds them.
        String html = data.querySepecifiedNote(saved.getId()).getHtmlContent();
        // The typed word and an Attachment element must both be in the same note's html.
        assertTrue("the typed text was not stored with the page: " + html,
                html.contains("Receipt") && html.contains("<element type=\"Attachment\">"));
    }

    /** The phone's camera app, which the editor's camera rows need. */
    public static void installCameraApp() {
        PackageInfo camera = new PackageInfo();
        camera.packageName = "com.huawei.camera";
        camera.applicationInfo = new ApplicationInfo();
        // The application info gets the same package name and is marked enabled before the package
        // is installed in the package manager's shadow.
        camera.applicationInfo.packageName = camera.packageName;
        camera.applicationInfo.enabled = true;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(camera);
    }

    /** Starts the editor on a new note as the notes list's new-note button does, through the manifest. */
    public static ActivityController<NoteEditor> startNewNote() {
        Intent intent = new Intent("android.huawei.intent.action.note.edit").putExtra("mode", 1);
        // The intent carries only an action and mode 1; resolveActivity finds its target through
        // the manifest's intent filters, and the test fails if nothing matches.
        ResolveInfo resolved = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertNotNull(resolved);
        intent.setClassName(resolved.activityInfo.packageName, resolved.activityInfo.name);
        // setup() takes the editor through to resumed before it is returned.
        return Robolectric.buildActivity(NoteEditor.class, intent).setup();
    }

    /** Taps the editor's image button, as a finger does, and waits for the picture list. */
    public static void openPictureList(NoteEditor editor) {
        // A finger comes later than the double-tap guard's interval.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // shown() returns only a visible view with this id, so a hidden view sharing the id is
        // passed over.
        tap(shown(editor.getWindow().getDecorView(), R.id.toolbar_insert_image));
        ShadowLooper.idleMainLooper();
    }

    /** Draws the shown picture list's window to target/screenshots/{@code name}.png. */
    public static void savePictureList(String name) throws IOException {
        View root = pictureList().getRootView();
        // The bitmap has the window's size and is filled dark grey first, so any area the views
        // leave undrawn stays dark grey.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.DKGRAY);
        root.draw(new Canvas(bitmap));
        // The screenshot.dir system property can override the folder, and the folder is created if
        // it is missing.
        File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
        assertTrue(dir.isDirectory() || dir.mkdirs());
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The rows of the shown picture list, as their words read. */
    public static List<String> listRows() {
        List<String> rows = new ArrayList<>();
        RecyclerView list = pictureList();
        // Only the RecyclerView's attached children are read, so rows outside the laid-out area
        // are not listed.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(textOf(list.getChildAt(i)));
        }
        return rows;
    }

    /** The row of the shown picture list that reads {@code label}. */
    public static View listRow(String label) {
        RecyclerView list = pictureList();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (label.equals(textOf(list.getChildAt(i)))) {
                return list.getChildAt(i);
            }
        }
        // A missing label fails with the rows that were found, so the message shows what the list
        // held.
        throw new AssertionError("no row " + label + " in " + listRows());
    }

    private static RecyclerView pictureList() {
        // The latest dialog is taken to be the picture list; it must still be showing and must
        // contain a RecyclerView.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no picture list shown", dialog);
        assertTrue(dialog.isShowing());
        View list = find(dialog.getWindow().getDecorView(), RecyclerView.class);
        assertNotNull("the picture list has no rows", list);
        return (RecyclerView) list;
    }

    /**
     * Depth-first search that returns the first view of the type, the root itself included, or
     * null if there is none.
     */
    private static View find(View root, Class<?> type) {
        if (type.isInstance(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Like find, but matches by id and needs isShown(), which is true only when the view and all
     * its ancestors are visible.
     */
    private static View shown(View root, int id) {
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shown(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Joins the text of every shown TextView below the view in child order, with no separator; a
     * hidden TextView adds an empty string.
     */
    private static String textOf(View view) {
        if (view instanceof TextView) {
            return view.isShown() ? ((TextView) view).getText().toString() : "";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(textOf(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    /** Taps the view's centre through its window (an activity's or a dialog's), as a finger does. */
    public static void tap(View view) {
        assertNotNull("not shown", view);
        // A view with zero width or height cannot take a touch, so the tap fails early with the
        // view in the message.
        assertTrue("0 px: " + view, view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        // Window coordinates are used because the events are dispatched to the window's root view.
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        // Down and up 50 ms apart at the same point make a tap rather than a drag or a long press.
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling runs the click and anything it posts before the caller checks the result.
        ShadowLooper.idleMainLooper();
    }
}
