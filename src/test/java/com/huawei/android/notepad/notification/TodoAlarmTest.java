/*
 * Tests a to-do reminder end to end under Robolectric. Each test stores a to-do and arms its alarm
 * through armedTodo, then fires that alarm by sending the PendingIntent the shadow alarm manager
 * holds. It reads the notification posted under the to-do's id and sends its action intents, or
 * taps the full-screen reminder's views. The receiver's work runs off the main thread, so every
 * send is followed by settle, which alternates real sleeps with idling the main looper. Alarms are
 * found by their exact trigger time, so the time given to armedTodo must be the one fire and
 * alarmAt look for.
 */
package com.huawei.android.notepad.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;
import com.example.android.notepad.quicknote.task.TaskDataHelper;
import com.huawei.android.notepad.alerts.AlertAlarmManager;
import com.huawei.android.notepad.screenreminder.LockFullScreenActivity;
import com.huawei.notepad.R;

import java.util.concurrent.TimeUnit;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

/**
 * A to-do's armed alarm fires as a notification with Done and Later (or the full-screen
 * reminder on a locked screen); Done completes it, Later moves and re-arms it, a repeating to-do
 * moves on and keeps a copy of the fired time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
// NotificationHelper keeps the first NotificationManager of the process, so the channels made at
// the application's start are seen only in the first test's application: that test is named to
// run first.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TodoAlarmTest {
    /**
     * Both values are in milliseconds; DAY is the step a daily repeat moves a reminder by, which
     * test c checks as time + DAY.
     */
    private static final long HOUR = 3600_000L;
    private static final long DAY = 24 * HOUR;

    @Test
    public void a_alarmShowsNotificationAndDoneCompletesTodo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An hour ahead keeps the reminder in the future when it is armed; the alarm is fired by
        // sending its intent, not by the clock.
        long time = System.currentTimeMillis() + HOUR;
        // No repeat, importance 0 and an unlocked screen, so the test expects an ordinary
        // notification with two actions.
        TaskNoteData task = armedTodo("Water the plants", "reminder-plants", time, null, 0);

        Notification notification = fire(task.getId(), time);
        assertEquals("Water the plants", notification.extras.getString(Notification.EXTRA_TITLE));
        // This check relies on the fixed method order in the class comment: only the first test's
        // application holds the channels made at start.
        assertNotNull("the reminder's channel was never made",
                app.getSystemService(NotificationManager.class).getNotificationChannel(notification.getChannelId()));
        // Index 0 is Done, checked here by its title; index 1 is Later, which test b sends.
        assertEquals(2, notification.actions.length);
        assertEquals(app.getString(R.string.btn_noti_reminder_complete), notification.actions[0].title.toString());

        // Sending the action's PendingIntent does what a tap on the button would; send also
        // settles, so the completion is written before the query below.
        send(notification.actions[0].actionIntent);
        assertEquals(1, TaskDataHelper.getInstance(app).queryTaskNoteById(task.getId()).getComplete());
        // Done must also take away the notification posted under the to-do's id.
        assertNull("the notification stays", notificationOf(task.getId()));
    }

    @Test
    public void b_laterMovesReminderTenMinutesOnAndAlarmFiresAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long time = System.currentTimeMillis() + HOUR;
        TaskNoteData task = armedTodo("Call the bank", "reminder-bank", time, null, 0);
        Notification notification = fire(task.getId(), time);

        // tapped is read just before the send, so the new time must fall in [tapped + 600000,
        // tapped + 660000). For example, tapped 1000 allows 601000 up to 660999. The spare minute
        // covers the clock moving during send's settle, which alone sleeps about 1.5 s.
        long tapped = System.currentTimeMillis();
        send(notification.actions[1].actionIntent);
        assertNull("the notification stays", notificationOf(task.getId()));
        // Read back from the store, so this checks what Later wrote, not what the notification
        // shows.
        long moved = TaskDataHelper.getInstance(app).queryTaskNoteById(task.getId()).getReminderTime();
        assertTrue("reminder not moved ten minutes on: " + moved,
                moved >= tapped + 600_000L && moved < tapped + 660_000L);

        // The moved alarm is armed and shows the to-do again when it fires.
        Notification again = fire(task.getId(), moved);
        // fire found the alarm through alarmAt's exact match on moved, so the armed trigger time
        // equals the stored reminder time; Later leaves the to-do open, with complete 0.
        assertEquals("Call the bank", again.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(0, TaskDataHelper.getInstance(app).queryTaskNoteById(task.getId()).getComplete());
    }

    @Test
    public void c_repeatingTodoMovesToNextDayAndKeepsTheFiredOne() throws Exception {
        TaskDataHelper helper = TaskDataHelper.getInstance(RuntimeEnvironment.getApplication());
        long time = System.currentTimeMillis() + HOUR;
        // data1 1: repeats daily.
        TaskNoteData task = armedTodo("Take the pills", "reminder-pills", time, "{\"data1\":\"1\"}", 0);
        // Taken before firing and used only by the last check, that some alarm is still armed.
        ShadowAlarmManager alarms = alarms();
        // fire is not used here: the notification checked below is the copy's, looked up under the
        // copy's own id.
        send(alarmAt(time).operation);
        // A second settle, after the one inside send, gives the receiver about another 1.5 s to
        // move the to-do and store the copy.
        settle();

        TaskNoteData original = helper.queryTaskNoteById(task.getId());
        // Armed at now + 1 h, the to-do's own reminder becomes now + 1 h + 24 h, and it stays
        // open.
        assertEquals(time + DAY, original.getReminderTime());
        assertEquals(0, original.getComplete());
        assertNotNull("next day's alarm is not armed", alarmAt(time + DAY));

        // The copy's uuid is built from the to-do's notes id and the fired time, so each copy is
        // tied to one firing.
        TaskNoteData fired = helper.queryTaskNoteByUuid(task.getNotesId() + time);
        assertNotNull("no copy of the fired to-do", fired);
        // The copy keeps the fired time, while the original has moved a day on.
        assertEquals(time, fired.getReminderTime());
        Notification notification = notificationOf(fired.getId());
        assertNotNull("no notification for the fired to-do", notification);

        // Done on the copy's notification completes only the copy; the repeating original stays
        // open.
        send(notification.actions[0].actionIntent);
        assertEquals(1, helper.queryTaskNoteById(fired.getId()).getComplete());
        assertEquals(0, helper.queryTaskNoteById(task.getId()).getComplete());
        // This only checks that some alarm remains armed, not which one.
        assertTrue(alarms.getScheduledAlarms().size() > 0);
    }

    @Test
    public void d_importantTodoOnLockedScreenOpensFullScreenReminderWhoseDoneCompletesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A locked keyguard, together with importance 1 below, is the case in which the test
        // expects a full-screen intent.
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        long time = System.currentTimeMillis() + HOUR;
        TaskNoteData task = armedTodo("Leave for the airport", "reminder-airport", time, null, 1);
        Notification notification = fire(task.getId(), time);

        // getSavedIntent gives the Intent the PendingIntent wraps. Resolving it through the
        // package manager checks that the manifest declares the activity before it is built here
        // with that same intent.
        Intent fullScreen = shadowOf(notification.fullScreenIntent).getSavedIntent();
        ResolveInfo resolved = app.getPackageManager().resolveActivity(fullScreen, 0);
        assertNotNull("the full-screen reminder is not declared", resolved);
        assertEquals(LockFullScreenActivity.class.getName(), resolved.activityInfo.name);
        LockFullScreenActivity screen = Robolectric.buildActivity(LockFullScreenActivity.class, fullScreen)
                .setup().get();
        // tap fails on a view that is not shown, so a hidden Done button cannot pass by a click
        // the user could never make.
        tap(screen.findViewById(R.id.tv_completed));
        // The completion is written off the main thread, so it must settle before the query.
        settle();
        assertEquals(1, TaskDataHelper.getInstance(app).queryTaskNoteById(task.getId()).getComplete());
    }

    @Test
    public void e_fullScreenReminderLaterMovesReminderTenMinutesOnAndArmsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The same locked-screen, important to-do setup as test d, now tapping Later instead of
        // Done.
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        long time = System.currentTimeMillis() + HOUR;
        TaskNoteData task = armedTodo("Pick up the keys", "reminder-keys", time, null, 1);
        Notification notification = fire(task.getId(), time);
        LockFullScreenActivity screen = Robolectric.buildActivity(LockFullScreenActivity.class,
                shadowOf(notification.fullScreenIntent).getSavedIntent()).setup().get();

        // Uses the same ten-to-eleven-minute window after tapped as test b.
        long tapped = System.currentTimeMillis();
        tap(screen.findViewById(R.id.snooze_pause_tip));
        settle();
        // Later must also close the full-screen reminder.
        assertTrue(screen.isFinishing());
        assertNull("the notification stays", notificationOf(task.getId()));
        long moved = TaskDataHelper.getInstance(app).queryTaskNoteById(task.getId()).getReminderTime();
        assertTrue("reminder not moved ten minutes on: " + moved,
                moved >= tapped + 600_000L && moved < tapped + 660_000L);
        // alarmAt throws its own AssertionError when nothing is armed at moved, so a missing alarm
        // fails there rather than in assertNotNull.
        assertNotNull(alarmAt(moved));
    }

    /** Stores a to-do with a time reminder and arms its alarm, as a save of the to-do does. */
    private static TaskNoteData armedTodo(String body, String reminderId, long time, String repeat, int importance) {
        Application app = RuntimeEnvironment.getApplication();
        // The tests use the id of the object insertOrUpdateTaskWithBatch returns, which is why
        // task is reassigned below.
        TaskNoteData task = new TaskNoteData(-1L);
        task.setBody(body);
        task.setReminderId(reminderId);
        task.setReminderType(1);
        task.setReminderTime(time);
        // The repeat rule goes into data2 as a JSON string; tests a, b, d and e pass null and have
        // no repeat.
        task.setData2(repeat);
        task.setImportance(importance);
        task = TaskDataHelper.getInstance(app).insertOrUpdateTaskWithBatch(task);
        // Arms the alarm from the stored to-do, so it must come after the insert.
        AlertAlarmManager.updateAlertFromTask(app, task);
        return task;
    }

    /** Fires the alarm armed at the time through its own PendingIntent and returns the notification. */
    private static Notification fire(long taskId, long time) throws Exception {
        // alarmAt fails the test when no alarm is armed at exactly this time.
        send(alarmAt(time).operation);
        settle();
        Notification notification = notificationOf(taskId);
        assertNotNull("no notification shown", notification);
        return notification;
    }

    /**
     * Returns the first scheduled alarm whose trigger time equals time exactly. An alarm armed
     * even one millisecond off is not found, and the error names the time sought.
     */
    private static ShadowAlarmManager.ScheduledAlarm alarmAt(long time) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            if (alarm.getTriggerAtMs() == time) {
                return alarm;
            }
        }
        throw new AssertionError("no alarm armed at " + time);
    }

    /**
     * The shadow records the alarms the code arms, so tests can read them and send their
     * operations.
     */
    private static ShadowAlarmManager alarms() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
    }

    /**
     * Looks up the notification by the to-do's id cast to int; it returns null when none is
     * showing, which the tests use to check that one was taken away.
     */
    private static Notification notificationOf(long taskId) {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class))
                .getNotification((int) taskId);
    }

    /**
     * performClick skips touch hit testing, so the isShown check is what keeps a hidden view from
     * being clicked.
     */
    private static void tap(View view) {
        assertTrue("tapped a view that does not show", view.isShown());
        view.performClick();
    }

    private static void send(PendingIntent pendingIntent) throws Exception {
        pendingIntent.send();
        settle();
    }

    /** Lets the receiver's work on the pool and what it posts to the main thread run. */
    private static void settle() throws InterruptedException {
        // Runs 15 rounds of a 100 ms real sleep, for the pool threads, followed by 100 ms of
        // main-looper time, for what they post: about 1.5 s in all. Nothing waits for the work to
        // finish, so work slower than that is not seen.
        for (int i = 0; i < 15; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }
}
