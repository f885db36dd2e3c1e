/*
 * Memoizes generated values in a tree of hash maps, where every key but the last selects a nested
 * map and the last key selects the value. get walks or builds that path, calls the passed
 * generator on a miss and stores its result, while clear empties the tree and the recorded last
 * value.
 */
package com.example.android.notepad.cache;

import java.util.HashMap;
import java.util.Map;

import app.common.util2.CommonUtils;
import app.log.HwNotePadLog;

/**
 * Cache of nested maps with one map level per key.
 *
 * @param <T> type of the cached values
 */
public class CachePool<T> {
    private CacheGenerator<T> generator;
    /**
     * Set by get: flag 1 stores the value itself, and flag 2 wraps the previous lastValue and the
     * value in a two-element array.
     */
    private Object lastValue = null;

    private int level = 1;
    private Map<Object, Object> cache = new HashMap<Object, Object>();

    public CachePool(CacheGenerator<T> generator, int level) {
        this.generator = generator;
        this.level = level;
        this.cache = new HashMap<Object, Object>();
    }

    public void clear() {
        if (cache != null) {
            cache.clear();
        }
        this.lastValue = null;
    }

    @SuppressWarnings("unchecked")
    public T get(CacheGenerator<T> generator, int flags, Object... keys) {
        Object value = null;
        Map<Object, Object> cacheAsTree = cache;
        int level = this.level;
        // A mismatch with the configured level is only logged. The actual key count then sets the
        // depth, so keys (a, b) always walk exactly one nested map.
        if (level != keys.length) {
            HwNotePadLog.info("CachePool", "The keys' format is not fit for the current cache level!");
            level = keys.length;
        }
        int index = 0;
        // walk down the nested maps, creating missing levels on the way
        for (index = 0; index < level - 1; index++) {
            Object cachedValue = cacheAsTree.get(keys[index]);
            if (cachedValue == null) {
                cachedValue = new HashMap<Object, Object>();
                cacheAsTree.put(keys[index], cachedValue);
            }
            cacheAsTree = (Map<Object, Object>) cachedValue;
        }
        value = cacheAsTree.get(keys[index]);
        // A null result counts as a miss, so the generator runs again on the next call.
        if (value == null) {
            if (keys.length != generator.getKeysLength()) {
                HwNotePadLog.info("CachePool", "The generator " + generator + "  is not fit for the current cache!");
            }
            value = generator.create(keys);
            synchronized (cacheAsTree) {
                cacheAsTree.put(keys[index], value);
            }
        }
        boolean singleValue = true;
        // Flag 3 returns without touching lastValue. Flags other than 1, 2 and 3 throw, though the
        // value is already cached by then.
        switch (flags) {
            case 2:
                singleValue = false;
                break;
            case 1:
                break;
            case 3:
                return (T) value;
            default:
                throw new IllegalArgumentException(CommonUtils.concatThree("the flags: ", flags, "is illegal"));
        }
        if (singleValue) {
            lastValue = value;
        } else {
            lastValue = new Object[] {lastValue, value};
        }
        return (T) value;
    }
}
