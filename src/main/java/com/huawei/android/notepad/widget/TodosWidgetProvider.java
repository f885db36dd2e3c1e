package com.huawei.android.notepad.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import app.log.HwNotePadLog;
import com.huawei.notepad.R;

/**
 * The home-screen to-dos widget: binds each widget's list to TodosWidgetService, opens the app
 * from the empty view and tells the widgets to reload when the to-dos change.
 */
public class TodosWidgetProvider extends AppWidgetProvider {
    /**
     * Marks the to-dos widget among the app's widgets.
     */
    public static final int WIDGET_FLAG = 2;

    private static final String TAG = "TodosWidgetProvider";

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
        serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
        views.setRemoteAdapter(R.id.todos_list, serviceIntent);
        views.setEmptyView(R.id.todos_list, R.id.no_todos);
        // Each row fills in its action and to-do; the template itself is empty.
        PendingIntent template = PendingIntent.getActivity(context, appWidgetId, new Intent(),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        views.setPendingIntentTemplate(R.id.todos_list, template);
        return views;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if (context == null || intent == null) {
            return;
        }
        String action = intent.getAction();
        HwNotePadLog.info(TAG, "onReceive action: " + action);
        if (Intent.ACTION_MAIN.equals(action)) {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launch != null) {
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launch);
            }
        }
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
        int[] ids = manager.getAppWidgetIds(new ComponentName(context, TodosWidgetProvider.class));
        if (ids != null && ids.length > 0) {
            manager.notifyAppWidgetViewDataChanged(ids, R.id.todos_list);
        }
    }
}
