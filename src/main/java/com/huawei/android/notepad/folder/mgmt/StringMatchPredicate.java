/*
 * Compares each candidate, cast to String, with the stored value via TextUtils.equals; null equals
 * null, and a non-String candidate throws ClassCastException.
 */
package com.huawei.android.notepad.folder.mgmt;

import android.text.TextUtils;

import java.util.function.Predicate;

public final class StringMatchPredicate implements Predicate<Object> {
    public final String value;

    public StringMatchPredicate(String value) {
        this.value = value;
    }

    @Override
    public final boolean test(Object candidate) {
        return TextUtils.equals((String) candidate, this.value);
    }
}
