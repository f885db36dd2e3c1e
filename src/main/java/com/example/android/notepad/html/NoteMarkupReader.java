/*
 * Splits the markup into tokens with one cursor, position, which each next() call moves forward.
 * Each call skips comments, declarations and processing instructions, then hands off to readText
 * or readTag, which fill the current token's type, name, text and attributes for the getters. A
 * self-closing tag leaves its name in pendingEnd, so the following call returns the matching end
 * tag before reading any further. Callers loop on next() until END_DOCUMENT and read the getters
 * between calls; name and attributes keep the last tag's values while a text token is current.
 */
package com.example.android.notepad.html;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Reads the markup a note is stored in (&lt;note&gt;, &lt;element type=...&gt;, &lt;hw_font&gt;,
 * &lt;br&gt; and the like) one token at a time: start tags with their attributes, end tags and
 * text with its character references decoded. It is lenient like HTML: tags need not be closed,
 * names are case-insensitive, and stray '&lt;' or '&amp;' are kept as text.
 */
public final class NoteMarkupReader {
    /** No more tokens. */
    public static final int END_DOCUMENT = 0;

    /** A start tag; a self-closing tag gives a start tag and then an end tag. */
    public static final int START_TAG = 1;

    /** An end tag. */
    public static final int END_TAG = 2;

    /** A run of text. */
    public static final int TEXT = 3;

    private final String source;

    private int position;

    private int tokenType;

    private String name = "";

    private String text = "";

    private Map<String, String> attributes = new HashMap<>();

    /**
     * Name of a self-closing tag whose end tag is still owed, null otherwise; next() checks it
     * before touching the source.
     */
    private String pendingEnd;

    public NoteMarkupReader(String source) {
        this.source = source == null ? "" : source;
    }

    /**
     * Moves to the next token and returns its type.
     */
    public int next() {
        if (pendingEnd != null) {
            name = pendingEnd;
            pendingEnd = null;
            attributes = new HashMap<>();
            tokenType = END_TAG;
            return tokenType;
        }
        while (position < source.length()) {
            char c = source.charAt(position);
            // A '<' opens markup only when startsTag agrees; otherwise it falls to readText and
            // stays in the text, as in "a < b".
            if (c == '<' && startsTag(position)) {
                if (source.startsWith("<!--", position)) {
                    // An unclosed comment swallows the rest of the source, so the loop ends and
                    // END_DOCUMENT is returned.
                    int close = source.indexOf("-->", position + 4);
                    position = close < 0 ? source.length() : close + 3;
                    continue;
                }
                if (source.startsWith("<!", position) || source.startsWith("<?", position)) {
                    int close = source.indexOf('>', position);
                    position = close < 0 ? source.length() : close + 1;
                    continue;
                }
                return readTag();
            }
            return readText();
        }
        tokenType = END_DOCUMENT;
        return tokenType;
    }

    /**
     * Looks one character ahead: a letter, '/', '!' or '?' after '<' makes a tag, and a '<' at the
     * very end of the source never does.
     */
    private boolean startsTag(int index) {
        if (index + 1 >= source.length()) {
            return false;
        }
        char next = source.charAt(index + 1);
        return Character.isLetter(next) || next == '/' || next == '!' || next == '?';
    }

    private int readText() {
        int end = position;
        // Stops at the first '<' that starts a tag, so a text token never holds one; it always
        // consumes at least one character, since next() only calls it when the current character
        // does not start a tag.
        while (end < source.length() && !(source.charAt(end) == '<' && startsTag(end))) {
            end++;
        }
        text = decodeEntities(source.substring(position, end));
        position = end;
        tokenType = TEXT;
        return tokenType;
    }

    private int readTag() {
        // findTagEnd skips any '>' inside quoted values; without a closing '>' the body runs to
        // the end of the source and the cursor moves there.
        int close = findTagEnd(position + 1);
        String body = source.substring(position + 1, close < 0 ? source.length() : close);
        position = close < 0 ? source.length() : close + 1;
        attributes = new HashMap<>();
        // An end tag keeps only its trimmed, lower-cased name and an empty attribute map; anything
        // after the name, as in "</a b>", becomes part of the name.
        if (body.startsWith("/")) {
            name = body.substring(1).trim().toLowerCase(Locale.ROOT);
            tokenType = END_TAG;
            return tokenType;
        }
        // Example: "<br/>" gives the body "br/", then "br", so name is "br", START_TAG is returned
        // now and pendingEnd makes the next call return END_TAG "br".
        boolean selfClosing = body.endsWith("/");
        if (selfClosing) {
            body = body.substring(0, body.length() - 1);
        }
        int nameEnd = 0;
        while (nameEnd < body.length() && !Character.isWhitespace(body.charAt(nameEnd))) {
            nameEnd++;
        }
        name = body.substring(0, nameEnd).toLowerCase(Locale.ROOT);
        parseAttributes(body.substring(nameEnd));
        if (selfClosing) {
            pendingEnd = name;
        }
        tokenType = START_TAG;
        return tokenType;
    }

