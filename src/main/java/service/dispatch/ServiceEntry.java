/*
 * A service entry that extends the interceptable base and exposes a dispatcher getter.
 */
package service.dispatch;

/**
 * Service Entry.
 */
public class ServiceEntry extends InterceptableBase {
    public ServiceDispatcher getServiceDispatcher() {
        throw null;
    }
}
