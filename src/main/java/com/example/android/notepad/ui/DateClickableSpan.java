/*
 * Turns a recognised date or time in note text into a clickable span that opens an options dialog.
 * onClick ignores rapid repeat taps and builds the menu from the four option strings. It drops the
 * calendar entry when no calendar app is installed and the to-do entry when the time is not
 * usable, then hands the chosen label to handleOption. handleOption matches that label against the
 * same string resources, reports the choice, and then broadcasts a calendar sync, launches to-do
 * creation, copies the span text or asks the text view to refresh its element.
 */
package com.example.android.notepad.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.example.android.notepad.NoteEditor;
import com.example.android.notepad.NotePadActivity;
import com.example.android.notepad.util.HwAnimationReflection;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.notepad.R;
import com.huawei.notepad.settings.CalendarIntentHelper;
import app.config.NotePadUtils;


import java.util.ArrayList;
import java.util.List;

import app.log.HwNotePadLog;
public class DateClickableSpan extends ClickableSpan {
    public static final int DEFAULT_FLAG = 0;
    /**
     * Wall-clock time of the last accepted tap; onClick uses it to ignore taps less than one
     * second apart.
     */
    private long lastClickTime = 0L;
    private Context context;
    private String title = "";
    /**
     * Copied in the constructor, so later changes to the caller's array do not reach the span.
     * Index 0 is the timestamp used for the menu checks and for the to-do.
     */
    private final long[] times; // 存取出日期、时间
    private String todoTitle;
    /**
     * Passed unchanged into the to-do bundle; only value 1 turns on the today check in onClick.
     */
    private int dateType = 0; // 0 时间 1 日期
    /**
     * Order matters: onClick filters by index, with 0 as the calendar entry and 1 as the to-do
     * entry.
     */
    private final int[] optionResIds = new int[]{R.string.Dialog_add_event_to_calendar,
            R.string.notepad_create_to_dos, R.string.OverFlowMenu_NoteDetail_KeyWordCopyToClipboard,
            R.string.OverFlowMenu_NoteDetail_KeyWordEdit_382};

    /**
     * Constructor. Get the date and the cotext which contains a span spand text.
     *
     * @param title   title Time/Date Span Text
     * @param context context
     */
    public DateClickableSpan(String title, Context context, long[] times, String prefixTitle, int dateType) {
        this.title = title;
        this.context = context;
        // A null times array throws NullPointerException here.
        this.times = new long[times.length];
        System.arraycopy(times, 0, this.times, 0, times.length);
        this.todoTitle = prefixTitle;
        this.dateType = dateType;
    }

    /**
     * Returns an empty string for a non-positive id, or when the context or its resources are
     * null.
     */
    private String getResString(int id) {
        if (id > 0 && (context != null && context.getResources() != null)) {
            return context.getResources().getString(id);
        }
        return "";
    }

