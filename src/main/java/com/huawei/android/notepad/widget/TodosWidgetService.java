/*
 * Feeds a home-screen to-do list widget. The service hands each widget a factory. On a data
 * refresh, the factory reads incomplete tasks and to-do tags and sorts each task into an expired,
 * today, tomorrow, later or no-date bucket by its reminder time. It then flattens the non-empty
 * buckets into one list, with a header entry before each bucket. The host asks the factory for a
 * count, capped at 25 entries plus one "more" row, and for one RemoteViews per position, built
 * with tag colour, date text and click intents. A static lock serialises refresh, count, row
 * building and teardown, which share the cursor, the lists and the more-row flag, and a nested
 * receiver forwards configuration changes to the widget provider.
 */
package com.huawei.android.notepad.widget;

import app.common.util.AppUtils;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Binder;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.core.content.ContextCompat;

import app.common.util2.CommonUtils;


import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.data.TagData;
import com.example.android.notepad.data.TodoStatistics;
import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;
import com.example.android.notepad.quicknote.task.TaskDataHelper;
import com.example.android.notepad.util.AnimationUtils;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.notepad.alerts.ReminderUtils;
import com.huawei.notepad.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import app.log.HwNotePadLog;
public class TodosWidgetService extends RemoteViewsService {
    /**
     * Static, so one monitor is shared by every factory instance of every widget; it guards the
     * cursor, the lists and hasMoreItems across onCreate, onDataSetChanged, getCount, getViewAt
     * and onDestroy.
     */
    private static final Object sLock = new Object();

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        HwNotePadLog.verbose("TodosWidgetService", "onGetViewFactory");
        // A new factory is built per request and holds the application context rather than the
        // service, so its receiver registration and resource lookups do not depend on the service
        // instance.
        return new TodosRemoteViewsFactory(getApplicationContext(), intent);
    }

    public static class TodosRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
        private final Context context;
        private BroadcastReceiver configReceiver = null;
        /**
         * Written by getCount and read by getViewAt, so getCount must run for a data set before
         * getViewAt can tell list rows from the trailing "more" row.
         */
        private boolean hasMoreItems = false;
        private ArrayList<TagData> tagList = new ArrayList<>();
        private Cursor taskCursor = null;
        private final int appWidgetId;
        private final TaskDataHelper quickNoteManager;
        private final NotesDataHelper dataHelper;
        private final AppWidgetManager appWidgetManager;
        /**
         * Flat display list: a header entry (id 0, body = section label) followed by that
         * section's tasks, for each non-empty section in a fixed order; positions in getViewAt
         * index straight into it.
         */
        private List<TaskNoteData> allTodos = new ArrayList(100);
        private List<TaskNoteData> noDateTodos = new ArrayList();
        private List<TaskNoteData> todayTodos = new ArrayList();
        private List<TaskNoteData> tomorrowTodos = new ArrayList();
        private List<TaskNoteData> laterTodos = new ArrayList();
        private List<TaskNoteData> expiredTodos = new ArrayList();
        /**
         * Tag uuid to tag, rebuilt on each refresh, used to pick each row's checkbox colour.
         */
        private HashMap<String, TagData> tagMap = new HashMap<>();

        TodosRemoteViewsFactory(Context context, Intent intent) {
            this.context = context;
            // A missing or unreadable widget id falls back to 0, which notifyLoadComplete then
            // passes to partiallyUpdateAppWidget.
            this.appWidgetId = AppUtils.getSafeIntExtra(intent, "appWidgetId", 0);
            this.appWidgetManager = AppWidgetManager.getInstance(context);
            this.quickNoteManager = TaskDataHelper.getInstance(context);
            this.dataHelper = NotesDataHelper.getInstance(context);
        }

        @Override // android.widget.RemoteViewsService.RemoteViewsFactory
        public int getViewTypeCount() {
            // Five layouts can be returned: the four from createItemView (header, dated, located,
            // plain) and the "more" row from createMoreView.
            return 5;
        }

        @Override // android.widget.RemoteViewsService.RemoteViewsFactory
        public void onCreate() {
            HwNotePadLog.verbose("TodosWidgetService", "onCreate");
            // The receiver is registered once per factory and unregistered in onDestroy, where the
            // field is nulled so a second teardown does not unregister again.
            synchronized (TodosWidgetService.sLock) {
                this.configReceiver = new ConfigChangeReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.intent.action.CONFIGURATION_CHANGED");
                this.context.registerReceiver(this.configReceiver, intentFilter);
            }
        }

        /**
         * tagList is not cleared here because onDataSetChanged replaces it with a fresh query
         * result right after.
         */
        private void clearLists() {
            this.allTodos.clear();
            this.noDateTodos.clear();
            this.expiredTodos.clear();
            this.tomorrowTodos.clear();
            this.todayTodos.clear();
            this.laterTodos.clear();
            this.tagMap.clear();
        }

        @Override // android.widget.RemoteViewsService.RemoteViewsFactory
        public void onDataSetChanged() {
            HwNotePadLog.info("TodosWidgetService", "onDataSetChanged");
            synchronized (TodosWidgetService.sLock) {
                // The old cursor is dropped before the permission check, so a denied refresh still
                // leaves taskCursor null, and getCount then reports zero rows.
                if (this.taskCursor != null) {
                    this.taskCursor.close();
                    this.taskCursor = null;
                }
                // Checks the process that triggered this binder call; -1 is the platform's
                // "permission denied" result, so no data is read for such a caller.
                if (this.context.checkPermission("com.huawei.notepad.provider.readPermission", Binder.getCallingPid(), Binder.getCallingUid()) == -1) {
                    HwNotePadLog.info("TodosWidgetService", "Check read note permission failed");
                    return;
                }
                clearLists();
                this.taskCursor = this.quickNoteManager.queryIncompleteTasks();
                this.tagList = this.dataHelper.queryTagsByType(3);
                int size = this.tagList.size();
                // Keyed by uuid; if two tags share a uuid, the later one in the query result wins.
                for (int i = 0; i < size; i++) {
                    this.tagMap.put(this.tagList.get(i).getUuid(), this.tagList.get(i));
                }
                try {
                    try {
                        try {
                            // An empty or null cursor skips both the bucketing and the sections,
                            // leaving allTodos empty and the widget in its no-to-dos state.
                            if (this.taskCursor != null && this.taskCursor.moveToFirst()) {
                                do {
                                    dealToDoDatas(new TaskNoteData(this.taskCursor, true));
                                } while (this.taskCursor.moveToNext());
                                // Section order fixes display order. For example, 2 expired, 0
                                // today, 0 tomorrow, 1 later and 1 undated task give [expired
                                // header, e1, e2, later header, l1, no-date header, n1].
                                addSection(this.expiredTodos, R.string.subtitle_to_dos_expired);
                                addSection(this.todayTodos, R.string.subtitle_to_dos_today);
                                addSection(this.tomorrowTodos, R.string.subtitle_to_dos_tomorrow);
                                addSection(this.laterTodos, R.string.subtitle_to_dos_later);
                                addSection(this.noDateTodos, R.string.subtitle_to_dos_nodate);
                            }
                        } catch (SecurityException e) {
                            HwNotePadLog.error("TodosWidgetService", "queryAllTaskWithOutDelete SecurityException");
                        }
                    } catch (SQLException e) {
                        HwNotePadLog.error("TodosWidgetService", "queryAllTaskWithOutDelete SQLException");
                    }
                } finally {
                    // The cursor is closed once all rows are copied out, but the field keeps its
                    // reference, so getCount can still use "taskCursor != null" to mean "a
                    // permitted load ran"; onDestroy checks isClosed before closing again.
                    AppUtils.closeQuietly(this.taskCursor);
                }
            }
        }

        /**
         * Builds a synthetic header entry whose id of 0 is how createItemView, getViewAt and
         * setDividerVisibility tell headers from real tasks; no header is added for an empty
         * bucket.
         */
        private void addSection(List<TaskNoteData> list, int i) {
            if (list.size() <= 0) {
                return;
            }
            String resString = getResString(i);
            TaskNoteData taskNoteData = new TaskNoteData();
            taskNoteData.setBody(resString);
            taskNoteData.setId(0);
            this.allTodos.add(taskNoteData);
            this.allTodos.addAll(list);
        }

        /**
         * Routes one task to a bucket and stamps its mode (1 expired, 2 today upcoming, 3 tomorrow
         * or later, 4 today already past) and section label in data1; getViewAt later uses mode 1
         * and 4 to colour the date red.
         */
        private void dealToDoDatas(TaskNoteData todoData) {
            int type;
            HwNotePadLog.info("TodosWidgetService", "dealToDoDatas");
            int reminderType = todoData.getReminderType();
            // Only reminder type 1 carries a time to classify; types 0, 2 and 3 all go to the
            // no-date bucket.
            if (reminderType == 0 || reminderType == 2 || reminderType == 3) {
                todoData.setData1(getResString(R.string.subtitle_to_dos_nodate));
                this.noDateTodos.add(todoData);
                return;
            }
            String valueOf = String.valueOf(todoData.getReminderTime());
            if (TextUtils.isEmpty(valueOf)) {
                todoData.setData1(getResString(R.string.subtitle_to_dos_nodate));
                this.noDateTodos.add(todoData);
                return;
            }
            Calendar calendar = Calendar.getInstance();
            long j = 0;
            try {
                j = Long.parseLong(valueOf);
            } catch (NumberFormatException unused) {
                HwNotePadLog.error("TodosWidgetService", "error:initMediaplayer--Exception");
            }
            calendar.setTimeInMillis(j);
            // Year is compared first, then day of year, then hour, minute and second on the same
            // day. For example, at 10:00 on day 100, a reminder at 09:30 the same day is type 3
            // and one at 10:30 is type 0; one on day 101 before the start of the day after
            // tomorrow is type 2; one on day 102 is type 1.
            Calendar now = Calendar.getInstance();
            now.setTimeInMillis(System.currentTimeMillis());
            // -1: expired, 0: later today, 1: later, 2: tomorrow, 3: today but already past
            if (calendar.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
                if (calendar.get(Calendar.YEAR) <= now.get(Calendar.YEAR)) {
                    type = -1;
                } else {
                    type = 1;
                }
            } else if (calendar.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR)) {
                if (calendar.get(Calendar.DAY_OF_YEAR) <= now.get(Calendar.DAY_OF_YEAR)) {
                    type = -1;
                } else if (j < TodoStatistics.getStartOfDayAfterTomorrow()) {
                    type = 2;
                } else {
                    type = 1;
                }
            } else if (calendar.get(Calendar.HOUR_OF_DAY) < now.get(Calendar.HOUR_OF_DAY) || (calendar.get(Calendar.HOUR_OF_DAY) == now.get(Calendar.HOUR_OF_DAY) && (calendar.get(Calendar.MINUTE) < now.get(Calendar.MINUTE) || (calendar.get(Calendar.MINUTE) == now.get(Calendar.MINUTE) && calendar.get(Calendar.SECOND) < now.get(Calendar.SECOND))))) {
                type = 3;
            } else {
                type = 0;
            }
            if (type != -1) {
                if (type != 0) {
                    if (type != 1) {
                        if (type != 2) {
                            if (type != 3) {
                                HwNotePadLog.info("TodosWidgetService", "dataType is other type in dealToDoDatas");
                                return;
                            } else {
                                setTypeAndLabel(todoData, 4, R.string.subtitle_to_dos_today);
                                this.todayTodos.add(todoData);
                                return;
                            }
                        } else {
                            setTypeAndLabel(todoData, 3, R.string.subtitle_to_dos_tomorrow);
                            this.tomorrowTodos.add(todoData);
                            return;
                        }
                    } else {
                        setTypeAndLabel(todoData, 3, R.string.subtitle_to_dos_later);
                        this.laterTodos.add(todoData);
                        return;
                    }
                } else {
                    setTypeAndLabel(todoData, 2, R.string.subtitle_to_dos_today);
                    this.todayTodos.add(todoData);
                    return;
                }
            } else {
                setTypeAndLabel(todoData, 1, R.string.subtitle_to_dos_expired);
                this.expiredTodos.add(todoData);
            }
        }

        /**
         * Sets the mode used for date colouring and the section label stored in data1.
         */
        private void setTypeAndLabel(TaskNoteData todoData, int type, int index) {
            todoData.setMode(type);
            todoData.setData1(getResString(index));
        }

        @Override // android.widget.RemoteViewsService.RemoteViewsFactory
        public RemoteViews getLoadingView() {
            HwNotePadLog.verbose("TodosWidgetService", "getLoadingView");
            return new RemoteViews(this.context.getPackageName(), R.layout.widget_loading);
        }

        @Override // android.widget.RemoteViewsService.RemoteViewsFactory
        public void onDestroy() {
            HwNotePadLog.info("TodosWidgetService", "onDestroy");
            synchronized (TodosWidgetService.sLock) {
                if (this.taskCursor != null && !this.taskCursor.isClosed()) {
                    this.taskCursor.close();
                    this.taskCursor = null;
                }
                clearLists();
                if (this.configReceiver != null) {
                    this.context.unregisterReceiver(this.configReceiver);
                    this.configReceiver = null;
                }
            }
        }

        /**
         * Returns an empty string when there is no context instead of throwing, so callers always
         * get a non-null label.
         */
        private String getResString(int i) {
            Context context = this.context;
            if (context == null) {
                return "";
            }
            return context.getResources().getString(i);
        }

        /**
         * Caps the rows shown, headers included, at 25. For example, 30 entries give 25, 7 give 7,
         * and an empty list gives 0.
         */
        private int getAllTodoNums() {
            HwNotePadLog.info("TodosWidgetService", "getAllTodoNums");
            List<TaskNoteData> list = this.allTodos;
            if (list == null || list.isEmpty()) {
                return 0;
            }
            if (this.allTodos.size() < 25) {
                return this.allTodos.size();
            }
            return 25;
        }

        @Override // android.widget.RemoteViewsService.RemoteViewsFactory
        public int getCount() {
            HwNotePadLog.info("TodosWidgetService", "getCount");
            synchronized (TodosWidgetService.sLock) {
                // Null before the first refresh, or after a refresh refused by the permission
                // check; either way the widget shows its empty state without reading allTodos.
                if (this.taskCursor == null) {
                    HwNotePadLog.error("TodosWidgetService", "mTaskCursor is null");
                    return 0;
                }
                int allTodoNums = getAllTodoNums();
                // One extra slot is added for the "more" row only when entries were cut off. For
                // example, 30 entries give 25 + 1 = 26 positions, and 25 entries give exactly 25.
                boolean hasMore = allTodoNums < this.allTodos.size();
                this.hasMoreItems = hasMore;
                // Each count also pushes the empty/non-empty visibility to the widget, so the
                // empty-state view tracks the latest data set.
                notifyLoadComplete(allTodoNums);
                int i = 0;
                if (hasMore) {
                    i = 1;
                }
                return allTodoNums + i;
            }
        }

        /**
         * With zero rows, the empty view is shown and the list and scroll bar hidden; otherwise
         * the reverse (0 and 8 are the platform's visible and gone values).
         */
        private void notifyLoadComplete(int i) {
            HwNotePadLog.info("TodosWidgetService", "onLoadComplete");
            RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.todo_widget_layout);
            remoteViews.setViewVisibility(R.id.no_todos, i == 0 ? 0 : 8);
            remoteViews.setViewVisibility(R.id.todos_list, i == 0 ? 8 : 0);
            remoteViews.setViewVisibility(R.id.tag_scroll_bar, i == 0 ? 8 : 0);
            if (i == 0) {
                Intent intent = new Intent(this.context, TodosWidgetProvider.class);
                intent.setAction("android.intent.action.MAIN");
                // Only the empty view gets a click, a broadcast to the provider with the MAIN
                // action. FLAG_UPDATE_CURRENT refreshes the extras of an existing matching pending
                // intent.
                remoteViews.setOnClickPendingIntent(R.id.no_todos, PendingIntent.getBroadcast(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            }
            // A partial update changes only the views set here and leaves the rest of the widget's
            // layout as it was.
            this.appWidgetManager.partiallyUpdateAppWidget(this.appWidgetId, remoteViews);
        }

        /**
         * Builds the trailing row shown at position 25 when more than 25 entries exist. Its
         * fill-in intent asks for the notes list with a view-more extra.
         */
        private RemoteViews createMoreView() {
            HwNotePadLog.info("TodosWidgetService", "getViewMoreNotesView");
            RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.widget_todo_more);
            remoteViews.setTextViewText(R.id.loading_text, this.context.getText(R.string.notepad_widget_more_to_dos));
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setType("vnd.android-dir/notes-list");
            intent.setPackage(this.context.getPackageName());
            intent.putExtra("widgetViewMore", true);
            // A fill-in intent only takes effect when merged with the pending intent template set
            // on the collection view.
            remoteViews.setOnClickFillInIntent(R.id.more_todo_btn, intent);
            return remoteViews;
        }

        /**
         * The layout is chosen by header id first, then by reminder type: 1 gives the dated row, 2
         * the location row, and anything else the plain row.
         */
        private RemoteViews createItemView(TaskNoteData todoData) {
            if (todoData.getId() == 0) {
                return new RemoteViews(this.context.getPackageName(), R.layout.todo_widget_item_header_layout);
            } else if (todoData.getReminderType() == 1) {
                return new RemoteViews(this.context.getPackageName(), R.layout.todo_widget_with_date_layout);
            } else if (Integer.valueOf(todoData.getReminderType()).intValue() == 2) {
                return new RemoteViews(this.context.getPackageName(), R.layout.todo_widget_with_location_layout);
            } else {
                return new RemoteViews(this.context.getPackageName(), R.layout.todo_widget_item_layout);
            }
        }

        @Override // android.widget.RemoteViewsService.RemoteViewsFactory
        public RemoteViews getViewAt(int position) {
            HwNotePadLog.verbose("TodosWidgetService", CommonUtils.concatStringInt("getViewAt : position = ", position));
            synchronized (TodosWidgetService.sLock) {
                // Out-of-range positions and null entries return null after logging, instead of
                // throwing inside the host's adapter.
                if (position >= 0) {
                    if (position < this.allTodos.size()) {
                        TaskNoteData taskNoteData = this.allTodos.get(position);
                        if (taskNoteData != null && this.context != null) {
                            // When entries were cut off, positions from 25 upward are not list
                            // entries and get the "more" row. For example, with 30 entries,
                            // position 24 is a task and position 25 is the "more" row.
                            if (!this.hasMoreItems || position < getAllTodoNums()) {
                                TagData tagData = null;
                                RemoteViews createItemView = createItemView(taskNoteData);
                                if (taskNoteData.getId() == 0) {
                                    // Header rows get only their label; tag colour, date and click
                                    // intents apply to task rows.
                                    createItemView.setTextViewText(R.id.item_date_hearder, taskNoteData.getBody());
                                } else {
                                    String tagUuid = taskNoteData.getTagUuid();
                                    if (tagUuid == null) {
                                        // An untagged task gets the light checkbox background. A
                                        // tag uuid missing from tagMap sets no image, so the
                                        // layout's own default is kept.
                                        createItemView.setImageViewResource(R.id.checkbox_delete_item, R.drawable.ic_checkbox_bg_light);
                                    } else {
                                        HashMap<String, TagData> hashMap = this.tagMap;
                                        if (hashMap != null) {
                                            tagData = hashMap.get(tagUuid);
                                        }
                                        if (tagData != null) {
                                            // Maps the tag color to the matching checkbox background.
                                            int i = tagData.getColorValue();
                                            if (i != -382419 && i != -42936 && i != -52448) {
                                                if (i == -35584) {
                                                    createItemView.setImageViewResource(R.id.checkbox_delete_item, R.drawable.ic_checkbox_bg_color9);
                                                } else if (i != -16640 && i != -151258 && i != -17893) {
                                                    if (i != -12071865 && i != -13708897 && i != -3934976) {
                                                        if (i == -16728119) {
                                                            createItemView.setImageViewResource(R.id.checkbox_delete_item, R.drawable.ic_checkbox_bg_color3);
                                                        } else if (!(i == -16733458 || i == -12658433)) {
                                                            if (!(i == -7722014 || i == -56684)) {
                                                                createItemView.setImageViewResource(R.id.checkbox_delete_item, R.drawable.ic_checkbox_bg_color1);
                                                            } else {
                                                                createItemView.setImageViewResource(R.id.checkbox_delete_item, R.drawable.ic_checkbox_bg_color6);
                                                            }
                                                        } else {
                                                            createItemView.setImageViewResource(R.id.checkbox_delete_item, R.drawable.ic_checkbox_bg_color2);
                                                        }
                                                    } else {
                                                        createItemView.setImageViewResource(R.id.checkbox_delete_item, R.drawable.ic_checkbox_bg_color4);
                                                    }
                                                } else {
                                                    createItemView.setImageViewResource(R.id.checkbox_delete_item, R.drawable.ic_checkbox_bg_color11);
                                                }
                                            } else {
                                                createItemView.setImageViewResource(R.id.checkbox_delete_item, R.drawable.ic_checkbox_bg_color8);
                                            }
                                        }
                                    }
                                    // The body is trimmed for display; a null or empty body shows
                                    // as an empty title.
                                    createItemView.setTextViewText(R.id.item_title, !TextUtils.isEmpty(taskNoteData.getBody()) ? taskNoteData.getBody().toString().trim() : "");
                                    bindDateView(createItemView, taskNoteData);
                                    // Importance 0 hides the importance marker; any other value
                                    // shows it.
                                    if (taskNoteData.getImportance() == 0) {
                                        createItemView.setViewVisibility(R.id.img_txt_importance, View.GONE);
                                    } else {
                                        createItemView.setViewVisibility(R.id.img_txt_importance, View.VISIBLE);
                                    }
                                    Context context = this.context;
                                    int mode = taskNoteData.getMode();
                                    if (context != null) {
                                        // The date colour is read through a theme wrapper. Mode 1
                                        // or 4 picks the red colour; other modes pick the night or
                                        // light secondary colour by the current UI mode.
                                        Context themeContext = new ContextThemeWrapper(context, 33947656);
                                        // Expired and overdue items use the red text color.
                                        createItemView.setTextColor(R.id.item_date,
                                                mode != 1 && mode != 4
                                                ? (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
                                                ? ContextCompat.getColor(themeContext, R.color.text_color_secondary_widget_night)
                                                : ContextCompat.getColor(themeContext, R.color.text_color_secondary_widget_light)
                                                : themeContext.getColor(R.color.emui_functional_red));
                                    }
                                    setDividerVisibility(createItemView, position);
                                    setItemClickIntent(createItemView, taskNoteData);
                                    HwNotePadLog.info("TodosWidgetService", "on check box click");
                                    Intent intent = new Intent("android.huawei.intent.action.TODO_CPMPLETED");
                                    intent.putExtra("todo_data_key", taskNoteData.getId());
                                    createItemView.setOnClickFillInIntent(R.id.checkbox_delete_item, intent);
                                }
                                // getCount re-enters sLock, which Java monitors allow for the same
                                // thread; it also re-sends the empty-state update as a side
                                // effect.
                                if (position == getCount() - 1) {
                                    createItemView.setViewVisibility(R.id.tag_item_devider, View.GONE);
                                } else {
                                    createItemView.setViewVisibility(R.id.tag_item_devider, View.VISIBLE);
                                }
                                return createItemView;
                            }
                            return createMoreView();
                        }
                        HwNotePadLog.error("TodosWidgetService", "if taskNoteData == null = " + (taskNoteData == null));
                        return null;
                    }
                }
                HwNotePadLog.error("TodosWidgetService", "position cause exception");
                return null;
            }
        }

        /**
         * Mode 2 and the task id tell the receiving screen which to-do to open;
         * FLAG_ACTIVITY_CLEAR_TOP is carried in the fill-in intent.
         */
        private void setItemClickIntent(RemoteViews remoteViews, TaskNoteData todoData) {
            HwNotePadLog.info("TodosWidgetService", "on item click");
            Intent intent = new Intent("android.huawei.intent.action.todo.widget");
            intent.putExtra("mode", 2);
            intent.putExtra("todo_data_key", todoData.getId());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            remoteViews.setOnClickFillInIntent(R.id.item_container, intent);
        }

        /**
         * Hides a row's divider when the next entry is a section header (id 0), so no line is
         * drawn just above a header; the last entry has no next entry and keeps its divider here.
         */
        private void setDividerVisibility(RemoteViews remoteViews, int position) {
            HwNotePadLog.info("TodosWidgetService", "setListDivider");
            boolean isBeforeHeader = false;
            if (this.allTodos == null || this.allTodos.isEmpty()) {
                isBeforeHeader = false;
            } else {
                int i = position + 1;
                if (i < this.allTodos.size() && this.allTodos.get(i).getId() == 0) {
                    isBeforeHeader = true;
                }
            }
            if (isBeforeHeader) {
                remoteViews.setViewVisibility(R.id.tag_item_devider, View.GONE);
            } else {
                remoteViews.setViewVisibility(R.id.tag_item_devider, View.VISIBLE);
            }
        }

        @Override // android.widget.RemoteViewsService.RemoteViewsFactory
        public long getItemId(int position) {
            // Ids are positions, so they stay stable only while the list order is unchanged
            // between refreshes.
            return (long) position;
        }

        @Override // android.widget.RemoteViewsService.RemoteViewsFactory
        public boolean hasStableIds() {
            return true;
        }

        /**
         * Only reminder type 1 shows a formatted time, and type 2 shows the reminder data text (a
         * location); any other type hides the date view.
         */
        private void bindDateView(RemoteViews remoteViews, TaskNoteData todoData) {
            if (todoData.getReminderType()  == 1) {
                remoteViews.setViewVisibility(R.id.item_date, View.VISIBLE);
                long reminderTime = todoData.getReminderTime();
                int i = NotepadUtils.useFullMonthName() ? 2560 : 68096;
                // The low format bits depend on the date: one set for today or yesterday, another
                // for other days this year, and a third for other years. 24-hour mode adds a
                // further bit.
                int formatFlags = DateUtils.isToday(reminderTime) || AnimationUtils.isYesterday(reminderTime) ? i | 1 : AnimationUtils.isSameYear(reminderTime) ? i | 17 : i | 21;
                if (DateFormat.is24HourFormat(this.context)) {
                    formatFlags |= 128;
                }
                // A reminder time of 0 is displayed as the current time rather than the epoch.
                String formatDateTime = reminderTime == 0 ? AnimationUtils.formatDateTime(this.context, System.currentTimeMillis(), formatFlags) : AnimationUtils.formatDateTime(this.context, reminderTime, formatFlags);
                if (ReminderUtils.parseData1Type(todoData.getData2()) == 0 || this.context == null) {
                    remoteViews.setViewVisibility(R.id.img_repeat, View.GONE);
                } else {
                    remoteViews.setViewVisibility(R.id.img_repeat, View.VISIBLE);
                    // A non-zero repeat type from data2 shows the repeat icon and appends " | "
                    // plus the repeat-array entry at that index. For example, type 1 shows "<time>
                    // | " followed by the array's second entry.
                    formatDateTime = CommonUtils.newBuilderConcat(formatDateTime, " | ").append(this.context.getResources().getStringArray(R.array.to_dos_circle_item)[ReminderUtils.parseData1Type(todoData.getData2())]).toString();
                }
                remoteViews.setTextViewText(R.id.item_date, formatDateTime);
            } else if (todoData.getReminderType() == 2) {
                remoteViews.setViewVisibility(R.id.item_date, View.VISIBLE);
                remoteViews.setTextViewText(R.id.item_date, todoData.getReminderData());
            } else {
                remoteViews.setViewVisibility(R.id.item_date, View.GONE);
            }
        }
    }

    /**
     * Runs inside the factory's context and turns any configuration change into an explicit
     * broadcast to the widget provider.
     */
    private static class ConfigChangeReceiver extends BroadcastReceiver {
        ConfigChangeReceiver() {
        }

        @Override // android.content.BroadcastReceiver
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                HwNotePadLog.info("TodosWidgetService", "onReceive : context or intent is null");
                return;
            }
            HwNotePadLog.verbose("TodosWidgetService", "onReceive");
            String action = intent.getAction();
            if (action == null) {
                HwNotePadLog.error("TodosWidgetService", "receive action is null");
            } else if ("android.intent.action.CONFIGURATION_CHANGED".equals(action)) {
                Intent configIntent = new Intent();
                configIntent.setAction("com.example.android.notepad.CONFIG_CHANGE_APPLOCK");
                // The explicit component limits delivery to this app's widget provider.
                configIntent.setComponent(new ComponentName(context, TodosWidgetProvider.class));
                context.sendBroadcast(configIntent);
            }
        }
    }
}
