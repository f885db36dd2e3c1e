/*
 * Maps a content-type name, compared without regard to case, to an integer code and keeps the
 * original string alongside it.
 */
package com.huawei.android.notepad.richedit.span;

import android.text.TextUtils;

public class SpanType {
    public int type;

    public String text;

    public SpanType(String string) {
        // Null or empty strings count as plain text (0). Video is 4 and Audio is 5 despite their
        // order here, and any unrecognised name becomes 7.
        if (TextUtils.isEmpty(string) || "Text".equalsIgnoreCase(string)) {
            this.type = 0;
        } else if ("Bullet".equalsIgnoreCase(string)) {
            this.type = 1;
        } else if ("Attachment".equalsIgnoreCase(string)) {
            this.type = 2;
        } else if ("File".equalsIgnoreCase(string)) {
            this.type = 3;
        } else if ("Audio".equalsIgnoreCase(string)) {
            this.type = 5;
        } else if ("Video".equalsIgnoreCase(string)) {
            this.type = 4;
        } else if ("Reminder".equalsIgnoreCase(string)) {
            this.type = 6;
        } else {
            this.type = 7;
        }
        this.text = string;
    }
}
