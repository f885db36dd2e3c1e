package com.example.android.notepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.preference.Preference;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;

import com.example.android.notepad.featureflags.FeatureSupport;
import com.example.android.notepad.quicknote.floatwindow.FloatWindowService;
import com.example.android.notepad.reminder.RemindUtils;
import com.example.android.notepad.settings.QuickNoteSettingsActivity;
import com.huawei.android.notepad.BaseQuickNoteActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/**
 * Jobs G1 and G3: the quick-note panel saves what is typed, offers no save for blanks and clears on
 * request; its bubble shows when switched on and a swipe on it opens the panel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class QuickNoteActivityTest {

    private static final Uri NOTES = Uri.parse("content://com.google.provider.NotePad/notes");

    private static int notesContaining(QuickNoteActivity activity, String text) {
        try (Cursor notes = activity.getContentResolver().query(NOTES, new String[] {"title"},
                "title LIKE ?", new String[] {"%" + text + "%"}, null)) {
            return notes.getCount();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's tap at the view's centre, dispatched to the root of the window that holds it. */
    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void blanksOfferNoSaveAndTypedTextIsSaved() throws Exception {
        ActivityController<QuickNoteActivity> controller = Robolectric.buildActivity(QuickNoteActivity.class).setup();
        QuickNoteActivity activity = controller.get();
        EditText edit = activity.findViewById(R.id.note_edit);
        View saveBar = activity.findViewById(R.id.option_container);

        edit.setText("   ");
        idle();
        assertNotEquals(View.VISIBLE, saveBar.getVisibility());

        edit.setText("Call the plumber");
        idle();
        assertEquals(View.VISIBLE, saveBar.getVisibility());
        Screenshots.save(activity, "quick_note");
        View save = activity.findViewById(R.id.complete);
        assertTrue("save is not shown", save.isShown());
        assertTrue("save is 0 px wide", save.getWidth() > 0);
        tap(save);
        for (int i = 0; i < 250 && notesContaining(activity, "Call the plumber") == 0; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(1, notesContaining(activity, "Call the plumber"));
        controller.destroy();
    }

    @Test
    public void clearEmptiesThePanel() {
        ActivityController<QuickNoteActivity> controller = Robolectric.buildActivity(QuickNoteActivity.class).setup();
        QuickNoteActivity activity = controller.get();
        EditText edit = activity.findViewById(R.id.note_edit);
        edit.setText("Draft to drop");
        idle();

        tap(activity.findViewById(R.id.clear));
        // The dialog comes once the keyboard has closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));

        assertEquals("", edit.getText().toString());
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.option_container).getVisibility());
        controller.destroy();
    }

    /** A finger put on the view's centre and drawn sideways across it. */
    private static void swipeAcross(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, x + i * 20, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 150, MotionEvent.ACTION_UP, x + 100, y, 0));
        idle();
    }

    private static void tapRow(ListView list, String key) {
        for (int i = 0; i < list.getChildCount(); i++) {
            Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
                idle();
                return;
            }
        }
        throw new AssertionError("no row for " + key);
    }

    /** Job G3: with the overlay permission, switching the bubble on shows it, and off removes it. */
    @Test
    public void bubbleShowsWhenSwitchedOnAndGoesWhenSwitchedOff() {
        Application app = RuntimeEnvironment.getApplication();
        // A mainland device with the speech engine installed supports the quick note.
        SystemProperties.set("ro.product.locale.language", "zh");
        SystemProperties.set("ro.product.locale.region", "CN");
        ReflectionHelpers.setStaticField(FeatureSupport.class, "smartNoteState", -1);
        ReflectionHelpers.setStaticField(RemindUtils.class, "sIsMainlandBuildVersion", -1);
        PackageInfo engine = new PackageInfo();
        engine.packageName = "com.huawei.hiai";
        engine.applicationInfo = new ApplicationInfo();
        engine.applicationInfo.packageName = "com.huawei.hiai";
        shadowOf(app.getPackageManager()).installPackage(engine);
        shadowOf(app).grantPermissions(Manifest.permission.SYSTEM_ALERT_WINDOW);
        ShadowSettings.setCanDrawOverlays(true);

        QuickNoteSettingsActivity settings = Robolectric.buildActivity(QuickNoteSettingsActivity.class).setup().visible().get();
        ListView list = settings.findViewById(android.R.id.list);
        tapRow(list, "quick_note_switch");

        // The system's quick-note host binds the bubble's service with the start action.
        Intent start = new Intent("com.example.android.notepad.quicknote.start").setPackage(app.getPackageName());
        ResolveInfo service = app.getPackageManager().resolveService(start, 0);
        assertEquals(FloatWindowService.class.getName(), service.serviceInfo.name);
        WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        int screens = ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().size();
        ServiceController<FloatWindowService> bubble = Robolectric.buildService(FloatWindowService.class, start).create().bind();
        idle();
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
        assertEquals(screens + 1, views.size());

        // The bubble shows, and a finger swiping across it opens the quick-note panel.
        View image = views.get(views.size() - 1).findViewById(R.id.float_window_imageview);
        assertTrue("the bubble is not shown or 0 px", image.isShown() && image.getWidth() > 0 && image.getHeight() > 0);
        swipeAcross(image);
        Intent panel = shadowOf(app).getNextStartedActivity();
        assertNotNull("the swipe opens nothing", panel);
        assertEquals(BaseQuickNoteActivity.class.getName(), panel.getComponent().getClassName());

        tapRow(list, "quick_note_switch");
        bubble.unbind();
        idle();
        assertEquals(screens, ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().size());
    }
}
