/*
 * Predicate bound to one TagData that accepts another TagData whose localized name without prefix
 * equals the bound tag's. Both names, including the bound tag's own, are recomputed from the
 * application context on each call.
 */
package com.huawei.android.notepad.folder.mgmt;

import android.text.TextUtils;

import com.example.android.notepad.data.TagData;
import com.huawei.haf.application.BaseApplication;

import java.util.function.Predicate;

/**
 * matches tags with the same localized name as the given tag.
 */
public final class TagNamePredicate implements Predicate<Object> {
    public final TagData tagData;

    public TagNamePredicate(TagData tagData1) {
        tagData = tagData1;
    }

    @Override
    public final boolean test(Object object) {
        return TextUtils.equals(tagData.getLocalizedNameWithoutPrefix(BaseApplication.getAppContext()),
            ((TagData) object).getLocalizedNameWithoutPrefix(BaseApplication.getAppContext()));
    }
}
