package com.huawei.android.notepad.folder.mgmt;

import android.text.TextUtils;

import com.example.android.notepad.data.TagViewData;

import java.util.function.Predicate;

/**
 * Same test as NameEqualsPredicate: remote id equality, where two nulls count as equal.
 */
public final class NameMatchPredicate implements Predicate<Object> {
    public final String remoteId;

    public NameMatchPredicate(String str) {
        this.remoteId = str;
    }

    @Override
    public final boolean test(Object obj) {
        return TextUtils.equals(((TagViewData) obj).getRemoteId(), this.remoteId);
    }
}
