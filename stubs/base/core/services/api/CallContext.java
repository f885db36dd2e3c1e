/*
 * Stand-in for the HMF ORB's CallContext: the API objects a remote caller holds, by id, and the
 * last converted result.
 */
package base.core.services.api;

import base.core.module.api.BaseApiWrapper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Objects a caller holds in one call context, by the id handed out when each was stored.
 */
public class CallContext {
    private final Map<Long, BaseApiWrapper> objects = new ConcurrentHashMap<>();

    private final AtomicLong nextId = new AtomicLong(1L);

    private volatile ServiceResult result;

    /**
     * Stores an API object.
     *
     * @param wrapper the object
     * @return its id, or -1 for a null object
     */
    public long putObject(BaseApiWrapper wrapper) {
        if (wrapper == null) {
            return -1L;
        }
        long id = nextId.getAndIncrement();
        objects.put(id, wrapper);
        return id;
    }

    public BaseApiWrapper getObject(long id) {
        return objects.get(id);
    }

    public void setResult(ServiceResult result) {
        this.result = result;
    }

    public ServiceResult getResult() {
        return result;
    }
}
