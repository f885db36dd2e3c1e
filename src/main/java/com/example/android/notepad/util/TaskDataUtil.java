/*
 * Rebuilds the to-do list shown by a fragment from a cursor of tasks. setRecyclerList gives each
 * row a display mode and subtitle from its completion state and reminder time. It then inserts
 * section header rows at positions computed from the cursor's header names and counts, and groups
 * tasks under their headers into a fresh group map. The results go into the fragment's lists and
 * adapter, and a runnable on the UI thread copies them and refreshes the view. dataList and
 * itemList are rebuilt on every call and kept in step, index for index.
 */
package com.example.android.notepad.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import app.log.HwNotePadLog;

import com.example.android.notepad.NotePadTodoFragment;
import com.example.android.notepad.ToDoListAdapter;
import com.example.android.notepad.data.TodoStatistics;
import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;
import com.huawei.android.notepad.todoexpandable.ToDoExpandableAdapter;
import com.huawei.notepad.R;
import com.huawei.notepad.settings.PreferenceUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

/**
 * 存放列表数据修改逻辑
 */
public class TaskDataUtil {
    private static final String TAG = "TaskDataUtil";
    /**
     * Rows in display order, both tasks and header rows; header rows have id 0, which is how later
     * steps tell them apart from tasks.
     */
    private List<TaskNoteData> dataList = new LinkedList<>();
    /**
     * The group map built on the last call; it is replaced as a whole on each call and never
     * updated in place.
     */
    private ToDoExpandableAdapter.InventoryGroupMap adapter;
    /**
     * One key per dataList entry at the same index: type 1 for header rows (id 0), type 0 for
     * tasks.
     */
    private List<ToDoListAdapter.ItemKey> itemList = new ArrayList<>();
    private NotePadTodoFragment fragment;
    public TaskDataUtil(NotePadTodoFragment fragment) {
        this.fragment = fragment;
    }
    /**
     * Returns an empty string when the fragment has no context, so the label comparisons further
     * on see "" instead of failing on a null context.
     */
    private String getResourceString(int resId) {
        Context context = fragment.getContext();
        if (context == null) {
            return "";
        }
        return context.getResources().getString(resId);
    }

