/*
 * Registry of stubs keyed by handle, with every map access serialized on one private lock object.
 * add refuses a stub whose handle is already present. Each delete variant first releases a stub,
 * clearing its object and handle, then removes it from the map. Lookups go by handle or by
 * scanning for a stub whose object equals the given one.
 */
package com.huawei.hwddmp;

import android.util.Log;

import com.huawei.hwddmp.sessionservice.Session;

import java.util.ArrayList;
import java.util.HashMap;

public class RObjectStubMgr {
    private static final String TAG = "CtrlBus";

    private final HashMap<Long, RObjectStub> stubs = new HashMap<>();

    private final Object lock = new Object();

    RObjectStubMgr() {
    }

    /**
     * Callers must already hold lock. The removal uses the handle passed in, because onRelease has
     * just set the stub's own handle to 0.
     */
    private void deleteNoLock(long handle) {
        RObjectStub stub = stubs.get(handle);

        if (stub != null) {
            stub.onRelease();
            stubs.remove(handle);
        }
    }

    /**
     * Stubs built without a value all share handle 0, so only the first such stub is accepted and
     * later ones return false.
     */
    public boolean add(RObjectStub stub) {
        synchronized (lock) {
            if (stubs.containsKey(stub.getHandle())) {
                return false;
            }
            stubs.put(stub.getHandle(), stub);

            Log.v(TAG, "RObjectStubMgr added: " + stub.getHandle());
            return true;
        }
    }

    boolean delete(long handle) {
        synchronized (lock) {
            if (!stubs.containsKey(handle)) {
                Log.e(TAG, "object " + handle + " not exist");
                return false;
            }

            Log.v(TAG, "releasing stub by object " + handle);
            deleteNoLock(handle);
            Log.v(TAG, "deleted stub: " + handle);
            return true;
        }
    }

    boolean delete(Session session) {
        synchronized (lock) {
            Log.v(TAG, "releasing stub by session " + session.toString());

            // Handles are collected first and removed afterwards, because removing from the map
            // while iterating its values would throw ConcurrentModificationException.
            ArrayList<Long> objToRemove = new ArrayList<Long>();
            for (RObjectStub stub : stubs.values()) {
                if (stub.belongsTo(session)) {
                    objToRemove.add(stub.getHandle());
                }
            }

            for (long handle : objToRemove) {
                deleteNoLock(handle);
            }
            Log.v(TAG, "deleted stub: " + objToRemove.size());
        }
        return true;
    }

    void deleteByDeviceId(String id) {
        synchronized (lock) {
            Log.v(TAG, "releasing stub by deviceId");

            ArrayList<Long> objToRemove = new ArrayList<Long>();
            for (RObjectStub stub : stubs.values()) {
                if (stub.belongsTo(id)) {
                    objToRemove.add(stub.getHandle());
                }
            }

            for (long handle : objToRemove) {
                deleteNoLock(handle);
            }

            Log.v(TAG, "deleted stub: " + objToRemove.size());
        }
    }

    public RObjectStub get(long handle) {
        synchronized (lock) {
            // An unknown handle is logged and returns null instead of throwing.
            if (!stubs.containsKey(handle)) {
                Log.e(TAG, "object " + handle + " not exist");
                return null;
            }

            return stubs.get(handle);
        }
    }

    public RObjectStub get(Object object) {
        synchronized (lock) {
            for (RObjectStub stub : stubs.values()) {
                // Equality is tested on the argument, so a null argument throws
                // NullPointerException, and released stubs, whose object is null, never match.
                // Each check takes the stub's read lock while the manager lock is held.
                if (object.equals(stub.getObject())) {
                    return stub;
                }
            }
        }

        return null;
    }
}
