/*
 * Process-wide singleton that maps request uris to handler classes; register stores entries, and
 * createHandler builds a fresh handler instance for each call.
 */
package com.huawei.hmf.orb.aidl.communicate;

import android.text.TextUtils;

import base.core.services.api.Payload;

import java.util.HashMap;
import java.util.Map;

public final class CallRegistry {

    private static CallRegistry instance = new CallRegistry();
    private Map<String, CallObject> callObjects = new HashMap<>();

    private CallRegistry() {
    }

    public static CallRegistry getInstance() {
        return instance;
    }

    /**
     * Returns null both for an unknown uri and when instantiation fails, for example for a class
     * without an accessible no-arg constructor; an empty or null uri throws
     * IllegalArgumentException.
     */
    public CallHandler<Payload> createHandler(String uri, boolean checkExported) {
        CallObject callObject;
        CallHandler handler = null;
        if (TextUtils.isEmpty(uri)) {
            throw new IllegalArgumentException("URI cannot be null.");
        } else if ((callObject = this.callObjects.get(uri)) == null) {
            return null;
        } else {
            if (checkExported && !callObject.isExport()) {
                return null;
            }
            try {
                handler = (CallHandler<Payload>) callObject.requestClass.newInstance();
            } catch (Exception ignored) {
            }
            return handler;
        }
    }

    /**
     * Entries are always marked exported, and registering the same uri again replaces the earlier
     * class.
     */
    public void register(final String uri, Class<? extends CallHandler<?>> cls) {
        if (!TextUtils.isEmpty(uri)) {
            CallObject callObject = new CallObject(true);
            callObject.requestClass = cls;
            this.callObjects.put(uri, callObject);
        } else {
            throw new IllegalArgumentException("URI cannot be null.");
        }
    }
}
