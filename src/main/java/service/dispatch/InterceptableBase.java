/*
 * Lets subclasses and classes in the same package store one interceptor per instance.
 */
package service.dispatch;

import service.invocation.Interceptor;

/**
 * Interceptable base class.
 */
public abstract class InterceptableBase {
    private Interceptor interceptor;

    protected void setInterceptor(Interceptor interceptor) {
        this.interceptor = interceptor;
    }
}
