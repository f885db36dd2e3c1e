/*
 * Turns a content URI into ClipData for dragging a span's attachment; the span's activity supplies
 * the ContentResolver and the label is attachPath plus a fixed suffix, applied through
 * Optional.map.
 */
package com.huawei.android.notepad.richedit;

import android.content.ClipData;
import android.net.Uri;

import java.util.function.Function;

public final class UriToClipDataFunction implements Function {
    public final NoteReplacementSpan span;

    @Override
    public final Object apply(Object obj) {
        NoteReplacementSpan noteSpan = span;
        Uri uri = (Uri) obj;
        return ClipData.newUri(noteSpan.activity.getContentResolver(),
                noteSpan.attachPath + "drag_note_pad_attachment", uri);
    }

    public UriToClipDataFunction(NoteReplacementSpan span) {
        this.span = span;
    }
}
