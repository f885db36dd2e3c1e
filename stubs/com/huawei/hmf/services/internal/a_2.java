package com.huawei.hmf.services.internal;

import app.log.HwNotePadLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import service.dispatch.ServiceInfo;

/**
 * Stand-in for the module framework's service instance factory (under the name the code uses):
 * a(info) gives the one instance of the service class a route names, made with its no-argument
 * constructor on first use; null for a missing or disabled route or a class that cannot be made.
 */
public final class a_2 {
    private static final String TAG = "ServiceInstances";

    private static final Map<Class<?>, Object> INSTANCES = new ConcurrentHashMap<>();

    private a_2() {
    }

    public static Object a(ServiceInfo info) {
        if (info == null || !info.isEnabled() || info.getServiceClass() == null) {
            return null;
        }
        Class<?> serviceClass = info.getServiceClass();
        Object instance = INSTANCES.get(serviceClass);
        if (instance != null) {
            return instance;
        }
        try {
            instance = serviceClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            HwNotePadLog.error(TAG, "cannot create ", serviceClass.getName(), ": ", e.getMessage());
            return null;
        }
        Object previous = INSTANCES.putIfAbsent(serviceClass, instance);
        return previous != null ? previous : instance;
    }
}
