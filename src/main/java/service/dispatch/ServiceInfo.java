/*
 * Describes one routed service, with its implementation class and whether it is enabled, both
 * exposed read-only.
 */
package service.dispatch;

/**
 * Service info
 */
public class ServiceInfo {
    private boolean enabled;
    private Class<?> serviceClass;

    public Class<?> getServiceClass() {
        return this.serviceClass;
    }

    public boolean isEnabled() {
        return this.enabled;
    }
}
