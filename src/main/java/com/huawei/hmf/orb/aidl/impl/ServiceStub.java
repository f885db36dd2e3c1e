/*
 * Broker endpoint that answers service lookups: getService checks the request and reports to the
 * caller's ServiceCallbacks with a status and a binder.
 */
package com.huawei.hmf.orb.aidl.impl;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.hmf.orb.aidl.BrokerStub;
import com.huawei.hmf.orb.aidl.ServiceCallbacks;
import com.huawei.hmf.orb.aidl.communicate.CallDispatcher;
import com.huawei.hmf.orb.aidl.communicate.ClientInfo;
import com.huawei.hmf.services.ui.internal.SafeIntent;

import service.bundle.BundleSerializer;

import java.util.Objects;

public class ServiceStub extends BrokerStub {
    /**
     * One CallDispatcher per stub, created along with it, is the binder handed to callers on
     * success.
     */
    private IBinder binder = new CallDispatcher();
    private final ServiceDelegate delegate;

    public ServiceStub(ServiceDelegate serviceDelegate) {
        this.delegate = serviceDelegate;
    }

    public void getService(GetServiceRequest request, ServiceCallbacks serviceCallbacks) throws RemoteException {
        // A null request or Intent skips straight to the 207135000 reply with a null binder.
        if (request != null && request.getIntent() != null) {
            SafeIntent safeIntent = SafeIntent.wrap(request.getIntent());
            // The client header travels in the Intent extras under this key and is deserialized
            // into ClientInfo.
            Bundle bundle = safeIntent.getBundle("com.huawei.hmf.orb.aidl.communicate.RequestHeader");
            Objects.requireNonNull(new BundleSerializer().fromBundle(bundle, new ClientInfo()));
            if (!TextUtils.isEmpty(null)) {
                Objects.requireNonNull(this.delegate);
                serviceCallbacks.notifyService(0, this.binder);
                return;
            }
        }
        serviceCallbacks.notifyService(207135000, null);
    }
}
