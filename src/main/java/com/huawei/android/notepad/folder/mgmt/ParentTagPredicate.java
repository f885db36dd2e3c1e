package com.huawei.android.notepad.folder.mgmt;

import android.text.TextUtils;

import com.example.android.notepad.data.TagViewData;

import java.util.function.Predicate;

/**
 * matches tags whose remote id equals the uuid of the given tag.
 */
public final class ParentTagPredicate implements Predicate<Object> {
    public final TagViewData tagView;

    public ParentTagPredicate(TagViewData tagViewDat) {
        tagView = tagViewDat;
    }

    @Override
    public final boolean test(Object object) {
        return TextUtils.equals(((TagViewData) object).getRemoteId(), tagView.getUuid());
    }
}
