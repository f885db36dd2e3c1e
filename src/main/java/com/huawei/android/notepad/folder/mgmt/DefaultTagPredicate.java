/*
 * Stateless singleton predicate that is true only for a TagViewData whose uuid equals one fixed
 * constant; TextUtils.equals makes a null uuid fail against that constant.
 */
package com.huawei.android.notepad.folder.mgmt;

import android.text.TextUtils;

import com.example.android.notepad.data.TagViewData;

import java.util.function.Predicate;

public final class DefaultTagPredicate implements Predicate<Object> {

    public static final DefaultTagPredicate INSTANCE = new DefaultTagPredicate();

    private DefaultTagPredicate() {
    }

    @Override
    public final boolean test(Object tagViewData) {
        boolean isDefaultTag;
        isDefaultTag = TextUtils.equals(((TagViewData) tagViewData).getUuid(), "03141cec$4dc2$4fc7$b312$b7f83bf79db3");
        return isDefaultTag;
    }
}
