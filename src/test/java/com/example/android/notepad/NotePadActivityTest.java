/*
 * Checks the launcher screen NotePadActivity: its list, the welcome screen it opens on the first
 * start, and the welcome note that start stores. Notes are inserted through NotesDataHelper or
 * counted through the content provider. The list is read from the RecyclerView's bound rows after
 * each test forces a measure and layout. Notes load in the background, so the helpers sleep and
 * idle the main looper in rounds until the rows appear. The database is shared with other tests in
 * the same run, so counts are compared with the provider rather than with fixed numbers.
 */
package com.example.android.notepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.android.notepad.data.NotePadContract;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.quicknote.task.TaskProviderContract;
import com.huawei.android.notepad.WelcomeActivity;
import com.huawei.haf.common.utils.ui.ActivityUtils;
import com.huawei.notepad.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The launcher screen lists the notes stored through the app's own provider. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NotePadActivityTest {

    @Before
    public void setUp() {
        // ActivityUtils drops a second start of the same screen within one second; its last start
        // is static and outlives the previous test (whose clock is reset), so another start is
        // recorded first.
        ActivityUtils.shouldStartActivity(new Intent("test.other.screen"));
    }

    @Test
    public void listShowsStoredNotes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        NotesDataHelper helper = NotesDataHelper.getInstance(context);
        // insertNote returns null when the row could not be stored.
        assertNotNull(helper.insertNote(note("Shopping list")));
        assertNotNull(helper.insertNote(note("Meeting notes")));

        NotePadActivity activity = Robolectric.buildActivity(NotePadActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.notes_listview);
        // Two stored notes and the welcome note the first start adds in the background.
        List<String> titles = waitForTitles(list, 3);

        // Notes other tests left in the shared database are listed too.
        assertEquals(liveNotes(), list.getAdapter().getItemCount());
        assertTrue(titles.toString(), titles.contains("Shopping list"));
        assertTrue(titles.toString(), titles.contains("Meeting notes"));
        Screenshots.save(activity, "notes_list");
    }

    @Test
    public void firstStartShowsWelcomeOnceThenTheList() {
        NotePadActivity first = Robolectric.buildActivity(NotePadActivity.class).setup().get();
        // getNextStartedActivity removes the intent it returns, so each start is seen once.
        Intent welcomeIntent = shadowOf(first).getNextStartedActivity();
        assertNotNull("no welcome screen on the first start", welcomeIntent);
        assertEquals(WelcomeActivity.class.getName(), welcomeIntent.getComponent().getClassName());

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, welcomeIntent).setup().get();
        // The button is found by position in the layout; see welcomeButton.
        welcomeButton(welcome).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(welcome.isFinishing());
        // Leaving the welcome screen by its button finishes only the welcome screen, not the list.
        assertFalse(first.isFinishing());

        NotePadActivity second = Robolectric.buildActivity(NotePadActivity.class).setup().get();
        // The first start recorded that the welcome was shown, so a second list starts nothing.
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void leavingWelcomeWithBackClosesTheList() {
        NotePadActivity list = Robolectric.buildActivity(NotePadActivity.class).setup().get();
        Intent welcomeIntent = shadowOf(list).getNextStartedActivity();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, welcomeIntent).setup().get();
        // Back on the welcome screen finishes the list beneath it as well, unlike the button.
        welcome.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(list.isFinishing());
    }

    @Test
    public void firstStartStoresTheWelcomeNoteOnce() throws Exception {
        NotePadActivity first = Robolectric.buildActivity(NotePadActivity.class).setup().get();
        // waitForTitle allows up to a minute because the welcome note is inserted in the
        // background after the list starts.
        List<String> titles = waitForTitle(first.findViewById(R.id.notes_listview), "Welcome to Notepad");
        assertTrue(titles.toString(), titles.contains("Welcome to Notepad"));
        // presetNotes counts only rows whose extend_fields is "preset", so user notes from other
        // tests are not counted.
        assertEquals(1, presetNotes());

        // The stored intr_version keeps a second start from adding another.
        Robolectric.buildActivity(NotePadActivity.class).setup();
        // A second start that wrongly inserted would do so in the background; two seconds plus an
        // idle gives it time before the count is checked.
        Thread.sleep(2000);
        ShadowLooper.idleMainLooper();
        assertEquals(1, presetNotes());
    }

    /**
     * Takes the first child of the first child of the content view, so any change to the welcome
     * layout's order moves the tap.
     */
    private static View welcomeButton(WelcomeActivity welcome) {
        ViewGroup content = welcome.findViewById(android.R.id.content);
        return ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    private static int liveNotes() {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(NotePadContract.NOTES_LIST_URI, null, null, null, null)) {
            // -1 on a null cursor keeps a failed query apart from an empty result.
            return cursor == null ? -1 : cursor.getCount();
        }
    }

    private static int presetNotes() {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                TaskProviderContract.notesAllUri, null, "extend_fields =?", new String[] {"preset"}, null)) {
            return cursor == null ? -1 : cursor.getCount();
        }
    }

    /**
     * Title and content carry the same text, and created equals modified, so the row looks like a
     * note saved once and never edited.
     */
    private static ContentValues note(String title) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("content", title);
        long now = System.currentTimeMillis();
        values.put("created", now);
        values.put("modified", now);
        return values;
    }

    /** Lets the list's loader finish, then reads the titles the rows show. */
    private static List<String> waitForTitles(RecyclerView list, int expected) throws InterruptedException {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 100 && titles.size() < expected; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 1280);
            titles.clear();
            for (int c = 0; c < list.getChildCount(); c++) {
                TextView title = list.getChildAt(c).findViewById(R.id.item_title);
                if (title != null) {
                    titles.add(title.getText().toString());
                }
            }
        }
        return titles;
    }

    /** Waits up to a minute for a row with this title, as the background insert may come late. */
    private static List<String> waitForTitle(RecyclerView list, String title) throws InterruptedException {
        List<String> titles = waitForTitles(list, 1);
        for (int i = 0; i < 12 && !titles.contains(title); i++) {
            titles = waitForTitles(list, Integer.MAX_VALUE);
        }
        return titles;
    }
}
