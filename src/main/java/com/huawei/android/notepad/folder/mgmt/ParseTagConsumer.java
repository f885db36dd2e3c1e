/*
 * Names a tag from a string by keeping the text after its first "|" and storing it on the held
 * TagViewData.
 */
package com.huawei.android.notepad.folder.mgmt;

import com.example.android.notepad.data.TagViewData;

import java.util.function.Consumer;

public final class ParseTagConsumer implements Consumer {
    public final TagViewData tagViewData;

    public ParseTagConsumer(TagViewData tagViewData) {
        this.tagViewData = tagViewData;
    }

    @Override
    public final void accept(Object obj) {
        // keep only the part after the "|" separator
        String name = (String) obj;
        // With no "|", indexOf gives -1, so the whole string is kept; "a|b|c" yields "b|c", and a
        // non-String argument throws ClassCastException.
        this.tagViewData.setName(name.substring(name.indexOf("|") + 1));
    }
}
