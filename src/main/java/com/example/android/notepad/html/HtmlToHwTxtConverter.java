package com.example.android.notepad.html;

import android.text.TextUtils;

import com.example.android.notepad.bullet.HtmlSpanConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Turns a note's markup into the note's plain-text content: "Text|" followed by one line per
 * element, where a to-do line starts with "- " (open) or "√ " (done) and attachment elements
 * give no line but are collected as file paths. A listener, when given, is told the text and the
 * attachment paths.
 */
public class HtmlToHwTxtConverter {
    private static final String CONTENT_PREFIX = "Text|";

    private static final String TODO_OPEN = "- ";

    private static final String TODO_DONE = "\u221a ";

    private final HtmlSpanConverter.ConverterListener listener;

    private final List<String> attachments = new ArrayList<>();

    public HtmlToHwTxtConverter() {
        this(null);
    }

    public HtmlToHwTxtConverter(HtmlSpanConverter.ConverterListener listener) {
        this.listener = listener;
    }

    /**
     * Reads the markup; empty markup gives the empty content "Text|".
     *
     * @param html the note's markup
     * @return the plain-text content
     */
    public CharSequence parseHtml(String html) {
        // Cleared on each call, so getAttachments and the listener see only the last parse.
        attachments.clear();
        List<String> lines = new ArrayList<>();
        if (!TextUtils.isEmpty(html)) {
            readElements(html, lines);
        }
        // For example, a text element "Hi" and a bullet element "1Milk" give "Text|Hi\n√ Milk".
        String content = CONTENT_PREFIX + TextUtils.join("\n", lines);
        if (listener != null) {
            listener.setContentText(content);
            // The listener gets a copy, so clearing the list on the next parse leaves its list as
            // it was.
            listener.setTodoItems(new ArrayList<>(attachments));
        }
        return content;
    }

    private void readElements(String html, List<String> lines) {
        NoteMarkupReader reader = new NoteMarkupReader(html);
        String elementType = null;
        StringBuilder elementText = null;
        StringBuilder looseText = new StringBuilder();
        int token;
        while ((token = reader.next()) != NoteMarkupReader.END_DOCUMENT) {
            StringBuilder target = elementText != null ? elementText : looseText;
            if (token == NoteMarkupReader.TEXT) {
                // Raw line breaks in the markup are dropped; only a br tag makes a line break.
                target.append(reader.getText().replace("\r", "").replace("\n", ""));
            } else if (token == NoteMarkupReader.START_TAG) {
                if ("element".equals(reader.getName())) {
                    elementType = reader.getAttribute("type");
                    elementText = new StringBuilder();
                } else if ("br".equals(reader.getName())) {
                    target.append('\n');
                }
            } else if ("element".equals(reader.getName()) && elementText != null) {
                addElement(elementType, elementText.toString(), lines);
                elementType = null;
                elementText = null;
            }
        }
        if (elementText != null) {
            addElement(elementType, elementText.toString(), lines);
        }
        // Text outside any element is kept only when the elements gave no line and no attachment.
        if (lines.isEmpty() && attachments.isEmpty() && looseText.length() > 0) {
            lines.add(looseText.toString());
        }
    }

    private void addElement(String type, String text, List<String> lines) {
        // A missing type reads as text, and types match in any case.
        String kind = type == null ? "text" : type.toLowerCase(Locale.ROOT);
        switch (kind) {
            case "attachment":
            case "file":
            case "audio":
            case "video":
                if (!TextUtils.isEmpty(text.trim())) {
                    attachments.add(text.trim());
                }
                break;
            case "bullet":
                // The first character holds the state, "1" done and "0" open, and is dropped;
                // other text counts as open, whole. "1Buy" gives "√ Buy", "Call" gives "- Call".
                if (text.startsWith("1")) {
                    lines.add(TODO_DONE + text.substring(1));
                } else if (text.startsWith("0")) {
                    lines.add(TODO_OPEN + text.substring(1));
                } else {
                    lines.add(TODO_OPEN + text);
                }
                break;
            default:
                lines.add(text);
                break;
        }
    }

    /**
     * The file paths of the attachments the last parsed markup holds, in order.
     */
    public List<String> getAttachments() {
        return new ArrayList<>(attachments);
    }
}
