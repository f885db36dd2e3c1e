/*
 * Base for request handlers; the dispatcher sets clientIdentity and sender before it calls
 * execute.
 */
package com.huawei.hmf.orb.aidl.communicate;

import base.core.services.api.Payload;

public abstract class CallHandler<R extends Payload> {
    public ClientIdentity clientIdentity;
    public ResponseSender sender;

    protected abstract void execute(R payload);
}
