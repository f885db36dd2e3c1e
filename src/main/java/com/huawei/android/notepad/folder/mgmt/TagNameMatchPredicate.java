/*
 * Passes tags whose remote id equals the string stored at construction; TextUtils.equals is
 * symmetric, so the reversed argument order gives the same result as NameEqualsPredicate.
 */
package com.huawei.android.notepad.folder.mgmt;

import android.text.TextUtils;

import com.example.android.notepad.data.TagViewData;

import java.util.function.Predicate;

public final class TagNameMatchPredicate implements Predicate<Object> {
    public final String remoteId;

    public TagNameMatchPredicate(String remoteId) {
        this.remoteId = remoteId;
    }

    @Override
    public final boolean test(Object tagViewData) {
        return TextUtils.equals(this.remoteId, ((TagViewData) tagViewData).getRemoteId());
    }
}
