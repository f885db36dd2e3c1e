/*
 * Shared predicate that accepts a TagViewData whose sort order is anything but 1, for example 0 or
 * 2. Tags with sort order 1 are filtered out.
 */
package com.huawei.android.notepad.folder.mgmt;

import com.example.android.notepad.data.TagViewData;

import java.util.function.Predicate;

/**
 * matches tags whose sort order is not 1.
 */
public final class NotTypeOnePredicate implements Predicate<Object> {
    public static final NotTypeOnePredicate INSTANCE = new NotTypeOnePredicate();

    private NotTypeOnePredicate() {
    }

    @Override
    public final boolean test(Object object) {
        return ((TagViewData) object).getSortOrder() != 1;
    }
}
