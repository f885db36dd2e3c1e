package com.example.android.notepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;
import com.example.android.notepad.quicknote.task.TaskDataHelper;
import com.huawei.notepad.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Jobs C2 and C4: the to-do tab lists the stored to-dos; a tick marks one complete, a share sends its text. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class TodoListTest {

    @Test
    public void todoTabListsTodoAndTickMarksItComplete() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TaskDataHelper helper = TaskDataHelper.getInstance(context);
        // The database helpers are process-wide, so to-dos of earlier tests may still be there.
        for (TaskNoteData old : helper.queryAllTaskNotes()) {
            helper.deleteTaskNote(old);
        }
        TaskNoteData task = new TaskNoteData(-1L);
        task.setBody("Call the plumber");
        task = helper.insertOrUpdateTaskWithBatch(task);
        // The main screen opens on the tab saved last; 1 is the to-do tab.
        context.getSharedPreferences("com.android.notepad", Context.MODE_PRIVATE).edit()
                .putInt("nav_shared_key_name", 1).commit();
        NotePadActivity activity = Robolectric.buildActivity(NotePadActivity.class).setup().get();
        settle();

        View row = findRow(activity.getNoteTodoFragment().getTodoRecyclerView(), "Call the plumber");
        assertNotNull("the to-do is not listed", row);

        View box = row.findViewById(R.id.item_icon_todo);
        long now = SystemClock.uptimeMillis();
        box.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        settle();
        assertEquals(1, helper.queryTaskNoteById(task.getId()).getComplete());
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
        context.getSharedPreferences("com.android.notepad", Context.MODE_PRIVATE).edit()
                .putInt("nav_shared_key_name", 1).commit();
        NotePadActivity activity = Robolectric.buildActivity(NotePadActivity.class).setup().get();
        settle();

        NotePadTodoFragment todos = activity.getNoteTodoFragment();
        NotesListTouchTest.longPress(activity,
                findRow(todos.getTodoRecyclerView().getRecyclerView(), "Water the plants"));
        assertTrue("no batch bar", todos.batchToolbar.isShowing());
        View share = todos.batchToolbar.getContentView().findViewById(R.id.app_bar_share_icon_enable);
        assertEquals(View.VISIBLE, share.getVisibility());
        assertTrue(share.performClick());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The main screen's own start (its welcome screen) may come first.
        while (chooser != null && !Intent.ACTION_CHOOSER.equals(chooser.getAction())) {
            chooser = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("no chooser was started", chooser);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        String titleLine = context.getString(R.string.note_title_hint) + ": Water the plants";
        assertTrue(text, text.startsWith(titleLine));
    }

    private static View findRow(ViewGroup list, String title) {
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
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }
}
