/*
 * Stand-in for the HMF ORB's ServiceResult: a call result that a converter has turned into a
 * payload for the reply.
 */
package base.core.services.api;

/**
 * A converted call result, sent back as a payload.
 */
public interface ServiceResult extends Payload {
}
