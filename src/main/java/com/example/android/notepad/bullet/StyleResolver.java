package com.example.android.notepad.bullet;

import android.text.TextUtils;

import app.log.HwNotePadLog;

import com.example.android.notepad.html.SpanTypes;

/**
 * Reads the style attribute of a tab span ("type:2;level:1;number:3") into its list type,
 * indent level and item number.
 */
public final class StyleResolver {
    private static final String TAG = "StyleResolver";

    private StyleResolver() {
    }

    /**
     * Parses a tab span's style.
     *
     * @param style the style attribute
     * @return the span's values, or null when the style is empty or malformed
     */
    public static SpanTypes.SpanTag parseStyle(String style) {
        if (TextUtils.isEmpty(style)) {
            return null;
        }
        // Missing keys default to 1, so "level:2" gives type 1 (plain indent), level 2, number 1.
        int type = 1;
        int level = 1;
        int number = 1;
        try {
            for (String item : style.split(";")) {
                String[] pair = item.split(":");
                // An item without exactly one colon, such as "type" or "a:b:c", is skipped. A
                // repeated key keeps its last value.
                if (pair.length != 2) {
                    continue;
                }
                String key = pair[0].trim();
                // A value that is not an integer makes the whole style null, not just that key.
                int value = Integer.parseInt(pair[1].trim());
                if ("type".equals(key)) {
                    type = value;
                } else if ("level".equals(key)) {
                    level = value;
                } else if ("number".equals(key)) {
                    number = value;
                } else {
                    HwNotePadLog.debug(TAG, "parseStyle -> unknown key");
                }
            }
        } catch (NumberFormatException e) {
            HwNotePadLog.error(TAG, "parseStyle -> not a number");
            return null;
        }
        return new SpanTypes.SpanTag(type, level, number);
    }
}
