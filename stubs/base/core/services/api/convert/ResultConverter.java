/*
 * Stand-in for the HMF ORB's ResultConverter: turns the return value of an API call into a
 * result for the caller.
 */
package base.core.services.api.convert;

import base.core.services.api.ServiceResult;

/**
 * Converts a call's return value into a result for the reply.
 */
public interface ResultConverter {
    /**
     * @param value the value the API returned
     * @param sender the reply channel of the call
     * @return the result, or null for none
     */
    ServiceResult convert(Object value, Object sender);
}