    /**
     * Dispatches by comparing the tapped label with freshly resolved strings rather than by
     * position, because onClick may have dropped entries and shifted the positions. which must be
     * a valid index into items. Each branch first reports the same event with a type value from 0
     * to 3 that matches the option's place in optionResIds.
     */
    public void handleOption(final String[] items, final View widget, DialogInterface dialog, int which) {
        String key = items[which];
        if (TextUtils.equals(key, getResString(R.string.Dialog_add_event_to_calendar))) {
            NotePadUtils.reportOnceEventWithIntValue(context, 548, "type", 0);
            syncToCalendar(times);
        } else if (TextUtils.equals(key, getResString(R.string.notepad_create_to_dos))) {
            NotePadUtils.reportOnceEventWithIntValue(context, 548, "type", 1);
            // To-do creation needs a live Activity; otherwise this branch does nothing beyond the
            // report.
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                HwNotePadLog.info("HwDateClickableSpan", "Show dialog create todo.");
                // Only receivers holding the notepad read permission get this broadcast.
                context.sendBroadcast(new Intent("note_convert_todo_notify")
                        .putExtra("note_convert_todo", true), "com.huawei.notepad.provider" +
                        ".readPermission");

                Activity act = (Activity) context;
                Intent toCreateTodo = new Intent(act, NotePadActivity.class);
                Bundle bundle = new Bundle();
                // With CLEAR_TOP, if a NotePadActivity is already in the task, the activities
                // above it are closed instead of a new one being stacked.
                toCreateTodo.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                bundle.putBoolean("note_convert_todo", true);
                bundle.putInt("note_convert_todo_date_type", dateType);
                // An empty times array sends 0 as the timestamp.
                long timeStamp = times.length > 0 ? times[0] : 0l;
                bundle.putLong("note_convert_todo_time", timeStamp);
                bundle.putString("note_convert_todo_title", TextUtils.isEmpty(todoTitle) ? "" : todoTitle);
                toCreateTodo.putExtras(bundle);
                NotepadUtils.startConvertTodo(act, toCreateTodo);
                // When the span lives in the editor, the editor finishes with the back transition
                // after starting the to-do screen.
                if (context instanceof NoteEditor) {
                    HwAnimationReflection animation = new HwAnimationReflection(act);
                    animation.overrideTransition(HwAnimationReflection.TYPE_BACK);
                    act.finish();
                }
            }
        } else if (TextUtils.equals(key, getResString(R.string.OverFlowMenu_NoteDetail_KeyWordCopyToClipboard))) {
            NotePadUtils.reportOnceEventWithIntValue(context, 548, "type", 2);
            SpanUtils.copyToClipboard(context, title);
        } else if (TextUtils.equals(key, getResString(R.string.OverFlowMenu_NoteDetail_KeyWordEdit_382))) {
            NotePadUtils.reportOnceEventWithIntValue(context, 548, "type", 3);
            if (widget != null && widget instanceof SpandTextView) {
                ((SpandTextView) widget).refreshElement();
            }
        } else {
            HwNotePadLog.info("HwDateClickableSpan", "Date dialog show the unreached item.");
        }
    }


    @Override
    public void onClick(final View widget) {
        // Taps within 1000 ms of the last accepted one are ignored; for example, a second tap 400
        // ms later returns here without opening another dialog.
        if (System.currentTimeMillis() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        boolean isCalendarFlag = CalendarIntentHelper.isCalendarInstalled(context);

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(NotepadUtils.formatTitle(context, title));
        builder.setNegativeButton(R.string.cancel, null);

        // The to-do option is offered when the first time lies in the future. For a date-type span
        // (1) it is also offered when that time falls today. For example, a time already past this
        // morning qualifies for a date span but not for a time span.
        boolean isTimeRightFlag = times.length > 0 && times[0] > System.currentTimeMillis();
        boolean isTodayFlag = dateType == 1 ? times.length > 0 && DateUtils.isToday(times[0]) : false;
        boolean isRightTime = isTimeRightFlag || isTodayFlag;

        List<String> menuItems = new ArrayList<String>();
        for (int i = 0; i < optionResIds.length; i++) {
            // Example: with no calendar installed and a past time, items holds only copy and edit,
            // so position 0 of items is copy.
            if ((i == 0 && !isCalendarFlag) || ((i == 1 && !isRightTime))) {
                continue;
            }
            menuItems.add(getResString(optionResIds[i]));
        }
        final String[] items = menuItems.toArray(new String[menuItems.size()]);
        // The lambda captures the filtered items array, so the handler compares the exact label
        // that was shown.
        builder.setItems(items, (dialog, which) -> handleOption(items, widget, dialog, which));
        // The dialog is shown only for a running Activity context; for any other context the
        // builder is discarded.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            builder.show();
        }
    }

    /**
     * The broadcast is limited to this app's own package and carries the whole times array under
     * the key times.
     */
    private void syncToCalendar(long[] times) {
        Intent intent = new Intent("notify_sync_to_calendar");
        intent.putExtra("times", times);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
