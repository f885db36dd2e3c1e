/*
 * Lazily creates one service registry per holder, using double-checked locking on a private lock.
 */
package module.remote.registry;

/**
 * registry singleton.
 */
public final class RegistrySingleton {
    /**
     * volatile lets threads that skip the lock see the registry fully constructed.
     */
    private volatile ServiceRegistry instance;
    private final Object lock = new Object();

    public ServiceRegistry getInstance() {
        if (this.instance == null) {
            synchronized (this.lock) {
                if (this.instance == null) {
                    this.instance = new ServiceRegistry(true);
                }
            }
        }
        return this.instance;
    }
}
