package com.huawei.android.notepad.folder.mgmt;

import android.text.TextUtils;

import java.util.function.Predicate;

/**
 * Null-safe string equality against the held value; null matches only null.
 */
public final class StringMatchPredicate implements Predicate<Object> {
    public final String value;

    public StringMatchPredicate(String str) {
        this.value = str;
    }

    @Override
    public final boolean test(Object obj) {
        return TextUtils.equals((String) obj, this.value);
    }
}
