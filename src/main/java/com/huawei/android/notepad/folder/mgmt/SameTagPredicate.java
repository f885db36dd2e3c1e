/*
 * Matches tags whose remote id equals the uuid of the tag captured at construction, which pairs
 * with CopyTagIdConsumer, the consumer that writes such a uuid into remote ids.
 */
package com.huawei.android.notepad.folder.mgmt;

import android.text.TextUtils;

import com.example.android.notepad.data.TagViewData;

import java.util.function.Predicate;

public final class SameTagPredicate implements Predicate<Object> {
    public final TagViewData tag;

    public SameTagPredicate(TagViewData tagViewData) {
        this.tag = tagViewData;
    }

    @Override
    public final boolean test(Object tagViewData) {
        return TextUtils.equals(((TagViewData) tagViewData).getRemoteId(), this.tag.getUuid());
    }
}
