package com.example.android.notepad;

import android.text.SpannableString;
import android.text.TextUtils;

import com.example.android.notepad.cache.CachePool;
import com.example.android.notepad.data.TagData;

import java.util.function.Predicate;

/**
 * 按id匹配标签
 */
public final class TagIdPredicate implements Predicate {
    public final long tagId;

    @Override
    public final boolean test(Object item) {
        TagData tagData = (TagData) item;
        CachePool<SpannableString> cachePool = NotesAdapter.HIGHLIGHT_CACHE;
        // Ids are compared as decimal strings, so tag 42 matches tagId 42 as "42". item must be a
        // TagData, and null throws.
        return TextUtils.equals(String.valueOf(tagData.getId()), String.valueOf(tagId));
    }

    public TagIdPredicate(long tagId) {
        this.tagId = tagId;
    }
}
