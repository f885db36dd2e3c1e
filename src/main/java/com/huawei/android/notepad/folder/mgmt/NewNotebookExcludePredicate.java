/*
 * Shared predicate that rejects a TagViewData whose name is exactly the "sys-def-New_notebook" key
 * and accepts every other tag. A tag with a null name passes, since TextUtils.equals treats null
 * as unequal to the key.
 */
package com.huawei.android.notepad.folder.mgmt;

import android.text.TextUtils;

import com.example.android.notepad.data.TagViewData;

import java.util.function.Predicate;

/**
 * excludes the tag carrying the new notebook name key.
 */
public final class NewNotebookExcludePredicate implements Predicate<Object> {
    public static final NewNotebookExcludePredicate INSTANCE = new NewNotebookExcludePredicate();

    private NewNotebookExcludePredicate() {
    }

    @Override
    public final boolean test(Object object) {
        return !TextUtils.equals(((TagViewData) object).getName(), "sys-def-New_notebook");
    }
}
