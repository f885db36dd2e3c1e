/*
 * Shared predicate that passes any non-null argument. The TagData cast lets null through, but a
 * non-null object of another type throws ClassCastException.
 */
package com.huawei.android.notepad.folder.mgmt;

import com.example.android.notepad.data.TagData;

import java.util.Objects;
import java.util.function.Predicate;

/**
 * matches non-null tags.
 */
public final class NonNullTagPredicate implements Predicate<Object> {
    public static final NonNullTagPredicate INSTANCE = new NonNullTagPredicate();

    private NonNullTagPredicate() {
    }

    @Override
    public final boolean test(Object object) {
        return !Objects.isNull(((TagData) object));
    }
}
