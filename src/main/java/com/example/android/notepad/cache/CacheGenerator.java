package com.example.android.notepad.cache;

/**
 * Creates the values stored in a CachePool.
 *
 * @param <T> type of the created values
 */
public interface CacheGenerator<T> {
    T create(Object[] keys);

    /**
     * Number of keys create expects, checked by CachePool against the keys it is given.
     */
    int getKeysLength();
}
