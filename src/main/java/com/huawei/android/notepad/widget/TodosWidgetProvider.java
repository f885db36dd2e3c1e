package com.huawei.android.notepad.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;
import com.example.android.notepad.quicknote.task.TaskDataHelper;
import com.example.android.notepad.util.EventReporter;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.notepad.notification.NotificationHelper;
import com.huawei.android.notepad.views.TodoCreateActivity;
import app.common.util.AppUtils;

import app.log.HwNotePadLog;
import com.huawei.notepad.R;

/**
 * The home-screen to-dos widget: binds each widget's list to TodosWidgetService and its add button
 * to a new to-do, takes the rows' taps (open a to-do, check one off, view more), opens the app
 * from the empty view and tells the widgets to reload when the to-dos change.
 */
public class TodosWidgetProvider extends AppWidgetProvider {
    /**
     * Marks the to-dos widget among the app's widgets.
     */
    public static final int WIDGET_FLAG = 2;

    private static final String TAG = "TodosWidgetProvider";

    private static final String ACTION_TODO_COMPLETED = "android.huawei.intent.action.TODO_CPMPLETED";

    private static final String ACTION_TODO_OPEN = "android.huawei.intent.action.todo.widget";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        if (context == null || appWidgetManager == null || appWidgetIds == null) {
            return;
        }
        for (int appWidgetId : appWidgetIds) {
            appWidgetManager.updateAppWidget(appWidgetId, buildViews(context, appWidgetId));
        }
    }

    private static RemoteViews buildViews(Context context, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.todo_widget_layout);
        Intent serviceIntent = new Intent(context, TodosWidgetService.class);
        serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // The intent's URI form is set as its data so each widget id keeps its own adapter, since
        // intents that differ only in extras compare equal.
        serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
        views.setRemoteAdapter(R.id.todos_list, serviceIntent);
        views.setEmptyView(R.id.todos_list, R.id.no_todos);
        // Each row fills in its action and to-do; the template brings them back to this provider,
        // which checks a to-do off here and starts the screen for the other taps.
        PendingIntent template = PendingIntent.getBroadcast(context, appWidgetId,
                new Intent(context, TodosWidgetProvider.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        // The template is a broadcast addressed to this class. FLAG_MUTABLE lets each row fill in
        // its action and extras, and the widget id as request code keeps the templates of
        // different widgets apart.
        views.setPendingIntentTemplate(R.id.todos_list, template);
        Intent addIntent = new Intent(context, TodoCreateActivity.class);
        addIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The negative request code -appWidgetId - 1 never equals a widget id, so widget 3 uses 3
        // for its template and -4 for this button.
        views.setOnClickPendingIntent(R.id.widget_add_todo, PendingIntent.getActivity(context, -appWidgetId - 1,
                addIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        return views;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive first passes the standard widget broadcasts on to onUpdate.
        super.onReceive(context, intent);
        if (context == null || intent == null) {
            return;
        }
        String action = intent.getAction();
        HwNotePadLog.info(TAG, "onReceive action: " + action);
        if (ACTION_TODO_COMPLETED.equals(action)) {
            // When the extra is missing, -1 is passed on as the id. completeTodo only logs and
            // stops if its lookup returns null.
            completeTodo(context, AppUtils.getSafeLongExtra(intent, "todo_data_key", -1L));
        } else if (ACTION_TODO_OPEN.equals(action)
                || AppUtils.getSafeBooleanExtra(intent, "widgetViewMore", false)) {
            // A row or "more" tap: a new intent for the screen the row names, carrying only the
            // to-do the row put in, not the sender's data or other extras.
            Intent open;
            // When a tap carries both the open action and the view-more flag, the open action
            // wins.
            if (ACTION_TODO_OPEN.equals(action)) {
                open = new Intent(ACTION_TODO_OPEN);
                open.putExtra("mode", 2);
                open.putExtra("todo_data_key", AppUtils.getSafeLongExtra(intent, "todo_data_key", -1L));
            } else {
                open = new Intent(Intent.ACTION_MAIN);
                open.setType("vnd.android-dir/notes-list");
                open.putExtra("widgetViewMore", true);
            }
            // setPackage limits the intent to activities of this app.
            open.setPackage(context.getPackageName());
            // CLEAR_TOP closes the activities above an existing instance of the target rather than
            // stacking another one on top.
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            NotepadUtils.startActivitySafely(context, open);
        } else if (Intent.ACTION_MAIN.equals(action)) {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launch != null) {
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launch);
            }
        }
    }

    private static void completeTodo(Context context, long taskId) {
        TaskDataHelper dataHelper = TaskDataHelper.getInstance(context);
        TaskNoteData data = dataHelper.queryTaskNoteById(taskId);
        if (data == null) {
            HwNotePadLog.warn(TAG, "completeTodo: no to-do " + taskId);
            return;
        }
        // The to-do is marked complete and the change is flagged before the write. After it, the
        // notification keyed by the to-do's id is cancelled, the completion is reported and the
        // widgets reload so the list shows the new state.
        data.setComplete(1);
        NotepadUtils.setTodoDataChanged(true);
        dataHelper.insertOrUpdateTaskWithBatch(data);
        NotificationHelper.cancelNotification(context, data.getId());
        EventReporter.reportTodoWidgetCompleted(context);
        notifyDatasetChanged(context);
    }

    /**
     * Tells every to-dos widget on the home screen to reload its list.
     */
    public static void notifyDatasetChanged(Context context) {
        if (context == null) {
            return;
        }
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        if (manager == null) {
            return;
        }
        // Every placed to-dos widget is covered; if none are placed, nothing is sent.
        int[] ids = manager.getAppWidgetIds(new ComponentName(context, TodosWidgetProvider.class));
        if (ids != null && ids.length > 0) {
            manager.notifyAppWidgetViewDataChanged(ids, R.id.todos_list);
        }
    }
}
