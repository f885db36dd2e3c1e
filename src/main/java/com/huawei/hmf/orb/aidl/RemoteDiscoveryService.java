/*
 * Abstract bound service that hands clients a ServiceStub broker. When created, it stores the
 * application context, passes the application to UiRegistrar, and adds the subclass's service
 * names to the process-wide ServiceRegistry.
 */
package com.huawei.hmf.orb.aidl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.huawei.hmf.orb.aidl.communicate.CallRegistry;
import com.huawei.hmf.orb.aidl.impl.ServiceDelegate;
import com.huawei.hmf.orb.aidl.impl.ServiceStub;
import com.huawei.hmf.orb.aidl.request.ApiRequest;
import com.huawei.hmf.orb.aidl.request.ModuleRequest;
import com.huawei.hmf.orb.aidl.request.ServiceRequest;
import com.huawei.hmf.services.internal.ContextHolder;
import com.huawei.hmf.services.ui.internal.UiRegistrar;

import java.util.Set;

public abstract class RemoteDiscoveryService extends Service
    implements ServiceDelegate {
    static {
        // Runs once when the class loads, mapping the three call names to their request classes
        // before any instance is bound.
        CallRegistry.getInstance()
            .register("ConnectService", ModuleRequest.class);
        CallRegistry.getInstance()
            .register("InvokeService", ApiRequest.class);
        CallRegistry.getInstance()
            .register("DisconnectService", ServiceRequest.class);
    }

    /**
     * One broker per service instance, with this service as its delegate.
     */
    private ServiceStub brokerImpl = new ServiceStub(this);

    @Override
    public IBinder onBind(Intent intent) {
        return brokerImpl;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ContextHolder.setContext(getApplication());
        UiRegistrar.register(getApplication());
        // Names from every instance merge into one shared set; getServiceNames must not return
        // null, since addAll would then throw.
        ServiceRegistry.getInstance().addServiceNames(getServiceNames());
    }

    protected abstract Set<String> getServiceNames();
}
