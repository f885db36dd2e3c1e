/*
 * Watches edits to one EditText and keeps its display length within limit. After each change it
 * measures the whole text with NotesUtils.getDisplayLength and shows a throttled warning toast
 * once that length passes maxLength. Once the length passes limit, it rewrites the field so only
 * as much of the newly inserted span is kept as the remaining width allows. The throttle state is
 * carried between edits in lastToastTime.
 */
package com.huawei.android.notepad.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import app.common.util2.CommonUtils;

import com.example.android.notepad.util.NotesUtils;
import com.huawei.notepad.R;

public class MaxLengthTextWatcher implements TextWatcher {
    private final Context context;
    private EditText editText = null;
    private long lastToastTime;
    private int limit = 0;
    private int maxLength = 0;

    public MaxLengthTextWatcher(Context context, int limit, int maxLength, EditText editText) {
        this.context = context;
        this.limit = limit;
        this.maxLength = maxLength;
        this.editText = editText;
    }

    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Context context = this.context;
        if (context != null && this.editText != null && !TextUtils.isEmpty(s)) {
            int allLength = NotesUtils.getDisplayLength(s);
            if (allLength > this.maxLength) {
                // The returned value replaces lastToastTime and is passed back on the next call,
                // which is how throttling carries across separate edits.
                this.lastToastTime = NotesUtils.showToastThrottled(context, this.lastToastTime, context.getString(R.string.Toast_EditNote_ContentMaximum));
            }
            // Trim the inserted text so the whole content stays within the limit
            if (allLength > this.limit && start >= 0) {
                int end = count + start;
                if (end <= s.length()) {
                    String startStr = s.subSequence(0, start).toString();
                    String input = s.subSequence(start, end).toString();
                    String endStr = s.subSequence(end, s.length()).toString();
                    // The budget for the inserted span is limit minus the widths of the untouched
                    // prefix and suffix; e.g. limit 10, prefix width 6 and suffix width 2 leave a
                    // width of 2 for the pasted text.
                    String replaceStr = NotesUtils.truncateToWidth(input, (this.limit - NotesUtils.getDisplayLength(startStr)) - NotesUtils.getDisplayLength(endStr)).toString();
                    // setText fires this watcher again, and that second pass sees the shortened
                    // text; the cursor is then put just after the kept part of the insertion.
                    this.editText.setText(CommonUtils.concatThreeStrings(startStr, replaceStr, endStr));
                    this.editText.setSelection(start + replaceStr.length());
                }
            }
        }
    }

    @Override // android.text.TextWatcher
    public void afterTextChanged(Editable s) {
    }
}
