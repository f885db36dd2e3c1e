/*
 * Header payload that ResponseSender.send builds from each reply status.
 */
package com.huawei.hmf.orb.aidl.communicate;

import base.core.services.api.Payload;

public class StatusCode implements Payload {
    public StatusCode(int status) {
    }
}
