/*
 * Robolectric tests that put the notes and to-do widgets on a simulated home screen and check what
 * their rows and buttons start. place() creates a widget through the shadow AppWidgetManager and
 * inflates the provider's last RemoteViews into an AppWidgetHostView. It then loads each list's
 * factory data and wraps the factory in CollectionRows, and layOut() measures the host so the
 * ListView creates row views. The tests find rows by text with rowShowing(), click them, and read
 * the started Intent with startedScreen(). Because startedScreen() consumes that Intent, a test
 * that needs its extras peeks it first.
 */
package com.example.android.notepad.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.example.android.notepad.NoteEditor;
import com.example.android.notepad.NotePadActivity;
import com.example.android.notepad.ToDoEditorActivity;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;
import com.example.android.notepad.quicknote.task.TaskDataHelper;
import com.huawei.android.notepad.views.TodoCreateActivity;
import com.huawei.android.notepad.widget.TodosWidgetLinearLayout;
import com.huawei.android.notepad.widget.TodosWidgetProvider;
import com.huawei.android.notepad.widget.WidgetWallpaperReceiver;
import com.huawei.notepad.R;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

/** The home-screen widgets list notes and to-dos, and each tap on them does its job. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WidgetsTest {

    /**
     * Application of the current test, used both as the widgets' context and to read the
     * activities they start.
     */
    private Application context;
    /**
     * Shadow of the platform AppWidgetManager; place() reads the views each provider sent from
     * this shadow's private state.
     */
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Granted before any widget is created, so the widgets' data loads can read the app's
        // provider under this permission.
        shadowOf(context).grantPermissions("com.huawei.notepad.provider.readPermission");
        widgets = shadowOf(AppWidgetManager.getInstance(context));
    }

    /**
     * Puts the widget on a home screen: a launcher's host view shows the views the provider sent,
     * with the list's rows coming from the widget's RemoteViewsService.
     */
    private View place(Class<? extends AppWidgetProvider> provider, int layout) {
        // createWidget returns the new widget id and runs the provider's update; the RemoteViews
        // it pushed are then read back from the shadow's private widgetInfos map.
        int id = widgets.createWidget(provider, layout);
        Map<Integer, Object> infos = ReflectionHelpers.getField(widgets, "widgetInfos");
        RemoteViews views = ReflectionHelpers.getField(infos.get(id), "lastRemoteViews");
        AppWidgetHostView host = new AppWidgetHostView(context);
        // The host is bound to the widget id and its provider info before the views are added to
        // it.
        host.setAppWidget(id, AppWidgetManager.getInstance(context).getAppWidgetInfo(id));
        // As the launcher's host view does: the views are applied with the host as their parent.
        host.addView(views.apply(context, host));
        // On connecting to the service the launcher loads the list's data.
        for (int listId : new int[] {R.id.note_list, R.id.todos_list}) {
            View list = host.findViewById(listId);
            if (list instanceof ListView) {
                Object adapter = ((ListView) list).getAdapter();
                // The ListView's adapter is shadowed by Robolectric; that shadow holds an inner
                // adapter whose field val$remoteViewsFactory is the widget service's factory.
                Object rows = ReflectionHelpers.getField(Shadow.extract(adapter), "adapter");
                RemoteViewsService.RemoteViewsFactory factory = ReflectionHelpers.getField(rows, "val$remoteViewsFactory");
                // Loads the data once before any row is asked for, so getCount and getViewAt see
                // what the test inserted.
                factory.onDataSetChanged();
                // The wrapper is swapped in after the load, so rows come out flagged while the
                // load is not run a second time.
                ReflectionHelpers.setField(rows, "val$remoteViewsFactory", new CollectionRows(factory));
                // Robolectric's adapter passes no change to the list: it is handed the adapter again.
                ((ListView) list).setAdapter((ListAdapter) adapter);
            }
        }
        return layOut(host);
    }

    /** The factory's rows marked as collection items, as the launcher's adapter marks them. */
    private static final class CollectionRows implements RemoteViewsService.RemoteViewsFactory {
        /**
         * The widget's own factory; every call is passed straight to it, and only getViewAt
         * changes the result.
         */
        private final RemoteViewsService.RemoteViewsFactory factory;

        CollectionRows(RemoteViewsService.RemoteViewsFactory factory) {
            this.factory = factory;
        }

        @Override
        public RemoteViews getViewAt(int position) {
            // A null row is passed on unflagged. Otherwise the private static
            // FLAG_WIDGET_IS_COLLECTION_CHILD is read and set with the hidden addFlags. The row is
            // then handled as a collection item when applied, which the tests' item clicks depend
            // on.
            RemoteViews row = factory.getViewAt(position);
            if (row != null) {
                int flag = ReflectionHelpers.getStaticField(RemoteViews.class, "FLAG_WIDGET_IS_COLLECTION_CHILD");
                ReflectionHelpers.callInstanceMethod(row, "addFlags", ReflectionHelpers.ClassParameter.from(int.class, flag));
            }
            return row;
        }

        @Override
        public void onCreate() {
            factory.onCreate();
        }

        @Override
        public void onDataSetChanged() {
            factory.onDataSetChanged();
        }

        @Override
        public void onDestroy() {
            factory.onDestroy();
        }

        @Override
        public int getCount() {
            return factory.getCount();
        }

        @Override
        public RemoteViews getLoadingView() {
            return factory.getLoadingView();
        }

        @Override
        public int getViewTypeCount() {
            return factory.getViewTypeCount();
        }

        @Override
        public long getItemId(int position) {
            return factory.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return factory.hasStableIds();
        }
    }

    /** Lays the widget out at a home-screen size, so that its list shows its rows. */
    private static View layOut(View widget) {
        // EXACTLY specs of 1000 by 1600 pixels give the list a fixed height, so it creates only
        // the rows that fit. The main looper is drained between two passes so rows that posted
        // work sets up are laid out as well.
        widget.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        widget.layout(0, 0, 1000, 1600);
        shadowOf(Looper.getMainLooper()).idle();
        widget.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        widget.layout(0, 0, 1000, 1600);
        return widget;
    }

    /**
     * Depth-first search that is true if this view or any descendant is a TextView whose text
     * contains the given text. The match is a substring, so "Widget note 2" would also match a row
     * showing "Widget note 25".
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().contains(text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the index among the list's created child views, not the adapter position; callers
     * add getFirstVisiblePosition() where the list may have scrolled. A missing row fails the test
     * with the text it looked for.
     */
    private static int rowShowing(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return i;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /**
     * Pops the next started activity, so each Intent is checked once. An explicit Intent gives its
     * class directly; an implicit one is resolved against the manifest and the chosen activity's
     * name returned.
     */
    private String startedScreen() {
        Intent started = shadowOf(context).getNextStartedActivity();
        assertNotNull("nothing was started", started);
        if (started.getComponent() != null) {
            return started.getComponent().getClassName();
        }
        ResolveInfo info = context.getPackageManager().resolveActivity(started, 0);
        assertNotNull("nothing takes " + started, info);
        return info.activityInfo.name;
    }

    @Test
    public void notesWidgetOpensTheNoteViewsMoreAndAddsOne() {
        // Twenty-six notes created one second apart, note 25 being the newest: created = now -
        // 1000 * (30 - 25), five seconds ago. There are enough that the list ends with a view-more
        // row, which the last part looks for.
        for (int i = 0; i < 26; i++) {
            ContentValues note = new ContentValues();
            note.put("title", "Widget note " + i);
            note.put("content", "Widget note " + i);
            note.put("created", System.currentTimeMillis() - 1000L * (30 - i));
            note.put("modified", System.currentTimeMillis() - 1000L * (30 - i));
            NotesDataHelper.getInstance(context).insertNote(note);
        }
        View widget = place(NotesWidgetProvider.class, R.layout.widget);
        ListView list = widget.findViewById(R.id.note_list);

        int row = rowShowing(list, "Widget note 25");
        // The list has not scrolled yet, so the child index is also the adapter position.
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
        // Peeked before startedScreen pops it, so its extras can be read afterwards.
        Intent open = shadowOf(context).peekNextStartedActivity();
        assertEquals(NoteEditor.class.getName(), startedScreen());
        // A notedataid above 0 means the editor was handed a stored note.
        assertTrue(open.getBundleExtra("bundle").getLong("notedataid") > 0);

        widget.findViewById(R.id.widget_add_note).performClick();
        Intent add = shadowOf(context).peekNextStartedActivity();
        assertEquals(NoteEditor.class.getName(), startedScreen());
        // The add button's Intent carries from = 1; the default 0 would mean the extra is absent.
        assertEquals(1, add.getIntExtra("from", 0));

        // Scrolls to the last position and lays out again, so the view-more row after the notes
        // gets a child view.
        list.setSelection(list.getCount() - 1);
        layOut(widget);
        int more = rowShowing(list, context.getString(R.string.CommandButton_NoteWidget_ViewMore));
        // After scrolling, the adapter position is the child index plus the first visible
        // position; the id passed is 0.
        list.performItemClick(list.getChildAt(more), list.getFirstVisiblePosition() + more, 0);
        assertEquals(NotePadActivity.class.getName(), startedScreen());
    }

    @Test
    public void todosWidgetChecksOffOpensAndAdds() {
        TaskNoteData task = new TaskNoteData(-1L);
        task.setBody("Water the plants");
        // The returned task is kept in place of the one built here, since its id is compared with
        // the editor's extra below.
        task = TaskDataHelper.getInstance(context).insertOrUpdateTaskWithBatch(task);
        View widget = place(TodosWidgetProvider.class, R.layout.todo_widget_layout);
        ListView list = widget.findViewById(R.id.todos_list);

        int row = rowShowing(list, "Water the plants");
        list.performItemClick(list.getChildAt(row), list.getFirstVisiblePosition() + row, 0);
        // Runs click work posted to the main looper before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(context).peekNextStartedActivity();
        assertEquals(ToDoEditorActivity.class.getName(), startedScreen());
        assertEquals(task.getId(), open.getLongExtra("todo_data_key", -1L));

        // The checkbox is found inside the same row's view; the task's complete value is then read
        // back from the database.
        list.getChildAt(row).findViewById(R.id.checkbox_delete_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, TaskDataHelper.getInstance(context).queryTaskNoteById(task.getId()).getComplete());

        widget.findViewById(R.id.widget_add_todo).performClick();
        assertEquals(TodoCreateActivity.class.getName(), startedScreen());
    }

    @Test
    public void widgetBackgroundsListenForWallpaperChanges() {
        // getViewFor returns the inflated widget root, which must be the app's own layout class
        // for the wallpaper listening to exist.
        View widget = widgets.getViewFor(widgets.createWidget(TodosWidgetProvider.class, R.layout.todo_widget_layout));
        assertTrue(widget instanceof TodosWidgetLinearLayout);
        View notes = widgets.getViewFor(widgets.createWidget(NotesWidgetProvider.class, R.layout.widget));
        assertTrue(notes instanceof NotesWidgetLinearLayout);
        // The launcher attaches the widget's views to its window.
        FrameLayout host = new FrameLayout(context);
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(host);
        // Only the notes widget is attached to the activity's window; the receivers are checked
        // after that attach.
        host.addView(notes);
        boolean registered = false;
        // Any registered WidgetWallpaperReceiver whose filter has ACTION_WALLPAPER_CHANGED is
        // enough; more than one is not rejected.
        for (ShadowApplication.Wrapper wrapper : shadowOf(context).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof WidgetWallpaperReceiver
                    && wrapper.intentFilter.hasAction(Intent.ACTION_WALLPAPER_CHANGED)) {
                registered = true;
            }
        }
        assertTrue("no wallpaper receiver for the widget background", registered);
    }
}
