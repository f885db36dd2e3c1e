/*
 * Callback that the dispatcher invokes after it obtains a service instance.
 */
package service.invocation;

/**
 * Interceptor.
 */
public interface Interceptor {
    void after(ActionInvocation actionInvocation);
}
