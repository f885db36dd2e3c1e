/*
 * Wraps a target object so calls named by a string are dispatched by reflection. invoke searches
 * the interfaces the target's class implements for a method whose ApiMethod value equals the name,
 * converts each BundleWrapper argument to that method's generic parameter type, and calls it on
 * the target. release forwards to the target only when it is Releasable.
 */
package com.huawei.hmf.orb.aidl;

import base.core.module.annotation.ApiMethod;
import base.core.module.api.BaseApiWrapper;
import base.core.module.api.Releasable;
import service.bundle.BundleWrapper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

public class ApiInvoker<T> extends BaseApiWrapper<T> {

    public ApiInvoker(T api) {
        super(api);
    }

    @Override
    public Object invoke(String methodName, Object... args) {
        T api = getTarget();
        if (api == null) {
            return null;
        }

        // getInterfaces lists only the interfaces declared directly by the target's class, not
        // those inherited from its superclasses.
        Class<?>[] parentClz = api.getClass().getInterfaces();
        Object[] argv = args;

        for (Class<?> cls : parentClz) {
            Method[] methods = cls.getMethods();

            for (Method method : methods) {
                ApiMethod remoteMethod = method
                        .getAnnotation(ApiMethod.class);
                // Methods whose annotation value differs from methodName are skipped here.
                if (remoteMethod == null
                        || !remoteMethod.value().equals(methodName)) {
                    continue;
                }

                try {
                    Type[] clzTypes = method.getGenericParameterTypes();
                    if (clzTypes.length > 0) {
                        Object[] converted = new Object[clzTypes.length];

                        for (int i = 0; i < clzTypes.length; i++) {
                            // Each argument at index i must be a BundleWrapper, and there must be
                            // at least as many arguments as parameters, or a ClassCastException or
                            // ArrayIndexOutOfBoundsException escapes.
                            converted[i] = ((BundleWrapper) argv[i]).cast(clzTypes[i]);
                        }
                        argv = converted;
                    }

                    // Returns the result of the first matching method; its failure goes to the
                    // caller.
                    return method.invoke(api, argv);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    // The exception is rethrown unchecked as IllegalStateException, wrapping any
                    // failure thrown inside the target method.
                    throw new IllegalStateException(e);
                }
            }
        }

        // No annotated method with this name, like a null target, gives null rather than an error.
        return null;
    }

    @Override
    public void release() {
        T target = getTarget();
        if (target != null && target instanceof Releasable) {
            ((Releasable) target).release();
        }
    }

    @Override
    public String getServiceName() {
        return null;
    }

    @Override
    public Class getInterfaceType() {
        return null;
    }
}
