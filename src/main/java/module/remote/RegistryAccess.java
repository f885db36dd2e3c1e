/*
 * Gives static access to one registry that the held singleton holder creates on first request and
 * then reuses.
 */
package module.remote;

import module.remote.registry.RegistrySingleton;
import module.remote.registry.ServiceRegistry;

/**
 * registry access.
 */
public class RegistryAccess {
    private static final RegistrySingleton registry = new RegistrySingleton();

    public static ServiceRegistry getRegistry() {
        return registry.getInstance();
    }
}
