/*
 * Handler that looks up a module through CallRouter and replies with an empty ModuleResponse at
 * status 0.
 */
package com.huawei.hmf.orb.aidl.request;

import base.core.services.api.CallRouter;
import base.core.services.api.Payload;

import com.huawei.hmf.orb.aidl.communicate.CallHandler;

import java.util.Objects;

public class ModuleRequest extends CallHandler<ModuleRequest.ModuleParams> {

    public static class ModuleParams implements Payload {
    }


    public static class ModuleResponse implements Payload {
    }

    @Override
    protected void execute(ModuleParams params) {
        ModuleResponse moduleResp = new ModuleResponse();
        Objects.requireNonNull(this.clientIdentity);
        CallRouter.lookupModule(null);
        this.sender.reply(moduleResp);
    }

}
