/*
 * Handler that looks up a service through CallRouter and replies with an empty ServiceResponse at
 * status 0.
 */
package com.huawei.hmf.orb.aidl.request;

import base.core.services.api.CallRouter;
import base.core.services.api.Payload;

import com.huawei.hmf.orb.aidl.communicate.CallHandler;

import java.util.Objects;

public class ServiceRequest extends CallHandler<ServiceRequest.ServiceParams> {

    public static class ServiceParams implements Payload {

    }

    public static class ServiceResponse implements Payload {

    }


    @Override
    protected void execute(ServiceParams params) {
        ServiceResponse serviceResp = new ServiceResponse();
        Objects.requireNonNull(this.clientIdentity);
        CallRouter.lookupService(null);
        this.sender.reply(serviceResp);
    }
}
