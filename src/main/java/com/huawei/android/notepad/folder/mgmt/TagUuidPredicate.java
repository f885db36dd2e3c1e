/*
 * Predicate bound to one uuid that accepts a TagViewData carrying the same uuid. The comparison is
 * null-safe, so a null bound uuid matches only null uuids.
 */
package com.huawei.android.notepad.folder.mgmt;

import android.text.TextUtils;

import com.example.android.notepad.data.TagViewData;

import java.util.function.Predicate;

/**
 * matches tags with the given uuid.
 */
public final class TagUuidPredicate implements Predicate<Object> {
    public final String uuid;

    public TagUuidPredicate(String uuid1) {
        uuid = uuid1;
    }

    @Override
    public final boolean test(Object object) {
        return TextUtils.equals(uuid, ((TagViewData) object).getUuid());
    }
}
