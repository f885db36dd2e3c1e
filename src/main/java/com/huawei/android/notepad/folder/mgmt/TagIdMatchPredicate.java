/*
 * Selects the TagViewData whose uuid equals the uuid given at construction, compared with
 * TextUtils.equals so null matches null; the argument must be a TagViewData.
 */
package com.huawei.android.notepad.folder.mgmt;

import android.text.TextUtils;

import com.example.android.notepad.data.TagViewData;

import java.util.function.Predicate;

public final class TagIdMatchPredicate implements Predicate<Object> {
    public final String uuid;

    public TagIdMatchPredicate(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public final boolean test(Object tagViewData) {
        return TextUtils.equals(((TagViewData) tagViewData).getUuid(), this.uuid);
    }
}
