/*
 * Maps names to service entries and resolves a name to the dispatcher that its entry supplies.
 */
package module.remote.registry;

import service.dispatch.ServiceDispatcher;
import service.dispatch.ServiceEntry;

import java.util.HashMap;
import java.util.Map;

/**
 * service registry.
 */
public class ServiceRegistry {
    private Map<String, ServiceEntry> entries = new HashMap();

    public ServiceRegistry(boolean z) {
    }

    public ServiceEntry getEntry(String name) {
        return this.entries.get(name);
    }

    public ServiceDispatcher getService(String name) {
        ServiceEntry entry = this.entries.get(name);
        // An unknown name returns null without touching any entry.
        return entry != null ? entry.getServiceDispatcher() : null;
    }
}
