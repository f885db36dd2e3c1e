/*
 * Predicate bound to one string that accepts an argument equal to it. TextUtils.equals makes two
 * nulls match, and a non-String argument throws ClassCastException.
 */
package com.huawei.android.notepad.folder.mgmt;

import android.text.TextUtils;

import java.util.function.Predicate;

/**
 * matches strings equal to the given string.
 */
public final class StringEqualsPredicate implements Predicate<Object> {
    public final String str;

    public StringEqualsPredicate(String str1) {
        str = str1;
    }

    @Override
    public final boolean test(Object object) {
        return TextUtils.equals((String) object, str);
    }
}
