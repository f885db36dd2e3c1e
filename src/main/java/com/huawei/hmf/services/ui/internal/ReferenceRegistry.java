/*
 * Process-wide table that maps generated long IDs to objects, so an object can be passed around as
 * a number and looked up later.
 */
package com.huawei.hmf.services.ui.internal;

import android.util.LongSparseArray;

import java.util.concurrent.atomic.AtomicLong;

class ReferenceRegistry {

    private static final ReferenceRegistry INSTANCE = new ReferenceRegistry();

    /**
     * IDs start at 0 and grow by one with each register call. They are never reused, even after
     * remove.
     */
    private static final AtomicLong nextId = new AtomicLong(0);
    private final LongSparseArray<Object> references;

    private ReferenceRegistry() {
        references = new LongSparseArray<Object>();
    }


    public static ReferenceRegistry getInstance() {
        return INSTANCE;
    }

    public Long register(Object value) {
        // Nulls are rejected, so a null from get means the ID was never registered or has been
        // removed.
        if (value == null) {
            throw new IllegalArgumentException("value cannot be null.");
        }
        Long id = nextId.getAndIncrement();
        references.put(id, value);
        return id;
    }

    public Object get(Long id) {
        return references.get(id);
    }

    public void remove(Long id) {
        references.remove(id);
    }
}
