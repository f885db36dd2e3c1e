/*
 * Robolectric tests that send ACTION_SEND intents to NotePadShareActivity, press save, and then
 * read the notes providers to check what was stored. Every save is followed by a loop that sleeps
 * the real thread and idles the main looper until the activity finishes or the attempts run out.
 * One test chains two screens: tapping the share screen opens ShareSelectNoteActivity for a
 * result, a tap on a list row produces that result, and the result is handed back before saving.
 * The picture tests compare the count of notes with an attachment before and after sharing a PNG
 * through a file: link.
 */
package com.huawei.android.notepad.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.android.notepad.data.NotePadContract;
import com.example.android.notepad.quicknote.task.TaskProviderContract;
import com.example.android.notepad.data.NotesDataHelper;
import com.huawei.haf.common.utils.ui.ActivityUtils;
import com.huawei.notepad.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Text or a picture another app sends with ACTION_SEND is saved as a new note or added to one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NotePadShareActivityTest {

    /**
     * Provider address queried by title in one test and by has_attachment in notesWithAttachment.
     */
    private static final Uri NOTES = Uri.parse("content://com.google.provider.NotePad/notes");

    @Before
    public void setUp() {
        ActivityUtils.shouldStartActivity(new Intent("test.other.screen"));
    }

    @Test
    public void sharedTextIsAddedToAnExistingNoteTappedInTheList() throws InterruptedException {
        // the existing note, made by a first share into a new note
        NotePadShareActivity first = Robolectric.buildActivity(NotePadShareActivity.class,
            new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Groceries"))
            .setup().get();
        first.saveButton.performClick();
        // At most 250 rounds of 20 ms, about 5 s. Sleeping between idles gives work on other
        // threads time to post back to the main looper, and the loop stops as soon as the activity
        // finishes.
        for (int i = 0; i < 250 && !first.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, "and eggs");
        NotePadShareActivity share = Robolectric.buildActivity(NotePadShareActivity.class, send).setup().get();

        // The tap is expected to start the note picker for a result, and the next line takes that
        // request.
        tap(share, firstTextView(share.findViewById(android.R.id.content)));
        ShadowActivity.IntentForResult pick = shadowOf(share).getNextStartedActivityForResult();
        // The picker is built from the captured intent so that it gets the same extras the share
        // screen sent.
        ShareSelectNoteActivity select = Robolectric.buildActivity(ShareSelectNoteActivity.class, pick.intent)
            .setup().get();
        // the picker lays out its window itself: the note's row shows on the screen
        RecyclerView list = select.findViewById(R.id.notes_listview);
        View row = null;
        // Up to 100 rounds that advance the looper clock by 50 ms each, so delayed layout posts
        // run, until a row whose item_title reads "Groceries" appears.
        for (int i = 0; i < 100 && row == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            for (int c = 0; c < list.getChildCount(); c++) {
                TextView title = list.getChildAt(c).findViewById(R.id.item_title);
                if (title != null && "Groceries".contentEquals(title.getText())) {
                    row = list.getChildAt(c);
                }
            }
        }
        assertTrue("the note is not listed", row != null);
        int[] at = new int[2];
        row.getLocationInWindow(at);
        View decor = select.getWindow().getDecorView();
        // The row's bottom must lie inside the decor view. With w360dp-h640dp at xhdpi the screen
        // is 720 by 1280 px, so a 120 px row at y 1100 passes and one at y 1200 fails.
        assertTrue("the row does not show: list " + list.getHeight() + " px, row " + row.getHeight() + " px at "
            + at[1], row.isShown() && list.getHeight() > 0 && row.getHeight() > 0
            && at[1] + row.getHeight() <= decor.getHeight());
        tap(select, row);
        for (int i = 0; i < 50 && !select.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        assertTrue("the tap returned no note", select.isFinishing());
        // Delivers the picker's result code and intent to the share screen as the answer to the
        // original request.
        shadowOf(share).receiveResult(pick.intent, shadowOf(select).getResultCode(),
            shadowOf(select).getResultIntent());

        share.saveButton.performClick();
        for (int i = 0; i < 250 && !share.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The chosen note's uuid comes from the picker's result extra and is matched against
        // prefix_uuid below.
        String uuid = shadowOf(select).getResultIntent().getStringExtra("CALLBACK_FOR_SHARE_NOTE_ID");
        assertTrue("the text was not added", share.isFinishing());
        try (Cursor notes = share.getContentResolver().query(TaskProviderContract.notesAllUri, null, "prefix_uuid = ?",
                new String[] {uuid}, null)) {
            assertTrue(notes.moveToFirst());
            String content = notes.getString(notes.getColumnIndexOrThrow("content_text"));
            // On failure the message shows the stored content. Both the old text and the shared
            // text must be present.
            assertTrue(content, content.contains("Groceries") && content.contains("and eggs"));
        }
    }

    /** A finger down and up on the middle of the view, sent through the activity's window. */
    private static void tap(Activity activity, View view) {
        // Window location plus half the size gives the centre. A 200 by 80 view at (40, 300) is
        // tapped at (140, 340).
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View decor = activity.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down event at the same point, so the touch reads as a
        // plain tap.
        decor.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling runs the click work that the view posts after the up event.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first, parent before children, so the earliest TextView in layout order wins.
     * Subclasses such as buttons also match, and null means none was found.
     */
    private static TextView firstTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = firstTextView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void sharedTextBecomesNewNote() throws InterruptedException {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, "Buy milk and bread");
        NotePadShareActivity activity = Robolectric.buildActivity(NotePadShareActivity.class, send).setup().get();

        activity.saveButton.performClick();
        for (int i = 0; i < 250 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(activity.isFinishing());
        // Exactly one row must carry the shared text as its title.
        try (Cursor notes = activity.getContentResolver().query(NOTES, new String[] {"title"},
                "title = ?", new String[] {"Buy milk and bread"}, null)) {
            assertEquals(1, notes.getCount());
        }
    }

    @Test
    public void sharedPictureFileBecomesNoteWithThePicture() throws InterruptedException, IOException {
        // Counting before and after means only the note added by this share is measured.
        int before = notesWithAttachment();
        NotePadShareActivity activity = sharePictureFileAndSave(
            org.robolectric.RuntimeEnvironment.getApplication().getExternalFilesDir(null));

        assertTrue("the picture was not saved", activity.isFinishing());
        assertEquals(before + 1, notesWithAttachment());
    }

    @Test
    public void fileLinkIntoTheAppsOwnDataIsNotSaved() throws InterruptedException, IOException {
        int before = notesWithAttachment();
        // A file: link into the app's private files folder is expected to leave the attachment
        // count unchanged.
        sharePictureFileAndSave(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir());

        assertEquals(before, notesWithAttachment());
    }

    /**
     * Shares a picture written in the folder through a file: link, for which the content resolver knows no type,
     * and taps save.
     */
    private static NotePadShareActivity sharePictureFileAndSave(File folder) throws InterruptedException, IOException {
        File picture = new File(folder, "holiday.png");
        // A 40 by 30 solid blue bitmap. PNG is lossless, so the quality value 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/*")
            .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture));
        // the sending app's intent reaches the share screen through the manifest
        ResolveInfo target = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
            .resolveActivity(send, 0);
        // Checks that the manifest's filter routes this intent to the share screen before building
        // the activity directly.
        assertEquals(NotePadShareActivity.class.getName(), target.activityInfo.name);
        NotePadShareActivity activity = Robolectric.buildActivity(NotePadShareActivity.class, send).setup().get();
        // Waits until the shared picture has been loaded into imageList. Exactly one entry is
        // required before saving.
        for (int i = 0; i < 250 && activity.imageList.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, activity.imageList.size());

        // Unlike the text tests, save is pressed through a real touch on the window rather than
        // performClick.
        tap(activity, activity.saveButton);
        for (int i = 0; i < 250 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    /**
     * Counts rows flagged has_attachment = 1 and closes the cursor through try-with-resources.
     */
    private static int notesWithAttachment() {
        try (Cursor notes = org.robolectric.RuntimeEnvironment.getApplication().getContentResolver()
                .query(NOTES, new String[] {"_id"}, "has_attachment = 1", null, null)) {
            return notes.getCount();
        }
    }
}
