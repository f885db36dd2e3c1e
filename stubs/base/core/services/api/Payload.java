/*
 * Stand-in for the HMF ORB SDK's message-entity marker: an empty interface that the vendored ORB
 * classes (requests, responses, status codes, client info) implement so they can be passed as
 * call payloads. It has no members.
 */
package base.core.services.api;

/**
 * Marker for the objects the HMF ORB passes between caller and service.
 */
public interface Payload {
}
