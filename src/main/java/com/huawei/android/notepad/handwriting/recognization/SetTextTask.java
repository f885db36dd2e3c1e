/*
 * Runnable that puts a fixed string into an edit text when run, and does nothing if the edit text
 * is null.
 */
package com.huawei.android.notepad.handwriting.recognization;

import android.widget.EditText;

import com.example.android.notepad.ui.AudioAdjustSizeEditText;

public final class SetTextTask implements Runnable {
    public final AudioAdjustSizeEditText editText;
    public final String text;

    public SetTextTask(AudioAdjustSizeEditText editText, String text) {
        this.editText = editText;
        this.text = text;
    }

    @Override
    public final void run() {
        // Handled as a plain EditText, since only setText is called.
        EditText editText = this.editText;
        String text = this.text;
        if (editText != null) {
            editText.setText(text);
        }
    }
}
