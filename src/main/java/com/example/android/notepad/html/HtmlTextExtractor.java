package com.example.android.notepad.html;

import android.text.Html;
import android.text.TextUtils;

import com.huawei.android.notepad.richedit.span.SpanType;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Takes the plain text out of a note: out of the note's stored markup (the content_text column is
 * filled from it) and out of an element's styled text (for the clipboard and the list preview).
 */
public final class HtmlTextExtractor {
    /** Stands in the text for an image or attachment span. */
    private static final char OBJECT_REPLACEMENT = '\uFFFC';

    /**
     * Elements are taken as flat: each ends at the first closing tag after it, and DOTALL lets its
     * text span lines.
     */
    private static final Pattern ELEMENT = Pattern.compile("<element\\b([^>]*)>(.*?)</element>",
            Pattern.DOTALL | Pattern.CASE_INSENSITIVE);

    /**
     * Only a double-quoted type is read; a missing or otherwise written type passes null on.
     */
    private static final Pattern TYPE = Pattern.compile("\\btype\\s*=\\s*\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

    /** The span codes of the elements whose text the preview takes: text and to-dos. */
    private static final int TYPE_TEXT = 0;

    private static final int TYPE_BULLET = 1;

    private HtmlTextExtractor() {
    }

    /**
     * Returns the text of an element's styled text, without the placeholders of images and
     * attachments.
     *
     * @param text the styled text
     * @return the plain text, "" for null
     */
    public static String extractText(CharSequence text) {
        if (text == null) {
            return "";
        }
        return removeObjects(text.toString());
    }

    /**
     * Returns the text of a note's markup, as the editor's preview takes it: the text of each text
     * and to-do element, one element a line (pictures, files, audio, video, reminders and unknown
     * elements hold paths and ids, not text); markup without elements is read as a whole.
     *
     * @param html the note's markup
     * @return the plain text, "" for empty markup
     */
    public static String extractText(String html) {
        if (TextUtils.isEmpty(html)) {
            return "";
        }
        Matcher matcher = ELEMENT.matcher(html);
        StringBuilder text = new StringBuilder();
        boolean hasElement = false;
        boolean hasTextElement = false;
        while (matcher.find()) {
            hasElement = true;
            Matcher type = TYPE.matcher(matcher.group(1));
            int spanType = new SpanType(type.find() ? type.group(1) : null).type;
            if (spanType != TYPE_TEXT && spanType != TYPE_BULLET) {
                continue;
            }
            // The line break goes between text elements only, never before the first or after the
            // last.
            if (hasTextElement) {
                text.append('\n');
            }
            hasTextElement = true;
            text.append(toText(matcher.group(2)));
        }
        // Markup is read whole only when it has no element at all; elements without any text or
        // to-do give "".
        if (!hasElement) {
            text.append(toText(html));
        }
        // Trims the whole result once, so blank space inside and between lines stays.
        return text.toString().trim();
    }

    private static String toText(String markup) {
        CharSequence spanned = Html.fromHtml(markup, Html.FROM_HTML_MODE_LEGACY);
        String text = removeObjects(spanned.toString());
        // fromHtml ends block tags with line breaks of its own; only the element's text is kept.
        int end = text.length();
        while (end > 0 && text.charAt(end - 1) == '\n') {
            end--;
        }
        return text.substring(0, end);
    }

    private static String removeObjects(String text) {
        // Returns the string itself when there is nothing to remove.
        if (text.indexOf(OBJECT_REPLACEMENT) < 0) {
            return text;
        }
        return text.replace(String.valueOf(OBJECT_REPLACEMENT), "");
    }
}
