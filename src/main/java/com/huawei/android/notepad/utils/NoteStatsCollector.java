/*
 * Scans a note's elements once and sums what they hold. Attachment elements other than graffiti
 * ones, plus the span counts of rich-text elements, go into attachmentCount. The original text
 * lengths of non-attachment elements go into textLength. endsWithMark tells whether rich text ends
 * on something other than a line break. Results come back in a NoteStats value from a lazily
 * created shared instance.
 */
package com.huawei.android.notepad.utils;

import android.text.TextUtils;

import com.example.android.notepad.data.NoteData;
import com.example.android.notepad.note.NoteContentHandler;
import com.example.android.notepad.note.NoteElement;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.notepad.note.RichTextNote;

public class NoteStatsCollector {
    /**
     * Marked volatile so the double-checked locking in getInstance publishes a fully built
     * instance to other threads.
     */
    private static volatile NoteStatsCollector instance;

    public static class NoteStats {
        public int attachmentCount;
        public boolean endsWithMark;
        public int textLength;

        public NoteStats(int attachmentCount, int textLength, boolean endsWithMark) {
            this.attachmentCount = attachmentCount;
            this.textLength = textLength;
            this.endsWithMark = endsWithMark;
        }
    }

    public static NoteStatsCollector getInstance() {
        if (instance == null) {
            synchronized (NoteStatsCollector.class) {
                if (instance == null) {
                    instance = new NoteStatsCollector();
                }
            }
        }
        return instance;
    }

    /**
     * A null note gives zero counts and false. Elements that are null or have no getText are
     * skipped entirely.
     */
    public NoteStats collectStats(NoteData noteData) {
        int attachmentCount = 0;
        int textLength = 0;
        boolean endsWithMark = false;
        if (noteData != null) {
            NoteElement[] elements = new NoteContentHandler().findElements(noteData, null);
            // Element order matters only for endsWithMark, which each rich-text element
            // overwrites, so the last RichTextNote decides it.
            for (NoteElement element : elements) {
                // Graffiti attachments are not counted
                if (element != null && element.getText() != null && (element.getType() != NoteElement.Type.Attachment || !element.getText().toString().contains("graffiti"))) {
                    if (element.getType() == NoteElement.Type.Attachment) {
                        attachmentCount++;
                    } else {
                        // Counts chars of getOriginalText, not display width; an empty or null
                        // original text adds 0.
                        textLength += TextUtils.isEmpty(element.getOriginalText()) ? 0 : element.getOriginalText().length();
                        if (element instanceof RichTextNote) {
                            attachmentCount += ((RichTextNote) element).getSpanCount();
                            // False when the text is empty or its last char is a line break per
                            // NotepadUtils.isLineBreakAt; e.g. abc gives true, while abc followed
                            // by a newline gives false.
                            endsWithMark = !TextUtils.isEmpty(element.getOriginalText()) && !NotepadUtils.isLineBreakAt(element.getOriginalText(), element.getOriginalText().length() - 1);
                        }
                    }
                }
            }
        }
        return new NoteStats(attachmentCount, textLength, endsWithMark);
    }
}
