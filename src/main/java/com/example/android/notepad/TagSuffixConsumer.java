/*
 * Consumer that stores in the to-do fragment's tagSuffix the separator " | " followed by the tag
 * name, localized for the fragment's activity.
 */
package com.example.android.notepad;

import com.example.android.notepad.data.TagViewData;

import java.util.function.Consumer;

public final class TagSuffixConsumer implements Consumer {
    public final NotePadTodoFragment fragment;

    public TagSuffixConsumer(NotePadTodoFragment notePadTodoFragment) {
        this.fragment = notePadTodoFragment;
    }

    @Override
    public final void accept(Object tagName) {
        // A non-String argument throws ClassCastException.
        this.fragment.tagSuffix = " | " + TagViewData.localizeName((String) tagName, this.fragment.activity);
    }
}
