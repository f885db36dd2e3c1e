/*
 * Exercises the to-do tab of the main screen under Robolectric in native graphics mode, so views
 * really draw into bitmaps. Each test that depends on the stored list clears it and inserts its
 * own to-do through TaskDataHelper. It then opens the main screen on the to-do tab, acts on the
 * list with the taps and long presses of NotesListTouchTest, and lets the work settle. Each test
 * checks both the database and what the list shows. The pixel checks draw the check box alone and
 * compare bitmaps.
 */
package com.example.android.notepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;
import com.example.android.notepad.quicknote.task.TaskDataHelper;
import com.huawei.android.notepad.alerts.NotePadAlert;
import com.huawei.android.notepad.alerts.ReminderUtils;
import com.huawei.android.notepad.views.BulletCheckBox;
import com.huawei.android.notepad.views.TodoCreateActivity;
import com.huawei.notepad.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The to-do tab lists the stored to-dos; a tick marks one complete and an untick
 * incomplete, each as it shows; the add field opens the create screen; a share sends its text.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TodoListTest {

    @Test
    public void todoTabListsTodoAndATickThenUntickShowsAndStoresItsState() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TaskDataHelper helper = TaskDataHelper.getInstance(context);
        // The database helpers are process-wide, so to-dos of earlier tests may still be there.
        for (TaskNoteData old : helper.queryAllTaskNotes()) {
            helper.deleteTaskNote(old);
        }
        TaskNoteData task = new TaskNoteData(-1L);
        task.setBody("Call the plumber");
        // The returned task carries the stored id that is queried after each tap.
        task = helper.insertOrUpdateTaskWithBatch(task);
        NotePadActivity activity = launchOnTodoTab();

        View row = findRow(activity.getNoteTodoFragment().getTodoRecyclerView(), "Call the plumber");
        assertNotNull("the to-do is not listed", row);
        BulletCheckBox box = row.findViewById(R.id.item_icon_todo);
        // The unticked drawing is the baseline: the tick must change it and the untick must
        // restore it pixel for pixel.
        Bitmap unticked = draw(box);

        NotesListTouchTest.tap(activity, box);
        settle();
        // The state is read from the database, not the view: 1 once ticked, and 0 again after the
        // untick.
        assertEquals(1, helper.queryTaskNoteById(task.getId()).getComplete());
        // The row is looked up again after the save, because the list may have rebound its views.
        box = findRow(activity.getNoteTodoFragment().getTodoRecyclerView(), "Call the plumber")
                .findViewById(R.id.item_icon_todo);
        assertTrue(box.isChecked());
        Bitmap ticked = draw(box);
        // sameAs compares size, configuration and every pixel, so any drawn change counts as the
        // tick showing.
        assertTrue("the tick does not show", !ticked.sameAs(unticked));
        Screenshots.save(activity, "todo_ticked");

        NotesListTouchTest.tap(activity, box);
        settle();
        assertEquals(0, helper.queryTaskNoteById(task.getId()).getComplete());
        box = findRow(activity.getNoteTodoFragment().getTodoRecyclerView(), "Call the plumber")
                .findViewById(R.id.item_icon_todo);
        assertTrue(!box.isChecked());
        Screenshots.save(activity, "todo_unticked");
        assertTrue("the tick stays after the untick", draw(box).sameAs(unticked));
        assertTrue("the platform's box is drawn too", drawsWithinItsCircle(box));
    }

    @Test
    public void tickedDailyTodoShowsAtOnceAtItsNextTimeBesideItsCompletedCopy() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TaskDataHelper helper = TaskDataHelper.getInstance(context);
        for (TaskNoteData old : helper.queryAllTaskNotes()) {
            helper.deleteTaskNote(old);
        }
        // One hour ahead, cut down to a whole second: 1,000,000,123,456 ms becomes
        // 1,000,000,123,000 ms.
        long time = (System.currentTimeMillis() + TimeUnit.HOURS.toMillis(1)) / 1000L * 1000L;
        TaskNoteData task = new TaskNoteData(-1L);
        task.setBody("Take the pills");
        // A reminder id, type, time and repeat make this a reminder to-do; the one-day step
        // checked below is the repeat that formatData2 sets with 1.
        task.setReminderId(NotePadAlert.generateUuid());
        task.setReminderType(1);
        task.setReminderTime(time);
        task.setData2(ReminderUtils.formatData2(null, 1));
        task = helper.insertOrUpdateTaskWithBatch(task);
        NotePadActivity activity = launchOnTodoTab();

        ViewGroup list = activity.getNoteTodoFragment().getTodoRecyclerView().getRecyclerView();
        View before = findRow(list, "Take the pills");
        String oldTime = ((TextView) before.findViewById(R.id.item_date)).getText().toString();
        NotesListTouchTest.tap(activity, before.findViewById(R.id.item_icon_todo));
        settle();
        // Ticking moves the stored reminder one day on, so time T becomes T + 86,400,000 ms.
        assertEquals(time + TimeUnit.DAYS.toMillis(1), helper.queryTaskNoteById(task.getId()).getReminderTime());
        int open = 0;
        int done = 0;
        // Each row with this title is counted as open or done according to its box.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.item_title);
            if (title != null && "Take the pills".contentEquals(title.getText())) {
                boolean ticked = ((BulletCheckBox) row.findViewById(R.id.item_icon_todo)).isChecked();
                String date = ((TextView) row.findViewById(R.id.item_date)).getText().toString();
                // the completed copy keeps the old time, without the repeat
                assertEquals(date, ticked, oldTime.startsWith(date));
                open += ticked ? 0 : 1;
                done += ticked ? 1 : 0;
            }
        }
        Screenshots.save(activity, "todo_daily_ticked");
        // Exactly one of each: the open to-do at its new time and its completed copy.
        assertEquals("the to-do at its next time, unticked", 1, open);
        assertEquals("its completed copy", 1, done);
    }

    @Test
    public void addFieldShowsAboveTheTabBarAndATapOpensTheCreateScreen() throws Exception {
        NotePadActivity activity = launchOnTodoTab();
        View add = activity.findViewById(R.id.text_todo);
        View bar = activity.getNoteFragmentLayout().getHwBottomNavigationView();
        // isShown needs it and every ancestor to be visible; a zero height would mean it was never
        // laid out.
        assertTrue(add.isShown() && add.getHeight() > 0);
        // Window coordinates: an add field from y 1000 to 1100 passes when the bar's top is at
        // 1100 or lower.
        assertTrue("the add field lies under the tab bar", bottomOnScreen(add) <= topOnScreen(bar));
        Screenshots.save(activity, "todo_list");

        NotesListTouchTest.tap(activity, add);
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The main screen's own start (its welcome screen) may come first.
        while (started != null && !TodoCreateActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("the create screen was not opened", started);
    }

    @Test
    public void longPressedTodoIsSharedWithItsText() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TaskDataHelper helper = TaskDataHelper.getInstance(context);
        for (TaskNoteData old : helper.queryAllTaskNotes()) {
            helper.deleteTaskNote(old);
        }
        TaskNoteData task = new TaskNoteData(-1L);
        task.setBody("Water the plants");
        helper.insertOrUpdateTaskWithBatch(task);
        NotePadActivity activity = launchOnTodoTab();

        NotePadTodoFragment todos = activity.getNoteTodoFragment();
        // A long press puts the list into batch mode, which shows the batch toolbar.
        NotesListTouchTest.longPress(activity,
                findRow(todos.getTodoRecyclerView().getRecyclerView(), "Water the plants"));
        assertTrue("no batch bar", todos.batchToolbar.isShowing());
        View share = todos.batchToolbar.getContentView().findViewById(R.id.app_bar_share_icon_enable);
        assertEquals(View.VISIBLE, share.getVisibility());
        // performClick returns true only when a click listener is set.
        assertTrue(share.performClick());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The main screen's own start (its welcome screen) may come first.
        while (chooser != null && !Intent.ACTION_CHOOSER.equals(chooser.getAction())) {
            chooser = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("no chooser was started", chooser);
        // The chooser wraps the send intent in EXTRA_INTENT. Its text must begin with the title
        // hint label, a colon and the body.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        String titleLine = context.getString(R.string.note_title_hint) + ": Water the plants";
        assertTrue(text, text.startsWith(titleLine));
    }

    /** Starts the launcher screen on the to-do tab, the tab saved last (1). */
    static NotePadActivity launchOnTodoTab() throws InterruptedException {
        // commit writes synchronously, so the saved tab is in place before the screen reads it on
        // create.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.android.notepad", Context.MODE_PRIVATE)
                .edit().putInt("nav_shared_key_name", 1).commit();
        NotePadActivity activity = Robolectric.buildActivity(NotePadActivity.class).setup().get();
        settle();
        return activity;
    }

    static int topOnScreen(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Only the y of the view's top, in window coordinates.
        return at[1];
    }

    static int bottomOnScreen(View view) {
        // Top plus height, in the same window coordinates.
        return topOnScreen(view) + view.getHeight();
    }

    /** What the view draws, on a transparent bitmap of its size. */
    private static Bitmap draw(View view) {
        // An ARGB_8888 bitmap starts fully transparent, so only what the view draws has any alpha.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * One box: all the check box draws lies within its own 24dp circle, nothing of the platform's
     * square beside it (the faint press highlight of its background aside).
     */
    private static boolean drawsWithinItsCircle(View box) {
        Bitmap bitmap = draw(box);
        float density = box.getResources().getDisplayMetrics().density;
        // The circle's centre lies 12dp from the box's left and top, and its radius is 11dp plus
        // one pixel of slack; at density 2 that is a centre at 24 px and a radius of 23 px.
        float centre = 12 * density;
        float radius = 11 * density + 1;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // Only pixels above half alpha (0x80) count, which leaves out the faint press
                // highlight. One such pixel outside the circle fails: at density 2, (0,0) lies
                // about 33.9 px from the centre.
                if (Color.alpha(bitmap.getPixel(x, y)) > 0x80 && Math.hypot(x - centre, y - centre) > radius) {
                    return false;
                }
            }
        }
        return true;
    }

    private static View findRow(ViewGroup list, String title) {
        // Returns the first attached child whose item_title matches, otherwise null.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView titleView = list.getChildAt(i).findViewById(R.id.item_title);
            if (titleView != null && title.contentEquals(titleView.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Lets loaders, the tick animation and the saving AsyncTask run to their end. */
    private static void settle() throws InterruptedException {
        // Thirty rounds of a 100 ms real sleep plus 100 ms of main-looper time, about three
        // seconds of each, so the tick animation and the save can finish.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }
}
