/*
 * Checks the app's manifest through Robolectric's package manager. One test resolves the intents
 * that the app and outside callers send: a deep link, list and widget actions, a file view, four
 * broadcast actions and a service action. Another builds every declared activity through its
 * lifecycle and collects the crashes instead of stopping at the first one. A third opens the
 * screens that other apps start and checks that they are exported. setUp fills the shared context
 * and pm fields, which the helpers assertActivity and openExported read.
 */
package com.example.android.notepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.example.android.notepad.settings.QuickNoteSettingsActivity;
import com.huawei.android.notepad.views.SketchActivity;
import com.huawei.haf.common.utils.ui.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The manifest: what the code and its hosts send resolves to a component, and each screen opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ManifestTest {
    /**
     * The application Robolectric builds for each test; setUp sets it again before every test.
     */
    private Context context;
    /**
     * Package manager of that application; it knows only the components the manifest declares.
     */
    private PackageManager pm;

    @Before
    public void setUp() {
        ActivityUtils.shouldStartActivity(new Intent("test.other.screen"));
        // Run before each test, so every test reads a freshly built application and its package
        // manager.
        context = RuntimeEnvironment.getApplication();
        pm = context.getPackageManager();
    }

    @Test
    public void intentsOfTheCodeAndItsHostsResolve() {
        // A custom-scheme link whose scheme, host and path must all match one activity filter for
        // the lookup to succeed.
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("hwnotepad://notepad-app.com/notepad/search?NoteEditor=search&id=1&dateType=Noteable"));
        // Compares the resolved class name, so a second filter that wins for this link fails the
        // test even though something resolves.
        assertActivity(NotePadActivity.class, link);
        // setPackage limits resolution to this app's components, so a matching filter in another
        // package cannot answer.
        Intent viewMore = new Intent(Intent.ACTION_MAIN).setType("vnd.android-dir/notes-list")
                .setPackage(context.getPackageName());
        assertActivity(NotePadActivity.class, viewMore);
        Intent widgetRow = new Intent("android.huawei.intent.action.note.widget")
                .setType("vnd.android-dir/notes-list").setPackage(context.getPackageName());
        assertActivity(NoteEditor.class, widgetRow);
        // No package is set, so this action must resolve even as an implicit intent from outside
        // the app.
        assertActivity(ToDoEditorActivity.class, new Intent("android.huawei.intent.action.todo.widget"));
        assertActivity(NotePadActivity.class, new Intent("receive_file"));
        // A file: URI with the wildcard type; the filter must accept the file scheme and any type
        // for this to reach NotePadActivity.
        assertActivity(NotePadActivity.class,
                new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("file:///storage/a/notes.hdoc"), "*/*"));

        // Each action must reach exactly one receiver, always NotePadNotificationReceiver; a
        // second receiver declared for the same action fails the size check.
        for (String action : new String[] {"TODO_ALARM_RECEIVE_ACTION", "TODO_DONE_ACTION", "TODO_LATER_ACTION",
                "com.huawei.android.notepad.RESETALARM_ACTION"}) {
            List<ResolveInfo> receivers = pm.queryBroadcastReceivers(
                    new Intent(action).setPackage(context.getPackageName()), 0);
            // The action is the assertion message, so a failure names the action that did not
            // resolve.
            assertEquals(action, 1, receivers.size());
            assertEquals("com.huawei.android.notepad.notification.NotePadNotificationReceiver",
                    receivers.get(0).activityInfo.name);
        }
        // resolveService returns null when no service filter matches, which the next assertion
        // reports.
        ResolveInfo bubble = pm.resolveService(new Intent("com.example.android.notepad.quicknote.start")
                .setPackage(context.getPackageName()), 0);
        assertNotNull("quick-note bubble service", bubble);
    }

    @Test
    public void everyScreenOfTheManifestOpensFromItsIntent() throws Exception {
        // GET_ACTIVITIES is needed to fill the activities array; without the flag it is null and
        // the loop would fail.
        ActivityInfo[] activities = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES)
                .activities;
        // Collects "name: root cause" lines so one run reports every screen that crashes, not only
        // the first.
        List<String> crashed = new ArrayList<>();
        for (ActivityInfo info : activities) {
            ActivityUtils.shouldStartActivity(new Intent("test.other.screen." + info.name));
            // Loading and the subclass check are outside the try, so a missing class or a
            // non-Activity entry ends the test at once instead of being collected.
            Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
            try {
                // As on a device, a screen that finishes in onCreate is not started or resumed.
                ActivityController<? extends Activity> controller =
                        Robolectric.buildActivity(type, new Intent().setClassName(context, info.name)).create();
                // Starting and resuming a screen that already finishes in onCreate would hit paths
                // a device never runs.
                if (!controller.get().isFinishing()) {
                    controller.start().postCreate(null).resume().visible();
                }
            } catch (RuntimeException e) {
                crashed.add(info.name + ": " + rootCause(e));
            }
        }
        // The joined crash lines become the failure message; an empty list passes.
        assertTrue(String.join("\n", crashed), crashed.isEmpty());
    }

    /** The card host's configure intent, the Tips action and the stylus caller reach their screens. */
    @Test
    public void screensOtherAppsStartAreExportedAndOpen() throws Exception {
        // The card host's configure action, with a form id of 7 and the note flag set, as extras.
        Intent configure = new Intent("configureFa").setPackage(context.getPackageName())
                .putExtra("configureFormId", 7L).putExtra("configureFormIsNote", true);
        // openExported checks both the resolved class and its exported flag before it builds the
        // screen.
        Activity card = openExported(NotePadFormEditActivity.class, configure);
        // A card being configured is expected to show the "all notes" folder label.
        assertEquals(context.getString(R.string.list_drawer_all_note),
                ((TextView) card.findViewById(R.id.folder_name)).getText().toString());

        openExported(QuickNoteSettingsActivity.class,
                new Intent("com.example.android.notepad.settings.QUICK_SETTINGS_OPEN_FROM_TIPS"));

        // An explicit component skips intent filters, so the exported flag is read from the
        // activity info rather than taken from a resolve result.
        ComponentName sketch = new ComponentName(context, SketchActivity.class);
        assertTrue("the sketch is not open to the stylus caller", pm.getActivityInfo(sketch, 0).exported);
        openExported(SketchActivity.class, new Intent().setComponent(sketch));
    }

    /** Resolves the intent as another app's start does, and opens the screen it names. */
    private Activity openExported(Class<? extends Activity> expected, Intent intent) {
        // Resolves with flags 0; when no filter matches the result is null and the next line
        // reports the intent.
        ResolveInfo info = pm.resolveActivity(intent, 0);
        assertNotNull("nothing resolves " + intent, info);
        assertEquals(expected.getName(), info.activityInfo.name);
        assertTrue(expected.getName() + " is not exported", info.activityInfo.exported);
        // setClassName makes the intent explicit to the resolved class and keeps its action and
        // extras; setup() runs create, start, postCreate, resume and visible.
        Activity screen = Robolectric.buildActivity(expected, intent.setClassName(context, info.activityInfo.name))
                .setup().get();
        // A screen that finishes during setup fails here with its class name.
        assertFalse(expected.getName() + " closed at once", screen.isFinishing());
        return screen;
    }

    /**
     * Resolution-only check: it asserts which activity answers but does not build it.
     */
    private void assertActivity(Class<?> expected, Intent intent) {
        ResolveInfo info = pm.resolveActivity(intent, 0);
        assertNotNull("nothing resolves " + intent, info);
        // The intent's toString is the message, so a mismatch shows which intent went to the wrong
        // screen.
        assertEquals(intent.toString(), expected.getName(), info.activityInfo.name);
    }

    /**
     * Follows getCause to the innermost throwable; getCause returns null when a throwable is its
     * own cause, so that case still ends the loop.
     */
    private static String rootCause(Throwable e) {
        Throwable cause = e;
        while (cause.getCause() != null) {
            cause = cause.getCause();
        }
        return cause.toString();
    }
}
