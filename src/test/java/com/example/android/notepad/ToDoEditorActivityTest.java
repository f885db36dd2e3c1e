package com.example.android.notepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;
import com.example.android.notepad.quicknote.task.TaskDataHelper;
import com.example.android.notepad.reminder.LocationSetupActivity;
import com.huawei.haf.common.utils.ui.ActivityUtils;
import com.huawei.notepad.R;
import com.huawei.notepad.settings.PreferenceUtil;

import huawei.android.widget.SearchView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** A tap on a to-do in the to-do list opens its details, where its title is edited. */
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
        // insertOrUpdateTaskWithBatch returns the stored task, and this reassignment is what gives
        // task.getId() the id queried at the end.
        TaskNoteData task = new TaskNoteData(-1L);
        task.setBody("Renew passport");
        task = helper.insertOrUpdateTaskWithBatch(task);
        // The main screen opens on the tab saved last; 1 is the to-do tab.
        context.getSharedPreferences("com.android.notepad", Context.MODE_PRIVATE).edit()
                .putInt("nav_shared_key_name", 1).commit();
        // setup() takes the screen through create, start, resume and visible.
        NotePadActivity list = Robolectric.buildActivity(NotePadActivity.class).setup().get();
        settle();

        // findRow looks only at the list's current child views, so the row must already have been
        // laid out.
        View row = findRow(list.getNoteTodoFragment().getRecyclerView(), "Renew passport");
        assertNotNull("the to-do is not listed", row);
        // The welcome screen of the first start was opened first.
        while (shadowOf(list).getNextStartedActivityForResult() != null) {
            continue;
        }
        // Tapping the row, rather than calling a method, sends the tap through the list's own
        // touch handling.
        tap(list.getNoteTodoFragment().getRecyclerView(), row);
        ShadowActivity.IntentForResult opened = shadowOf(list).getNextStartedActivityForResult();
        assertNotNull("the tap opened nothing", opened);
        // Resolving through the package manager checks that the manifest declares the target, not
        // just that the intent names a class.
        ResolveInfo resolved = context.getPackageManager().resolveActivity(opened.intent, 0);
        assertNotNull("the details screen is not declared", resolved);
        assertEquals(ToDoEditorActivity.class.getName(), resolved.activityInfo.name);

        // The details are built from the very intent the tap started.
        ToDoEditorActivity details = Robolectric.buildActivity(ToDoEditorActivity.class, opened.intent)
                .setup().get();
        settle();
        EditText title = details.findViewById(R.id.title);
        assertEquals("Renew passport", title.getText().toString());
        title.setText("Renew passport and visa");
        // The back button is what saves. settle() then gives the save time to reach the database,
        // which the next check reads directly and not through the screen.
        details.findViewById(R.id.button_back).performClick();
        settle();
        assertEquals("Renew passport and visa", helper.queryTaskNoteById(task.getId()).getBody().toString());
    }

    /**
     * With the context-awareness service present and location consent given, the details'
     * place button asks for the location permission, and the granted answer opens the place screen.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void placeButtonOpensThePlaceScreenWhoseShownViewsLieApartAndItsBackClosesIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        NoteEditorTest.installContextAwareness();
        PreferenceUtil.setLocationPrivacyAgree(context);
        // The active network gets Wi-Fi transport and the validated capability, so a connectivity
        // check sees a working network.
        ConnectivityManager network = context.getSystemService(ConnectivityManager.class);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), new NetworkCapabilities.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED).build());
        TaskNoteData task = new TaskNoteData(-1L);
        task.setBody("Buy stamps");
        task = TaskDataHelper.getInstance(context).insertOrUpdateTaskWithBatch(task);
        Intent open = new Intent("android.huawei.intent.action.note.edit")
                .setClass(context, ToDoEditorActivity.class).putExtra("todo_data_key", task.getId());
        ToDoEditorActivity details = Robolectric.buildActivity(ToDoEditorActivity.class, open).setup().get();
        settle();

        NoteEditorTest.tapIn(details.getWindow().getDecorView(), details.findViewById(R.id.btn_location_reminder));
        // the place screen needs the location permission: the tap asks for it, and the granted answer opens it
        ShadowActivity.IntentForResult asked = shadowOf(details).getNextStartedActivityForResult();
        assertNotNull("the place button asked for nothing", asked);
        String[] names = asked.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // Exactly fine location is asked for, and nothing more.
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION), Arrays.asList(names));
        // The grant is made before the answer arrives, so a permission check run from the result
        // handler sees it as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        // receiveResult delivers the answer under the request code recorded for that intent. It is
        // shaped like the platform's permission screen: the names, plus one PERMISSION_GRANTED per
        // name.
        shadowOf(details).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {PackageManager.PERMISSION_GRANTED}));
        // The place screen is started only after the granted answer.
        ShadowActivity.IntentForResult opened = shadowOf(details).getNextStartedActivityForResult();
        assertNotNull("the place button opened nothing", opened);
        ResolveInfo resolved = context.getPackageManager().resolveActivity(opened.intent, 0);
        assertEquals(LocationSetupActivity.class.getName(), resolved.activityInfo.name);
        LocationSetupActivity place = Robolectric.buildActivity(LocationSetupActivity.class, opened.intent)
                .setup().get();
        settle();
        assertFalse("the place screen closed at once", place.isFinishing());
        Screenshots.save(place, "todo_place_setup");
        // Views have real bounds here because the test runs in native graphics mode.
        assertShownApart(place);
        SearchView search = place.findViewById(R.id.real_search_view);
        // Tapping the search field's text view is what brings up the list of known places.
        NoteEditorTest.tapIn(place.getWindow().getDecorView(), search.getSearchSrcTextView());
        settle();
        assertTrue("the known places do not show", place.findViewById(R.id.list_address_container).isShown());
        // The up button is found inside the toolbar by its content description; if nothing
        // matches, back.get(0) throws.
        ArrayList<View> back = new ArrayList<>();
        place.findViewById(R.id.hwtoolbar_reminder_location_setup).findViewsWithText(back,
                place.getString(R.string.notepad_talkback_action_bar_up), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        NoteEditorTest.tapIn(place.getWindow().getDecorView(), back.get(0));
        assertTrue("back left the place screen open", place.isFinishing());
        // Leaving by back without choosing a place gives RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(place).getResultCode());
    }

    /** The screen's shown views have a size and do not cover one another. */
    private static void assertShownApart(Activity screen) {
        List<View> shown = new ArrayList<>();
        collectShown(screen.findViewById(android.R.id.content), shown);
        // Every shown view must have a positive size and must not overlap any other unless one
        // contains the other. A parent always overlaps its child, so those pairs are skipped.
        for (View view : shown) {
            // getResourceEntryName needs a resource id; a view with a generated id makes it throw
            // Resources.NotFoundException.
            String name = screen.getResources().getResourceEntryName(view.getId());
            assertTrue(name + " has no size", view.getWidth() > 0 && view.getHeight() > 0);
            for (View other : shown) {
                if (other != view && !contains(view, other) && !contains(other, view)) {
                    // Rect.intersects is strict, so views that only share an edge pass: spans
                    // 0–100 and 100–200 across do not intersect. Each pair is checked from both
                    // sides.
                    assertFalse(name + " covers " + screen.getResources().getResourceEntryName(other.getId()),
                            Rect.intersects(onScreen(view), onScreen(other)));
                }
            }
        }
    }

    /** The shown views of the layout with an id, looking into plain layouts only. */
    private static void collectShown(View view, List<View> shown) {
        // A hidden view ends the walk, so nothing inside it is collected; isShown also requires
        // every ancestor to be visible.
        if (!view.isShown()) {
            return;
        }
        // Views without an id are not checked, but their children still are. The content root is
        // left out because it holds everything.
        if (view.getId() != View.NO_ID && view.getId() != android.R.id.content) {
            shown.add(view);
        }
        // getClass() == matches these two classes exactly, so subclasses and other groups count as
        // single views and are not entered.
        if (view.getClass() == LinearLayout.class || view.getClass() == FrameLayout.class) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectShown(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }

    private static boolean contains(View ancestor, View view) {
        // Climbs the parents until one is not a View, which ends the chain at the window's root.
        for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            if (parent == ancestor) {
                return true;
            }
        }
        return false;
    }

    private static Rect onScreen(View view) {
        int[] at = new int[2];
        // Window coordinates let views under different parents be compared in one frame.
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    private static View findRow(ViewGroup list, String title) {
        // Only children attached right now are searched. The first whose item_title text equals
        // the title is returned, otherwise null.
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
        // The row's left and top are in the list's coordinates, which is what dispatchTouchEvent
        // on the list expects. A row 1000 wide and 200 high at top 400 is tapped at (500, 500).
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up share one position and are 50 ms apart, so the gesture is a short tap, not a
        // move or a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Main-looper time moves on 500 ms so the click the list posts gets to run.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    /** Lets loaders, the pool's reads and saves, and what they post to the main thread run. */
    private static void settle() throws InterruptedException {
        // Twenty rounds: each sleeps 100 ms of real time for pool threads, then advances the main
        // looper by 100 ms, about two seconds of each in all.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }
}
