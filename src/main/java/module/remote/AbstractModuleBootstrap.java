/*
 * Keeps a per-instance, lazily created map from names to service providers and looks entries up by
 * name under the instance lock.
 */
package module.remote;

import base.core.services.api.Payload;
import base.core.module.api.ServiceProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Abstract module bootstrap.
 */
public abstract class AbstractModuleBootstrap implements Payload {
    private Map<String, ServiceProvider> mRemoteModuleBootstrapMap;

    public synchronized Object getRemoteModuleBootstrap(String name) {
        // Created on first lookup; an absent name returns null.
        if (this.mRemoteModuleBootstrapMap == null) {
            this.mRemoteModuleBootstrapMap = new HashMap();
        }
        return this.mRemoteModuleBootstrapMap.get(name);
    }
}
