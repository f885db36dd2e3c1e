package com.example.android.notepad.bullet;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;

import app.common.util.AppUtils;
import app.log.HwNotePadLog;
import com.example.android.notepad.bullet.span.BulletSpanHelper;
import com.example.android.notepad.html.NoteMarkupReader;
import com.example.android.notepad.html.SpanTypes;
import com.huawei.android.notepad.richedit.BulletSpan;
import com.huawei.android.notepad.richedit.span.AlphabeticNumberingSpan;
import com.huawei.android.notepad.richedit.span.ArabicNumberingSpan;
import com.huawei.android.notepad.richedit.span.ChineseNumberingSpan;
import com.huawei.android.notepad.richedit.span.CircleBulletSpan;
import com.huawei.android.notepad.richedit.span.IndentSpan;
import com.huawei.android.notepad.richedit.span.NumberedListSpan;
import com.huawei.android.notepad.richedit.span.SpanType;
import com.huawei.android.notepad.richedit.span.SquareBulletSpan;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Locale;

/**
 * Converts between a note's stored markup and styled text. Reading gives one text in which each
 * &lt;element type=...&gt; is marked by a SpanType span over its content, with the styles as
 * spans (bold, italic, underline, strike-through, colour, relative size from hw_font, alignment,
 * links, and a line's list or indent from tab_span; &lt;br&gt; becomes a line break). Writing
 * turns an element's styled text back into markup, each run in an hw_font tag with its styles
 * inside, and each line's list or indent span in a tab_span tag ("type:2;level:1;number:3", the
 * type as AppUtils.getSpanType gives it).
 */
public final class HtmlSpanConverter {
    private static final String TAG = "HtmlSpanConverter";

    private static final float DEFAULT_SIZE = 1.0f;

    private static final float SIZE_EPSILON = 0.001f;

    private static final int MAX_PLAIN_CHAR = 0x7E;

    private static final int RGB_MASK = 0xFFFFFF;

    /**
     * The span classes of the tab_span types 1 to 7 (AppUtils.getSpanType); type 1 is the plain
     * indent.
     */
    private static final Class<?>[] TAB_SPAN_CLASSES = {IndentSpan.class, NumberedListSpan.class,
            AlphabeticNumberingSpan.class, CircleBulletSpan.class, SquareBulletSpan.class,
            ArabicNumberingSpan.class, ChineseNumberingSpan.class};

    private HtmlSpanConverter() {
    }

    /**
     * Told the plain text and the attachment names a note's markup holds.
     */
    public interface ConverterListener {
        /**
         * @param text the note's plain text
         */
        void setContentText(CharSequence text);

        /**
         * @param items the file paths of the note's attachments, in order
         */
        void setTodoItems(List<String> items);
    }

