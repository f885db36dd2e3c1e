/*
 * Converts an HTML-like markup string into a SpannableStringBuilder by acting as its own SAX
 * handler. fixUtf16Entities clears the shared output, folds pairs of decimal entities that spell a
 * UTF-16 surrogate pair into one code-point entity, then parses the text with this object as
 * handler. Text arrives through characters and is appended with newlines removed, while startTag
 * and endElement map tag names either to built-in Android spans or to abstract hooks a subclass
 * supplies. A styled tag pairs a data-free marker, passed to applyStartSpan by startTag, with that
 * marker's class and a concrete span, passed to applySpan by endElement. parseColor turns a color
 * name or numeric literal into an int.
 */
package com.example.android.notepad.html;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.QuoteSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;

import app.common.util2.CommonUtils;
import app.log.HwNotePadLog;

import com.example.android.notepad.util.NotepadUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public abstract class SpanTypes extends DefaultHandler {
    /**
     * Six size factors, one per heading level; startTag stores h1 as level 0 and h6 as level 5, so
     * the levels span exactly the indices 0 to 5 of this array.
     */
    static final float[] HEADING_SCALES = {1.5f, 1.4f, 1.3f, 1.2f, 1.1f, 1.0f};
    /**
     * Lower-case color names mapped to ARGB ints with full alpha; spelling variants share a value,
     * e.g. gray and grey, cyan and aqua, magenta and fuchsia, green and lime.
     */
    private static final HashMap<String, Integer> COLOR_NAMES = new HashMap<>(16);
    /**
     * The single builder that every callback appends to and every hook receives; fixUtf16Entities
     * empties it before each parse.
     */
    SpannableStringBuilder output = new SpannableStringBuilder();

    public static class TypeTag {
        private String family;

        public TypeTag(String family) {
            this.family = family;
        }

        public String getFamily() {
            return family;
        }
    }

    /**
     * Holds the three ints given to the three-argument constructor; instances are immutable once
     * built.
     */
    public static class SpanTag {
        /**
         * A tab span's list type, indent level and item number; the no-argument constructor
         * leaves all three at 1.
         */
        private int type = 1;
        private int level = 1;
        private int number = 1;

        public SpanTag() {
        }

        public int getLevel() {
            return level;
        }

        public int getNumber() {
            return number;
        }

        public int getType() {
            return type;
        }

        public SpanTag(int type, int level, int number) {
            this.type = type;
            this.level = level;
            this.number = number;
        }
    }

    public static class SizeTag {
        private String url;

        public SizeTag(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * Protected tag holders below carry values from a start tag to its matching end; HeadingTag is
     * built in startTag from the digit of the tag name.
     */
    protected static class LinkTag {
        private String name;

        public LinkTag(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    protected static class FontTag {
        private String name;
        private String value;

        public FontTag(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

    protected static class HeadingTag {
        /**
         * Zero-based: "h2" gives '2' - '1' = 1.
         */
        int level;

        public HeadingTag(int level) {
            this.level = level;
        }
    }

    /**
     * 加粗字体
     */
    public static class BoldSpan {
    }

    /**
     * 斜体字
     */
    public static class ItalicSpan {
    }

    /**
     * UnderlineMark
     * 设置下划线
     */
    public static class UnderlineMark {
    }

    /**
     * The marker classes below hold no data: startTag passes a new instance to applyStartSpan, and
     * endElement passes the same class to applySpan with the real span, e.g. BigMarker.class with
     * a 1.25 RelativeSizeSpan.
     */
    protected static class BigMarker {
    }

    protected static class SmallMarker {
    }

    protected static class MonospaceMarker {
    }

    protected static class QuoteMarker {
    }

    protected static class SuperscriptMarker {
    }

    protected static class SubscriptMarker {
    }

    /**
     * Called only from endElement with the marker class and the span to apply; several tags share
     * one pair, so "b" and "strong" both send BoldSpan.class with a bold StyleSpan.
     */
    protected abstract <T> void applySpan(
            SpannableStringBuilder span, Class type, T spanInstance);

    /**
     * End hooks for tags whose effect lives in the subclass; endElement passes the shared output
     * to each one.
     */
    protected abstract void handleBrEnd(SpannableStringBuilder output);

    protected abstract void handleDivEnd(SpannableStringBuilder output);

    protected abstract void handleFontEnd(SpannableStringBuilder output);

    protected abstract void handleLinkEnd(SpannableStringBuilder output);

    protected abstract void handleHeadingEnd(SpannableStringBuilder output);

    protected abstract void handleHwFontEnd(SpannableStringBuilder output);

    protected abstract void handleTabSpanEnd(SpannableStringBuilder output);

    protected abstract void handleElementEnd(SpannableStringBuilder output);

    /**
     * Called only from startTag with a fresh marker or HeadingTag instance for the tag just
     * opened.
     */
    protected abstract <T> void applyStartSpan(SpannableStringBuilder output, T tag);

    /**
     * Start hooks receive the element's attributes as well as output; the custom-tag hooks
     * (hw_font, tab_span, element) are reached only when attributes is non-null.
     */
    protected abstract void handleDivStart(SpannableStringBuilder output, Attributes attributes);

    protected abstract void handleFontStart(SpannableStringBuilder output, Attributes attributes);

    protected abstract void handleLinkStart(SpannableStringBuilder output, Attributes attributes);

    protected abstract void handleImageStart(SpannableStringBuilder output, Attributes attributes);

    protected abstract void handleHwFontStart(SpannableStringBuilder output, Attributes attributes);

    protected abstract void handleTabSpanStart(SpannableStringBuilder output, Attributes attributes);

    protected abstract void handleElementStart(SpannableStringBuilder output, Attributes attributes);

    /**
     * These SAX callbacks are empty, so document bounds, prefix mappings, ignorable whitespace,
     * processing instructions, skipped entities and the locator leave output unchanged.
     */
    @Override
    public void startDocument() {
    }

    @Override
    public void endDocument() {
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) {
    }

    @Override
    public void endPrefixMapping(String prefix) {
    }

    /**
     * SAX may deliver one text run in several calls; each call appends its slice, so the pieces
     * join in order in output.
     */
    @Override
    public void characters(char[] ch, int start, int length) {
        StringBuilder sb = new StringBuilder();

        /*
         * Newlines are dropped.
         */
        for (int i = 0; i < length; i++) {
            // The slice begins at start within the shared buffer, so index i is offset by start;
            // for start 4 and length 3, ch[4] to ch[6] are read.
            char c = ch[i + start];
            if (c == '\n') {
                continue;
            }
            sb.append(c);
        }

        // For input "a\nb" this appends "ab"; a slice holding only newlines appends nothing.
        output.append(sb);
    }

    @Override
    public void ignorableWhitespace(char[] ch, int start, int length) {
    }

    @Override
    public void processingInstruction(String target, String data) {
    }

    @Override
    public void skippedEntity(String name) {
    }

    @Override
    public void setDocumentLocator(Locator locator) {
    }

    /**
     * Each lookup gets a reader over an empty string, so a referenced external entity adds no
     * characters to output.
     */
    @Override
    public InputSource resolveEntity(String publicId, String systemId) {
        // External entities are never loaded
        return new InputSource(new StringReader(""));
    }

    static {
        COLOR_NAMES.put("black", 0xFF000000);
        COLOR_NAMES.put("darkgray", 0xFF444444);
        COLOR_NAMES.put("gray", 0xFF888888);
        COLOR_NAMES.put("lightgray", 0xFFCCCCCC);
        COLOR_NAMES.put("white", 0xFFFFFFFF);
        COLOR_NAMES.put("red", 0xFFFF0000);
        COLOR_NAMES.put("green", 0XFF00FF00);
        COLOR_NAMES.put("blue", 0xFF0000FF);
        COLOR_NAMES.put("yellow", 0xFFFFFF00);
        COLOR_NAMES.put("cyan", 0xFF00FFFF);
        COLOR_NAMES.put("magenta", 0xFFFF00FF);
        COLOR_NAMES.put("aqua", 0xFF00FFFF);
        COLOR_NAMES.put("fuchsia", 0xFFFF00FF);
        COLOR_NAMES.put("darkgrey", 0xFF444444);
        COLOR_NAMES.put("grey", 0xFF888888);
        COLOR_NAMES.put("lightgrey", 0xFFCCCCCC);
        COLOR_NAMES.put("lime", 0xFF00FF00);
        COLOR_NAMES.put("maroon", 0xFF800000);
        COLOR_NAMES.put("navy", 0xFF000080);
        COLOR_NAMES.put("olive", 0xFF808000);
        COLOR_NAMES.put("purple", 0xFF800080);
        COLOR_NAMES.put("silver", 0xFFC0C0C0);
        COLOR_NAMES.put("teal", 0xFF008080);
    }

    protected static int parseColor(String color) {
        // Names are matched case-insensitively with Locale.ROOT, so "Red" and "RED" both give
        // 0xFFFF0000 without any numeric parsing.
        Integer result = COLOR_NAMES.get(color.toLowerCase(Locale.ROOT));
        if (result != null) {
            return result;
        }

        try {
            int length;
            int base;
            int i = 0;
            int sign = 1;

            String sColor = color.toString();
            length = sColor.length();

            // A leading '-' sets sign to -1 and moves past it; the prefix checks below then read
            // from that position.
            if ('-' == sColor.charAt(0)) {
                sign = -1;
                i++;
            }
            // After an optional sign, "0x" or "0X" selects hex and skips two characters, any other
            // leading '0' selects octal and skips one, and a lone "0" returns 0 at once.
            if ('0' == sColor.charAt(i)) {
                if (i == length - 1) {
                    return 0;
                }
                char firstType = sColor.charAt(i + 1);
                if ('x' == firstType || 'X' == firstType) {
                    i += 2;
                    base = 16;
                } else {
                    i++;
                    base = 8;
                }
            } else if ('#' == sColor.charAt(i)) {
                i++;
                base = 16;
            } else {
                HwNotePadLog.info("HwBaseHtmlToSpanned", "do nothing");
                // With no prefix the whole text is read in base 10.
                base = 10;
            }
            sColor = sColor.substring(i);
            return NotepadUtils.parseIntWithRadix(sColor, base) * sign;
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            HwNotePadLog.error("HwBaseHtmlToSpanned", CommonUtils.concatTwo("color parse error:", color));
            return 0xFFFFFFFF;
        }
    }

    /**
     * 结束对应的标签
     */
    @Override
    public void endElement(String static_uri, String localName, String qName) throws SAXException {
        // Tag names are compared ignoring case, and each branch mirrors the same name in startTag,
        // so a span opened there is closed here.
        if ("br".equalsIgnoreCase(localName)) {
            handleBrEnd(output);
        } else if ("p".equalsIgnoreCase(localName)) {
            ensureLineBreak(output);
        } else if ("div".equalsIgnoreCase(localName)) {
            handleDivEnd(output);
        } else if ("strong".equalsIgnoreCase(localName)) {
            applySpan(output, BoldSpan.class, new StyleSpan(Typeface.BOLD));
        } else if ("b".equalsIgnoreCase(localName)) {
            applySpan(output, BoldSpan.class, new StyleSpan(Typeface.BOLD));
        } else if ("em".equalsIgnoreCase(localName)) {
            applySpan(output, ItalicSpan.class, new StyleSpan(Typeface.ITALIC));
        } else if ("cite".equalsIgnoreCase(localName)) {
            applySpan(output, ItalicSpan.class, new StyleSpan(Typeface.ITALIC));
        } else if ("dfn".equalsIgnoreCase(localName)) {
            applySpan(output, ItalicSpan.class, new StyleSpan(Typeface.ITALIC));
        } else if ("i".equalsIgnoreCase(localName)) {
            applySpan(output, ItalicSpan.class, new StyleSpan(Typeface.ITALIC));
        } else if ("big".equalsIgnoreCase(localName)) {
            applySpan(output, BigMarker.class, new RelativeSizeSpan(1.25f));
        } else if ("small".equalsIgnoreCase(localName)) {
            applySpan(output, SmallMarker.class, new RelativeSizeSpan(0.8f));
        } else if ("font".equalsIgnoreCase(localName)) {
            handleFontEnd(output);
        } else if ("blockquote".equalsIgnoreCase(localName)) {
            // ensureLineBreak runs before the quote span is applied.
            ensureLineBreak(output);
            applySpan(output, QuoteMarker.class, new QuoteSpan());
        } else if ("tt".equalsIgnoreCase(localName)) {
            applySpan(output, MonospaceMarker.class, new TypefaceSpan("monospace"));
        } else if ("a".equalsIgnoreCase(localName)) {
            handleLinkEnd(output);
        } else if ("u".equalsIgnoreCase(localName)) {
            applySpan(output, UnderlineMark.class, new UnderlineSpan());
        } else if ("sup".equalsIgnoreCase(localName)) {
            applySpan(output, SuperscriptMarker.class, new SuperscriptSpan());
        } else if ("sub".equalsIgnoreCase(localName)) {
            applySpan(output, SubscriptMarker.class, new SubscriptSpan());
        } else if (localName.length() == 2
                && Character.toLowerCase(localName.charAt(0)) == 'h'
                && localName.charAt(1) >= '1' && localName.charAt(1) <= '6') {
            ensureLineBreak(output);
            handleHeadingEnd(output);
        } else if (output != null) {
            if (localName.equalsIgnoreCase("hw_font")) {
                handleHwFontEnd(output);
            } else if ("tab_span".equals(localName)) {
                handleTabSpanEnd(output);
            } else if ("element".equals(localName)) {
                handleElementEnd(output);
            }
        }
    }

    /**
     * 处理开始标签
     *
     * @param tag String类型
     */
    protected void startTag(String tag, Attributes attributes) {
        if ("p".equalsIgnoreCase(tag)) {
            ensureLineBreak(output);
        } else if ("div".equalsIgnoreCase(tag)) {
            handleDivStart(output, attributes);
        } else if ("strong".equalsIgnoreCase(tag)) {
            applyStartSpan(output, new BoldSpan());
        } else if ("b".equalsIgnoreCase(tag)) {
            applyStartSpan(output, new BoldSpan());
        } else if ("em".equalsIgnoreCase(tag)) {
            applyStartSpan(output, new ItalicSpan());
        } else if ("cite".equalsIgnoreCase(tag)) {
            applyStartSpan(output, new ItalicSpan());
        } else if ("dfn".equalsIgnoreCase(tag)) {
            applyStartSpan(output, new ItalicSpan());
        } else if ("i".equalsIgnoreCase(tag)) {
            applyStartSpan(output, new ItalicSpan());
        } else if ("big".equalsIgnoreCase(tag)) {
            applyStartSpan(output, new BigMarker());
        } else if ("small".equalsIgnoreCase(tag)) {
            applyStartSpan(output, new SmallMarker());
        } else if ("font".equalsIgnoreCase(tag)) {
            handleFontStart(output, attributes);
        } else if ("blockquote".equalsIgnoreCase(tag)) {
            ensureLineBreak(output);
            applyStartSpan(output, new QuoteMarker());
        } else if ("tt".equalsIgnoreCase(tag)) {
            applyStartSpan(output, new MonospaceMarker());
        } else if ("a".equalsIgnoreCase(tag)) {
            handleLinkStart(output, attributes);
        } else if ("u".equalsIgnoreCase(tag)) {
            applyStartSpan(output, new UnderlineMark());
        } else if ("sup".equalsIgnoreCase(tag)) {
            applyStartSpan(output, new SuperscriptMarker());
        } else if ("sub".equalsIgnoreCase(tag)) {
            applyStartSpan(output, new SubscriptMarker());
        } else if (tag.length() == 2
                && Character.toLowerCase(tag.charAt(0)) == 'h'
                && tag.charAt(1) >= '1' && tag.charAt(1) <= '6') {
            ensureLineBreak(output);
            // The heading level is stored zero-based, so "h1" becomes HeadingTag(0).
            applyStartSpan(output, new HeadingTag(tag.charAt(1) - '1'));
        } else if ("img".equalsIgnoreCase(tag)) {
            handleImageStart(output, attributes);
        } else if (attributes != null && output != null) {
            if (tag.equalsIgnoreCase("hw_font")) {
                handleHwFontStart(output, attributes);
            } else if ("tab_span".equals(tag)) {
                handleTabSpanStart(output, attributes);
            } else if ("element".equals(tag)) {
                handleElementStart(output, attributes);
            }
        }
    }

    /**
     * 检查结尾的换行符
     */
    protected void ensureLineBreak(SpannableStringBuilder output) {
        // Reads the builder's current length; an empty builder, len 0, skips both checks below.
        int len = output.length();

        if (len >= 1 && output.charAt(len - 1) == '\n') {
            return;
        }

        if (len >= 2 && output.charAt(len - 2) == '\n') {
        }
    }

    /**
     * utf16格式解析
     */
    protected void fixUtf16Entities(String source) {
        HwNotePadLog.info("HwBaseHtmlToSpanned", "start parse fix utf-8");
        // Spans and text are both cleared, so a second call starts from an empty builder instead
        // of appending to the earlier result.
        output.clearSpans();
        output.clear();
        // A coarse filter: two adjacent decimal entities, the first 55000 to 56999 and the second
        // 56000 to 57999; the exact surrogate ranges are checked below.
        Pattern pattern = Pattern.compile("&#5[5|6]\\d{3};&#5[6|7]\\d{3};");

        Matcher matcher = pattern.matcher(source);
        // The matcher keeps scanning the original text while source collects the replacements.
        while (matcher.find()) {
            String utf16str = matcher.group();
            // "&#55357;&#56832;" splits into "&#55357" and "&#56832", since split drops the
            // trailing empty piece.
            String[] utf16 = utf16str.split(";");
            if (utf16.length >= 2 && !TextUtils.isEmpty(utf16[0]) && !TextUtils.isEmpty(utf16[1])) {
                String utf16c0 = utf16[0].replaceAll("&|#|;", "");
                String utf16c1 = utf16[1].replaceAll("&|#|;", "");
                int t16 = 0;

                // 0 is passed as the default, and 0 fails the surrogate check below, so such a
                // match stays as written.
                int c0 = NotepadUtils.parseIntOrDefault(utf16c0, 0);
                int c1 = NotepadUtils.parseIntOrDefault(utf16c1, 0);
                // For "&#55357;&#56832;": c0 is 0xD83D and c1 is 0xDE00, so t16 is 0x3D << 10 =
                // 0xF400 and ch is 0x10000 + 0x200 + 0xF400 = 0x1F600, written as "&#128512;".
                if (c0 >= 0xD800 && c0 < 0xDC00 && c1 >= 0xDC00 && c1 <= 0xDFFF) {
                    t16 = c0;
                    t16 -= 0xD800;
                    t16 <<= 10;

                    int ch = 0x10000 + (c1 - 0xDC00) + t16;

                    String oldStr = "&#" + ch + ";";
                    // replace rewrites every occurrence of that pair text, so when the same pair
                    // is found again later the second replace changes nothing.
                    source = source.replace(utf16str, oldStr);
                }
            }
        }
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser parser = spf.newSAXParser();
            StringReader reader = new StringReader(source);
            // This object is the handler, so the parse drives characters, endElement and
            // resolveEntity, which fill output.
            parser.parse(new InputSource(reader), this);
        } catch (ParserConfigurationException pce) {
            // Failures are logged and not rethrown; output keeps whatever was appended before the
            // error. The subclasses of SAXException must be caught before SAXException itself.
            HwNotePadLog.error("HwBaseHtmlToSpanned", "tryConvertForUtf16 ParserConfigurationException");
        } catch (SAXNotRecognizedException snre) {
            HwNotePadLog.error("HwBaseHtmlToSpanned",
                    CommonUtils.newBuilderFrom("tryConvertForUtf16 SAXNotRecognizedException: ")
                            .append(snre.getMessage()).toString());
        } catch (SAXNotSupportedException sns) {
            HwNotePadLog.error("HwBaseHtmlToSpanned",
                    CommonUtils.newBuilderFrom("tryConvertForUtf16 SAXNotSupportedException: ")
                            .append(sns.getMessage()).toString());
        } catch (SAXParseException spe) {
            HwNotePadLog.error("HwBaseHtmlToSpanned",
                    CommonUtils.newBuilderFrom("tryConvertForUtf16 SAXParseException: ")
                            .append(spe.getMessage()).toString());
        } catch (SAXException se) {
            HwNotePadLog.error("HwBaseHtmlToSpanned",
                    CommonUtils.newBuilderFrom("tryConvertForUtf16 SAXException: ")
                            .append(se.getMessage()).toString());
        } catch (IOException ie) {
            HwNotePadLog.error("HwBaseHtmlToSpanned", "tryConvertForUtf16 IOException");
        }

    }

}
