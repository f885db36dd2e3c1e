/*
 * Stand-in for the HMF module API's Releasable: an API object that frees its resources when the
 * remote caller lets go of it.
 */
package base.core.module.api;

/**
 * An API object with resources to free when its wrapper is released.
 */
public interface Releasable {
    void release();
}
