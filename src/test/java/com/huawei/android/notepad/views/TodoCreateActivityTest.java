package com.huawei.android.notepad.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.example.android.notepad.AdvancedDatePickerActivity;
import com.example.android.notepad.Screenshots;
import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;
import com.example.android.notepad.quicknote.task.TaskDataHelper;
import com.huawei.android.notepad.alerts.AlertColumns;
import com.huawei.android.notepad.alerts.NotePadAlert;
import com.huawei.android.notepad.alerts.ReminderUtils;
import com.huawei.android.notepad.scandocument.CameraActivityTest;
import com.huawei.notepad.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * A to-do typed on the create screen, with a time reminder and a repeat, is stored with
 * its reminder and its alarm is armed when the user taps save.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TodoCreateActivityTest {

    @Test
    public void todoWithTimeReminderAndRepeatIsStoredAndArmed() throws Exception {
        // Registers 10000 blocks, with 5000 free and 5000 available, so that saving sees room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 5000, 5000);
        // The microphone is present, so the GONE check below rests on the missing speech engine
        // and not on a missing microphone.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
        TodoCreateActivity activity = open();
        // A microphone but no speech engine on this device: the voice button is not offered.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_recoder).getVisibility());
        ((EditText) activity.findViewById(R.id.text_todo)).setText("Buy milk");

        // The reminder button starts the picker for a result; pickTimeInPicker takes that pending
        // request.
        tap(activity.findViewById(R.id.btn_time_reminder));
        pickTimeInPicker(activity);
        tap(activity.findViewById(R.id.repeat_group));
        AlertDialog repeat = ShadowAlertDialog.getLatestAlertDialog();
        // Picks the second item of the repeat list. The assertion further down expects this choice
        // to be stored in data2 as repeat type 1.
        shadowOf(repeat).clickOnItem(1);
        Screenshots.save(activity, "todo_create_reminder");
        tap(activity.findViewById(R.id.save_todo));
        // Saving runs off the main thread, so the database is read only after settle().
        settle();

        TaskNoteData stored = storedTask("Buy milk");
        assertNotNull("the to-do was not stored", stored);
        assertTrue(activity.isFinishing());
        assertEquals(1, stored.getReminderType());
        assertEquals("the daily repeat was not stored", 1, ReminderUtils.parseData1Type(stored.getData2()));
        NotePadAlert alert = TaskDataHelper.getInstance(activity).queryAlertByUuid(stored.getReminderId());
        assertNotNull("the reminder row was not stored", alert);
        // The reminder row points back to the to-do through its event id, and carries the same
        // alarm time.
        assertEquals(stored.getId(), alert.getEventId());
        assertEquals(stored.getReminderTime(), alert.getAlarmTime());

        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull("no alarm armed", alarm);
        assertEquals(stored.getReminderTime(), alarm.getTriggerAtMs());
        // The alarm's PendingIntent must carry the reminder row id as ALERT_EXTRA_ID. The default
        // -1 makes a missing extra fail the check.
        assertEquals(alert.getId(), shadowOf(alarm.operation).getSavedIntent().getLongExtra("ALERT_EXTRA_ID", -1));
    }

    @Test
    public void fullStorageSavesNothingAndSaysSo() throws Exception {
        // Only 1 free and 1 available block out of 10000, which the activity treats as full
        // storage.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 1, 1);
        TodoCreateActivity activity = open();
        ((EditText) activity.findViewById(R.id.text_todo)).setText("Buy bread");
        tap(activity.findViewById(R.id.save_todo));
        settle();
        // Nothing is stored; the only sign is the full-storage toast.
        assertNull(storedTask("Buy bread"));
        assertEquals(activity.getString(R.string.Toast_EditNote_FullStorage_344), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void timeReminderPickedTwiceLeavesOnlyTheLastReminderStored() throws Exception {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 5000, 5000);
        TodoCreateActivity activity = open();
        ((EditText) activity.findViewById(R.id.text_todo)).setText("Call mum");

        tap(activity.findViewById(R.id.btn_time_reminder));
        pickTimeInPicker(activity);
        // The user changes their mind and picks the time again before saving.
        tap(activity.findViewById(R.id.btn_time_reminder));
        pickTimeInPicker(activity);
        tap(activity.findViewById(R.id.save_todo));
        settle();

        TaskNoteData stored = storedTask("Call mum");
        assertNotNull("the to-do was not stored", stored);
        NotePadAlert alert = TaskDataHelper.getInstance(activity).queryAlertByUuid(stored.getReminderId());
        assertNotNull("the reminder row was not stored", alert);
        // Counts every row of the alert table. The expected 1 means the first pick's row was
        // replaced or removed, not left beside the second.
        try (Cursor rows = activity.getContentResolver().query(AlertColumns.CONTENT_URI, null, null, null, null)) {
            assertNotNull(rows);
            assertEquals("the first picked reminder is still stored beside the last one", 1, rows.getCount());
        }
    }

    private static TodoCreateActivity open() {
        Intent intent = new Intent("android.intent.action.TODO");
        intent.setClass(RuntimeEnvironment.getApplication(), TodoCreateActivity.class);
        // setup() takes the activity through create, start, resume and visible, so its views can
        // be found and tapped at once.
        return Robolectric.buildActivity(TodoCreateActivity.class, intent).setup().get();
    }

    /** Runs the date picker the reminder button opened: Next, then Done, and hands its result back. */
    private static void pickTimeInPicker(TodoCreateActivity activity) throws InterruptedException {
        // Taking the request removes it from the queue, so each call needs a fresh tap on the
        // reminder button first.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("the reminder button opened no picker", request);
        // The picker is built from the very intent the activity sent, so it sees the extras the
        // activity chose.
        AdvancedDatePickerActivity picker = Robolectric.buildActivity(AdvancedDatePickerActivity.class,
                request.intent).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        // The picker dialog has two steps: Next moves to the time, then Done finishes the picker
        // with its result.
        button(root, picker.getString(R.string.dialog_button_next_step)).performClick();
        button(root, picker.getString(R.string.hwdateandtimepicker_dialog_button_done)).performClick();
        assertTrue(picker.isFinishing());
        // receiveResult matches the request intent to its request code, and delivers the picker's
        // code and intent to onActivityResult.
        shadowOf(activity).receiveResult(request.intent, shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
        // The reminder row is inserted and read back through the async query handler.
        settle();
    }

    /** A finger tap on the middle of the view, through its window, as the camera test taps. */
    private static void tap(View view) {
        // isShown needs the view and every ancestor visible. Tapping a hidden view therefore fails
        // here instead of silently touching nothing.
        assertTrue("tapped a view that does not show", view.isShown());
        CameraActivityTest.tap(view);
    }

    /**
     * Depth-first search for the first shown Button whose text equals the given string.
     * contentEquals compares against any CharSequence, styled text included. It returns null when
     * none matches, so a caller's performClick would then throw.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && view.isShown() && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets the AsyncTask, the async query handler and their results on the main looper run. */
    private static void settle() throws InterruptedException {
        // 30 rounds of a real 100 ms sleep and 100 ms of looper time, about 3 s in all. The sleep
        // lets background threads finish, and idling runs the results they posted to the main
        // looper.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    private static TaskNoteData storedTask(String body) {
        Context context = RuntimeEnvironment.getApplication();
        // Returns the first to-do whose body matches exactly, or null. With duplicate bodies, the
        // first in query order wins.
        for (TaskNoteData task : TaskDataHelper.getInstance(context).queryAllTaskNotes()) {
            if (body.equals(task.getBody())) {
                return task;
            }
        }
        return null;
    }
}
