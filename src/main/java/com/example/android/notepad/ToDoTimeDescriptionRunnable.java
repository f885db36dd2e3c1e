/*
 * Appends a spoken form of a recording length to the media title's accessibility description. The
 * time string is parsed as minutes and seconds in UTC into a Date whose epoch millis equal the
 * length, which NotepadUtils.formatDuration then renders.
 */
package com.example.android.notepad;



import com.example.android.notepad.util.NotepadUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.log.HwNotePadLog;
/**
 * 将录音时长加入标题的无障碍描述
 */
class ToDoTimeDescriptionRunnable implements Runnable {
    final ToDoEditorFragment fragment;
    final String time;

    ToDoTimeDescriptionRunnable(ToDoEditorFragment toDoEditorFragment, String time) {
        this.fragment = toDoEditorFragment;
        this.time = time;
    }

    @Override
    public void run() {
        Date date = null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());
        // UTC makes the parsed millis equal the duration, e.g. 01:30 gives 90000; the default zone
        // would shift it by its offset.
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            date = simpleDateFormat.parse(this.time);
        } catch (ParseException e) {
            // On a parse failure date stays null and the description is left unchanged.
            HwNotePadLog.error("ToDoEditorFragment", "date is null");
        }
        if (this.fragment.mediaTitle != null && date != null) {
            this.fragment.mediaTitle.setContentDescription(((Object) this.fragment.mediaTitle.getText()) + NotepadUtils.formatDuration(this.fragment.activity, date.getTime()));
        }
    }
}
