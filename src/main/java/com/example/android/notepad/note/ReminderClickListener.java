/*
 * Opens the reminder of a ReminderNote when its card is tapped. It dispatches on the type of the
 * view's context: a NoteEditor or a NotePadActivity gets showReminder, and any other context only
 * logs.
 */
package com.example.android.notepad.note;

import android.content.Context;
import android.view.View;


import com.example.android.notepad.NoteEditor;
import com.example.android.notepad.NotePadActivity;
import com.example.android.notepad.reminder.Reminder;

import app.log.HwNotePadLog;
public final class ReminderClickListener implements View.OnClickListener {
    public final ReminderNote owner;
    public ReminderClickListener(ReminderNote reminder) { owner = reminder; }
    @Override
    public final void onClick(View view) {
        Context context = view.getContext();
        // Each host receives a new Reminder constructed from the note's reminder rather than the
        // note's own instance.
        if (context instanceof NoteEditor) {
            HwNotePadLog.info("ReminderNote", "perform click mReminder");
            ((NoteEditor)context).showReminder(new Reminder(owner.reminder));
        } else if (context instanceof NotePadActivity) {
            ((NotePadActivity)context).showReminder(new Reminder(owner.reminder));
        } else {
            HwNotePadLog.info("ReminderNote", "do nothing");
        }
    }
}
