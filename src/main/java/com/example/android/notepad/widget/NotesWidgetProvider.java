/*
 * Builds the home-screen notes widget and reacts to its broadcasts. onUpdate rebuilds the
 * RemoteViews for every widget id it is given: a list fed by NotesWidgetService, a row-click
 * template and an add-note button. onReceive starts the app's launcher screen for ACTION_MAIN and
 * tells all notes widgets to reload on the app-lock change action. The static notify methods let
 * other code trigger that reload, either at once or after NOTIFY_DELAY on the main thread.
 */
package com.example.android.notepad.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.RemoteViews;

import com.example.android.notepad.NoteEditor;

import app.log.HwNotePadLog;
import com.huawei.notepad.R;

/**
 * The home-screen notes widget: binds each widget's list to NotesWidgetService and its add button
 * to a new note, opens the notes app from the empty view and tells the widgets to reload when the
 * notes change.
 */
public class NotesWidgetProvider extends AppWidgetProvider {
    /**
     * Marks the notes widget among the app's widgets.
     */
    public static final int WIDGET_FLAG = 1;

    private static final String TAG = "NotesWidgetProvider";

    private static final String ACTION_CONFIG_CHANGE_APPLOCK = "com.example.android.notepad.CONFIG_CHANGE_APPLOCK";

    /**
     * Delay in milliseconds used by notifyDatasetChangedDelayed.
     */
    private static final long NOTIFY_DELAY = 500L;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // super.onUpdate runs first; if any argument is null, no widget is rebuilt.
        if (context == null || appWidgetManager == null || appWidgetIds == null) {
            return;
        }
        for (int appWidgetId : appWidgetIds) {
            appWidgetManager.updateAppWidget(appWidgetId, buildViews(context, appWidgetId));
        }
    }

    private static RemoteViews buildViews(Context context, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
        Intent serviceIntent = new Intent(context, NotesWidgetService.class);
        serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // The intent's own URI form becomes its data, so each widget id yields a distinct Intent.
        // Intents that differ only in extras compare equal, and the widgets would then share one
        // adapter.
        serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
        views.setRemoteAdapter(R.id.note_list, serviceIntent);
        // The no_notes view is shown in place of the list when the adapter has no rows.
        views.setEmptyView(R.id.note_list, R.id.no_notes);
        // Each row fills in the screen to open; the template itself only names this app.
        PendingIntent template = PendingIntent.getActivity(context, appWidgetId,
                new Intent().setPackage(context.getPackageName()),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        // FLAG_MUTABLE lets the system merge each row's fill-in intent into the template. Using
        // the widget id as request code keeps one template per widget.
        views.setPendingIntentTemplate(R.id.note_list, template);
        // The add button opens a new note; "from" tells the editor it came from this widget.
        Intent addIntent = new Intent("android.huawei.intent.action.note.edit");
        addIntent.setClass(context, NoteEditor.class);
        addIntent.putExtra("mode", 1);
        addIntent.putExtra("from", 1);
        addIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // -appWidgetId - 1 is negative for every id of 0 or more, so it never matches a template's
        // request code; widget 5 uses 5 for the template and -6 for this button. The add intent is
        // immutable because nothing fills it in.
        views.setOnClickPendingIntent(R.id.widget_add_note, PendingIntent.getActivity(context, -appWidgetId - 1,
                addIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        return views;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive passes the standard widget broadcasts, such as APPWIDGET_UPDATE, on to
        // onUpdate. The branches below handle only this app's own actions.
        super.onReceive(context, intent);
        if (context == null || intent == null) {
            return;
        }
        String action = intent.getAction();
        HwNotePadLog.info(TAG, "onReceive action: " + action);
        if (Intent.ACTION_MAIN.equals(action)) {
            // The launch intent is null when the package has no launcher activity. NEW_TASK is
            // needed because a receiver's context is not an activity.
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launch != null) {
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launch);
            }
        } else if (ACTION_CONFIG_CHANGE_APPLOCK.equals(action)) {
            notifyDatasetChanged(context);
        }
    }

    /**
     * Tells every notes widget on the home screen to reload its list.
     */
    public static void notifyDatasetChanged(Context context) {
        if (context == null) {
            return;
        }
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        if (manager == null) {
            return;
        }
        // Every placed instance of this provider is covered, so one call refreshes all notes
        // widgets; if none are placed, nothing is sent.
        int[] ids = manager.getAppWidgetIds(new ComponentName(context, NotesWidgetProvider.class));
        if (ids != null && ids.length > 0) {
            manager.notifyAppWidgetViewDataChanged(ids, R.id.note_list);
        }
    }

    /**
     * Same as notifyDatasetChanged, half a second later on the main thread, so a batch of writes
     * ends before the widgets reload.
     */
    public static void notifyDatasetChangedDelayed(Context context) {
        if (context == null) {
            return;
        }
        // The application context is captured so the posted task holds no activity for the delay;
        // the given context is used only when it has no application context.
        Context appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        // Each call posts its own refresh through a new main-thread Handler, so several calls
        // within the delay each reload the widgets once, and none replaces another.
        new Handler(Looper.getMainLooper()).postDelayed(() -> notifyDatasetChanged(appContext), NOTIFY_DELAY);
    }
}
