/*
 * Sender for local calls; send discards the status and payload, so replies go nowhere.
 */
package com.huawei.hmf.orb.aidl.communicate;

import base.core.services.api.Payload;

class NullResponseSender extends ResponseSender {
    public NullResponseSender() {
        super(null);
    }

    @Override
    protected void send(int status, Payload payload) {
    }
}
