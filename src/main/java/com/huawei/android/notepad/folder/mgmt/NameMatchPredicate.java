/*
 * Passes each TagViewData whose remote id equals the stored string, compared with TextUtils.equals
 * so null matches only null; any other argument type throws ClassCastException.
 */
package com.huawei.android.notepad.folder.mgmt;

import android.text.TextUtils;

import com.example.android.notepad.data.TagViewData;

import java.util.function.Predicate;

public final class NameMatchPredicate implements Predicate<Object> {
    public final String remoteId;

    public NameMatchPredicate(String remoteId) {
        this.remoteId = remoteId;
    }

    @Override
    public final boolean test(Object tagViewData) {
        return TextUtils.equals(((TagViewData) tagViewData).getRemoteId(), this.remoteId);
    }
}
