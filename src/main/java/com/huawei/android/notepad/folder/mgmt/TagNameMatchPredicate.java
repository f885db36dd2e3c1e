package com.huawei.android.notepad.folder.mgmt;

import android.text.TextUtils;

import com.example.android.notepad.data.TagViewData;

import java.util.function.Predicate;

/**
 * Compares remote ids, not names; argument order does not change the TextUtils.equals result.
 */
public final class TagNameMatchPredicate implements Predicate<Object> {
    public final String remoteId;

    public TagNameMatchPredicate(String str) {
        this.remoteId = str;
    }

    @Override
    public final boolean test(Object obj) {
        return TextUtils.equals(this.remoteId, ((TagViewData) obj).getRemoteId());
    }
}
