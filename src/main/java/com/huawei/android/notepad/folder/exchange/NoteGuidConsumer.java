/*
 * Wraps one Noteable as an untyped Consumer: each accepted value is cast to String and stored as
 * that note's guid.
 */
package com.huawei.android.notepad.folder.exchange;

import com.example.android.notepad.data.Noteable;

import java.util.function.Consumer;

final class NoteGuidConsumer implements Consumer {
    private final Noteable note;

    NoteGuidConsumer(Noteable noteable) {
        this.note = noteable;
    }

    @Override
    public final void accept(Object object) {
        note.setGuid((String) object);
    }
}
