/*
 * Stateful predicate that passes only the first element seen for each key from keyExtractor,
 * recording seen keys in the caller's map.
 */
package com.example.android.notepad.data;

import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

public final class DistinctKeyFilter implements Predicate {

    /**
     * map
     */
    public final Map map;

    /**
     * keyExtractor
     */
    public final Function keyExtractor;

    /**
     * 构造方法
     *
     * @param map map
     * @param keyExtractor 作用函数
     */
    public DistinctKeyFilter(Map map, Function keyExtractor) {
        this.map = map;
        this.keyExtractor = keyExtractor;
    }

    @Override
    public boolean test(Object object) {
        // putIfAbsent returns null only for a new key, so the keys a, b, a give true, true, false.
        return this.map.putIfAbsent(this.keyExtractor.apply(object), Boolean.TRUE) == null;
    }
}
