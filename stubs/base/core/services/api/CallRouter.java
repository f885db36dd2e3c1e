/*
 * Stand-in for the HMF ORB's CallRouter: finds the call context of a caller for API, module and
 * service calls, creating it on first use. No remote end is involved.
 */
package base.core.services.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Call contexts by caller key, one table each for API, module and service calls.
 */
public final class CallRouter {
    private static final Map<String, CallContext> API_CONTEXTS = new ConcurrentHashMap<>();

    private static final Map<String, CallContext> MODULE_CONTEXTS = new ConcurrentHashMap<>();

    private static final Map<String, CallContext> SERVICE_CONTEXTS = new ConcurrentHashMap<>();

    private CallRouter() {
    }

    public static CallContext lookupApi(String key) {
        return lookup(API_CONTEXTS, key);
    }

    public static CallContext lookupModule(String key) {
        return lookup(MODULE_CONTEXTS, key);
    }

    public static CallContext lookupService(String key) {
        return lookup(SERVICE_CONTEXTS, key);
    }

    private static CallContext lookup(Map<String, CallContext> contexts, String key) {
        return contexts.computeIfAbsent(key == null ? "" : key, unused -> new CallContext());
    }
}