    /**
     * Reads a note's markup into styled text; null or empty markup gives empty text.
     */
    public static Spanned fromHtml(String html) {
        SpannableStringBuilder out = new SpannableStringBuilder();
        if (TextUtils.isEmpty(html)) {
            return out;
        }
        // Tags read but not yet closed, innermost on top.
        Deque<OpenTag> open = new ArrayDeque<>();
        NoteMarkupReader reader = new NoteMarkupReader(html);
        int token;
        // Any token that is neither text nor a start tag is handled as an end tag.
        while ((token = reader.next()) != NoteMarkupReader.END_DOCUMENT) {
            if (token == NoteMarkupReader.TEXT) {
                // Line breaks come only from br and p tags; raw newlines in text are dropped, so
                // "a\nb" reads as "ab". This matches toHtml, which writes every newline as <br>.
                out.append(reader.getText().replace("\r", "").replace("\n", ""));
            } else if (token == NoteMarkupReader.START_TAG) {
                startTag(reader, out, open);
            } else {
                endTag(reader.getName(), out, open);
            }
        }
        // Tags still open at the end of the markup close at the end of the text, so truncated
        // markup keeps its spans.
        while (!open.isEmpty()) {
            closeTag(open.pop(), out);
        }
        // Now that all text is in, list and indent spans take the editor's flag (33), so text
        // typed at a line's end stays in its list item.
        for (IndentSpan span : out.getSpans(0, out.length(), IndentSpan.class)) {
            out.setSpan(span, out.getSpanStart(span), out.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return out;
    }

    private static void startTag(NoteMarkupReader reader, SpannableStringBuilder out, Deque<OpenTag> open) {
        String name = reader.getName();
        if ("br".equals(name)) {
            out.append('\n');
            return;
        }
        // A p starts a new line only when the text does not already end in one, so a p after a br
        // gives one break, not two.
        if ("p".equals(name) && out.length() > 0 && out.charAt(out.length() - 1) != '\n') {
            out.append('\n');
        }
        // An unknown tag, or one whose attribute is bad, is still pushed with no span, so its end
        // tag finds it and pops it.
        Object value = null;
        switch (name) {
            case "element":
                value = new SpanType(reader.getAttribute("type"));
                break;
            case "hw_font":
                value = sizeSpan(reader.getAttribute("size"));
                break;
            case "font":
                value = colorSpan(reader.getAttribute("color"));
                break;
            case "div":
                value = alignmentSpan(reader.getAttribute("align"));
                break;
            case "tab_span":
                value = tabSpan(reader.getAttribute("style"));
                break;
            case "a":
                String href = reader.getAttribute("href");
                value = TextUtils.isEmpty(href) ? null : new URLSpan(href);
                break;
            case "b":
            case "strong":
                value = new StyleSpan(Typeface.BOLD);
                break;
            case "i":
            case "em":
            case "cite":
            case "dfn":
                value = new StyleSpan(Typeface.ITALIC);
                break;
            case "u":
                value = new UnderlineSpan();
                break;
            case "s":
            case "strike":
            case "del":
                value = new StrikethroughSpan();
                break;
            default:
                break;
        }
        open.push(new OpenTag(name, out.length(), value));
    }

    private static void endTag(String name, SpannableStringBuilder out, Deque<OpenTag> open) {
        // A br is fully handled at its start tag and is never pushed, so its end tag adds nothing.
        if ("br".equals(name)) {
            return;
        }
        if ("p".equals(name) && out.length() > 0 && out.charAt(out.length() - 1) != '\n') {
            out.append('\n');
        }
        // An end tag with no open tag of that name is ignored and leaves the stack as it was.
        // Otherwise the stack is popped down to the innermost tag of that name.
        boolean known = false;
        for (OpenTag tag : open) {
            if (tag.name.equals(name)) {
                known = true;
                break;
            }
        }
        if (!known) {
            return;
        }
        // Tags left open inside the closed one end with it.
        while (!open.isEmpty()) {
            OpenTag tag = open.pop();
            closeTag(tag, out);
            if (tag.name.equals(name)) {
                return;
            }
        }
    }

    private static void closeTag(OpenTag tag, SpannableStringBuilder out) {
        // Tags with no span simply drop off.
        if (tag.value == null) {
            return;
        }
        int end = out.length();
        if (tag.value instanceof SpanType) {
            // A mark-mark span keeps its bounds when the next element's text is appended, even
            // when the element is empty.
            out.setSpan(tag.value, tag.start, end, Spanned.SPAN_MARK_MARK);
        } else if (end > tag.start) {
            // An empty style tag leaves no span. Only an element keeps its span when empty, as set
            // above.
            out.setSpan(tag.value, tag.start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private static Object sizeSpan(String size) {
        if (TextUtils.isEmpty(size)) {
            return null;
        }
        try {
            float value = Float.parseFloat(size.trim());
            // Non-positive sizes and sizes within 0.001 of 1.0 give no span. For example, "0.9995"
            // reads as plain text, because toHtml writes 1.0 on every run that has no size.
            if (value <= 0 || Math.abs(value - DEFAULT_SIZE) < SIZE_EPSILON) {
                return null;
            }
            return new RelativeSizeSpan(value);
        } catch (NumberFormatException e) {
            HwNotePadLog.warn(TAG, "bad font size");
            return null;
        }
    }

    private static Object colorSpan(String color) {
        if (TextUtils.isEmpty(color)) {
            return null;
        }
        try {
            // Color.parseColor throws IllegalArgumentException for text it cannot read, which is
            // caught below.
            return new ForegroundColorSpan(Color.parseColor(color.trim()));
        } catch (IllegalArgumentException e) {
            HwNotePadLog.warn(TAG, "bad font color");
            return null;
        }
    }

    private static Object tabSpan(String style) {
        SpanTypes.SpanTag tag = StyleResolver.parseStyle(style);
        // Only types 1 to 7 make a span. For example, type 3 picks TAB_SPAN_CLASSES[2],
        // AlphabeticNumberingSpan.
        if (tag == null || tag.getType() < 1 || tag.getType() > TAB_SPAN_CLASSES.length) {
            return null;
        }
        IndentSpan span = BulletSpanHelper.createSpan(TAB_SPAN_CLASSES[tag.getType() - 1]);
        // Level and number are used as parsed, without a range check.
        span.setLevel(tag.getLevel());
        span.setNumber(tag.getNumber());
        if (tag.getType() == 1) {
            // A plain indent is made by the indent button, which marks it so.
            span.setPosition(1);
        }
        return span;
    }

    private static Object alignmentSpan(String align) {
        // Matching ignores case. ALIGN_OPPOSITE is written back as "right"; any other value gives
        // no span.
        if ("center".equalsIgnoreCase(align)) {
            return new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER);
        }
        if ("right".equalsIgnoreCase(align)) {
            return new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE);
        }
        if ("left".equalsIgnoreCase(align)) {
            return new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL);
        }
        return null;
    }

    /**
     * Same as fromHtml: the styled text of stored markup.
     */
    public static Spanned toSpannable(String html) {
        return fromHtml(html);
    }

    /**
     * The plain text of a note's markup, without any styles.
     */
    public static CharSequence convertToText(String html) {
        return fromHtml(html).toString();
    }

    /**
     * Same as toHtml: the markup of an element's styled text.
     */
    public static String convertToString(Spanned text) {
        return toHtml(text);
    }

    /**
     * Writes an element's styled text as markup. Each run of equal styles is one hw_font tag
     * (size 1.0 when the run has no relative size) holding its colour, bold, italic, underline,
     * strike-through and link tags; a line's list or indent span puts its part of the line in a
     * tab_span tag, and an aligned line goes in a div tag; line breaks become &lt;br&gt;, and
     * characters outside plain ASCII become numeric references.
     */
    public static String toHtml(Spanned text) {
        if (text == null || text.length() == 0) {
            return "";
        }
        StringBuilder html = new StringBuilder();
        int length = text.length();
        // Everything before start has already been written to html.
        int start = 0;
        int lineStart = 0;
        while (lineStart < length) {
            int lineEnd = text.toString().indexOf('\n', lineStart);
            // A line includes its newline, and the last line may have none. For example, "ab\ncd"
            // gives lines [0,3) and [3,5).
            lineEnd = lineEnd < 0 ? length : lineEnd + 1;
            String align = alignmentOf(text, lineStart, lineEnd);
            if (align != null) {
                // An aligned line goes in a div of its own.
                writeRuns(html, text, start, lineStart);
                html.append("<div align=\"").append(align).append("\">");
                start = lineStart;
            }
            IndentSpan tab = lineTabSpan(text, lineStart, lineEnd);
            if (tab != null) {
                // A listed or indented line: its span's part of the line goes in a tab_span.
                int tabStart = Math.max(lineStart, text.getSpanStart(tab));
                int tabEnd = Math.min(lineEnd, text.getSpanEnd(tab));
                writeRuns(html, text, start, tabStart);
                html.append("<tab_span style=\"type:").append(AppUtils.getSpanType(tab))
                        .append(";level:").append(tab.getLevel())
                        .append(";number:").append(tab.getNumber()).append("\">");
                writeRuns(html, text, tabStart, tabEnd);
                html.append("</tab_span>");
                start = tabEnd;
            }
            if (align != null) {
                // The rest of the aligned line, including its newline as <br>, goes inside the div
                // before it closes.
                writeRuns(html, text, start, lineEnd);
                html.append("</div>");
                start = lineEnd;
            }
            lineStart = lineEnd;
        }
        // This writes what follows the last tab span or div.
        writeRuns(html, text, start, length);
        return html.toString();
    }

    /**
     * The list or indent span of a line; a to-do's bullet is stored by its element instead.
     */
    private static IndentSpan lineTabSpan(Spanned text, int lineStart, int lineEnd) {
        for (IndentSpan span : text.getSpans(lineStart, lineEnd, IndentSpan.class)) {
            // Empty spans are skipped, so a zero-length list span writes no tab_span.
            if (!(span instanceof BulletSpan) && text.getSpanEnd(span) > text.getSpanStart(span)) {
                return span;
            }
        }
        return null;
    }

    private static void writeRuns(StringBuilder html, Spanned text, int start, int end) {
        while (start < end) {
            // Every span boundary of any type ends a run, so each run has one fixed set of spans.
            // The check below guarantees progress even when no boundary is found.
            int next = text.nextSpanTransition(start, end, Object.class);
            if (next <= start) {
                next = end;
            }
            writeRun(html, text, start, next);
            start = next;
        }
    }

    private static String alignmentOf(Spanned text, int lineStart, int lineEnd) {
        AlignmentSpan[] spans = text.getSpans(lineStart, lineEnd, AlignmentSpan.class);
        for (AlignmentSpan span : spans) {
            if (text.getSpanEnd(span) > text.getSpanStart(span)) {
                Layout.Alignment alignment = span.getAlignment();
                if (alignment == Layout.Alignment.ALIGN_CENTER) {
                    return "center";
                }
                return alignment == Layout.Alignment.ALIGN_OPPOSITE ? "right" : "left";
            }
        }
        return null;
    }

    private static void writeRun(StringBuilder html, Spanned text, int start, int end) {
        float size = DEFAULT_SIZE;
        RelativeSizeSpan[] sizes = text.getSpans(start, end, RelativeSizeSpan.class);
        if (sizes.length > 0) {
            // When several size spans overlap the run, the last one returned wins; colour below
            // works the same way.
            size = sizes[sizes.length - 1].getSizeChange();
        }
        List<String> closers = new ArrayList<>();
        html.append("<hw_font size =\"").append(size).append("\">");
        closers.add("</hw_font>");
        ForegroundColorSpan[] colors = text.getSpans(start, end, ForegroundColorSpan.class);
        if (colors.length > 0) {
            int color = colors[colors.length - 1].getForegroundColor();
            // Alpha is dropped, so 0x80FF0000 is written as "#FF0000".
            html.append("<font color=\"#").append(String.format(Locale.ROOT, "%06X", color & RGB_MASK)).append("\">");
            closers.add("</font>");
        }
        boolean bold = false;
        boolean italic = false;
        for (StyleSpan style : text.getSpans(start, end, StyleSpan.class)) {
            int value = style.getStyle();
            // Each of bold and italic is written at most once per run. BOLD_ITALIC (3) sets both.
            bold |= (value & Typeface.BOLD) != 0;
            italic |= (value & Typeface.ITALIC) != 0;
        }
        if (bold) {
            html.append("<b>");
            closers.add("</b>");
        }
        if (italic) {
            html.append("<i>");
            closers.add("</i>");
        }
        if (text.getSpans(start, end, UnderlineSpan.class).length > 0) {
            html.append("<u>");
            closers.add("</u>");
        }
        if (text.getSpans(start, end, StrikethroughSpan.class).length > 0) {
            html.append("<s>");
            closers.add("</s>");
        }
        URLSpan[] links = text.getSpans(start, end, URLSpan.class);
        // Only the first link over the run is written.
        if (links.length > 0 && links[0].getURL() != null) {
            html.append("<a href=\"").append(escape(links[0].getURL())).append("\">");
            closers.add("</a>");
        }
        html.append(escape(text.subSequence(start, end).toString()));
        // Closing tags go in reverse order so they nest inside out.
        for (int i = closers.size() - 1; i >= 0; i--) {
            html.append(closers.get(i));
        }
    }

    private static String escape(String raw) {
        StringBuilder out = new StringBuilder(raw.length());
        int i = 0;
        while (i < raw.length()) {
            int codePoint = raw.codePointAt(i);
            // Stepping by code point keeps a surrogate pair as one reference. For example, U+1F600
            // gives "&#128512;", not two halves.
            i += Character.charCount(codePoint);
            if (codePoint == '\n') {
                out.append("<br>");
            } else if (codePoint == '<') {
                out.append("&lt;");
            } else if (codePoint == '>') {
                out.append("&gt;");
            } else if (codePoint == '&') {
                out.append("&amp;");
            } else if (codePoint == '"') {
                out.append("&quot;");
            } else if (codePoint > MAX_PLAIN_CHAR || codePoint < ' ') {
                out.append("&#").append(codePoint).append(';');
            } else {
                out.appendCodePoint(codePoint);
            }
        }
        return out.toString();
    }

    /**
     * A tag read but not closed yet: its name, where its content starts and the span it makes.
     */
    private static final class OpenTag {
        final String name;

        final int start;

        final Object value;

        OpenTag(String name, int start, Object value) {
            this.name = name;
            this.start = start;
            this.value = value;
        }
    }
}
