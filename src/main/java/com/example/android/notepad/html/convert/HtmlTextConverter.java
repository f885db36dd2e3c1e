package com.example.android.notepad.html.convert;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.example.android.notepad.bullet.HtmlSpanConverter;

/**
 * Turns a note's plain-text content (an optional "Text|" prefix, then one line per paragraph,
 * to-do lines starting with "- " or "√ ") into the markup the editor stores: a Text element per
 * line and a Bullet element per to-do, marked 0 (open) or 1 (done).
 */
public class HtmlTextConverter {
    private static final String TYPE_SEPARATOR = "|";

    private static final String TODO_OPEN = "- ";

    private static final String TODO_DONE = "\u221a ";

    /**
     * @param content the plain-text content
     * @return the note markup; an empty note holds one empty Text element
     */
    public String convert(String content) {
        String body = stripPrefix(content == null ? "" : content);
        StringBuilder html = new StringBuilder("<note>");
        String[] lines = body.split("\n", -1);
        for (String line : lines) {
            if (line.startsWith(TODO_OPEN)) {
                appendElement(html, "Bullet", "0", line.substring(TODO_OPEN.length()));
            } else if (line.startsWith(TODO_DONE)) {
                appendElement(html, "Bullet", "1", line.substring(TODO_DONE.length()));
            } else {
                appendElement(html, "Text", "", line);
            }
        }
        html.append("</note>");
        return html.toString();
    }

    private static String stripPrefix(String content) {
        int separator = content.indexOf(TYPE_SEPARATOR);
        if (separator > 0 && content.substring(0, separator).matches("[A-Za-z]+")) {
            return content.substring(separator + 1);
        }
        return content;
    }

    private static void appendElement(StringBuilder html, String type, String marker, String text) {
        html.append("<element type=\"").append(type).append("\">").append(marker);
        if (!TextUtils.isEmpty(text)) {
            html.append(HtmlSpanConverter.toHtml(new SpannableStringBuilder(text)));
        }
        html.append("</element>");
    }
}
