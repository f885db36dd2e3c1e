/*
 * Round-trips a note through the share flow under Robolectric. packNote stores a note, opens it in
 * NoteEditor, picks the devices row of the share dialog, and copies the stream handed to the share
 * app into a .hdoc file in the app's external files folder. The first test opens that file with
 * ACTION_VIEW and waits until one more note with the same title exists. The second sends the path
 * through ReceiveFileReceiver and checks that the notes list stores nothing. Both tests count
 * titles only after packing, because packing itself stores a note with that title.
 */
package com.huawei.android.notepad.hishare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.example.android.notepad.NoteEditor;
import com.example.android.notepad.NotePadActivity;
import com.example.android.notepad.data.NoteData;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.data.remote.RemoteDataConvertUtils;
import com.example.android.notepad.util.NotesUtils;
import com.huawei.notepad.R;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/** A .hdoc sent by the editor's share to devices is imported back into notes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NoteReceiveTest {

    /**
     * The provider table that notesTitled queries; an import is detected only through rows this
     * URI returns.
     */
    private static final Uri NOTES = Uri.parse("content://com.google.provider.NotePad/notes");

    private static final String TITLE = "Trip plan";

    /**
     * Set again in each setUp, so every test works against its own application instance.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Reports 100,000 total, free and available blocks for external storage, so any free-space
        // check on the share or import path finds room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000);
        // Granted up front, so code that checks WRITE_EXTERNAL_STORAGE before writing the package
        // goes on without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // FileProvider keeps the folders it first saw in a static cache; each test has folders of its own
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /**
     * Counts rows whose title equals the argument exactly; the title is bound through "?" and the
     * cursor is closed by try-with-resources.
     */
    private int notesTitled(String title) {
        try (Cursor notes = app.getContentResolver().query(NOTES, new String[] {"_id"}, "title = ?",
                new String[] {title}, null)) {
            return notes.getCount();
        }
    }

    /** Saves a note and sends it with the editor's share to devices, as the sender does; returns the package as it arrives. */
    private File packNote() throws InterruptedException, IOException {
        NoteData note = new NoteData();
        note.setPrefixUuid(NotesUtils.generateUuidString());
        note.setFoldId(1L);
        // Content and HTML content come from the same string, so both stored forms carry the
        // title.
        note.setContent("Text|" + TITLE + "<>><><<<");
        note.setHtmlContent(RemoteDataConvertUtils.convertToHtml("Text|" + TITLE + "<>><><<<"));
        note.setContentText(TITLE);
        note.setTitle(TITLE);
        // insertNote returns the stored note, and its row id is what the editor is told to open.
        long id = NotesDataHelper.getInstance(app).insertNote(note).getId();
        PackageInfo shareApp = new PackageInfo();
        shareApp.packageName = "com.huawei.android.instantshare";
        shareApp.applicationInfo = new ApplicationInfo();
        shareApp.applicationInfo.packageName = shareApp.packageName;
        shareApp.applicationInfo.enabled = true;
        // A share app package is installed and enabled so the editor finds a target for the
        // devices entry.
        shadowOf(app.getPackageManager()).installPackage(shareApp);

        Bundle bundle = new Bundle();
        bundle.putLong("notedataid", id);
        // Opens the note as the app's own edit action does: mode 2 plus a bundle holding
        // notedataid.
        Intent edit = new Intent("android.huawei.intent.action.note.edit").setClass(app, NoteEditor.class)
                .putExtra("mode", 2).putExtra("bundle", bundle);
        NoteEditor editor = Robolectric.buildActivity(NoteEditor.class, edit).setup().get();
        editor.findViewById(R.id.layout_share).performClick();
        // Advances the main looper 100 ms so the share dialog is built and its rows are laid out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ListView rows = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView();
        String devices = editor.getString(R.string.notepad_share_type_devices);
        // Only laid-out rows are children, and every row whose label contains the devices text is
        // clicked.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.share_tag_name);
            if (name != null && name.getText().toString().contains(devices)) {
                rows.performItemClick(rows.getChildAt(i), i, i);
            }
        }
        // A one-element array lets the polling lambda keep the intent it found.
        Intent[] sent = new Intent[1];
        waitFor(() -> (sent[0] = shadowOf(editor).getNextStartedActivity()) != null);
        assertNotNull("nothing was handed to the share app", sent[0]);
        // The package arrives as a content URI, so it is read through the resolver rather than as
        // a path.
        Uri stream = sent[0].getParcelableExtra(Intent.EXTRA_STREAM);

        // the package travels to another device: it arrives as a file of its own
        File received = new File(app.getExternalFilesDir(null), "received.hdoc");
        try (InputStream in = app.getContentResolver().openInputStream(stream);
                OutputStream out = new FileOutputStream(received)) {
            // The whole package is read into memory at once before it is written out.
            out.write(in.readAllBytes());
        }
        assertTrue("empty package", received.length() > 0);
        return received;
    }

    /**
     * Polls for up to 60 s, idling the main looper and then sleeping 20 ms each pass so background
     * threads can post results. It returns without failing on timeout, so callers assert
     * afterwards.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000L;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20L);
        }
        // A last idle runs whatever was posted after the final check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openedHdocImportsItsNote() throws InterruptedException, IOException {
        File hdoc = packNote();
        int before = notesTitled(TITLE);

        // The generic octet-stream type with a file URI is what must resolve to the notes list.
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(hdoc), "application/octet-stream");
        ResolveInfo target = app.getPackageManager().resolveActivity(view, 0);
        assertNotNull("nothing opens a .hdoc", target);
        assertEquals(NotePadActivity.class.getName(), target.activityInfo.name);
        Robolectric.buildActivity(NotePadActivity.class, view).setup();

        // The count taken after packing is the baseline, so the wait ends only when the import
        // adds a row.
        waitFor(() -> notesTitled(TITLE) > before);
        // Exactly one new row: a second import of the same file would also fail here.
        assertEquals("the received note was not imported", before + 1, notesTitled(TITLE));
    }

    @Test
    public void receivedFileGoesToTheNotesListWhichTakesOnlyStorageFiles() throws InterruptedException, IOException {
        File hdoc = packNote();
        int before = notesTitled(TITLE);
        // An explicit component and package make the broadcast reach only ReceiveFileReceiver,
        // carrying the file path as an extra.
        Intent broadcast = new Intent().setPackage(app.getPackageName())
                .setClassName(app, ReceiveFileReceiver.class.getName())
                .putExtra("receive_file_path", hdoc.getPath());
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(broadcast, 0);
        // Confirms the receiver is declared, so a missing entry fails here and not as an absent
        // activity.
        assertEquals(1, receivers.size());
        app.sendBroadcast(broadcast);
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("the notes list was not started", started);
        // The receiver hands the same path on under the receive_file action.
        assertEquals("receive_file", started.getAction());
        assertEquals(hdoc.getPath(), started.getStringExtra("receive_file_path"));
        ActivityInfo list = app.getPackageManager().resolveActivity(started, 0).activityInfo;
        assertEquals(NotePadActivity.class.getName(), list.name);

        // the test's files lie outside /storage, where the notes list refuses to read
        Robolectric.buildActivity(NotePadActivity.class, started).setup();
        // A condition that never holds makes the wait last the full 60 s, so any background import
        // has had time to finish before the count is compared.
        waitFor(() -> false);
        // An unchanged count shows the refused file added no note.
        assertEquals(before, notesTitled(TITLE));
    }
}
