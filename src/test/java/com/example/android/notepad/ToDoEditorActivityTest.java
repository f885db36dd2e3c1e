package com.example.android.notepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;
import com.example.android.notepad.quicknote.task.TaskDataHelper;
import com.huawei.haf.common.utils.ui.ActivityUtils;
import com.huawei.notepad.R;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** Job C3: a tap on a to-do in the to-do list opens its details, where its title is edited. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class ToDoEditorActivityTest {

    @Before
    public void setUp() {
        // ActivityUtils drops a second start of the same screen within one second; its last start
        // is static and outlives the previous test, so another start is recorded first.
        ActivityUtils.shouldStartActivity(new Intent("test.other.screen"));
    }

    @Test
    public void tapOnListedTodoOpensItsDetailsWhereTheEditIsSaved() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TaskDataHelper helper = TaskDataHelper.getInstance(context);
        TaskNoteData task = new TaskNoteData(-1L);
        task.setBody("Renew passport");
        task = helper.insertOrUpdateTaskWithBatch(task);
        // The main screen opens on the tab saved last; 1 is the to-do tab.
        context.getSharedPreferences("com.android.notepad", Context.MODE_PRIVATE).edit()
                .putInt("nav_shared_key_name", 1).commit();
        NotePadActivity list = Robolectric.buildActivity(NotePadActivity.class).setup().get();
        settle();

        View row = findRow(list.getNoteTodoFragment().getRecyclerView(), "Renew passport");
        assertNotNull("the to-do is not listed", row);
        // The welcome screen of the first start was opened first.
        while (shadowOf(list).getNextStartedActivityForResult() != null) {
            continue;
        }
        tap(list.getNoteTodoFragment().getRecyclerView(), row);
        ShadowActivity.IntentForResult opened = shadowOf(list).getNextStartedActivityForResult();
        assertNotNull("the tap opened nothing", opened);
        ResolveInfo resolved = context.getPackageManager().resolveActivity(opened.intent, 0);
        assertNotNull("the details screen is not declared", resolved);
        assertEquals(ToDoEditorActivity.class.getName(), resolved.activityInfo.name);

        ToDoEditorActivity details = Robolectric.buildActivity(ToDoEditorActivity.class, opened.intent)
                .setup().get();
        settle();
        EditText title = details.findViewById(R.id.title);
        assertEquals("Renew passport", title.getText().toString());
        title.setText("Renew passport and visa");
        details.findViewById(R.id.button_back).performClick();
        settle();
        assertEquals("Renew passport and visa", helper.queryTaskNoteById(task.getId()).getBody().toString());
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

    /** Taps the list at the row's middle, as a finger does. */
    private static void tap(ViewGroup list, View row) {
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    /** Lets loaders, the pool's reads and saves, and what they post to the main thread run. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }
}