    private int findTagEnd(int from) {
        char quote = 0;
        for (int i = from; i < source.length(); i++) {
            char c = source.charAt(i);
            if (quote != 0) {
                if (c == quote) {
                    quote = 0;
                }
            } else if (c == '"' || c == '\'') {
                quote = c;
            } else if (c == '>') {
                return i;
            }
        }
        return -1;
    }

    /**
     * Reads key, key=value, key="value" and key='value' forms, lower-casing keys and decoding
     * entities in values; a key without '=' maps to "", and a repeated key keeps its last value.
     */
    private void parseAttributes(String raw) {
        int i = 0;
        int length = raw.length();
        while (i < length) {
            while (i < length && Character.isWhitespace(raw.charAt(i))) {
                i++;
            }
            int keyStart = i;
            while (i < length && raw.charAt(i) != '=' && !Character.isWhitespace(raw.charAt(i))) {
                i++;
            }
            String key = raw.substring(keyStart, i).toLowerCase(Locale.ROOT);
            while (i < length && Character.isWhitespace(raw.charAt(i))) {
                i++;
            }
            String value = "";
            if (i < length && raw.charAt(i) == '=') {
                i++;
                while (i < length && Character.isWhitespace(raw.charAt(i))) {
                    i++;
                }
                if (i < length && (raw.charAt(i) == '"' || raw.charAt(i) == '\'')) {
                    char quote = raw.charAt(i);
                    // An unclosed quote takes the value to the end of raw, and i moves past
                    // length, which ends the loop.
                    int valueEnd = raw.indexOf(quote, i + 1);
                    valueEnd = valueEnd < 0 ? length : valueEnd;
                    value = raw.substring(i + 1, valueEnd);
                    i = valueEnd + 1;
                } else {
                    int valueStart = i;
                    while (i < length && !Character.isWhitespace(raw.charAt(i))) {
                        i++;
                    }
                    value = raw.substring(valueStart, i);
                }
            }
            if (!key.isEmpty()) {
                attributes.put(key, decodeEntities(value));
            }
            // Guards against a pass that consumed nothing, so the loop always advances.
            if (keyStart == i) {
                i++;
            }
        }
    }

    public int getTokenType() {
        return tokenType;
    }

    /**
     * The lower-case tag name of a start or end tag.
     */
    public String getName() {
        return name;
    }

    /**
     * The decoded text of a text token.
     */
    public String getText() {
        return text;
    }

    /**
     * An attribute of the current start tag, or null.
     */
    public String getAttribute(String key) {
        // Lower-cases the key to match how parseAttributes stores keys; after an end tag the map
        // is empty, so every lookup returns null.
        return attributes.get(key.toLowerCase(Locale.ROOT));
    }

    /**
     * Replaces character references (named ones for markup characters and spaces, and numeric
     * ones) with their characters; anything else stays as written.
     */
    public static String decodeEntities(String raw) {
        if (raw.indexOf('&') < 0) {
            return raw;
        }
        StringBuilder out = new StringBuilder(raw.length());
        int i = 0;
        while (i < raw.length()) {
            char c = raw.charAt(i);
            // A reference counts only when a ';' follows within ten characters of the '&'; each
            // one is decoded once, so "&amp;lt;" becomes "&lt;", not '<'.
            int semicolon = c == '&' ? raw.indexOf(';', i) : -1;
            if (semicolon > i && semicolon - i <= 10) {
                String entity = raw.substring(i + 1, semicolon);
                int decoded = decodeEntity(entity);
                if (decoded >= 0) {
                    out.appendCodePoint(decoded);
                    i = semicolon + 1;
                    continue;
                }
            }
            out.append(c);
            i++;
        }
        return out.toString();
    }

    private static int decodeEntity(String entity) {
        switch (entity) {
            case "amp":
                return '&';
            case "lt":
                return '<';
            case "gt":
                return '>';
            case "quot":
                return '"';
            case "apos":
                return '\'';
            case "nbsp":
                return 0xA0;
            default:
                break;
        }
        if (entity.startsWith("#")) {
            try {
                boolean hex = entity.length() > 1 && (entity.charAt(1) == 'x' || entity.charAt(1) == 'X');
                // Example: "#60" and "#x3C" both give 60, '<'; an empty or non-numeric part such
                // as "#x" throws and yields -1, and an out-of-range value such as "#-5" fails
                // isValidCodePoint, so the reference stays as written.
                int value = hex ? Integer.parseInt(entity.substring(2), 16) : Integer.parseInt(entity.substring(1));
                return Character.isValidCodePoint(value) ? value : -1;
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return -1;
    }
}
