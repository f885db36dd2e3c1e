/*
 * Keeps tags whose remote id equals the string captured at construction, via TextUtils.equals, so
 * a null remote id matches only a null target; non-TagViewData input throws ClassCastException.
 */
package com.huawei.android.notepad.folder.mgmt;

import android.text.TextUtils;

import com.example.android.notepad.data.TagViewData;

import java.util.function.Predicate;

public final class NameEqualsPredicate implements Predicate<Object> {
    public final String remoteId;

    public NameEqualsPredicate(String remoteId) {
        this.remoteId = remoteId;
    }

    @Override
    public final boolean test(Object tagViewData) {
        return TextUtils.equals(((TagViewData) tagViewData).getRemoteId(), this.remoteId);
    }
}
