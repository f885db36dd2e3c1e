/*
 * Stand-in for the HMF module API's remote module bootstrap: a module that tells the ORB which
 * services it offers through its service router.
 */
package base.core.module.api;

import service.dispatch.ServiceRouter;

/**
 * A module bootstrap that gives the router of the services it offers.
 */
public interface ServiceProvider {
    ServiceRouter getServiceRouter();
}
