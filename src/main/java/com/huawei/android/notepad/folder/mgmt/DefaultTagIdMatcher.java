/*
 * Supplies one shared predicate that accepts a tag view only when its uuid equals a fixed uuid
 * string. The argument is cast to TagViewData, so any other type throws ClassCastException.
 */
package com.huawei.android.notepad.folder.mgmt;

import android.text.TextUtils;

import com.example.android.notepad.data.TagViewData;

import java.util.function.Predicate;

/**
 * matches the tag whose uuid is the fixed default tag id.
 */
public final class DefaultTagIdMatcher implements Predicate<Object> {
    public static final DefaultTagIdMatcher INSTANCE = new DefaultTagIdMatcher();

    private DefaultTagIdMatcher() {
    }

    @Override
    public final boolean test(Object object) {
        return TextUtils.equals(((TagViewData) object).getUuid(), "03141cec$4dc2$4fc7$b312$b7f83bf79db3");
    }
}
