/*
 * Wraps one Noteable as an untyped Consumer: each accepted value is cast to Long and stored as the
 * note's last modified time.
 */
package com.huawei.android.notepad.folder.exchange;

import com.example.android.notepad.data.Noteable;

import java.util.function.Consumer;

final class NoteLastModifiedTimeConsumer implements Consumer {
    private final Noteable note;

    NoteLastModifiedTimeConsumer(Noteable noteable) {
        this.note = noteable;
    }

    @Override
    public final void accept(Object object) {
        note.setLastModifiedTime((Long) object);
    }
}