    /**
     * Check whether the string is the completed subtitle
     *
     * @param string string information
     * @return boolean
     */
    public boolean isCompletedTitle(String string) {
        // Returns false while the fragment has no context, even for the completed label itself.
        if (fragment == null || fragment.getContext() == null) {
            return false;
        }
        return TextUtils.equals(string,fragment.getResources().getString(R.string.subtitle_completed));
    }
    public void setRecyclerList(Cursor cursor){
        // A null cursor leaves every list and the adapter as they were.
        if (cursor == null) {
            HwNotePadLog.debug(TAG, "setRecyclerList null==cursor return");
            return;
        }
        List<String> header;
        List<Integer> headerCount;
        try {
            // Header names and their row counts come from the cursor's extras as two parallel
            // lists; if either is null, the header step below is skipped.
            header = cursor.getExtras().getStringArrayList("TODO_TITLE");
            headerCount = cursor.getExtras().getIntegerArrayList("TODO_TITLE_COUNT");
        } catch (ArrayIndexOutOfBoundsException exception) {
            HwNotePadLog.error(TAG, "setRecyclerList, ArrayIndexOutOfBoundsException");
            return;
        }
        dataList.clear();
        itemList.clear();
        int completedCount = 0;
        // Starts at 1 so that, without a context, completed rows are kept.
        int showCompleted = 1;
        Context context = fragment.getContext();
        if (context != null) {
            showCompleted = PreferenceUtil.getHideCompletedTodoFlag(context);
        }
        if (cursor.moveToFirst()) {
            int id = 0;
            do {
                TaskNoteData taskNoteData = new TaskNoteData(cursor, true);
                // Completed rows are counted even when skipped, so hasCompletedTodos reflects all
                // of them. They are dropped only when the preference value is 0 and the content
                // type is not 11.
                if (taskNoteData.getComplete() == 1) {
                    completedCount++;
                    if (showCompleted == 0 && fragment.getContentType() != 11) {
                        continue;
                    }
                }
                if (taskNoteData.getComplete() == 1) {
                    taskNoteData.setMode(4);
                    taskNoteData.setData1(getResourceString(R.string.subtitle_completed));
                } else {
                    int mode = taskNoteData.getReminderType();
                    // Reminder types 0, 2 and 3 count as undated and go under the no-date subtitle
                    // with mode 3.
                    boolean noDate = mode == 0 || mode == 2 || mode == 3;
                    if (noDate) {
                        taskNoteData.setMode(3);
                        taskNoteData.setData1(getResourceString(R.string.subtitle_to_dos_nodate));
                    } else {
                        String source = String.valueOf(taskNoteData.getReminderTime());
                        if (TextUtils.isEmpty(source)) {
                            taskNoteData.setMode(3);
                            taskNoteData.setData1(getResourceString(R.string.subtitle_to_dos_nodate));
                        } else {
                            Calendar calendar = Calendar.getInstance();
                            long day = 0L;
                            // An unparsable time is logged and left at 0, the epoch start, which
                            // falls in an earlier year and so ends up expired.
                            try {
                                day = Long.parseLong(source);
                            } catch (NumberFormatException e) {
                                HwNotePadLog.error(TAG, "judgeToday parse day error");
                            }
                            calendar.setTimeInMillis(day);
                            Calendar currentCalendar = Calendar.getInstance();
                            currentCalendar.setTimeInMillis(System.currentTimeMillis());
                            int compareState;
                            // compareState is 3 for today but already passed, 0 for today and
                            // still ahead, 2 for tomorrow, 1 for later and -1 for earlier. Times
                            // are compared to the second, and the current second counts as ahead:
                            // at 10:30:00, a reminder at 10:29:59 gives 3 and one at 10:30:00
                            // gives 0.
                            if (calendar.get(Calendar.YEAR) == currentCalendar.get(Calendar.YEAR)) {
                                if (calendar.get(Calendar.DAY_OF_YEAR) == currentCalendar.get(Calendar.DAY_OF_YEAR)) {
                                    if (calendar.get(Calendar.HOUR_OF_DAY) < currentCalendar.get(Calendar.HOUR_OF_DAY)
                                            || (calendar.get(Calendar.HOUR_OF_DAY) == currentCalendar.get(Calendar.HOUR_OF_DAY)
                                                && (calendar.get(Calendar.MINUTE) < currentCalendar.get(Calendar.MINUTE)
                                                    || calendar.get(Calendar.MINUTE) == currentCalendar.get(Calendar.MINUTE)
                                                       && calendar.get(Calendar.SECOND) < currentCalendar.get(Calendar.SECOND)))) {
                                        compareState = 3;
                                    } else {
                                        compareState = 0;
                                    }
                                } else if (calendar.get(Calendar.DAY_OF_YEAR) > currentCalendar.get(Calendar.DAY_OF_YEAR)) {
                                    // A later day this year is tomorrow only if it falls before
                                    // the start of the day after tomorrow; any later day is later.
                                    if (day < TodoStatistics.getStartOfDayAfterTomorrow()) {
                                        compareState = 2;
                                    } else {
                                        compareState = 1;
                                    }
                                } else {
                                    compareState = -1;
                                }
                            } else {
                                // In a different year only the year decides: a later year is
                                // later, an earlier one is expired.
                                if (calendar.get(Calendar.YEAR) > currentCalendar.get(Calendar.YEAR)) {
                                    compareState = 1;
                                } else {
                                    compareState = -1;
                                }
                            }
                            // Both today states use the today subtitle but differ in mode, 0 for a
                            // passed time and 2 for an upcoming one; tomorrow and later share mode
                            // 3.
                            if (compareState == 0) {
                                taskNoteData.setMode(2);
                                taskNoteData.setData1(getResourceString(R.string.subtitle_to_dos_today));
                            } else if (compareState == 1) {
                                taskNoteData.setMode(3);
                                taskNoteData.setData1(getResourceString(R.string.subtitle_to_dos_later));
                            } else if (compareState == 2) {
                                taskNoteData.setMode(3);
                                taskNoteData.setData1(getResourceString(R.string.subtitle_to_dos_tomorrow));
                            } else if (compareState == 3) {
                                taskNoteData.setMode(0);
                                taskNoteData.setData1(getResourceString(R.string.subtitle_to_dos_today));
                            } else {
                                taskNoteData.setMode(1);
                                taskNoteData.setData1(getResourceString(R.string.subtitle_to_dos_expired));
                            }
                        }
                    }
                }
                dataList.add(taskNoteData);
                // id counts only the rows kept, so keys number the tasks 0, 1, 2 in list order
                // before any header is inserted.
                if (taskNoteData.getId() == 0) {
                    itemList.add(new ToDoListAdapter.ItemKey(1, id++));
                } else {
                    itemList.add(new ToDoListAdapter.ItemKey(0, id++));
                }
            } while (cursor.moveToNext());
        }

        fragment.getTodoList().clear();
        fragment.getTodoList().addAll(dataList);
        boolean hasCompleted = completedCount > 0;
        fragment.setHasCompletedTodos(hasCompleted);
        ArrayList<SectionHeader> sectionHeaders = null;
        if (header != null && headerCount != null) {
            if (fragment != null && fragment.hasCompletedTodos()) {
                Context mcontext = fragment.getContext();
                int hideCompletedTask = 1;
                if (mcontext != null) {
                    hideCompletedTask = PreferenceUtil.getHideCompletedTodoFlag(mcontext);
                }
                if (hideCompletedTask == 0) {
                    boolean isRepeat = false;
                    // When the preference value is 0 and completed tasks exist, a COMPLETED header
                    // at index 2 or later that lies within both lists is removed together with its
                    // count; at index 0 or 1 it is kept.
                    int completedIndex = header.indexOf("COMPLETED");
                    if (completedIndex > 1 && completedIndex < headerCount.size()) {
                        isRepeat = true;
                    }
                    if (isRepeat && completedIndex < header.size()) {
                        header.remove(completedIndex);
                        headerCount.remove(completedIndex);
                    }
                }
            }
            sectionHeaders = new ArrayList<>(10);
            SectionHeader sectionHeader;
            int tempIndex = 0;
            // Each header goes after all earlier headers and their rows: position = index + sum of
            // earlier counts. E.g. headers [TODAY, LATER] with counts [2, 3] get positions 0 and
            // 3, leaving indexes 1 and 2 for the two today tasks.
            int size = header.size();
            for (int index = 0; index < size; index++) {
                sectionHeader = new SectionHeader();
                if (index == 0) {
                    sectionHeader.position = index;
                } else {
                    tempIndex += headerCount.get(index - 1);
                    sectionHeader.position = index + tempIndex;
                }
                sectionHeader.title = header.get(index);
                sectionHeaders.add(sectionHeader);
            }
        }

        if (sectionHeaders != null) {
            int type;
            int strId;
            for (SectionHeader sectionHeader : sectionHeaders) {
                // Checked against the list as it grows with inserted headers; a header that would
                // land at or past the end is not added.
                if (sectionHeader.position < dataList.size()) {
                    // Unknown titles fall back to the later subtitle; only OUT_OF_DATE and TODAY
                    // get their own modes, 1 and 2, and the rest use 3.
                    if (sectionHeader.title.equals("OUT_OF_DATE")) {
                        type = 1;
                        strId = R.string.subtitle_to_dos_expired;
                    } else if (sectionHeader.title.equals(
                            "TODAY")) {
                        type = 2;
                        strId = R.string.subtitle_to_dos_today;
                    } else if (sectionHeader.title.equals(
                            "TOMORROW")) {
                        type = 3;
                        strId = R.string.subtitle_to_dos_tomorrow;
                    } else if (sectionHeader.title.equals("LATER")) {
                        type = 3;
                        strId = R.string.subtitle_to_dos_later;
                    } else if (sectionHeader.title.equals("NO_DATE")) {
                        type = 3;
                        strId = R.string.subtitle_to_dos_nodate;
                    } else if (sectionHeader.title.equals("COMPLETED")) {
                        type = 3;
                        strId = R.string.subtitle_completed;
                    } else if (sectionHeader.title.equals("RECENT_DELETED")) {
                        type = 3;
                        strId = R.string.text_notepad_recently_deleted_todo_list;
                    } else {
                        type = 3;
                        strId = R.string.subtitle_to_dos_later;
                    }
                    TaskNoteData taskNoteData = new TaskNoteData();

                    String title;
                    if (strId == R.string.text_notepad_recently_deleted_todo_list && fragment.getContext() != null) {
                        // The recently deleted title embeds a remaining-days text that is always
                        // built for 30 days.
                        String remainDays = fragment.getContext().getResources().
                                getQuantityString(R.plurals.remain_time_day, 30, 30);
                        title = fragment.getContext().getResources()
                                .getString(R.string.text_notepad_recently_deleted_todo_list, remainDays);
                    } else {
                        title = getResourceString(strId);
                    }
                    taskNoteData.setBody(title);
                    // Id 0 marks the row as a header for the grouping below and for its item key.
                    taskNoteData.setId(0);
                    taskNoteData.setMode(type);
                    dataList.add(sectionHeader.position, taskNoteData);
                    // Header keys use the title's hash, so two headers with the same title share a
                    // key.
                    itemList.add(sectionHeader.position,
                            new ToDoListAdapter.ItemKey(1, taskNoteData.getBody().hashCode()));
                }
            }
        }
        if (dataList == null) {
            adapter = new ToDoExpandableAdapter.InventoryGroupMap();
        } else {
            // Each header opens a group keyed by the string resource its title matches. The task
            // rows after it are collected and added to that group when the next header or the end
            // of the list is reached.
            ToDoExpandableAdapter.InventoryGroupMap groupMap = null;
            if (fragment != null && fragment.getTodoAdapter() != null) {
                // The previous group map is used only to carry over the expanded state.
                groupMap = fragment.getTodoAdapter().getGroupMap();
            }
            ToDoExpandableAdapter.InventoryGroupMap newGroupMap = new ToDoExpandableAdapter.InventoryGroupMap();
            ArrayList<TaskNoteData> taskNoteDataList = new ArrayList<>();
            int adapterType = 0;
            for (int taskNoteDataIndex = 0; taskNoteDataIndex < dataList.size(); taskNoteDataIndex++) {
                TaskNoteData taskNoteData = dataList.get(taskNoteDataIndex);
                if (taskNoteData == null) {
                    continue;
                }
                if (taskNoteData.getId() == 0) {
                    // Flushes the tasks gathered so far into the previous header's group before
                    // adapterType changes; tasks before any header go to group 0 if findGroup
                    // returns one.
                    if (taskNoteDataList.size() > 0) {
                        ToDoExpandableAdapter.InventoryGroup group = newGroupMap.findGroup(adapterType);
                        if (group != null) {
                            group.addTasks(taskNoteDataList);
                        }
                        taskNoteDataList.clear();
                    }
                    String tagString = taskNoteData.getBody().toString();
                    if (tagString.equals(getResourceString(R.string.subtitle_to_dos_nodate))) {
                        adapterType = R.string.subtitle_to_dos_nodate;
                    } else if (tagString.equals(getResourceString(R.string.subtitle_to_dos_expired))) {
                        adapterType = R.string.subtitle_to_dos_expired;
                    } else if (tagString.equals(getResourceString(R.string.subtitle_to_dos_today))) {
                        adapterType = R.string.subtitle_to_dos_today;
                    } else if (tagString.equals(getResourceString(R.string.subtitle_to_dos_tomorrow))) {
                        adapterType = R.string.subtitle_to_dos_tomorrow;
                    } else if (tagString.equals(getResourceString(R.string.subtitle_to_dos_later))) {
                        adapterType = R.string.subtitle_to_dos_later;
                    } else {
                        // Any other title, including the recently deleted one, is grouped as
                        // completed.
                        adapterType = R.string.subtitle_completed;
                    }
                    ToDoExpandableAdapter.InventoryGroup newGroup = newGroupMap.getGroup(adapterType);
                    newGroup.setTitle(taskNoteData.getBody().toString());
                    if (groupMap != null && groupMap.size() > 0) {
                        ToDoExpandableAdapter.InventoryGroup oldGroup = groupMap.findGroup(adapterType);
                        if (oldGroup != null) {
                            String oldTitle = oldGroup.getTitle();
                            String newTitle = taskNoteData.getBody().toString();
                            // Expansion carries over only when both the old and new titles are the
                            // completed label; every other group is left as getGroup returned it.
                            if (isCompletedTitle(newTitle) && isCompletedTitle(oldTitle)) {
                                newGroup.setExpanded(oldGroup.isExpanded());
                            }
                        }
                    }
                } else {
                    taskNoteDataList.add(taskNoteData);
                    // The last row flushes the final group; when the list ends with a header, that
                    // header's own step has already flushed everything.
                    if (taskNoteDataIndex == dataList.size() - 1) {
                        ToDoExpandableAdapter.InventoryGroup group = newGroupMap.findGroup(adapterType);
                        if (null != group) {
                            group.addTasks(taskNoteDataList);
                        }
                        taskNoteDataList.clear();
                    }
                }
            }
            adapter = newGroupMap;
        }
        // The list and map are handed over only when both the adapter and the delete animation
        // helper exist; the item count is updated from the new list before old removal records are
        // cleared.
        if (fragment.getAdapter() != null && fragment.getDeleteAnimationHelper() != null) {

            fragment.getAdapter().setItemList(itemList);
            fragment.getDeleteAnimationHelper().updateItemCount(itemList.size());
            fragment.getDeleteAnimationHelper().clearRemovedItemsRecord();
            fragment.getAdapter().setGroupMap(adapter);
        }
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                if (fragment != null) {
                    fragment.getTodoListCopy().clear();
                    fragment.getTodoListCopy().addAll(dataList);
                    ToDoListAdapter adapterCopy = fragment.getAdapter();
                    if (fragment.getTodoRecyclerView() != null) {
                        fragment.getTodoRecyclerView().updateHeaderView();
                    }
                    HwNotePadLog.error(TAG, "mNotePadFragment.mNotesRecyclerList.size = " + fragment.getTodoItems().size());
                    if (adapterCopy != null && !adapterCopy.isDragging()) {
                        adapterCopy.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * A header name from the cursor, paired with the list index where its row is inserted.
     */
    private static class SectionHeader {
        private String title;
        private int position;
    }
}
