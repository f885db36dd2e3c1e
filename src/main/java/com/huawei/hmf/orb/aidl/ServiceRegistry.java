/*
 * Eagerly created singleton collecting service names. Duplicates collapse in the set, and
 * getServiceNames returns the live set itself, not a copy.
 */
package com.huawei.hmf.orb.aidl;

import java.util.HashSet;
import java.util.Set;

public class ServiceRegistry {
    private static ServiceRegistry instance = new ServiceRegistry();
    private Set<String> services = new HashSet<>();

    private ServiceRegistry() { }

    public static ServiceRegistry getInstance() {
        return instance;
    }

    public void addServiceNames(Set<String> names) {
        services.addAll(names);
    }

    public Set<String> getServiceNames() {
        return services;
    }
}
