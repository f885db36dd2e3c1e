/*
 * Stateless singleton predicate that passes every TagViewData whose sort order is anything other
 * than 1, so it filters out tags with sort order 1.
 */
package com.huawei.android.notepad.folder.mgmt;

import com.example.android.notepad.data.TagViewData;

import java.util.function.Predicate;

public final class NonSpecialTagPredicate implements Predicate<Object> {

    public static final NonSpecialTagPredicate INSTANCE = new NonSpecialTagPredicate();

    private NonSpecialTagPredicate() {
    }

    @Override
    public final boolean test(Object tagViewData) {
        return ((TagViewData) tagViewData).getSortOrder() != 1;
    }
}
