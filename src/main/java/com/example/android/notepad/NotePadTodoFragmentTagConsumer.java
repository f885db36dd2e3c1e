/*
 * Receives a tag name, which is cast to String. When the fragment's tagMode is nonzero and its
 * page index is not 13, it stores " | " followed by the localized name as tagSummary; otherwise
 * tagSummary is left as it was. Any value that is not a String throws ClassCastException.
 */
package com.example.android.notepad;

import app.common.util2.CommonUtils;

import com.example.android.notepad.data.TagViewData;

import java.util.function.Consumer;

public final class NotePadTodoFragmentTagConsumer implements Consumer {
    public final NotePadTodoFragment fragment;

    @Override // java.util.function.Consumer
    public final void accept(Object value) {
        BaseMainListFragment baseMainListFragment = this.fragment;
        String tagName = (String) value;
        if (baseMainListFragment.tagMode != 0 && baseMainListFragment.param.getPageIndex() != 13) {
            baseMainListFragment.tagSummary = CommonUtils.newBuilderFrom(" | ").append(TagViewData.localizeName(tagName, baseMainListFragment.activity)).toString();
        }
    }

    public NotePadTodoFragmentTagConsumer(NotePadTodoFragment notePadTodoFragment) {
        this.fragment = notePadTodoFragment;
    }
}
