/*
 * Resolves service instances for one module through a router, by class or by name plus class.
 * After each successful lookup it reports a constructor-style invocation to an optional
 * interceptor, which only code in the same package can set.
 */
package service.dispatch;

import android.os.Bundle;

import service.invocation.ActionInvocation;
import service.invocation.ActionInvocation.ActionInvocationBuilder;
import service.invocation.Interceptor;
import service.invocation.MethodSignature;

/**
 * Service dispatcher.
 */
public class ServiceDispatcher {
    private ServiceRouter router;
    private String moduleName;
    private Interceptor interceptor;

    public ServiceDispatcher(String moduleName, ServiceRouter router) {
        this.moduleName = moduleName;
        this.router = router;
    }

    private void notifyInterceptor(Class cls, String str, String alias, Bundle bundle) {
        // Notification is skipped when no interceptor is set or the caller's bundle carries
        // DoNotIntercept=true; a null bundle allows it.
        if (this.interceptor != null && (bundle == null || !bundle.getBoolean("DoNotIntercept", false))) {
            MethodSignature methodSignature = new MethodSignature(cls);
            methodSignature.setAlias(alias);
            // A null declaring type name makes the signature print the service class name instead.
            methodSignature.setDeclaringTypeName(null);
            methodSignature.setName("__constructor__");
            ActionInvocationBuilder builder = ActionInvocation.builder();
            builder.setModuleName(this.moduleName);
            builder.setSignature(methodSignature);
            ActionInvocation invocation = builder.build();
            this.interceptor.after(invocation);
        }
    }

    public <T> T getService(Class<T> cls, Bundle bundle) {
        ServiceInfo serviceInfo = this.router.findByClass(cls);
        // Unrouted classes return null and do not notify the interceptor.
        if (serviceInfo == null) {
            return null;
        }
        Object instance = com.huawei.hmf.services.internal.a_2.a(serviceInfo);
        notifyInterceptor(cls, null, null, bundle);
        return (T) instance;
    }

    public <T> T getServiceByName(Class<T> cls, String serviceName, Bundle bundle) {
        // The route key is built from the name and the class's full name, so a null class throws
        // NullPointerException inside the router.
        ServiceInfo serviceInfo = this.router.findByNameAndClass(serviceName, cls);
        if (serviceInfo == null) {
            return null;
        }
        Object instance = com.huawei.hmf.services.internal.a_2.a(serviceInfo);
        notifyInterceptor(cls, null, serviceName, bundle);
        return (T) instance;
    }

    public Interceptor getInterceptor() {
        return this.interceptor;
    }

    void setInterceptor(Interceptor interceptor) {
        this.interceptor = interceptor;
    }
}
