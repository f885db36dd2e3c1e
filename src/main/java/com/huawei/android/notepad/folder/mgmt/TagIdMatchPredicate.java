package com.huawei.android.notepad.folder.mgmt;

import android.text.TextUtils;

import com.example.android.notepad.data.TagViewData;

import java.util.function.Predicate;

/**
 * Matches by uuid; a null uuid here matches tags whose uuid is null.
 */
public final class TagIdMatchPredicate implements Predicate<Object> {
    public final String uuid;

    public TagIdMatchPredicate(String str) {
        this.uuid = str;
    }

    @Override
    public final boolean test(Object obj) {
        return TextUtils.equals(((TagViewData) obj).getUuid(), this.uuid);
    }
}
