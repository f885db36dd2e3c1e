package com.example.android.notepad.html.convert;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.example.android.notepad.bullet.HtmlSpanConverter;

/**
 * Turns a note's content into the markup the editor stores. The content is the app's element form,
 * "Type|value" pieces joined by "<>><><<<": an Attachment piece becomes a picture element holding its
 * path; the text of the others (or plain text without a type) gives a Text element per line and a
 * Bullet element per to-do line (starting with "- " or "√ "), marked 0 (open) or 1 (done).
 */
public class HtmlTextConverter {
    private static final String TYPE_SEPARATOR = "|";

    private static final String ELEMENT_SEPARATOR = "<>><><<<";

    private static final String ATTACHMENT_TYPE = "Attachment";

    private static final String TODO_OPEN = "- ";

    private static final String TODO_DONE = "\u221a ";

    /**
     * @param content the plain-text content
     * @return the note markup; an empty note holds one empty Text element
     */
    public String convert(String content) {
        StringBuilder html = new StringBuilder("<note>");
        // Null content counts as empty. The -1 limit keeps empty pieces, so an empty note still
        // gives one piece and one empty Text element.
        String[] pieces = (content == null ? "" : content).split(ELEMENT_SEPARATOR, -1);
        for (String piece : pieces) {
            // The separators around an attachment leave empty pieces; they hold no element.
            if (piece.isEmpty() && pieces.length > 1) {
                continue;
            }
            // Only a leading run of letters before the first "|" counts as a type; text like "a
            // b|c" or "|x" is kept whole.
            String body = stripPrefix(piece);
            if (piece.startsWith(ATTACHMENT_TYPE + TYPE_SEPARATOR)) {
                html.append("<element type=\"").append(ATTACHMENT_TYPE).append("\">").append(body).append("</element>");
            } else {
                appendLines(html, body);
            }
        }
        html.append("</note>");
        return html.toString();
    }

    private static void appendLines(StringBuilder html, String body) {
        // The -1 limit keeps trailing empty lines: "a\n" gives a Text element "a" and an empty
        // Text element.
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
        // An empty line or to-do holds only its marker; the span conversion runs only on non-empty
        // text.
        if (!TextUtils.isEmpty(text)) {
            html.append(HtmlSpanConverter.toHtml(new SpannableStringBuilder(text)));
        }
        html.append("</element>");
    }
}
